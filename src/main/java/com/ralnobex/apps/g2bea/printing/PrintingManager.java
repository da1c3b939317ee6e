package com.ralnobex.apps.g2bea.printing;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;

/**
 * 
 * <p>Title: Printing package for TDM</p>
 *
 * <p>Description: Printing package for TDM</p>
 *
 */
public class PrintingManager {
	/**
	 * Each call replaces this shared job.
	 */
	private static PrinterJob pJob = null;
	
	/**
   * 此方法允許使用者可以開啟印表機, 列印目前的單據
   * @param name 列印工作的名稱
   * @param sender 郵件的寄送者
   * @param msgTime 郵件被 TDM 收到的時間
   * @param subject 郵件標題
   * @param context 郵件內容, 需以一 JEditorPane 顯示
   * @param filelist 郵件附件的清單
   */
	public static final void printMsgPage(String name, String sender, String msgTime, String subject, 
																				JEditorPane context, Map filelist) {
		pJob = PrinterJob.getPrinterJob();
		MsgPrintablePage page = new MsgPrintablePage();
		
		page.setSender(sender);
		page.setMsgTime(msgTime);
		page.setSubject(subject);
		page.setContext(context);
		page.setFilelist(filelist);
		
		pJob.setPrintable(page);
		// printDialog returns false when the user cancels. Then nothing is printed and no error is
		// raised.
		if(pJob.printDialog()) {
			try {
				pJob.setJobName(name);
		    pJob.print();
			} catch(PrinterException pe) {
				// Print failures are only written to stderr, and the caller is not told.
				pe.printStackTrace();
			}
		} // else does nothing
	}
	
	//For Testing only
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		PrintingManager.printMsgPage("testJobName", "Sender", "2007-10-10", "test", new JEditorPane(), new HashMap());
	}
}

package com.ralnobex.apps.g2bea.printing;

import com.ralnobex.apps.g2bea.G2BEADateFormat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.text.View;

/**
 * 
 * <p>Title: Printing package for TDM</p>
 *
 * <p>Description: Printing package for TDM</p>
 *
 */
class MsgPrintablePage implements Printable {
  private String sender = "";
  private String msgTime = "";
  private String subject = "";
  private JEditorPane context = new JEditorPane();
  private Map filelist = new HashMap();
  private int totalPage = 0;
  private double nextPageStartY = 0;

  MsgPrintablePage() {
  }
  
  /**
   * 設定該郵件的寄出者
   * @param sender 郵件的寄送者
   */
  void setSender(String sender) {
    if(sender != null)
      this.sender = sender;
  }
  
  /**
   * 設定該郵件被送到信箱的時間 
   * @param msgTime1 郵件被送到信箱的時間
   */
  void setMsgTime(String msgTime1) {
    if(msgTime1 != null)
      this.msgTime = msgTime1;
  }
  
  /**
   * 設定該郵件的標題 
   * @param subject1 郵件的標題
   */
  void setSubject(String subject1) {
    if(subject1 != null)
      this.subject = subject1;
  }
  
  /**
   * 設定郵件的內容
   * @param pane 文件內容
   */
  void setContext(JEditorPane pane) {
    // A null argument keeps the current value; this applies to every setter here.
    if(pane != null)
      this.context = pane;
  }
  
  /**
   * 設定郵件的附件清單(附檔名, 檓案名) 
   * @param fileMap 郵件的附件清單
   */
  void setFilelist(Map fileMap) {
    if(fileMap != null)
      this.filelist = fileMap;
  }

  /**
   * 印出郵件內容
   * @param g 印表機的 Graphics 
   * @param pf 印表機的 PageFormat
   * @param pi 目前要列出的頁
   * @return int
   * @throws PrinterException 印表機作業有問題是會拋出的
   */
  public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
    int headerHeight = 90; // 表頭的高度
    View rootView=null;
    Graphics2D g2d = (Graphics2D)g;
    
    // Only page 0 draws the header. Every page, including page 0, draws a slice of the pane below
    // it, so later pages must subtract headerHeight to stay aligned.
    if(pi == 0){
      /** 只有在 pi=0 時才印表頭
       *  Print document attributes
       */
      g2d.setColor(Color.black);
      // The Graphics origin is the paper corner, so it is moved to the imageable area before any
      // drawing.
      g2d.translate(pf.getImageableX(), pf.getImageableY());
      g2d.drawString(sender, 10, 15);
      g2d.drawString(msgTime.replaceAll("今天", G2BEADateFormat.getToday()), 10, 35);
      g2d.drawString(subject, 10, 55);
      g2d.drawString("附件:" + filelist.values().toString(), 10,  75);
      // The box is 80 high inside the 90-unit header, leaving a 10-unit gap above the content.
      g2d.drawRect(0, 0, (int)pf.getImageableWidth(), 80);
      
      // 印完表頭再把圖型內容原點座標移到表頭高度下方
      g2d.translate(0, headerHeight);

      /** 印出郵件內容, 如果 context 沒有內容則印出一段訊息`無訊息內容`
       *  Print JEditorPane, if no contents then print `無訊息內容` 
       */
      if(context != null) {
        rootView = context.getUI().getRootView(context);
        // The pane is scaled to fit the page width, e.g. 468 / 600 = 0.78. The pane must already
        // be laid out with a nonzero width.
        double sc = (double) pf.getImageableWidth() / (double) context.getWidth();
        g2d.scale(sc, sc);
        /** 以 rootView 的 View 物件 paint() 來大約圖型內容
         * Paint the root View of context on the Container c. 
         * The view is drawn completely within bounds. 
         * The second argument of type Shape represents the allocated region of the view that should be drawn into. 
         * Instances of the View object are not designed to be completely lightweight, but to be reasonably cheap to create (have kept it low). 
         * Create them as needed, and avoid holding onto them for long periods of time to avoid holding state that might be stale.
         * 
         */
        rootView.paint(g2d, new Rectangle(0, 0, (int) context.getWidth(), 
                                          (int) context.getHeight()));
        /* 如果文件不只一頁則計算後續頁面位移的 y 軸 */
        nextPageStartY = pf.getImageableHeight() - headerHeight;
      } else {
        g2d.drawString("無訊息內容", 10, 10);
      }
      return Printable.PAGE_EXISTS;
    } else {
      // 接下來要計算全部的頁數共有幾頁, 以便列印時可以正確導向最後一頁
      int totalHeight = (int) (context.getHeight() * pf.getImageableWidth() / context.getWidth()) + headerHeight;
      // Ceiling division: 990 / 648 gives 2 pages, and 1296 / 648 gives exactly 2.
      totalPage = (totalHeight%pf.getImageableHeight() == 0) ? 
						  (int) (totalHeight/pf.getImageableHeight()) : 
						  (int) (totalHeight/pf.getImageableHeight() + 1);
		 
		  // Returning NO_SUCH_PAGE for the first page past the end is what stops the print job.
		  if(pi <= totalPage-1) {
		  	g2d.translate(pf.getImageableX(), pf.getImageableY());
		  	double sc = (double) pf.getImageableWidth() / (double) context.getWidth();
		  	g2d.scale(sc, sc);
		  	// This is the page-unit offset of this page's slice, less the header on page 0,
		  	// converted back to pane pixels. For example, (1 * 648 - 90) / 0.9 = 620.
		  	nextPageStartY = (pi * pf.getImageableHeight() - headerHeight) / sc;
		  	// A negative y shifts the view up, so the slice starting at nextPageStartY lands at
		  	// the top of the page.
		  	Rectangle tmpRect = new Rectangle(0, -(int) nextPageStartY, 
		  			(int) context.getWidth(), (int) context.getHeight());
		  	
        rootView = context.getUI().getRootView(context);
        if(rootView != null) {
        	rootView.paint(g2d, tmpRect);		            
        }
        
	  	  return Printable.PAGE_EXISTS;
		  } else {
			  return Printable.NO_SUCH_PAGE;
		  }
		}
  }
}

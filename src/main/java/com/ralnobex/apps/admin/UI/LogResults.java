/*
 * Shows the result of a log search as a four-column table and offers delete, export and
 * search-again buttons. startup fills the table from the Record nodes of the LogResultXMLElement
 * parameter and echoes the Category and Type parameters in a red condition line. The Category
 * field, set while those records load, drives the rest of the class.
 * prepareFlowControlEventParameter maps it to a LogArchive name, and confirmDeletingLog and
 * LogSaveTxt put it in their prompts. The export path repeats the chooser-and-copy steps of
 * LogArchives.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nanoxml.XMLElement;

public class LogResults extends TPanel{

    /**
     * Category of the last record that startup loaded. It is not reset when the table is cleared,
     * so a search that returns no records keeps the earlier value; it is null before any load.
     */
    String Category = null;
    JPanel    jPanel2   = new JPanel();
    JLabel    jLabel4   = new JLabel();
    JLabel    jLabel5   = new JLabel();
    JLabel    jLabel6   = new JLabel();

    public JButton    btnDelete   = new JButton();
    public JButton    btnExport     = new JButton();
    public JButton    btnAgain     = new JButton();

    public TTable     tableLog      = new TTable();

    /**
     * Constructor
     */
    public LogResults () {
        try {

            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * @see com.ralnobex.xdna.client.framework.TPanel#startup(java.lang.String)
      */
     @Override
	public Object startup(String data) throws RunTaskException{

        // Clears earlier rows so that repeated searches do not pile up.
        while(tableLog.getRowCount() > 0){
            tableLog.removeRow(0);
        }

        XMLElement element = (XMLElement)(getParameter().get("LogResultXMLElement"));

		XMLMessage message = new XMLMessage();
		message.init(element);

	    Vector nodes = message.getNodes("/LogRecords/Record");

	    for(int i = 0; i < nodes.size(); i++){

	        XMLElement recordElement = (XMLElement)nodes.get(i);

	        XMLMessage recordMessage = new XMLMessage();
	        recordMessage.init(recordElement);

	        // Overwritten for every record, so after the loop it holds the last record's category.
	        Category = recordMessage.getNode("/Category").getContent();
	        String Type = recordMessage.getNode("/Type").getContent();
	        String Time = recordMessage.getNode("/Time").getContent();
	        String Desc = recordMessage.getNode("/Desc").getContent();

	        tableLog.addRow(new Object[]{Category,Type,Time,Desc});
			tableLog.setRowHeight(24);
	    }
		tableLog.validate();
	    tableLog.repaint();

	    // The count sits between the two translated pieces; with 5 records the English text reads
	    // "total5 logs found".
	    jLabel6.setText(SystemShell.getText("total","共")+nodes.size()+SystemShell.getText(" logs found","筆"));
	    // Category and Type are the keys LogSearch puts in its map; they are echoed here as the
	    // search condition.
	    jLabel5.setText(SystemShell.getText("Conditon: Log Category","搜尋條件: 日誌分類  ")+getParameter("Category")+SystemShell.getText(",Log Type",",日誌型態 ")+getParameter("Type"));


        return this;
    }

     /**
      * @see com.ralnobex.xdna.client.framework.TPanel#prepareFlowControlEventParameter(java.util.EventObject)
      */

     @Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventobject){

        Hashtable parameter = getParameter();

        String LogArchive = null;
 		// The literal is on the left, so a null Category simply fails both tests.
 		if("Server".equals(Category)){
 			LogArchive="sys_log";
 		}else if("User".equals(Category)){
 			LogArchive = "user_log";
 		}

        if(LogArchive != null){
            parameter.put("LogArchive",LogArchive);
        }else{
            parameter.remove("LogArchive");
        }

        return parameter;

    }

    /**
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

    	// The column order here must match the order of values in startup's addRow.
    	tableLog.addColumn(SystemShell.getText("LogCategory","分類"));
    	tableLog.addColumn(SystemShell.getText("Type","型態"));
    	tableLog.addColumn(SystemShell.getText("Time","時間"));
    	tableLog.addColumn(SystemShell.getText("Description","描述"));

        // Absolute layout; each component is placed only by the Rectangles below.
        setLayout(null);

        jPanel2.setBounds(new Rectangle(10, 10, 693, 279));
        jPanel2.setLayout(null);

        jLabel4.setFont(new Font("Dialog", 1, 20));
        jLabel4.setText(SystemShell.getText("Search Results","搜尋結果"));
        jLabel4.setBounds(new Rectangle(0, 0, 281, 50));

        jLabel5.setForeground(Color.red);
        jLabel5.setBounds(new Rectangle(60, 41, 372, 25));

        jLabel6.setBounds(new Rectangle(502, 26, 120, 17));

        tableLog.setBounds(new Rectangle(64, 74, 516, 198));

        btnDelete.setBounds(new Rectangle(67, 294, 101, 25));
        btnDelete.setText(SystemShell.getText("Delete","刪除結果"));

        btnExport.setBounds(new Rectangle(174, 294, 83, 25));
        btnExport.setText(SystemShell.getText("Export","輸出"));

        btnAgain.setBounds(new Rectangle(479, 293, 114, 25));
        btnAgain.setText(SystemShell.getText("Search Again","再次搜尋"));

        this.add(jPanel2);
        jPanel2.add(jLabel4);
        jPanel2.add(tableLog);
        jPanel2.add(jLabel6);
        jPanel2.add(jLabel5);
        // The three buttons are added directly to this panel, below jPanel2, not inside it.
        this.add(btnExport);
        this.add(btnDelete);
        this.add(btnAgain);

        FrameBuffer firstbuffer = new FrameBuffer(SystemShell.getCommonImageFolder()+"icon_admin.png");
	    ImageIcon icon1 = new ImageIcon(firstbuffer.getImage("search archive"));
	    jLabel4.setIcon(icon1);

		tableLog.setRowHeight(24);
		// Preferred widths are 20, 20, 100 and 200 for category, type, time and description.
		tableLog.setPreferredColumnWidth(0,20);
		tableLog.setPreferredColumnWidth(1,20);
		tableLog.setPreferredColumnWidth(2,100);
		tableLog.setPreferredColumnWidth(3,200);

    }

    /**
     * Asks the user to confirm clearing every record for the current Category. Any answer other
     * than Yes, including closing the dialog, throws RunTaskException.
     */
    public void confirmDeletingLog() throws RunTaskException{

        int selectedButton = JOptionPane.showConfirmDialog(null, "確定清空"+Category+"端所有紀錄","", JOptionPane.YES_NO_OPTION,
                                        JOptionPane.WARNING_MESSAGE
                                );
        if(selectedButton != JOptionPane.YES_OPTION){
            throw new RunTaskException();
        }
    }

	/**
	 * Same steps as LogArchives.LogSave, except that the chooser title uses the Category field
	 * instead of the LogArchive parameter.
	 */
	public void LogSaveTxt(){

		XMLElement element = (XMLElement)(getParameter().get("ExportFile"));
		XMLMessage message = new XMLMessage();
		message.init(element);
        String fileName = message.getNode("/LogFile").getContent();

		try{

		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		    chooser.setDialogType(JFileChooser.SAVE_DIALOG);

		    chooser.setDialogTitle (SystemShell.getText("Choose the target directory for file","選擇"+Category+"端紀錄要存放的資料夾"));

		    int returnVal = chooser.showOpenDialog(this);

		    if(returnVal == JFileChooser.APPROVE_OPTION){
		    	downloadFile(fileName,chooser.getSelectedFile().toString());
		    }
		}catch(Exception e){
			XDialog dialog = new XDialog("尚未選取任何檔案");
			dialog.setTitle("下載");
			dialog.setVisible(true);
			}
	}

    /**
     * Same copy routine as LogArchives.downloadFile. The local name is the part after the last
     * slash or backslash, the file is written to saveDIR in 4096-byte chunks, and errors are only
     * printed.
     */
    private void downloadFile(String fileUrl,String saveDIR){

        try {
            String fileName = fileUrl.replaceAll("^.*[/\\\\]", "");

            XFileInputStream xFileInputStream = ClientHelper.getXFileInputStream(fileUrl);

            FileOutputStream os = new FileOutputStream(saveDIR+"/"+fileName);

            byte[] buf = new byte[4096];

            int size;
            while ((size = xFileInputStream.read(buf)) >= 0) {
                os.write(buf, 0, size);
            }

            os.flush();
            os.close();
            xFileInputStream.close();

            XDialog dialog = new XDialog(fileName+" 已下載完成");
            dialog.setTitle("下載完成");
            dialog.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

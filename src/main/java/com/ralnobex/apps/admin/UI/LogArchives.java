/*
 * Shows the list of archived log files and lets the user pick one for a detail view or an export.
 * startup rebuilds the single-column table from the LogListXMLElement entry of the panel
 * parameters, with one row per /LogList/Log node holding its LogArchive text.
 * prepareFlowControlEventParameter writes the chosen name back into the same parameter map under
 * LogArchive, and the stateRen renderer shades the row that would be chosen. LogSave reads a
 * server path from the ExportFile element, asks for a local directory and passes both to
 * downloadFile, which streams the file to disk.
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
import java.awt.Component;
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
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import nanoxml.XMLElement;

public class LogArchives extends TPanel {

    JPanel    jPanel1   = new JPanel();
    JLabel    jLabel1   = new JLabel();
    JLabel    jLabel2   = new JLabel();

    /**
     * No listeners are added to these buttons anywhere in this class.
     */
    public JButton    btnDetail     = new JButton();
    public JButton    btnDownload   = new JButton();

    public TTable     tableLog      = new TTable();

    /**
     * Constructor
     */
    public LogArchives () {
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

        // Removes rows one at a time from index 0 until none remain, so a repeated startup does
        // not append to the previous list.
        while(tableLog.getRowCount() > 0){
            tableLog.removeRow(0);
        }

        // When this parameter is missing, the table stays empty and the count label keeps whatever
        // text it had before.
        XMLElement element = (XMLElement)(getParameter().get("LogListXMLElement"));

        if(element != null){

            XMLMessage message = new XMLMessage();
            message.init(element);

            Vector nodes = message.getNodes("/LogList/Log");

            for(int i = 0; i < nodes.size(); i++){

                XMLElement logElement = (XMLElement)nodes.get(i);

                XMLMessage logMessage = new XMLMessage();
                logMessage.init(logElement);

                // Each Log node gets its own XMLMessage, so the path is resolved relative to that
                // node. The full text, including anything after a colon, is stored in the row and
                // is only shortened by the renderer.
                String LogName = logMessage.getNode("/LogArchive").getContent();

                tableLog.addRow(new Object[]{LogName});
				tableLog.setRowHeight(24);
            }
            // The node count is spliced only into the second text passed to getText.
            jLabel2.setText(SystemShell.getText("? Archives found",
            									"找到"+nodes.size()+"個檔案"));
            tableLog.validate();
            tableLog.repaint();
        }

        return this;
    }

    /**
     * Picks the archive name for the next step. It is empty when the table has no rows, the first
     * row when nothing is selected, and otherwise the selected row. For example, with rows A and B
     * and no selection, LogArchive becomes A. The name is put into the map from getParameter(),
     * and that map is returned.
     */
    @Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventobject){

        Hashtable parameter = getParameter();

        String LogArchive = "";

        if(tableLog.getRowCount()==0)
        	LogArchive = "";

        else if(tableLog.getSelectedRowCount()==0)
        	LogArchive = tableLog.getValueAt(0,0).toString();

        else
        	LogArchive = tableLog.getValueAt(tableLog.getSelectedRow(),0).toString();

        parameter.put("LogArchive",LogArchive);

        return parameter;

    }

    /**
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        // Absolute layout: with setLayout(null) on this panel and on jPanel1, each child is placed
        // only by the Rectangles below.
        tableLog.addColumn(SystemShell.getText("LogLists","日誌"));
        setLayout(null);

        jPanel1.setBounds(new Rectangle(0, 0, 615, 310));
        jPanel1.setLayout(null);

        jLabel1.setFont(new Font("Dialog", 1, 20));
        jLabel1.setText(SystemShell.getText("System Log Archives","系統日誌歸檔"));
        jLabel1.setBounds(new Rectangle(0, 0, 281, 50));

        jLabel2.setBounds(new Rectangle(438, 30, 119, 17));

        tableLog.setBounds(new Rectangle(33, 61, 524, 191));

        btnDetail.setBounds(new Rectangle(373, 282, 85, 25));
        btnDetail.setText(SystemShell.getText("Detail List","細節"));

        btnDownload.setBounds(new Rectangle(471, 282, 85, 25));
        btnDownload.setText(SystemShell.getText("Export","輸出"));

        this.add(jPanel1);
        jPanel1.add(jLabel1);
        jPanel1.add(tableLog);
        jPanel1.add(btnDownload);
        jPanel1.add(btnDetail);
        jPanel1.add(jLabel2);

        // The title icon is taken from the shared icon_admin.png image through FrameBuffer under
        // the name archive.
        FrameBuffer firstbuffer = new FrameBuffer(SystemShell.getCommonImageFolder()+"icon_admin.png");
	    ImageIcon icon1 = new ImageIcon(firstbuffer.getImage("archive"));
	    jLabel1.setIcon(icon1);

		tableLog.setRowHeight(24);

		tableLog.setEvenColor(new Color(245, 245, 245));
		// Installs the highlighting renderer on the table's only column.
		tableLog.getColumnModel().getColumn(0).setCellRenderer(new stateRen());

    }

    /**
     * Draws each cell as a label. The cell is shaded light gray when its value equals the name
     * prepareFlowControlEventParameter would send, and is transparent otherwise.
     */
    private class stateRen extends JLabel implements TableCellRenderer{

    	/**
    	 * Recomputed on every render call. It holds the full cell text of the selected row, or of
    	 * row 0 when nothing is selected.
    	 */
    	String SelectedLogInfo ;

    	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){

    		if(tableLog.getSelectedRowCount()==0)
            	SelectedLogInfo = tableLog.getValueAt(0,0).toString();

            else
            	SelectedLogInfo = tableLog.getValueAt(tableLog.getSelectedRow(),0).toString();

    		// The comparison uses the full cell value, so rows with identical text are shaded
    		// together.
    		if(value.equals(SelectedLogInfo)){

    			setOpaque(true);
    			setBackground(Color.LIGHT_GRAY);

    		}else{

    			// With setOpaque(false) the white background is not painted, so the table's own
    			// row colour, such as the even-row grey set in jbInit, shows through.
    			setOpaque(false);
    			setBackground(Color.white);
    		}

    		// Cuts the text from the first colon to the end, for display only; a value "a:b:c"
    		// shows as "a".
    		setText(value.toString().replaceAll(":.*$", ""));
    		return this;

    	}

    }

	/**
	 * Export action. It expects an ExportFile XML element among the parameters, whose /LogFile
	 * content is the server path of the file to copy.
	 */
	public void LogSave(){

		XMLElement element = (XMLElement)(getParameter().get("ExportFile"));
		XMLMessage message = new XMLMessage();
		message.init(element);
        String fileName = message.getNode("/LogFile").getContent();

		try{

		    JFileChooser chooser = new JFileChooser();
		    chooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		    chooser.setDialogType(JFileChooser.SAVE_DIALOG);

		    // The selected archive name appears only in the second title text.
		    String strLogArchive = (String)getParameter("LogArchive");
		    chooser.setDialogTitle (SystemShell.getText("Choose the target directory for file","選擇"+strLogArchive+"要存放的資料夾"));

		    // Only approval starts the copy; cancelling or closing the chooser returns without any
		    // message.
		    int returnVal = chooser.showOpenDialog(this);

		    if(returnVal == JFileChooser.APPROVE_OPTION){
		    	downloadFile(fileName,chooser.getSelectedFile().toString());
		    }
		}catch(Exception e){
			// Reached only by exceptions from the chooser step, because failures inside
			// downloadFile are caught there and never get here.
			XDialog dialog = new XDialog("尚未選取任何檔案");
			dialog.setTitle("下載");
			dialog.setVisible(true);
			}
	}

    /**
     * Copies a server file into saveDIR, keeping the last path segment of fileUrl as the local
     * file name.
     */
    private void downloadFile(String fileUrl,String saveDIR){

        try {
            // Greedy match up to the last slash or backslash, so "logs/a/x.log" becomes "x.log"; a
            // path with no separator is kept whole.
            String fileName = fileUrl.replaceAll("^.*[/\\\\]", "");

            XFileInputStream xFileInputStream = ClientHelper.getXFileInputStream(fileUrl);

            // A local file with the same name is overwritten.
            FileOutputStream os = new FileOutputStream(saveDIR+"/"+fileName);

            byte[] buf = new byte[4096];

            int size;
            // Copies in 4096-byte chunks until read returns a negative count; each write uses only
            // the bytes that read reported.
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
            // Errors are printed only, and no dialog is shown to the user.
            e.printStackTrace();
        }
    }
}

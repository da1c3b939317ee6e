/*
 * Displays the records of one log archive in a four-column table of category, type, time and
 * description. startup clears the table and turns each /LogRecords/Record node of the
 * LogDetailXMLElement parameter into a row. It then labels the view with the LogArchive parameter
 * and the record count. The panel passes no parameters onward; its only control is the public back
 * button.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nanoxml.XMLElement;

public class LogDetails extends TPanel {

    JLabel    jLabel1   = new JLabel();
    JLabel    jLabel2   = new JLabel();

    public JButton    btnBack   = new JButton();

    public TTable     tableLogDetail    = new TTable();
    JLabel    jLabel3   = new JLabel();


    /**
     * Constructor
     */
    public LogDetails () {
        try {

            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // The icon is set after the try block, so it is applied even when jbInit threw partway
        // through.
        FrameBuffer firstbuffer = new FrameBuffer(SystemShell.getCommonImageFolder()+"icon_admin.png");
	    ImageIcon icon1 = new ImageIcon(firstbuffer.getImage("archive"));
	    jLabel1.setIcon(icon1);
    }

    /**
     * @see com.ralnobex.xdna.client.framework.TPanel#startup(java.lang.String)
     */
    @Override
	public Object startup(String data) throws RunTaskException{

    	// Clears earlier rows so that reopening the panel shows only the current archive.
    	while(tableLogDetail.getRowCount() > 0){
            tableLogDetail.removeRow(0);
        }

    	XMLElement element = (XMLElement)(getParameter().get("LogDetailXMLElement"));

        XMLMessage message = new XMLMessage();
        message.init(element);

        Vector nodes = message.getNodes("/LogRecords/Record");

        // Each Record is read for its Category, Type, Time and Desc children, which fill the
        // columns in that order.
        for(int i = 0; i < nodes.size(); i++){

            XMLElement recordElement = (XMLElement)nodes.get(i);

            XMLMessage recordMessage = new XMLMessage();
            recordMessage.init(recordElement);

            String Category = recordMessage.getNode("/Category").getContent();
            String Type = recordMessage.getNode("/Type").getContent();
            String Time = recordMessage.getNode("/Time").getContent();
            String Desc = recordMessage.getNode("/Desc").getContent();

            tableLogDetail.addRow(new Object[]{Category,Type,Time,Desc});

        }
        tableLogDetail.validate();
        tableLogDetail.repaint();

    	// Prints the whole parameter map to standard output on every startup.
    	System.out.print(getParameter());
    	// The key that LogArchives.prepareFlowControlEventParameter writes with the chosen archive
    	// name.
    	String LogArchive = (String)getParameter("LogArchive");
    	jLabel2.setText(SystemShell.getText("Detail List for \""+"***"+"\"",""+LogArchive+"細節"));
    	// The record count is spliced only into the second text passed to getText.
    	jLabel3.setText(SystemShell.getText("total ? datas",
    										"共"+nodes.size()+"筆"));

        return this;
    }

    /**
     * @see com.ralnobex.xdna.client.framework.TPanel#prepareFlowControlEventParameter(java.util.EventObject)
     */
    @Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventobject){

        // Returns null; this panel adds nothing to the flow parameters.
        return null;
    }


    /**
     * Component initialization.
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

    	// The column order here must match the order of values in startup's addRow.
    	tableLogDetail.addColumn(SystemShell.getText("LogCategory","分類"));
    	tableLogDetail.addColumn(SystemShell.getText("Type","型態"));
    	tableLogDetail.addColumn(SystemShell.getText("Time","時間"));
    	tableLogDetail.addColumn(SystemShell.getText("Description","描述"));

        // Absolute layout; each component is placed only by the bounds set below.
        setLayout(null);

        jLabel1.setText(SystemShell.getText("System Log Archives","系統日誌歸檔"));
        jLabel1.setBounds(new Rectangle(0, 0, 264, 50));
        jLabel1.setFont(new Font("Dialog", 1, 20));

        jLabel2.setBounds(new Rectangle(19, 57, 197, 27));

        btnBack.setBounds(new Rectangle(483, 317, 80, 26));
        btnBack.setText(SystemShell.getText("Back","返回"));

        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setBounds(new Rectangle(449, 57, 112, 27));

        tableLogDetail.setBounds(new Rectangle(19, 84, 542, 217));

        this.add(jLabel1);
        this.add(jLabel2);
        this.add(jLabel3);
        this.add(tableLogDetail);
        this.add(btnBack);

        tableLogDetail.setRowHeight(24);
        // Sets preferred widths of 140 and 280 on the Time and Description columns (indexes 2 and
        // 3); the first two columns are left as they are.
        tableLogDetail.setPreferredColumnWidth(2,140);
        tableLogDetail.setPreferredColumnWidth(3,280);
    }
}

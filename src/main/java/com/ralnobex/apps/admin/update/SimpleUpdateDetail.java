/*
 * Shows a table of the files listed in the "ServerUpdateFiles" parameter, with only a Previous
 * button below it. On startup the panel clears the table and adds one row per UpdateFileInfo. Each
 * row holds the same cells as the confirmation panel, without the operation code. The headers set
 * in jbInit line up with those row cells only by position.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.apps.util.Utility;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

public class SimpleUpdateDetail extends TPanel {
    public JButton btnPrevious = new JButton();
	TTable updateTable;
	JPanel jPanel2 = new JPanel();

	/**
	 * Returns the panel's own parameter table unchanged as the event parameters.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject e) {
		
		return getParameter();
	}

	public Object startup(String cmd)throws RunTaskException{
		
		showUpdateFiles((List)getParameter("ServerUpdateFiles"));
		return this;
	}
	
	public static void main(String[] args) {
		new SimpleUpdateDetail();
	}
	
	public SimpleUpdateDetail() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private void showUpdateFiles(List updateFiles) {
		int fileType = 0;
		updateTable.clearAllRow();
		
		if(updateFiles == null) return;
		
		for(Iterator it = updateFiles.iterator();it.hasNext();) {
			
			UpdateFileInfo info = (UpdateFileInfo)it.next();
			
			if("server".equals(info.getPlace()) && info.getDest().startsWith("./lib")) {
				fileType = 1;
			} else if("server".equals(info.getPlace())) {
				fileType = 2;
			}
			
			// An empty dest is shown as "./". The size goes through Utility.SizeConvert with the
			// 'b' flag, so the cell holds formatted text rather than a number.
			updateTable.addRow(new Object[] {info.getApp(),
											info.getDest().equals("")?"./":info.getDest(),
											info.getFilename(),
											info.getVendor(),
											info.getVersion(),
											Utility.SizeConvert(info.getSize(),'b'),
											info.getPlace(),
											info.getMd5()});
		}
	}

	private void jbInit() throws Exception {
		updateTable = new TTable();
		btnPrevious.setText(SystemShell.getText("SimpleUpdateDetail_btnPrevious"));
			setLayout(new BorderLayout());
			jPanel2.add(btnPrevious);
			add(updateTable,BorderLayout.CENTER);
			add(jPanel2,BorderLayout.SOUTH);
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn1"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn2"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn3"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn4"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn5"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn6"));
		// Key 8 is added before key 7, so the last two headers sit over the place and MD5 cells in
		// that order.
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn8"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateDetail_addColumn7"));
	
		this.setBackground(Color.BLUE);
		updateTable.setSelectedColorEnable(false);
	}
}

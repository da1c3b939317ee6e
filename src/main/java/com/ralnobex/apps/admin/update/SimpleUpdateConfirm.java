/*
 * Shows the update files as a table the user cannot edit, with Previous, Next and Test buttons
 * below it. On startup the panel reads the "UpdateFiles" parameter, clears the table and adds one
 * row per UpdateFileInfo. It then pops a dialog if any file is placed on the server. The first
 * column stores the operation code as text, and a renderer set up in jbInit turns that text into a
 * localized label. Column headers and the row array line up only by position, so both must change
 * together.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.apps.util.Utility;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class SimpleUpdateConfirm extends TPanel {

    public JButton btnNext = new JButton();
	public JButton btnPrevious = new JButton();
	public JButton btnTest = new JButton();
	TTable updateTable;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel2 = new JPanel();
	
	BorderLayout borderLayout2 = new BorderLayout();
	
	Border border1 = BorderFactory.createLineBorder(Color.white,2);

	/**
	 * Returns the panel's own parameter table unchanged as the event parameters.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject e){
		
		return getParameter();
	}

	public Object startup(String cmd)throws RunTaskException{
		
		showUpdateFiles((List)getParameter("UpdateFiles"));
		return this;
	}
	
	public void reset() {
		
	}

	public Dimension getPreferredDimension() {
		return null;
	}
	
	public SimpleUpdateConfirm() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new SimpleUpdateConfirm();
	}
	
	/**
	 * fileType ends as the class of the last file whose place is "server": 1 when its dest starts
	 * with "./lib", 2 otherwise. Files placed elsewhere leave it alone, so a server lib jar
	 * followed by a server config file ends at 2. A null list leaves the table empty and shows no
	 * dialog.
	 */
	private void showUpdateFiles(List updateFiles) {
		int fileType = 0;
		updateTable.clearAllRow();
		
		if(updateFiles == null){
			return;
		}
		
		for(Iterator it = updateFiles.iterator();it.hasNext();) {
			
			UpdateFileInfo info = (UpdateFileInfo)it.next();
			
			if("server".equals(info.getPlace()) && info.getDest().startsWith("./lib")) {
				fileType = 1;
			} else if("server".equals(info.getPlace())) {
				fileType = 2;
			}
			
			// An empty dest is shown as "./". The op code is stored as a string because the column
			// 0 renderer parses it back with Integer.parseInt.
			updateTable.addRow(new Object[] {Integer.toString(info.getOpCode()),
											info.getApp(),
											info.getDest().equals("")?"./":info.getDest(),
											info.getFilename(),
											info.getVendor(),
											info.getVersion(),
											Utility.SizeConvert(info.getSize(),'b'),
											info.getPlace(),
											info.getMd5()});
		}
		
		// At most one dialog is shown, chosen by the final fileType. A value of 0 means no server
		// file and no dialog.
		if(fileType == 1) {
			
			XDialog dialog = new XDialog(SystemShell.getText("SimpleUpdateConfirm_serverupdate_msg1"));
			dialog.setVisible(true);
		} else if(fileType == 2) {
			
			XDialog dialog = new XDialog(SystemShell.getText("SimpleUpdateConfirm_serverupdate_msg2"));
			dialog.setVisible(true);
		}
	}

	private void jbInit() throws Exception {
		updateTable = new TTable();
		this.setLayout(borderLayout1);
		btnNext.setSelected(false);
		btnNext.setText(SystemShell.getText("SimpleUpdateConfirm_btnNext"));
		btnTest.setText(SystemShell.getText("SimpleUpdateConfirm_btnTest"));
		btnPrevious.setText(SystemShell.getText("SimpleUpdateConfirm_btnPrevious"));
		this.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(btnPrevious);
		jPanel2.add(btnNext);
		jPanel2.add(btnTest);
		this.add(updateTable, BorderLayout.CENTER);
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn1"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn2"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn3"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn4"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn5"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn6"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn7"));
		// Header key 9 is added before key 8, so by position the last two headers sit over the
		// row's place cell and MD5 cell in that order.
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn9"));
		updateTable.addColumn(SystemShell.getText("SimpleUpdateConfirm_addColumn8"));
		updateTable.setColumnCellRenderer(0,new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int col)
			{ 
				JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col); 
				// The value is the string written by showUpdateFiles; for example "2" shows the
				// delete text. Codes other than 1, 2 and 3 keep their number as the label.
				int opCode = Integer.parseInt((String)value);
				
				switch(opCode) {
				case 1:
					label.setText(SystemShell.getText("SimpleUpdateConfirm_modify")); 
					break;
				case 2:
					label.setText(SystemShell.getText("SimpleUpdateConfirm_delete")); 
					break;
				case 3:
					label.setText(SystemShell.getText("SimpleUpdateConfirm_add")); 
				}
				
				return label; 
			}	
		});
	}

}

/*
 * Shows the online clients in a four-column table and hands the chosen client's details onward.
 * startup reads a client-list XML element from the panel's parameters and turns each Client node
 * into a row, converting the status milliseconds into hours, minutes and seconds. It records the
 * same row in clientInfoMap, keyed by user ID. prepareFlowControlEventParameter later maps the
 * selected table row back through that map and puts the four fields under the keys that
 * SystemClientdetail.startup reads.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import nanoxml.XMLElement;

/**
 * <p>Description: The class is the gui of SystemClientMonitor </p>
 */

public class SystemClientMonitor extends TPanel {
	/**
	 * Holds the row text for each user ID, filled by startup and read by
	 * prepareFlowControlEventParameter; a repeated user ID overwrites the earlier entry while the
	 * table still gets both rows.
	 */
	private Hashtable clientInfoMap = new Hashtable();

	JLabel jLabel1 = new JLabel();

	BorderLayout borderLayout1 = new BorderLayout();

	public JButton btnDetail = new JButton();

	public TTable clientTable = new TTable();

	public SystemClientMonitor() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FrameBuffer buffer = new FrameBuffer(SystemShell.getCommonImageFolder()
				+ "icon_admin.png");
		ImageIcon icon2 = new ImageIcon(buffer.getImage("search archive"));
		jLabel1.setIcon(icon2);
	}

	/**
	 * Startup the fly
	 * @param s TaskFlyName
	 * @throws RunTaskException
	 * @return Object
	 */
	public Object startup(String s) throws RunTaskException {
		// Clearing both the map and the table first keeps a second startup from stacking rows on
		// top of the previous list.
		clientInfoMap.clear();
		clientTable.clearAllRow();
		String userID = "", userIP = "", status = "", desc = "";
		Hashtable h = this.getParameter();
		XMLElement xm = (XMLElement) h.get("OnlineClientXMLElement");
		XMLMessage xmlm = new XMLMessage();
		xmlm.init(xm);
		Vector v = xmlm.getNodes("/ClientList/Client");
		for (int i = 0; i < v.size(); i++) {
			xm = (XMLElement) v.get(i);
			xmlm = new XMLMessage();
			xmlm.init(xm);
			userID = xmlm.getNode("/userID").getContent();
			userIP = xmlm.getNode("/userIP").getContent();
			status = xmlm.getNode("/status").getContent();
			desc = xmlm.getNode("/desc").getContent();
			// status holds the online time in milliseconds
			int sec = Integer.parseInt(status) / 1000;
			int min = 0, hr = 0;
			// Splits the seconds by repeated subtraction: 3725000 ms gives 3725 s, the first loop
			// leaves 62 min and 5 s, and the second leaves 1 hr and 2 min.
			while (sec > 59){
				min ++;
				sec -= 60;
			}
			while (min > 59){
				hr ++;
				min -= 60;
			}

			String[] row = new String[] {userID, userIP,
					hr + SystemShell.getText("hour","時") + min + SystemShell.getText("min","分") + sec + SystemShell.getText("sec","秒"), desc};
			clientInfoMap.put(userID, row);
			clientTable.addRow(new Object[] { userID, userIP,
					hr +  SystemShell.getText("hour","時") + min + SystemShell.getText("min","分") + sec + SystemShell.getText("sec","秒"), desc});

		}

		return this;
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventobject) {

		try {
			Hashtable h = getParameter();
			String userid = "";
			// getSelectedRow is -1 when nothing is selected, and both that case and row 0 read row
			// 0, so the first client is used by default.
			if (clientTable.getSelectedRow() < 1) {
				userid = clientTable.getValueAt(0, 0).toString();
			} else {
				userid = clientTable.getValueAt(clientTable.getSelectedRow(), 0)
						.toString();
			}
			
			// The user ID from the table is the key startup stored, so the four cells come back in
			// the order userID, userIP, online time, description.
			String[] client = (String[])clientInfoMap.get(userid);
			h.put("UserId", client[0]);
			h.put("UserIP", client[1]);
			h.put("Status", client[2]);
			h.put("Description", client[3]);
			return h;
		} catch (Exception e) {
			// Any failure, such as a user ID with no entry in clientInfoMap, is printed and
			// answered with null instead of parameters.
			e.printStackTrace();
		}
		return null;
	}

	private void jbInit() throws Exception {
		jLabel1.setFont(new Font("Dialog", 1, 20));
		jLabel1.setText(SystemShell.getText("Client Monitor","用戶監測"));
		jLabel1.setBounds(new Rectangle(0, 0, 203, 50));
		this.setLayout(null);
		clientTable.setBounds(new Rectangle(27, 62, 558, 273));
		btnDetail.setBounds(new Rectangle(496, 365, 89, 26));
		btnDetail.setText(SystemShell.getText("Detail","細節"));
		this.add(jLabel1);
		this.add(clientTable);
		this.add(btnDetail);
		
		clientTable.addColumn(SystemShell.getText("Client ID","使用者名稱"));
		clientTable.addColumn(SystemShell.getText("IP Adderss","IP位址"));
		clientTable.addColumn(SystemShell.getText("Status","狀態"));
		clientTable.addColumn(SystemShell.getText("Description","描述"));
		clientTable.setPreferredColumnWidth(0, 90);
		clientTable.setPreferredColumnWidth(1, 35);
		clientTable.setPreferredColumnWidth(2, 35);
		clientTable.setRowHeight(24);

	}

}

/*
 * Shows one client's details as a read-only two-column table of labels and values. startup takes
 * UserId, UserIP, Status and Description from the panel parameters, which are the keys
 * SystemClientMonitor puts there. It rebuilds the rows each time it runs, and adds Contact, Phone
 * and Fax rows with empty values. The layout is built once in the constructor through jbInit.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Description: The class is the gui of SystemClientdetail </p>
 */
public class SystemClientdetail extends TPanel {
	JLabel jLabel1 = new JLabel();

	public JButton btnBack = new JButton();

	JPanel jPanel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	GridLayout gridLayout1 = new GridLayout();

	/**
	 * Overriding isCellEditable to return false keeps every cell of the table read-only.
	 */
	DefaultTableModel tm = new DefaultTableModel() {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};

	JTable table = new JTable(tm);

	public SystemClientdetail() {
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
		Hashtable h = getParameter();
		// Hashtable.get returns null for an absent key, so a missing entry makes toString throw
		// NullPointerException before any row is changed.
		String userID = h.get("UserId").toString();
		String userIP = h.get("UserIP").toString();
		String status = h.get("Status").toString();
		String desc = h.get("Description").toString();
		// Dropping all rows first keeps repeated startups from appending a second set of seven
		// rows.
		tm.setRowCount(0);
		tm.addRow(new Object[] { SystemShell.getText("Client ID","用戶帳號"), userID });
		tm.addRow(new Object[] { SystemShell.getText("IP Address","IP位址"), userIP });
		tm.addRow(new Object[] { SystemShell.getText("Status","狀態"), status });
		tm.addRow(new Object[] { SystemShell.getText("Description","描述"), desc });
		tm.addRow(new Object[] { SystemShell.getText("Contact","連接"), "" });
		tm.addRow(new Object[] { SystemShell.getText("Phone","電話"), "" });
		tm.addRow(new Object[] { SystemShell.getText("Fax","傳真"), "" });
		table.setRowHeight(24);
		return this;
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventobject) {

		return null;
	}

	/**
	 * It creates the graphic user interface of the system client information.
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The two columns are added before column 0's width is set, since getColumn(0) needs that
		// column to exist.
		tm.addColumn(SystemShell.getText("title"));
		tm.addColumn(SystemShell.getText("content"));
		table.getColumnModel().getColumn(0).setPreferredWidth(15);
		table.setBounds(new Rectangle(65, 50, 370, 168));
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("Client Detail","用戶細節"));
		jLabel1.setBounds(new Rectangle(0, 0, 253, 50));
		jLabel1.setFont(new Font("Dialog", 1, 20));
		btnBack.setBounds(new Rectangle(315, 243, 83, 26));
		btnBack.setText(SystemShell.getText("Back","返回"));
		jPanel1.setBounds(new Rectangle(28, 59, 370, 168));
		// GridLayout with its default settings gives the single table the whole panel area.
		jPanel1.setLayout(gridLayout1);
		this.add(jLabel1);
		this.add(jPanel1);
		jPanel1.add(table);
		this.add(btnBack);

	}

}

/*
 * Shows the result of a member search as a table of user name, domain and last login time, and
 * keeps the contact details of each row in userInfoMap. startup parses the UserInfoXMLElement
 * parameter, fills both the table and the map, and describes the search condition. When a row is
 * selected, prepareFlowControlEventParameter copies that member's details into the parameter table
 * under the keys MemberModify.startup reads, and confirmDeletingMember asks before a delete.
 * valueChanged enables Modify and Delete only once a row is selected.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nanoxml.XMLElement;

public class MemberResults
extends
TPanel
implements
ListSelectionListener
{
	/**
	 * Keyed by domain + ":" + userName, for example "d1:u1"; each value holds Email, Phone,
	 * Address and Memo. Two users with the same key share one entry, the later one winning.
	 */
	Hashtable userInfoMap = new Hashtable();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel lblSearchCondition = new JLabel();
	public JButton btnModify = new JButton();
	public JButton btnDelete = new JButton();
	public JButton btnAgain = new JButton();
	public TTable tableMember = new TTable();
	String name;
	String domain;
	JLabel jLabel4 = new JLabel();

	public MemberResults()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		tableMember.addColumn(SystemShell.getText("User Name", "使用者名稱"));
		tableMember.addColumn(SystemShell.getText("Domain Name", "域名"));
		tableMember.addColumn(SystemShell.getText("Last Login Name", "最近登入時間"));
		tableMember.getSelectionModel().addListSelectionListener(this);
	}

	public Object startup(String m)
	throws RunTaskException
	{
		// Both buttons start disabled and are enabled only by valueChanged after a selection.
		btnDelete.setEnabled(false);
		btnModify.setEnabled(false);
		String queryStr = (String)getParameter("SearchUserName");
		String queryDomain = (String)getParameter("SearchDomain");
		String condition = SystemShell.getText("None", "無");
		// queryStr must not be null here. For example "u1" and "d1" give "Member name u1,Domain
		// name d1"; an empty name with "d1" gives "None,Domain name d1".
		if(!queryStr.equals(""))
		{
			condition = SystemShell.getText("Member name", "使用者名稱") + " " + queryStr;
		}
		if((queryDomain != null) && !queryDomain.equals(""))
		{
			condition += SystemShell.getText(",Domain name", " ,域名") + " " + queryDomain;
		}
		lblSearchCondition.setText(condition);
		// The map and the rows are cleared together so lookups in prepareFlowControlEventParameter
		// match only the current results.
		userInfoMap.clear();
		while(tableMember.getRowCount() > 0)
		{
			tableMember.removeRow(0);
		}
		XMLElement xmlUserInfo = (XMLElement) getParameter().get("UserInfoXMLElement");
		XMLMessage userInfoMsg = new XMLMessage();
		userInfoMsg.init(xmlUserInfo);
		Vector userVector = userInfoMsg.getNodes("/User");
		// When no User nodes are present the loop never runs, and the count label keeps whatever
		// text it had before.
		for(int i = 0;i < userVector.size();i++)
		{
			XMLElement xmlUser = (XMLElement) userVector.get(i);
			XMLMessage xmlUserMsg = new XMLMessage();
			xmlUserMsg.init(xmlUser);
			String userName = xmlUserMsg.getNode("/UserName").getContent();
			String domain = xmlUserMsg.getNode("/Domain").getContent();
			String lastLogin = xmlUserMsg.getNode("/LastLoginDate").getContent();
			String email = xmlUserMsg.getNode("/Email").getContent();
			String phone = xmlUserMsg.getNode("/Phone").getContent();
			String address = xmlUserMsg.getNode("/Address").getContent();
			String memo = xmlUserMsg.getNode("/Memo").getContent();
			Hashtable userInfo = new Hashtable();
			userInfo.put("Email", email);
			userInfo.put("Phone", phone);
			userInfo.put("Address", address);
			userInfo.put("Memo", memo);
			userInfoMap.put(domain+":"+userName,userInfo);
			tableMember.addRow(new Object[]
			{
					userName, domain, lastLogin
			});
			tableMember.setRowHeight(24);
			// The count uses the total vector size, so this sets the same text on each pass.
			jLabel2.setText(SystemShell.getText("found", "找到") + userVector.size() + SystemShell.getText("members", "個會員"));
			tableMember.setPreferredColumnWidth(0, 80);
		}
		tableMember.validate();
		tableMember.repaint();
		return this;
	}

	public Hashtable prepareFlowControlEventParameter(EventObject e)
	{
		Hashtable tt = getParameter();
		// Returning null when nothing is selected gives the caller no parameters to continue with.
		if(tableMember.getSelectedRowCount() == 0)
		{
			return null;
		}
		String userName = tableMember.getValueAt(tableMember.getSelectedRow(), 0).toString();
		String domain = tableMember.getValueAt(tableMember.getSelectedRow(), 1).toString();
		// Rebuilds the same domain:userName key used in startup to fetch the details not shown in
		// the table.
		Hashtable userInfo = (Hashtable)userInfoMap.get(domain+":"+userName);
		String email = userInfo.get("Email").toString();
		String phone = userInfo.get("Phone").toString();
		String address = userInfo.get("Address").toString();
		String memo = userInfo.get("Memo").toString();
		// Both the Selected* and the plain key names are filled, since confirmDeletingMember reads
		// SelectedUserName and SelectedDomain.
		tt.put("SelectedUserName", userName);
		tt.put("SelectedDomain", domain);
		tt.put("UserName", userName);
		tt.put("Domain", domain);
		tt.put("Memo", memo);
		tt.put("Email", email);
		tt.put("Phone", phone);
		tt.put("Address", address);
		tt.put("UserName", userName);
		return tt;
	}

	public void confirmDeletingMember()
	throws RunTaskException
	{
		int option = JOptionPane.showConfirmDialog(null, "確定刪除" + getParameter("SelectedUserName") + "@" + getParameter("SelectedDomain"), "", JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Any answer other than Yes, including closing the dialog, throws RunTaskException to
		// cancel the delete.
		if(option != JOptionPane.YES_OPTION)
		{
			throw new RunTaskException();
		}
	}

	private void jbInit()
	throws Exception
	{
		setLayout(null);
		jLabel1.setFont(new Font("Dialog", 1, 20));
		jLabel1.setText(SystemShell.getText("Search Results", "搜尋結果"));
		jLabel1.setBounds(new Rectangle(0, 0, 288, 50));
		jLabel2.setForeground(Color.black);
		jLabel2.setBounds(new Rectangle(445, 18, 109, 27));
		lblSearchCondition.setBounds(new Rectangle(148, 69, 383, 27));
		tableMember.setBounds(new Rectangle(48, 107, 497, 188));
		btnModify.setBounds(new Rectangle(242, 312, 99, 26));
		btnModify.setText(SystemShell.getText("Modify", "修改"));
		btnDelete.setBounds(new Rectangle(344, 312, 99, 26));
		btnDelete.setText(SystemShell.getText("Delete", "刪除"));
		btnAgain.setBounds(new Rectangle(446, 312, 99, 26));
		btnAgain.setText(SystemShell.getText("Search Again", "再次搜尋"));
		jLabel4.setText(SystemShell.getText("Condition", "搜尋條件") + " ");
		jLabel4.setBounds(new Rectangle(48, 69, 102, 28));
		add(jLabel2);
		add(tableMember);
		add(jLabel1);
		add(jLabel4);
		add(lblSearchCondition);
		add(btnAgain);
		add(btnDelete);
		add(btnModify);
		FrameBuffer imageGroup = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
		ImageIcon icon = new ImageIcon(imageGroup.getImage("search user"));
		jLabel1.setIcon(icon);
		btnDelete.setEnabled(false);
		btnModify.setEnabled(false);
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Events sent while the selection is still changing are skipped, so the buttons are
		// updated once per final selection.
		if(!e.getValueIsAdjusting())
		{
			try
			{
				// the built-in admin account may be modified but never deleted
				if(tableMember.getValueAt(tableMember.getSelectedRow(), 0).equals("admin") &&
						tableMember.getValueAt(tableMember.getSelectedRow(),1).equals("vendor.example"))
				{
					btnDelete.setEnabled(false);
					btnModify.setEnabled(true);
				}
				else
				{
					btnDelete.setEnabled(true);
					btnModify.setEnabled(true);
				}
			}
			catch(Exception m)
			{ }
		}
		repaint();
	}
}

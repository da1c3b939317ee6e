/*
 * Edits one member account: shows its name, lets the user enter a new password and change contact
 * details, and lists every group with a checkbox that marks membership. startup fills the form
 * from the parameter table, and refreshUserGroup rebuilds the group rows from the two group lists
 * stored there. prepareFlowControlEventParameter writes the edited values and the ids of the
 * checked groups back into that table. Row positions in groupTableModel must stay aligned with the
 * indices of groups, because both isCellEditable and prepareFlowControlEventParameter map a row
 * number straight to groups.get(row).
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MemberModify
extends
TPanel
implements
ActionListener
{
	private String userName;
	private String domain;
	/**
	 * Each element is a String[] whose [0] is the group id and [1] is the display name, as
	 * refreshUserGroup and prepareFlowControlEventParameter read it.
	 */
	ArrayList groups = null;
	/**
	 * Holds the group ids the member already belongs to; refreshUserGroup only tests it with
	 * contains.
	 */
	ArrayList inGroup = null;
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JTextField txfEmail = new JTextField();
	JTextField txfPhone = new JTextField();
	JTextField txfAddress = new JTextField();
	JTextField txfDescribe = new JTextField();
	JPanel jPanel1 = new JPanel();
	JPasswordField txfPassword = new JPasswordField();
	String userid;
	JPasswordField txfConfirmPasswd = new JPasswordField();
	JLabel jLabel8 = new JLabel();
	JLabel tfUserName = new JLabel();
	DefaultTableModel groupTableModel = new DefaultTableModel()
	{
		// Taking the class from row 0 makes column 0 report Boolean, so the JTable draws it as a
		// checkbox; this needs at least one row to exist when the table asks.
		public Class getColumnClass(int column)
		{
			return getValueAt(0, column).getClass();
		}
		public boolean isCellEditable(int row, int column)
		{
			// the built-in admin account cannot be taken out of the group with id "1"
			if(tfUserName.getText().equals("admin@vendor.example"))
			{
				// Row m corresponds to groups.get(m) because refreshUserGroup adds rows in list
				// order, so the locked row is found by index rather than by name.
				for(int m = 0;m < groups.size();m++)
				{
					if(((String[]) groups.get(m))[0].equals("1"))
					{
						if(row == m)
						{
							return false;
						}
					}
				}
			}
			return true;
		}
	};
	BorderLayout borderLayout1 = new BorderLayout();
	JTable groupTable = new JTable(groupTableModel);
	JLabel jLabelgroup = new JLabel();
	Border border1 = BorderFactory.createLineBorder(Color.white, 1);
	JPanel jPanel2 = new JPanel();
	JScrollPane jScrollPane1 = new JScrollPane();
	BorderLayout borderLayout2 = new BorderLayout();
	public JButton btnUpdate = new JButton();
	JButton btnRevert = new JButton();
	public JButton btnGoBack = new JButton();

	JLabel jLabel7 = new JLabel();
	/**
	 * The password field gets focus later through invokeLater, once the panel has been laid out
	 * and shown, since a request made during construction would have no effect.
	 */
	public MemberModify()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				txfPassword.requestFocus();
			}
		});
	}

	public Object startup(String m)
	throws RunTaskException
	{
		Hashtable memberInfo = getParameter();
		userName = (String)memberInfo.get("SelectedUserName");
		domain = (String)memberInfo.get("SelectedDomain");
		// For example, user "u1" with domain "d1" shows as "u1@d1", while a null or empty domain
		// shows "u1" alone.
		if (domain!=null && !"".equals(domain)) {
			tfUserName.setText(userName+"@"+domain);
		} else
		{
			tfUserName.setText(userName);
		}
		// Both password fields are cleared each time, so a password typed during an earlier edit
		// does not carry over.
		txfPassword.setText("");
		txfConfirmPasswd.setText("");
		txfEmail.setText((String)memberInfo.get("Email"));
		txfPhone.setText((String)memberInfo.get("Phone"));
		txfAddress.setText((String)memberInfo.get("Address"));
		txfDescribe.setText((String)memberInfo.get("Memo"));
		refreshUserGroup();
		return this;
	}

	private void refreshUserGroup()
	{
		// Existing rows are removed first, so calling this again from the Revert button does not
		// duplicate groups.
		while(groupTableModel.getRowCount() > 0)
		{
			groupTableModel.removeRow(0);
		}
		groups = (ArrayList)getParameter("GroupsArrayList");
		inGroup = (ArrayList)getParameter("UserGroupArrayList");
		String[] columnText;
		// For example, groups [["1","A"],["2","B"]] with inGroup ["2"] yields rows (false,"A") and
		// (true,"B").
		for(int m = 0;m < groups.size();m++)
		{
			columnText = (String[])groups.get(m);
			groupTableModel.addRow(new Object[]
			{
					new Boolean(inGroup.contains(columnText[0])), columnText[1]
			});
		}
	}

	public Hashtable prepareFlowControlEventParameter(EventObject e)
	{
		ArrayList selectedGroups = new ArrayList();
		// Only column 0 is checked; the group id comes from groups by the same row index, because
		// the table holds only the display name.
		for(int m = 0;m < groupTable.getRowCount();m++)
		{
			if(groupTable.getValueAt(m, 0).equals(Boolean.TRUE))
			{
				selectedGroups.add(((String[])groups.get(m))[0]);
			}
		}
		String pwd = String.valueOf(txfPassword.getPassword());
		Hashtable params = getParameter();
		params.put("UserName", userName);
		params.put("Domain", domain);
		params.put("NewEmail", txfEmail.getText());
		params.put("NewPhone", txfPhone.getText());
		params.put("NewAddress", txfAddress.getText());
		params.put("Memo", txfDescribe.getText());
		// An empty password field adds no NewPassword entry; matching the two password fields is
		// done separately in confirmPasswd.
		if(!pwd.equals(""))
		{
			params.put("NewPassword", pwd);
		}
		params.put("UserGroupArrayList", selectedGroups);
		return params;
	}

	private void jbInit()
	throws Exception
	{
		// Both columns are unnamed; headers are drawn by TableHeaderRenderer, which shows no text.
		groupTableModel.addColumn("");
		groupTableModel.addColumn("");
		this.setPreferredSize(new Dimension(650, 500));
		// A null layout means every component below is placed by its setBounds rectangle.
		this.setLayout(null);
		jLabel1.setFont(new Font("Dialog", 1, 20));
		jLabel1.setText(SystemShell.getText("Modify Member", "修改帳號"));
		jLabel1.setBounds(new Rectangle(2, 2, 224, 40));
		jLabel2.setText(SystemShell.getText("NewPassword", "新密碼"));
		jLabel2.setBounds(new Rectangle(42, 55, 89, 24));
		jLabel3.setText(SystemShell.getText("ConfirmPassword", "確認密碼"));
		jLabel3.setBounds(new Rectangle(42, 87, 105, 24));
		jLabel4.setText(SystemShell.getText("E-Mail", "E-Mail"));
		jLabel4.setBounds(new Rectangle(42, 117, 93, 24));
		jLabel5.setText(SystemShell.getText("Phone", "電話"));
		jLabel5.setBounds(new Rectangle(42, 147, 92, 24));
		jLabel6.setText(SystemShell.getText("Address", "住址"));
		jLabel9.setText(SystemShell.getText("描述"));
		jLabel6.setBounds(new Rectangle(42, 177, 101, 24));
		jLabel9.setBounds(new Rectangle(42, 207, 101, 24));
		groupTable.setBorder(null);
		txfEmail.setText("");
		txfEmail.setBounds(new Rectangle(168, 110, 289, 24));
		txfPhone.setText("");
		txfPhone.setBounds(new Rectangle(168, 141, 289, 24));
		txfAddress.setText("");
		txfDescribe.setText("");
		txfAddress.setBounds(new Rectangle(168, 172, 289, 24));
		txfDescribe.setBounds(new Rectangle(168, 202, 289, 24));
		jPanel1.setLayout(null);
		jPanel1.setBounds(new Rectangle(3, 39, 600, 459));
		txfConfirmPasswd.setBounds(new Rectangle(168, 79, 139, 24));
		txfPassword.setBounds(new Rectangle(168, 48, 139, 24));
		jLabel8.setText("帳號");
		jLabel8.setBounds(new Rectangle(42, 15, 120, 24));
		tfUserName.setBounds(new Rectangle(168, 15, 291, 24));
		jPanel2.setBounds(new Rectangle(170, 233, 288, 137));
		jPanel2.setLayout(borderLayout2);
		btnUpdate.setBounds(new Rectangle(181, 381, 92, 26));
		btnUpdate.setText("更新");
		btnRevert.setBounds(new Rectangle(279, 381, 91, 26));
		btnRevert.setText("還原");
		btnGoBack.setBounds(new Rectangle(371, 381, 91, 26));
		btnGoBack.setText("取消");
		jLabel7.setText("群組");
		jLabel7.setBounds(new Rectangle(42, 240, 94, 24));
		jPanel1.add(txfAddress);
		jPanel1.add(txfDescribe);
		jPanel1.add(txfPassword);
		jPanel1.add(txfConfirmPasswd);
		jPanel1.add(txfEmail);
		jPanel1.add(txfPhone);
		jPanel1.add(jLabel8);
		jPanel1.add(tfUserName);
		jPanel1.add(btnUpdate);
		jPanel1.add(btnRevert);
		jPanel1.add(btnGoBack);
		jPanel1.add(jPanel2);
		jPanel1.add(jLabel2);
		jPanel1.add(jLabel3);
		jPanel1.add(jLabel4);
		jPanel1.add(jLabel5);
		jPanel1.add(jLabel6);
		jPanel1.add(jLabel9);
		jPanel1.add(jLabel7);
		jPanel2.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(groupTable);
		add(jLabel1);
		add(jPanel1);
		FrameBuffer imageGroup = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
		ImageIcon icon = new ImageIcon(imageGroup.getImage("user"));
		jLabel1.setIcon(icon);
		System.out.print(txfPassword.getPassword());
		groupTable.setRowHeight(27);
		TableColumn col = groupTable.getColumnModel().getColumn(0);
		// A preferred width of 0 lets the checkbox column shrink to its minimum so the group name
		// takes most of the 288-pixel scroll area.
		col.setPreferredWidth(0);
		col.setHeaderRenderer(new TableHeaderRenderer());
		TableColumn col2 = groupTable.getColumnModel().getColumn(1);
		col2.setHeaderRenderer(new TableHeaderRenderer());
		col2.setCellRenderer(new TableColumnRenderer());
		col2.setPreferredWidth(200);
		// Only Revert is wired here; btnUpdate and btnGoBack are public and get no listener in
		// this class.
		btnRevert.addActionListener(this);
		jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.white, 0));
	}

	public void confirmPasswd()
	throws RunTaskException
	{
		// Two empty fields count as equal and pass; any mismatch shows the dialog and throws
		// RunTaskException to stop the current step.
		if(!new String(txfPassword.getPassword()).equals(new String(txfConfirmPasswd.getPassword())))
		{
			new XDialog("請確認密碼輸入是否相同").setVisible(true);
			throw new RunTaskException();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Revert reloads the same parameter values startup used, but leaves the account label as
		// it is.
		if(e.getSource() == btnRevert)
		{
			txfPassword.setText("");
			txfConfirmPasswd.setText("");
			Hashtable memberInfo = getParameter();
			txfEmail.setText((String)memberInfo.get("Email"));
			txfPhone.setText((String)memberInfo.get("Phone"));
			txfAddress.setText((String)memberInfo.get("Address"));
			txfDescribe.setText((String)memberInfo.get("Memo"));
			refreshUserGroup();
		}
	}

	/**
	 * Returns itself, an empty panel, for every header, so the column titles show as blank.
	 */
	class TableHeaderRenderer
	extends
	JPanel
	implements
	TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			return this;
		}
	}

	/**
	 * Shows the value as plain text and ignores selection and focus, so rows in this column are
	 * not highlighted.
	 */
	class TableColumnRenderer
	extends
	JLabel
	implements
	TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setText((String)value);
			return this;
		}
	}
}

/*
 * Shows the list of groups in a table and lets the user pick one for the actions behind its
 * buttons. groupManage fills the table from the GroupsArrayList parameter and disables the buttons
 * that need a selection. valueChanged turns them back on when a row is picked, but keeps Delete
 * off for the group whose id is "1". prepareFlowControlEventParameter then copies the picked row's
 * id, name and description into the shared parameter table, and confirmDeletingGroup stops a
 * delete unless the user agrees.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupManage extends TPanel implements ListSelectionListener
{
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JPanel jPanel3 = new JPanel();
	public TTable groupTable = new TTable();
	public JButton btnCreate = new JButton();
	public JButton btnDelete = new JButton();
	public JButton btnView = new JButton();
	public JButton btnModify = new JButton();
	public JButton btnProfile = new JButton();
	JPanel PanelList = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel lblGroupCount = new JLabel();

	/**
	 * Any exception from the layout setup is printed and construction goes on. The two headed
	 * columns are added afterwards, while each row also carries the group id as a third value at
	 * index 2.
	 */
	public GroupManage()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		groupTable.addColumn(SystemShell.getText("Group", "群組"));
		groupTable.addColumn(SystemShell.getText("Description", "說明"));

		groupTable.addListSelectionListener(this);
	}

	/**
	 * Returns the panel unchanged; the table is filled by groupManage, not here.
	 */
	public Object startup(String message) throws RunTaskException
	{
		return this;
	}

	/**
	 * Expects a selected row, whose name from column 0 goes into the question.
	 */
	public void confirmDeletingGroup() throws RunTaskException
	{
		
		String selectedGroupName = groupTable.getValueAt(groupTable.getSelectedRow(), 0).toString();
		
		int confirmOption = JOptionPane.showConfirmDialog(this, SystemShell.getText("Are you sure to delete group ", "確定要刪除群組")
				+ " " + selectedGroupName + " ?", "", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Any answer but Yes, including closing the dialog, throws RunTaskException to stop the
		// delete. OK_OPTION and YES_OPTION share the same value, so a Yes passes.
		if (confirmOption != JOptionPane.OK_OPTION)
			throw new RunTaskException();
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventObject)
	{
		Hashtable parameter=getParameter();
		// With no row selected, null is returned and no selection keys are written.
		if (groupTable.getSelectedRowCount() == 0) 
			return null;
		// Column 2 holds the id, column 0 the name and column 1 the description, in the row order
		// built in groupManage. GroupModify.startup reads these three keys.
		parameter.put("SelectedGroupId", groupTable.getValueAt(groupTable.getSelectedRow(), 2).toString());
		parameter.put("SelectedGroupName", groupTable.getValueAt(groupTable.getSelectedRow(), 0).toString());
		parameter.put("SelectedGroupDescription", groupTable.getValueAt(groupTable.getSelectedRow(), 1).toString());
		return parameter;
	}

	public Object groupManage()
	{
		// Each entry is a String[] laid out as id, name, description. The list must not be null,
		// since its size is read below.
		ArrayList groupsArrayList = (ArrayList) getParameter("GroupsArrayList");

		// Rows are removed from the front until none are left, so a reload never keeps old groups.
		while (groupTable.getRowCount() > 0)
			groupTable.removeRow(0);
		for (int i = 0; i < groupsArrayList.size(); i++)
		{
			String[] groupRecord = (String[]) groupsArrayList.get(i);
			// table row: name, description, id
			String[] row = { groupRecord[1], groupRecord[2], groupRecord[0] };
			groupTable.addRow(row);
		}
		// Shows the number of records loaded, e.g. 3 for a list of three groups.
		lblGroupCount.setText(String.valueOf(groupsArrayList.size()));
		groupTable.validate();
		groupTable.repaint();
		// A reload can drop the selected row, so the buttons that act on a selection stay disabled
		// until valueChanged runs again.
		btnDelete.setEnabled(false);
		btnView.setEnabled(false);
		btnModify.setEnabled(false);
		btnProfile.setEnabled(false);
		
		return this;
	}

	/**
	 * Places every component at fixed bounds inside null layouts. Of the five buttons, only Create
	 * starts enabled.
	 */
	private void jbInit() throws Exception
	{
		jLabel1.setText(SystemShell.getText("Group Management", "群組管理"));
		jLabel1.setFont(new Font("Dialog", Font.BOLD, 20));
		jLabel1.setBounds(new Rectangle(0, 0, 345, 50));
		jLabel2.setPreferredSize(new Dimension(34, 30));
		jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel2.setText(SystemShell.getText("Group Count", "群組個數")+":");
		jLabel2.setBounds(new Rectangle(376, 27, 170, 30));
		this.setLayout(null);
		groupTable.setBounds(new Rectangle(50, 66, 556, 239));
		jPanel3.setPreferredSize(new Dimension(100, 50));
		jPanel3.setBounds(new Rectangle(17, 324, 598, 54));
		jPanel3.setLayout(null);
		btnCreate.setBounds(new Rectangle(157, 13, 83, 26));
		btnCreate.setText(SystemShell.getText("Create", "建立"));
		btnDelete.setBounds(new Rectangle(246, 13, 83, 26));
		btnDelete.setText(SystemShell.getText("Delete", "刪除"));
		btnView.setBounds(new Rectangle(423, 13, 83, 26));
		btnView.setText(SystemShell.getText("Member", "成員"));
		btnModify.setBounds(new Rectangle(335, 13, 83, 26));
		btnModify.setText(SystemShell.getText("Modify", "修改"));
		PanelList.setPreferredSize(new Dimension(480, 300));
		PanelList.setBounds(new Rectangle(0, 0, 658, 386));
		PanelList.setLayout(null);
		this.setPreferredSize(new Dimension(650, 500));
		btnProfile.setBounds(new Rectangle(512, 13, 83, 26));
		btnProfile.setText(SystemShell.getText("Profile", "功能"));
		lblGroupCount.setText("");
		lblGroupCount.setBounds(new Rectangle(556, 27, 58, 30));
		jPanel3.add(btnProfile);
		jPanel3.add(btnCreate);
		jPanel3.add(btnView);
		jPanel3.add(btnDelete);
		jPanel3.add(btnModify);
		PanelList.add(jLabel2);
		PanelList.add(jLabel1);
		PanelList.add(groupTable);
		this.add(PanelList);
		PanelList.add(jPanel3);
		PanelList.add(lblGroupCount);

		FrameBuffer fb = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
		ImageIcon icon = new ImageIcon(fb.getImage("user group"));
		jLabel1.setIcon(icon);

		groupTable.setRowHeight(24);
		btnDelete.setEnabled(false);
		btnView.setEnabled(false);
		btnModify.setEnabled(false);
		btnProfile.setEnabled(false);
		groupTable.setEvenColor(new Color(245, 245, 245));
	}

	public void valueChanged(ListSelectionEvent es)
	{
		// Any exception while reading the selected row is caught and ignored, which leaves the
		// buttons as they were.
		try{
			// Waits until the selection settles, so the buttons are set once per change.
			if (!es.getValueIsAdjusting())
			{
				// the group with id "1" cannot be deleted
				Object groupType = groupTable.getValueAt(groupTable.getSelectedRow(), 2);
				// The id is compared as a string, so only a value equal to "1" keeps Delete
				// disabled. Every other group enables all four selection buttons.
				if (groupType != null && groupType.equals("1"))
				{
					btnDelete.setEnabled(false);
					btnModify.setEnabled(true);
					btnView.setEnabled(true);
					btnProfile.setEnabled(true);
				}
				else
				{
					btnDelete.setEnabled(true);
					btnModify.setEnabled(true);
					btnView.setEnabled(true);
					btnProfile.setEnabled(true);
				}
			}
		}catch(Exception ex){}
	}
}

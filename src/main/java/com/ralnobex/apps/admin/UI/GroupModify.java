/*
 * Edits the name and description of one group chosen in the group list. startup loads the selected
 * id, name and description from the shared parameter table and keeps the originals, which the
 * Revert button restores. checkGroupInfo rejects an empty name. prepareFlowControlEventParameter
 * then writes the id and the edited text under new keys for the update step.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GroupModify extends TPanel implements ActionListener
{
	/**
	 * Values as loaded by startup, kept so that Revert can restore them after edits.
	 */
	private String groupId;
	private String groupName;
	private String groupDescription;

	JLabel jLabel1 = new JLabel();
	public JTextField txfDescription = new JTextField();
	public JButton btnUpdate = new JButton();
	public JButton btnList = new JButton();
	public JButton btnRevert = new JButton();
	public JTextField txfName = new JTextField();
	JLabel jLabel3 = new JLabel();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel4 = new JLabel();

	public GroupModify()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public Object startup(String msg) throws RunTaskException
	{
		// The three Selected keys are filled by GroupManage.prepareFlowControlEventParameter. If a
		// key is missing, get returns null and toString throws NullPointerException.
		Hashtable parameter=getParameter();
		groupId = parameter.get("SelectedGroupId").toString();
		groupName = parameter.get("SelectedGroupName").toString();
		groupDescription = parameter.get("SelectedGroupDescription").toString();
		txfName.setText(groupName);
		txfDescription.setText(groupDescription);
		return this;
	}

	public void checkGroupInfo() throws RunTaskException
	{
		// Only an exactly empty name is refused, so a name made of spaces passes. The dialog is
		// shown before the exception stops the step.
		if ( txfName.getText().equals("") )
		{
			XDialog dialog = new XDialog( SystemShell.getText("Group name can not be empty", "群組名稱不可為空白") );
			dialog.setVisible(true);
			throw new RunTaskException();
		}
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventObject)
	{
		Hashtable parameter=this.getParameter();
		// The id comes from the parameter rather than from a field, so it stays the value passed
		// in. The name and description are the current field texts, edited or reverted.
		parameter.put("GroupId", parameter.get("SelectedGroupId") );
		parameter.put("GroupName", txfName.getText());
		parameter.put("GroupDescription", txfDescription.getText());
		return parameter;
	}

	/**
	 * Lays out the labels, fields and three buttons at fixed bounds. Only Revert gets this panel
	 * as its action listener.
	 */
	private void jbInit() throws Exception
	{
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("Name", "名稱"));
		jLabel1.setBounds(new Rectangle(61, 73, 83, 17));
		txfDescription.setBounds(new Rectangle(147, 98, 195, 23));
		btnUpdate.setBounds(new Rectangle(82, 153, 83, 26));
		btnUpdate.setText(SystemShell.getText("Update", "更新"));
		btnList.setBounds(new Rectangle(260, 153, 83, 26));
		btnList.setText(SystemShell.getText("Cancel", "取消"));
		btnRevert.setBounds(new Rectangle(171, 153, 83, 26));
		btnRevert.setText(SystemShell.getText("Revert", "還原"));
		btnRevert.addActionListener(this);
		txfName.setBounds(new Rectangle(147, 71, 195, 23));
		jLabel3.setText(SystemShell.getText("Modify Group", "修改群組"));
		jLabel3.setFont(new Font("Dialog", Font.BOLD, 20));
		jLabel3.setBounds(new Rectangle(0, 0, 289, 50));
		jPanel1.setVisible(false);
		jPanel1.setBounds(new Rectangle(0, 0, 638, 338));
		jLabel4.setText(SystemShell.getText("Description", "說明"));
		jLabel4.setBounds(new Rectangle(62, 100, 83, 17));
		this.add(jPanel1);
		this.add(jLabel3);
		this.add(txfDescription);
		this.add(jLabel1);
		this.add(jLabel4);
		this.add(txfName);
		this.add(btnList);
		this.add(btnUpdate);
		this.add(btnRevert);

		FrameBuffer fb = new FrameBuffer( SystemShell.getCommonImageFolder()+"icon_admin.png");
		ImageIcon icon = new ImageIcon(fb.getImage("user group"));
		jLabel3.setIcon(icon);
	}

	// restores the values loaded at startup
	public void actionPerformed(ActionEvent event)
	{
		// Registered only on Revert, so every action here resets both fields to the startup
		// values; for example, a renamed group shows its old name again.
		txfName.setText(groupName);
		txfDescription.setText(groupDescription);
	}
}

/*
 * Shows a simple member search form with one account name field, a Search button and an Advanced
 * Search button. startup empties the field each time the panel is shown, and
 * prepareFlowControlEventParameter puts the typed text into the parameter table under both
 * UserName and SearchUserName; MemberResults.startup reads the latter. taskException shows a
 * dialog saying that no matching member was found.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MemberSearch
extends
TPanel
{
	JLabel lblMemberSearchIcon = new JLabel();
	JLabel lblMemberSearch = new JLabel();
	JLabel lblUserName = new JLabel();
	public JTextField tfUserName = new JTextField();
	/**
	 * Both buttons are public and get no listeners in this class.
	 */
	public JButton buttonSearch = new JButton();
	public JButton buttonAdvSearch = new JButton();

	public MemberSearch()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		FrameBuffer imageGroup = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
		ImageIcon icon = new ImageIcon(imageGroup.getImage("search user"));
		lblMemberSearchIcon.setIcon(icon);
		// Focus is requested later through invokeLater, once the panel has been shown, so that
		// typing can start right away.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				tfUserName.requestFocus();
			}
		});
	}

	private void jbInit()
	throws Exception
	{
		this.setLayout(null);
		lblMemberSearchIcon.setBounds(new Rectangle(15, 10, 69, 41));
		lblMemberSearch.setText(SystemShell.getText("Member Search", "帳號搜尋"));
		lblMemberSearch.setBounds(new Rectangle(92, 16, 450, 28));
		lblUserName.setText(SystemShell.getText("Account", "帳號"));
		lblUserName.setBounds(new Rectangle(15, 66, 91, 23));
		tfUserName.setBounds(new Rectangle(108, 66, 184, 23));
		buttonSearch.setBounds(new Rectangle(294, 66, 94, 23));
		buttonSearch.setText(SystemShell.getText("Search", "搜尋"));
		buttonAdvSearch.setBounds(new Rectangle(395, 66, 142, 23));
		buttonAdvSearch.setText(SystemShell.getText("Advanced Search", "進階搜尋"));
		lblMemberSearch.setFont(new Font("Dialog", 1, 20));
		add(lblMemberSearchIcon);
		add(lblMemberSearch);
		add(lblUserName);
		add(tfUserName);
		add(buttonSearch);
		add(buttonAdvSearch);
	}

	public void taskException()
	{
		new XDialog(SystemShell.getText("No matched member found", "找不到任何符合的帳號")).setVisible(true);
	}

	public Object startup(String m)
	throws RunTaskException
	{
		tfUserName.setText("");
		return this;
	}

	public Hashtable prepareFlowControlEventParameter(EventObject e)
	{
		Hashtable params = getParameter();
		// The text goes in unchanged, with no trimming, so an empty field becomes an empty search
		// name.
		params.put("UserName", tfUserName.getText());
		params.put("SearchUserName", tfUserName.getText());
		return params;
	}
}

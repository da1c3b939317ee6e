/*
 * Builds a fixed-layout panel with a bold title label carrying an icon, a combo box of five
 * refresh intervals from one to five seconds, a button beside it, and a lower panel showing a blue
 * background image. All the work happens in the constructor through jbInit. startup just hands
 * back this panel, and prepareFlowControlEventParameter supplies no parameters. Every visible text
 * goes through SystemShell.getText with an English and a Chinese form.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The user interface for adjust network monitor refresh rate.
 */
public class SNmonitor extends TPanel {
	JLabel jLabel1 = new JLabel();
	JComboBox cbRate = new JComboBox();
	JButton btnRefresh = new JButton();
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel2 = new JLabel();

	public SNmonitor() {
		try {
			jbInit();
		}
		catch (Exception e) {
			// A failure in jbInit is only printed, so the panel keeps whatever controls were added
			// before the failure.
			e.printStackTrace();
		}
	}

	/**
	 * Startup the fly
	 * 
	 * @param s
	 *            TaskFlyName
	 * @exception RunTaskException
	 */
	public Object startup(String s) throws RunTaskException {
		// Returns the panel itself with no per-start setup, so what shows is exactly what the
		// constructor built.
		return this;
	}

	/**
	 * Handle the flow control of process
	 * 
	 * @param e
	 *            Event object
	 * @return Hashtable
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject e) {
		return null;
	}

	/**
	 * Build the graphic user interface.
	 * @exception Exception The exception description.
	 */
	private void jbInit() throws Exception {
		// With a null layout every child needs the explicit bounds set below, because a component
		// added without bounds has zero size and does not show.
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("Network Monitor" ,"網路監測"));
		jLabel1.setBounds(new Rectangle(0, 0, 206, 50));
		jLabel1.setFont(new Font("Dialog", 1, 20));
		FrameBuffer icon = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
		ImageIcon icon1 = new ImageIcon(icon.getImage("computer2"));
		jLabel1.setIcon(icon1);
		cbRate.setBounds(new Rectangle(351, 25, 126, 23));
		cbRate.addItem(SystemShell.getText("1 second" , "1秒"));
		cbRate.addItem(SystemShell.getText("2 seconds" , "2秒"));
		cbRate.addItem(SystemShell.getText("3 seconds" , "3秒"));
		cbRate.addItem(SystemShell.getText("4 seconds" , "4秒"));
		cbRate.addItem(SystemShell.getText("5 seconds" , "5秒"));
		btnRefresh.setBounds(new Rectangle(491, 25, 135, 23));
		btnRefresh.setText(SystemShell.getText("Refresh Rate" , "更新速率"));
		jPanel1.setBounds(new Rectangle(0, 50, 651, 273));
		// BorderLayout lets the background label placed at CENTER fill the whole 651 by 273 area
		// of jPanel1.
		jPanel1.setLayout(borderLayout1);
		this.add(jLabel1);
		this.add(jPanel1);
		jPanel1.add(jLabel2, BorderLayout.CENTER);
		this.add(btnRefresh);
		this.add(cbRate);
		FrameBuffer buffer = new FrameBuffer(SystemShell.getCommonImageFolder() + "bg_bluepanel.png");
		ImageIcon II = new ImageIcon(buffer.getImage("bg_blue"));
		jLabel2.setIcon(II);
	}
}

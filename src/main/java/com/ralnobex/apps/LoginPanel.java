/*
 * Login form whose images all come from named regions of state_dialog.png, read through
 * FrameBuffer. These are a background plus login, offline and exit images, each in an enabled and
 * a disabled form. Each control gets absolute bounds from its region's info, relative to the
 * login_panel region. Enter in either field, or a click on the login or offline label, switches
 * the form to a busy look; startup restores the ready look. prepareFlowControlEventParameter
 * passes the typed user name and password to the flow.
 */
package com.ralnobex.apps;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginPanel extends TPanel implements ActionListener,MouseListener{

	public JTextField tfUserName=new JTextField(20);
	public JPasswordField tfPassword=new JPasswordField(20);
	public JLabel btnLogin=new JLabel();
	public JLabel	btnExit=new JLabel();
	public JLabel	btnOffline=new JLabel();

	/**
	 * Every image and coordinate below is looked up by region name in this one resource, so those
	 * names must exist in its info.
	 */
	private FrameBuffer frameBuffer=new FrameBuffer(SystemShell.getCommonImageFolder()+"state_dialog.png");
	private ImageIcon bgImage,
					enabledLoginImage,
					enabledOfflineImage,
					enabledExitImage,
					disabledLoginImage,
					disabledOfflineImage,
					disabledExitImage;
	private JLabel	bg=new JLabel();
	private xImageIcon loadingGif=new xImageIcon(SystemShell.getCommonImageFolder()+"loading.gif");
	private JLabel	loadingLabel=new JLabel(loadingGif);

	public LoginPanel() {
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		this.init();
	}
	private void jbInit() throws Exception {
		// With a null layout, each child is sized only by the setBounds in initComponent. A child
		// added any other way keeps a zero size.
		this.setLayout(null);

	}
	private void init(){
		tfUserName.addActionListener(this);
		tfPassword.addActionListener(this);
		// Only btnLogin and btnOffline report clicks; btnExit gets no listener in this class.
		btnLogin.addMouseListener(this);
		btnOffline.addMouseListener(this);

		bgImage=new ImageIcon(frameBuffer.getImage("login_panel"));
		enabledLoginImage=new ImageIcon(frameBuffer.getImage("enabled_login_button"));
		enabledOfflineImage=new ImageIcon(frameBuffer.getImage("enabled_offline_button"));
		enabledExitImage=new ImageIcon(frameBuffer.getImage("enabled_exit_button"));
		disabledLoginImage=new ImageIcon(frameBuffer.getImage("disabled_login_button"));
		disabledOfflineImage=new ImageIcon(frameBuffer.getImage("disabled_offline_button"));
		disabledExitImage=new ImageIcon(frameBuffer.getImage("disabled_exit_button"));

		bg.setIcon(bgImage);
		bg.setSize(bgImage.getIconWidth(),bgImage.getIconHeight());

		this.setOpaque(false);
		this.initComponent(tfUserName,"tfUserName");
		this.initComponent(tfPassword,"tfPassword");

		btnLogin.setIcon(enabledLoginImage);
		this.initComponent(btnLogin,"login_button1");

		btnOffline.setIcon(enabledOfflineImage);
		this.initComponent(btnOffline,"login_button2");

		btnExit.setIcon(enabledExitImage);
		this.initComponent(btnExit,"login_button3");

		// initComponent already adds loadingLabel. It starts hidden and appears only while
		// disableButton's busy state lasts.
		this.initComponent(loadingLabel,"loading");
		this.add(loadingLabel);
			loadingLabel.setVisible(false);
		// bg is added last, and Swing paints earlier-added children on top. The background
		// therefore stays behind the fields and buttons.
		this.add(bg);
		// The panel takes the background image's size, so a frame sizing itself from getSize fits
		// the image exactly.
		this.setSize(bg.getSize());

	}

	private void initComponent(JComponent comp,String infoName) {
		Hashtable loginPanelInfo=frameBuffer.getImageInfo("login_panel");
		Hashtable buttonInfo=frameBuffer.getImageInfo(infoName);

		// Worked example: a region at (120, 80) inside a login_panel region at (100, 50) is placed
		// at (20, 30) within this panel. Each value must be a decimal string. A missing key passes
		// null to Integer.valueOf, which throws NumberFormatException.
		int x=Integer.valueOf((String)buttonInfo.get("x")).intValue()
				-Integer.valueOf((String)loginPanelInfo.get("x")).intValue(),
			y=Integer.valueOf((String)buttonInfo.get("y")).intValue()
				-Integer.valueOf((String)loginPanelInfo.get("y")).intValue(),
			width=Integer.valueOf((String)buttonInfo.get("width")).intValue(),
			height=Integer.valueOf((String)buttonInfo.get("height")).intValue();
		comp.setBounds(x,y,width,height);
		comp.setBorder(null);
		this.add(comp);
	}
	public Hashtable prepareFlowControlEventParameter(EventObject eventObj){
		Hashtable hash=new Hashtable();
		hash.put("LOGIN",tfUserName.getText());
		// The password char array becomes a String so the flow receives plain values under LOGIN
		// and PASSWORD. Empty fields give "".
		hash.put("PASSWORD",new String(tfPassword.getPassword()));
		return hash;
	}

	/**
	 * Undoes every step of disableButton; this is the only path back to an editable form after a
	 * submit.
	 */
	public Object startup(String par){
		setComponentCursor(Cursor.DEFAULT_CURSOR);
		tfPassword.setEditable(true);
		tfUserName.setEditable(true);
		btnLogin.setIcon(enabledLoginImage);
		btnOffline.setIcon(enabledOfflineImage);
		btnExit.setIcon(enabledExitImage);
		this.loadingLabel.setVisible(false);
		return this;
	}
	private void setComponentCursor(int type){
		tfPassword.setCursor(Cursor.getPredefinedCursor(type));
		tfUserName.setCursor(Cursor.getPredefinedCursor(type));
		btnExit.setCursor(Cursor.getPredefinedCursor(type));
		btnLogin.setCursor(Cursor.getPredefinedCursor(type));
		btnOffline.setCursor(Cursor.getPredefinedCursor(type));
		bg.setCursor(Cursor.getPredefinedCursor(type));

	}

	private void disableButton(){
		// The wait cursor is set on each control and on bg, so the whole panel shows busy.
		this.setComponentCursor(Cursor.WAIT_CURSOR);
		tfPassword.setEditable(false);
		tfUserName.setEditable(false);
		btnLogin.setIcon(disabledLoginImage);
		btnOffline.setIcon(disabledOfflineImage);
		btnExit.setIcon(disabledExitImage);
		this.loadingLabel.setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		// Enter in either text field switches the form to the busy look; nothing here switches it
		// back.
		disableButton();
	}

	public void mouseClicked(MouseEvent e){
		// Every click on a listened label, login or offline, disables the form the same way.
		disableButton();
	}
	public void mouseEntered(MouseEvent e){

	}
	public void mouseExited(MouseEvent e){

	}
	public void mousePressed(MouseEvent e){

	}
	public void mouseReleased(MouseEvent e){

	}
}

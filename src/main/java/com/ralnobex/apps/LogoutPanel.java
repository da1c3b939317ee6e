/*
 * Logout confirmation form built from named regions of state_dialog.png, drawn over the
 * blank_panel background. It has offline, auth, cancel and exit labels and a hidden loading image.
 * Clicking the auth label calls showAuthPanel, which swaps in user name and password fields, an
 * auth image and a login label. Any other click, or Enter in a field, switches to the busy look,
 * which startup undoes. prepareFlowControlEventParameter returns the typed credentials as LOGIN
 * and PASSWORD.
 */
package com.ralnobex.apps;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Component;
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
import javax.swing.SwingConstants;

public class LogoutPanel extends TPanel  implements MouseListener,
													ActionListener{

	JLabel lblLogoutText=new JLabel();
	public JTextField tfUserName=new JTextField(20);
	public JPasswordField tfPassword=new JPasswordField(20);
	public JLabel btnOffline=new JLabel();
	public JLabel btnLogin=new JLabel();
	public JLabel btnCancel=new JLabel();
	public JLabel btnExit=new JLabel();

	private JLabel lblAuth=new JLabel();

	private FrameBuffer frameBuffer=new FrameBuffer(SystemShell.getCommonImageFolder()+"state_dialog.png");
	private ImageIcon bgImage,
					enabledOfflineImage,
					enabledLoginImage,
					enabledCancelImage,
					enabledExitImage,
					authImage,
					disabledOfflineImage,
					disabledLoginImage,
					disabledCancelImage,
					disabledExitImage;

	private JLabel	bg=new JLabel();
	/**
	 * Shows the login image, but a click on it opens the credential fields rather than disabling
	 * the form.
	 */
	private JLabel	btnAuth=new JLabel();
	private xImageIcon loadingGif=new xImageIcon(SystemShell.getCommonImageFolder()+"loading.gif");
	private JLabel	loadingLabel=new JLabel(loadingGif);

	public LogoutPanel() {
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		this.init();
	}
	private void jbInit() throws Exception {
		this.setLayout(null);
		this.lblLogoutText.setHorizontalAlignment(SwingConstants.CENTER);
		// SystemShell.getText receives an English and a second-language string and returns the
		// text to show.
		this.lblLogoutText.setText(SystemShell.getText("Are you sure?","確定要登出系統 ?"));
	}
	private void init(){
		tfUserName.addActionListener(this);
		tfPassword.addActionListener(this);
		// Every label, btnAuth included, reports clicks; mouseClicked separates btnAuth from the
		// rest by source.
		btnAuth.addMouseListener(this);
		btnOffline.addMouseListener(this);
		btnLogin.addMouseListener(this);
		btnCancel.addMouseListener(this);
		btnExit.addMouseListener(this);

		bgImage=new ImageIcon(frameBuffer.getImage("blank_panel"));
		// The auth image has no disabled counterpart; disableButton leaves lblAuth unchanged.
		authImage=new ImageIcon(frameBuffer.getImage("auth_panel"));
		enabledOfflineImage=new ImageIcon(frameBuffer.getImage("enabled_offline_button"));
		disabledOfflineImage=new ImageIcon(frameBuffer.getImage("disabled_offline_button"));
		enabledLoginImage=new ImageIcon(frameBuffer.getImage("enabled_login_button"));
		enabledCancelImage=new ImageIcon(frameBuffer.getImage("enabled_cancel_button"));
		enabledExitImage=new ImageIcon(frameBuffer.getImage("enabled_exit_button"));

		disabledLoginImage=new ImageIcon(frameBuffer.getImage("disabled_login_button"));
		disabledCancelImage=new ImageIcon(frameBuffer.getImage("disabled_cancel_button"));
		disabledExitImage=new ImageIcon(frameBuffer.getImage("disabled_exit_button"));

		lblAuth.setIcon(authImage);

		bg.setIcon(bgImage);
		bg.setSize(bgImage.getIconWidth(),bgImage.getIconHeight());

		this.setOpaque(false);

		btnOffline.setIcon(enabledOfflineImage);
		// The four blank_button regions place offline, auth, cancel and exit in that order.
		// btnLogin later reuses btnAuth's region.
		this.initComponent(btnOffline,"blank_button_a");

		btnAuth.setIcon(enabledLoginImage);
		this.initComponent(this.btnAuth,"blank_button_b");

		btnCancel.setIcon(enabledCancelImage);
		this.initComponent(btnCancel,"blank_button_c");

		btnExit.setIcon(enabledExitImage);
		this.initComponent(btnExit,"blank_button_d");

		this.initComponent(loadingLabel,"blank_loading");
		this.add(loadingLabel);
			loadingLabel.setVisible(false);
		// bg is added last so it paints beneath every control, since Swing paints earlier-added
		// children on top.
		this.add(bg);
		this.setSize(bg.getSize());
	}
	private void initComponent(JComponent comp,String infoName) {
		// Offsets here are measured from the blank_panel region. For example, a field at (150, 90)
		// over a panel at (100, 50) sits at (50, 40).
		Hashtable loginPanelInfo=frameBuffer.getImageInfo("blank_panel");
		Hashtable buttonInfo=frameBuffer.getImageInfo(infoName);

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
		hash.put("PASSWORD",new String(tfPassword.getPassword()));
		return hash;
	}
	public Object startup(String par){
		setComponentCursor(Cursor.DEFAULT_CURSOR);
		tfPassword.setEditable(true);
		tfUserName.setEditable(true);
		btnOffline.setIcon(enabledOfflineImage);
		btnLogin.setIcon(enabledLoginImage);
		btnCancel.setIcon(enabledCancelImage);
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
		btnAuth.setCursor(Cursor.getPredefinedCursor(type));
		btnCancel.setCursor(Cursor.getPredefinedCursor(type));
		bg.setCursor(Cursor.getPredefinedCursor(type));
	}
	private void showAuthPanel(){
			// If tfUserName is already a child, the auth fields were added earlier, so a second
			// click on btnAuth changes nothing.
			Component []comp=this.getComponents();
			for(int i=0;i<comp.length;i++){
				if(comp[i].equals(tfUserName))
					return;
			}

			// btnAuth leaves so btnLogin can take its region, blank_button_b. bg is removed and
			// added again so it is once more the last child, painting under the new fields.
			remove(btnAuth);
			remove(bg);
		this.initComponent(tfUserName,"blank_tfUserName");
		// The focus request comes right after initComponent adds the field, so the user name
		// receives typing first.
		tfUserName.requestFocus();
		this.initComponent(tfPassword,"blank_tfPassword");
		this.initComponent(lblAuth,"blank_auth_panel");
		btnLogin.setIcon(enabledLoginImage);
		this.initComponent(btnLogin,"blank_button_b");
			add(bg);

		// Children changed after the panel was first laid out, so validate and repaint make the
		// new fields appear.
		validate();
		repaint();
	}

	private void disableButton(){
		// The busy look covers every label, including btnLogin and btnAuth, through
		// setComponentCursor.
		this.setComponentCursor(Cursor.WAIT_CURSOR);

		tfPassword.setEditable(false);
		tfUserName.setEditable(false);
		btnOffline.setIcon(disabledOfflineImage);
		btnLogin.setIcon(disabledLoginImage);
		btnCancel.setIcon(disabledCancelImage);
		btnExit.setIcon(disabledExitImage);

		this.loadingLabel.setVisible(true);
	}

	public void mouseClicked(MouseEvent e){
		// Identity check on the event source: only btnAuth opens the fields, and every other label
		// starts the busy state.
		if(e.getSource()==btnAuth){
			this.showAuthPanel();
		}
		else{
			this.disableButton();
		}
	}
	public void mouseEntered(MouseEvent e){

	}
	public void mouseExited(MouseEvent e){

	}
	public void mousePressed(MouseEvent e){

	}
	public void mouseReleased(MouseEvent e){

	}
	public void actionPerformed(ActionEvent e){
		// Enter in either credential field disables the form the same way a click on a label does.
		this.disableButton();
	}
}

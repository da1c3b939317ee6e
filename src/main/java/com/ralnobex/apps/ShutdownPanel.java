/*
 * Builds a shutdown confirmation panel whose layout comes from one skin image, "state_dialog.png",
 * read through FrameBuffer: each named region supplies both an icon and its bounds. The
 * constructor sets localized texts and then places the auth, cancel and exit buttons, a hidden
 * loading label and the background. Clicking the auth button swaps in user-name and password
 * fields and a login button. Any other click, or Enter in either field, switches the buttons to
 * their disabled icons and shows the loading animation. prepareFlowControlEventParameter hands the
 * typed credentials on as a Hashtable.
 */
package com.ralnobex.apps;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Component;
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

public class ShutdownPanel extends TPanel implements MouseListener,ActionListener {

	JLabel lblMessage = new JLabel();
	
	public JTextField tfUserName = new JTextField(20); 
	
	public JPasswordField tfPassword = new JPasswordField(20);
	
	public JLabel btnLogin = new JLabel();
	
	public JLabel btnCancel = new JLabel();
	
	public JLabel btnExit= new JLabel();
	
	/**
	 * Skin sheet shared by every image lookup; getImage returns a named region's picture, and
	 * getImageInfo returns its x, y, width and height as strings.
	 */
	private FrameBuffer frameBuffer = new FrameBuffer(SystemShell.getCommonImageFolder()+"state_dialog.png");
	
	private ImageIcon bgImage;
	
	private ImageIcon enabledLoginImage;
	
	private ImageIcon enabledCancelImage;
	
	private ImageIcon enabledExitImage;
	
	private ImageIcon authImage;
	
	private ImageIcon disabledLoginImage;
	
	private ImageIcon disabledCancelImage;
	
	private ImageIcon disabledExitImage;

	private JLabel bg = new JLabel();
	
	//重新繪製panel用
	private JLabel btnAuth = new JLabel();
	private JLabel lblAuth = new JLabel();
	
	private xImageIcon loadingGif = new xImageIcon(SystemShell.getCommonImageFolder()+"loading.gif");
	/**
	 * Stays hidden until disableButton runs, and startup hides it again.
	 */
	private JLabel loadingLabel = new JLabel(loadingGif);

	
	public ShutdownPanel() {
		// A failure while setting texts is only printed, so init still builds the layout.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		init();
	}

	private void jbInit() throws Exception {	
		// With no layout manager, the bounds set in initComponent decide every position.
		this.setLayout(null);
		lblMessage.setHorizontalAlignment(SwingConstants.CENTER);
		lblMessage.setText(SystemShell.getText("Are you sure ?","確定要離開系統 ?"));
		btnCancel.setText(SystemShell.getText("Cancel","取消"));
		btnExit.setText(SystemShell.getText("Exit","結束"));
	}
	
	private void init(){
		// Enter in either field counts as a submit and goes to actionPerformed.
		tfUserName.addActionListener(this);
		tfPassword.addActionListener(this);

		btnAuth.addMouseListener(this);
		btnLogin.addMouseListener(this);
		btnCancel.addMouseListener(this);
		btnExit.addMouseListener(this);
		
		bgImage = new ImageIcon(frameBuffer.getImage("blank_panel"));
		authImage = new ImageIcon(frameBuffer.getImage("auth_panel"));
		
		enabledLoginImage = new ImageIcon(frameBuffer.getImage("enabled_login_button"));
		disabledLoginImage = new ImageIcon(frameBuffer.getImage("disabled_login_button"));
		
		enabledCancelImage= new ImageIcon(frameBuffer.getImage("enabled_cancel_button"));
		enabledExitImage= new ImageIcon(frameBuffer.getImage("enabled_exit_button"));
		disabledCancelImage = new ImageIcon(frameBuffer.getImage("disabled_cancel_button"));
		disabledExitImage = new ImageIcon(frameBuffer.getImage("disabled_exit_button"));
		
		lblAuth.setIcon(authImage);
		
		bg.setIcon(bgImage);
		// The background label takes the full image size, and the panel is later sized to match.
		bg.setSize(bgImage.getIconWidth(), bgImage.getIconHeight());
		
		this.setOpaque(false);

		btnAuth.setIcon(enabledLoginImage);		
		initComponent(btnAuth,"blank_button1");

		btnCancel.setIcon(enabledCancelImage);
		initComponent(btnCancel,"blank_button2");
		
		btnExit.setIcon(enabledExitImage);
		initComponent(btnExit,"blank_button3");
		
		initComponent(loadingLabel, "blank_loading");		
		this.add(loadingLabel);
		// Added before bg, so it paints above the background once made visible.
		loadingLabel.setVisible(false);
		
		// Added last, so it is the lowest in Swing's paint order and every earlier component draws
		// over it.
		this.add(bg);
		
		this.setSize(bg.getSize());
	}
	
	public Hashtable prepareFlowControlEventParameter(EventObject event){
		Hashtable p = new Hashtable();
		p.put("LOGIN", tfUserName.getText());
		// getPassword yields a char array, so it is turned into a String for the map.
		p.put("PASSWORD",new String(tfPassword.getPassword()));
		return p;
	}
	
	/**
	 * Hides the loading animation left over from an earlier submit and returns the panel itself.
	 */
	public Object startup(String parameter){
		loadingLabel.setVisible(false);
		return this;
	}
		
	private void initComponent(JComponent component,String componentID){
		// Region coordinates are absolute on the skin sheet, so the blank_panel origin is
		// subtracted to get positions inside this panel. For example, a region at x=120 with
		// blank_panel at x=100 is placed at x=20.
		Hashtable bgInfo = frameBuffer.getImageInfo("blank_panel");
		Hashtable info = frameBuffer.getImageInfo(componentID);
		// Each value is parsed from a String, so a missing key or a non-numeric value throws here.
		component.setBounds(
			Integer.valueOf((String)info.get("x")).intValue() - Integer.valueOf((String)bgInfo.get("x")).intValue(),
			Integer.valueOf((String)info.get("y")).intValue() - Integer.valueOf((String)bgInfo.get("y")).intValue(),
			Integer.valueOf((String)info.get("width")).intValue(),
			Integer.valueOf((String)info.get("height")).intValue()
		);		
		component.setBorder(null);
		this.add(component);
	}
	
	private void showAuthPanel(){
		
		// If the user-name field is already a child, the auth view is showing, and a repeated
		// click changes nothing.
		Component[] components = this.getComponents();
		for(int i=0;i < components.length;i++){
			if(components[i].equals(tfUserName))return;
		}
		// bg is taken out so it can be re-added after the new components and stay beneath them.
		this.remove(btnAuth);
		this.remove(bg);

		initComponent(tfUserName,"blank_tfUserName");
		tfUserName.requestFocus();
		initComponent(tfPassword,"blank_tfPassword");
		// Added after both fields, so the fields paint on top of this auth image.
		initComponent(lblAuth,"blank_auth_panel");
						
		btnLogin.setIcon(enabledLoginImage);
		// Takes the same region that btnAuth had, so the login button appears where the auth
		// button was.
		initComponent(btnLogin,"blank_button1");		
		
		this.add(bg);
		// Components were added after the panel was shown, so it is validated and repainted to
		// display them.
		this.validate();
		this.repaint();
	}
	
	private void disableButton() {
		btnLogin.setIcon(disabledLoginImage);
		btnCancel.setIcon(disabledCancelImage);
		btnExit.setIcon(disabledExitImage);
		
		loadingLabel.setVisible(true);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Login, cancel and exit all lead to the same disabled state; only the auth button opens
		// the credential fields.
		if(e.getSource() == btnAuth)showAuthPanel();
		else{
			disableButton();
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	
	public void actionPerformed(ActionEvent e){
		disableButton();
	}

}

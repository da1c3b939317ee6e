/*
 * Runs the dashboard's single undecorated window. It sizes itself to a background image and stacks
 * three layers: a display panel, a middle title panel and a background panel.
 * exchangeInteractivePanel swaps one interactive panel at a time into the display panel, and each
 * public show method picks a panel id for it. detectCardReader starts the flow by firing a flow
 * event chosen from configuration. Glass overlays go to a DefaultGlassContainer built after the
 * GUI, ActNotify property changes turn the title red and pop up a notice, and exit runs logout
 * before the JVM stops.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.devel.TMainFrame;
import com.ralnobex.apps.g2bea.ActNotify;
import com.ralnobex.apps.g2bea.ClientConfigTool;
import com.ralnobex.apps.g2bea.dialog.G2BPopupWindow;
import com.ralnobex.apps.g2bea.gui.DefaultGlassContainer;
import com.ralnobex.apps.g2bea.gui.GlassContainer;
import com.ralnobex.apps.g2bea.gui.NotifyGlyphGlassPane;
import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.gui.component.button.TButton;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

/**
 * main frame
 * handle all incoming GUI events
 *
 */
public class DashboardMainFrame extends TMainFrame implements MouseListener, PropertyChangeListener, GlassContainer{
	
	/**
	 * generated serial version id 
	 */
	private static final long serialVersionUID = 7857855694583085425L;
	
	private Logger log = Logger.getLogger(this.getClass().getName());
	
	/* background image path */
	private String bgImgPath = SystemShell.getCommonImageFolder() + "bg01.png";
	/**
	 * Loaded in the constructor; its icon width and height become the frame size that every
	 * full-size layer uses.
	 */
	private ImageIcon bgImg = null;
	
	/* close and minimize button on the upper-right corner */
	private TButton btnClose = new TButton(SystemShell.getCommonImageFolder() + "close.png");
	private TButton btnMinimize = new TButton(SystemShell.getCommonImageFolder() + "minimize.png");
	
	/* frame size */
	private Dimension frameSize = null;
	
	/* container parts */
	private Container content = getContentPane();
	/**
	 * Null layout, so its children keep the absolute pixel locations set in initGUI.
	 */
	private JPanel pnlBg = new JPanel(null);
	private JLabel lblBg = null;
	private MidDisplayPanel pnlMidDisplay = null;
	private DisplayPanel pnlDisplay = null;
	
	/* drag and drop handler */
	private DragAndDropListener dadListener = new DragAndDropListener();
	
	/* interactive panel candidates */
	private StartPanel pnlStart;
	/**
	 * These panels are built once in initGUI and reused each time their id is shown.
	 */
	private CardReaderDetectPanel pnlDetect;
	private LoginPanel pnlLogin;
	private CertificateCodePanel pnlCert;
	private EulaPanel pnlEula;
	private BoardPanel pnlBoard;
	/**
	 * Set only when panel id 9 or 10 is shown, with a fresh instance each time.
	 */
	private ExchangeAgreementPanel pnlExchangeAgreement;
	
	/**
	 * Created at the end of the constructor, after initGUI; the show and hide glass methods
	 * delegate to it, so they need construction to have finished.
	 */
	private DefaultGlassContainer glassContainer = null;
	
	private JLabel lblVersion = new JLabel("", JLabel.CENTER);
	
	/**
	 * constructor, create frame
	 */
	public DashboardMainFrame(){
		super();
		
		// Swaps the family of every FontUIResource default to Dialog while keeping its style and
		// size, so a bold 12 point default becomes Dialog bold 12.
		UIDefaults defaults = UIManager.getDefaults();
		for (Enumeration<Object> e = defaults.keys(); e.hasMoreElements();) {
		   Object key = e.nextElement();
		   Object value = defaults.get(key);
		   if (value instanceof javax.swing.plaf.FontUIResource) {
			   // 將預設的Font改為"Dialog"字型
		       FontUIResource f = ((javax.swing.plaf.FontUIResource) value);
		       defaults.put(key, new javax.swing.plaf.FontUIResource(
		                                         new Font("Dialog",
		                                         f.getStyle(),
		                                         f.getSize())));		       
		   }
		   
		}
		// create background image icon
		bgImg = new xImageIcon(bgImgPath);
		
		// create frame size
		frameSize = new Dimension(bgImg.getIconWidth(), bgImg.getIconHeight());
		
		// set default close operation & remove decoration 
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		// With no system title bar, moving relies on the drag listener and closing relies on
		// btnClose.
		setUndecorated(true);
		
		// set size
		setSize(frameSize);
		
		// install drag-and-drop support
		this.addMouseListener(dadListener);
		// The same listener gets press, drag and release, so it can move the frame by the
		// pointer's offset from the press point.
		this.addMouseMotionListener(dadListener);
		
		// call raw GUI initialization
		initGUI();
		
		this.glassContainer = new DefaultGlassContainer(this);
		
		GlobalInfo.setProperty("Domain", GlobalInfo.getDomain());
		
		// Each property change fired by ActNotify reaches propertyChange below.
		ActNotify.getInstance().addPropertyChangeListener(this);
		
		// Removes any sessionpin file left in the xdna folder under the user's home directory
		// before the frame is used.
		File pin = new File(System.getProperty("user.home") +
				File.separator +"xdna"+File.separator+"sessionpin");
		if(pin.exists()) {
			pin.delete();
		}
		
	}
	
	/**
	 * Picks certificate or account mode from configuration alone and fires it as a flow event; no
	 * reader is probed here. A loginpanel system property of account is checked first, then a
	 * login method of Id/Password. Anything else, including both being unset, gives certificate
	 * mode and the device_found event.
	 */
	public void detectCardReader(){
		boolean useCert = true;
		if("account".equals(System.getProperty("loginpanel")))
		{
			useCert = false;
		}
		else if("Id/Password".equals(ClientConfigTool.getLoginMethod()))
		{
			useCert = false;
		}
		
		if(useCert)
		{
			log.debug("Certificate mode");
			flowControlPerformed(new FlowControlEvent(DashboardMainFrame.this, "device_found", getParameter()));
		}
		else
		{
			log.debug("Account mode");
			flowControlPerformed(new FlowControlEvent(DashboardMainFrame.this, "device_not_found", getParameter()));
		}
	}
	public void showNotifyGlass(NotifyGlyphGlassPane glyphPane){
		this.glassContainer.showNotifyGlass(glyphPane);
	}
	
	public void hideNotifyGlass(){
		this.glassContainer.hideNotifyGlass();
	}
	
	
	
	/**
	 * initialize GUI components of this frame
	 */
	private void initGUI(){
		// try to change plastic visual
		try {
			// A failure to load the look and feel is only printed, and the frame keeps the current
			// one.
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// prepare interactive panel candidates
		this.pnlStart = new StartPanel(this);
		this.pnlDetect = new CardReaderDetectPanel(this);
		this.pnlLogin = new LoginPanel(this);
		this.pnlCert = new CertificateCodePanel(this);
		this.pnlEula = new EulaPanel(this);
		// The centering below relies on setSize having run in the constructor: a 300x480 frame on
		// a 1024x768 screen is placed at (362,144).
		this.pnlBoard = new BoardPanel(this);
		
		// get default GUI toolkit
		Toolkit tk = Toolkit.getDefaultToolkit();
		
		// get screen size
		Dimension screenSize = tk.getScreenSize();
		
		// set location
		this.setLocation(
				(screenSize.width-this.getWidth())/2
				,(screenSize.height-this.getHeight())/2);
		
		// initialize components
		lblBg = new JLabel(this.bgImg);
		// Both panels take the whole frame size, so they lie exactly over the background.
		pnlMidDisplay = new MidDisplayPanel(frameSize);
		pnlDisplay = new DisplayPanel(frameSize);
		
		// set null layout
		content.setLayout(null);
		
		lblVersion.setText(Utility.getVersion());
        
		
		// locates on the frame
		lblBg.setLocation(0, 0);
		// Absolute pixel positions follow the background image's layout; the minimize button sits
		// 20 pixels left of the close button.
		btnMinimize.setLocation(255,5);
		btnMinimize.setToolTipText("極小化");
		btnClose.setLocation(275,5);
		btnClose.setToolTipText("離開");
		lblVersion.setLocation(110, 445);
		
		// set size
		this.lblBg.setSize(frameSize);
		this.pnlBg.setSize(frameSize);
		// Each button is 5 pixels wider than its icon and as tall as it.
		this.btnClose.setSize(
				this.btnClose.getIcon().getIconWidth()+5, 
				this.btnClose.getIcon().getIconHeight());
		this.btnMinimize.setSize(
				this.btnMinimize.getIcon().getIconWidth()+5, 
				this.btnMinimize.getIcon().getIconHeight());
		this.lblVersion.setSize(80, 10);
		
		// compose components
		pnlBg.add(lblVersion);
		// Swing paints earlier-added children on top, so the label and buttons are added before
		// lblBg to stay above the background image.
		pnlBg.add(btnClose);
		pnlBg.add(btnMinimize);
		pnlBg.add(lblBg);
		
		// The same z-order rule makes the display panel topmost, then the middle panel, then the
		// background panel.
		content.add(pnlDisplay);
		content.add(pnlMidDisplay);
		content.add(pnlBg);
		
		// add listener
		btnClose.addMouseListener(this);
		btnMinimize.addMouseListener(this);
		
		// load frame icon
		this.setIconImage(new ImageIcon(
				DashboardMainFrame.class.getClassLoader().
		getResource(SystemShell.getCommonImageFolder() + "moea_icon.png")).getImage());
		
		// set default font
		this.setFont(new Font("Dialog",Font.PLAIN ,12));
		
		this.setTitle(SystemShell.getText("G2B公文暨訊息通知儀表板"));
		
		// Called last, after every panel and component it may switch between exists.
		initFlow("stateControl");
	}
	
	
	private DisplayPanel getDisplayPanel(){
		return this.pnlDisplay;
	}
	
	private MidDisplayPanel getMidDisplayPanel(){
		return this.pnlMidDisplay;
	}
	
	public void showLoadingGlass(){
		this.glassContainer.showLoadingGlass();
	}
	
	public void hideLoadingGlass(){
		this.glassContainer.hideLoadingGlass();
	} 
	
	/**
	 * Shows the ErrMsg entry of the current flow parameters in an error dialog.
	 */
	public void showWrongPassword(){
		//check error message
		Hashtable ht = getParameter();
		
		if(ht.get("ErrMsg") != null)
		{
			JOptionPane.showMessageDialog(this,
					ht.get("ErrMsg"),
					"認證錯誤",
					JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			JOptionPane.showMessageDialog(this,
					ht.get("ErrMsg"),
					"認證錯誤",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void noServerDialog(){
		JOptionPane.showMessageDialog(this,
				"無法成功連線至企業e幫手伺服器。"+"請利用「儀表板組態設定」檢查「網頁代理伺服器(Proxy Server)」設定。"
			);
	}
	
	public void openDashboard(){
		this.setVisible(true);
	}
	
	public void showDetecting(){
		this.exchangeInteractivePanel(1);	
	}
	
	/**
	 * Records certificate mode, which panel 8 later reads to choose the board's option data.
	 */
	public void showCertificateLogin(){
		GlobalInfo.setProperty("AUTH_MODE", "CERTIFICATE");
		this.exchangeInteractivePanel(4);
	}
	
	
	/**
	 * Records account mode, for which panel 8 gives option data 0.
	 */
	public void showAccountLogin(){
		GlobalInfo.setProperty("AUTH_MODE", "ACCOUNT");
		this.exchangeInteractivePanel(2);
	}
	
	public void showAuthenticating(){
		this.exchangeInteractivePanel(3);
	}
	
	public void showRegistration(){
		this.exchangeInteractivePanel(5);
	}
	
	public void showAgreement(){
		this.exchangeInteractivePanel(9);
	}
	
	public void passAgreement(){
		this.exchangeInteractivePanel(10);
	}
	
	
	public void showDashboard(){
		this.exchangeInteractivePanel(8);
	}
	
	/**
	 * Clean all credentials and log out
	 */
	public void logout() {
		// Clean key
		StateManager.cleanCache();
		// Disconnect to server
		showLoadingGlass();
		// Runs while the loading glass is up, after the key cache has been cleared.
		pnlBoard.reset(); // Reset notifymsg
		new G2BAuth().logout();
		hideLoadingGlass();
		// Also clears any notify overlay still on screen.
		hideNotifyGlass();
	}
	
	/**
	 * Exit client
	 */
	public void exit() {
		// Logs out before the JVM stops, so the close button also signs the user out.
		logout();
		System.exit(0);
	}
	
	/**
	 * Exchange interactive panel by panel id
	 * @param id
	 */
	private void exchangeInteractivePanel(int id){
		DisplayPanel displayPanel = this.getDisplayPanel();
		MidDisplayPanel midDisplayPanel = this.getMidDisplayPanel();
		
		// Stops the current interactive panel's twinkle before it is removed; when the display is
		// empty this is skipped.
		if(displayPanel.getInteractivePane() != null)
        {
        	displayPanel.getInteractivePane().stopTwinkle();
        }
		
		// remove all previous interactive panel
		displayPanel.removeAll();
		
		// An id with no case, such as 7, leaves the display panel empty.
		switch(id){			
			case 0: // start
				displayPanel.add(this.pnlStart);
				midDisplayPanel.showLogoAndContact(true);
				midDisplayPanel.showTitle(true);
				break;
			case 1: // detecting
				displayPanel.add(this.pnlDetect);
				midDisplayPanel.showLogoAndContact(true);
				midDisplayPanel.showTitle(true);
				break;
			case 2: // account login
				midDisplayPanel.setTitle("G2B公文暨訊息通知儀表板", Color.black);
				pnlLogin.reset();
				displayPanel.add(this.pnlLogin);
				midDisplayPanel.showLogoAndContact(true);
				midDisplayPanel.showTitle(true);
				break;
			// Reuses the login panel without the reset that case 2 does, and switches it to its
			// confirming state.
			case 3: // authenticating
				displayPanel.add(this.pnlLogin);
				pnlLogin.confirmingState();
				midDisplayPanel.showLogoAndContact(true);
				midDisplayPanel.showTitle(true);
				break;
			case 4: // certificate login
				midDisplayPanel.setTitle("G2B公文暨訊息通知儀表板", Color.black);
				this.pnlCert.reset();
				displayPanel.add(this.pnlCert);
				midDisplayPanel.showLogoAndContact(true);
				midDisplayPanel.showTitle(true);
				break;
			case 8: // main board
				this.pnlBoard.refreshNetStatus();
				this.pnlBoard.initMVCProfile();
				displayPanel.add(this.pnlBoard);
				// Option data is 2 for certificate mode with MOICA set to Yes, 1 for other
				// certificate logins, and 0 for account mode or an unset AUTH_MODE.
				if("CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE")))
				{
					if("Yes".equals(GlobalInfo.getProperty("MOICA")))
					{
						this.pnlBoard.setOptionData(2);
					}
					else
					{
						this.pnlBoard.setOptionData(1);
					}
				}
				else
				{
					this.pnlBoard.setOptionData(0);
				}
				
				// The cid property is shown as the user name.
				this.pnlBoard.setUserName(GlobalInfo.getProperty("cid"));
				
				midDisplayPanel.showLogoAndContact(false);
				midDisplayPanel.showTitle(true);
				
				// A new message found here gets the same popup, red title and tray tooltip that
				// propertyChange uses.
				if(Utility.checkNewMsg()){
					G2BPopupWindow.getInstance().popupWindow("<p>您有新的訊息</p>");
					pnlMidDisplay.setTitle("有新訊息", Color.red);
					this.pnlBoard.setSysInfoToolTip("有新訊息");
				}
				break;
			case 6: // EULA
				displayPanel.add(this.pnlEula);
				midDisplayPanel.showLogoAndContact(false);
				midDisplayPanel.showTitle(true);
				break;
			case 5: // registration
				// A new RegisterPanel is built on each visit, unlike the reused panels.
				displayPanel.add(new RegisterPanel(this));				
				midDisplayPanel.showLogoAndContact(false);
				midDisplayPanel.showTitle(true);
				break;
			case 9: // exchange agreement
				this.pnlExchangeAgreement = new ExchangeAgreementPanel(this);
				displayPanel.add(this.pnlExchangeAgreement);
				midDisplayPanel.showLogoAndContact(false);
				midDisplayPanel.showTitle(true);
				break;
			case 10: // exchange agreement via gateway
				// Same as case 9, plus setGateway on the fresh instance.
				this.pnlExchangeAgreement = new ExchangeAgreementPanel(this);
				this.pnlExchangeAgreement.setGateway();
				displayPanel.add(this.pnlExchangeAgreement);
				midDisplayPanel.showLogoAndContact(false);
				midDisplayPanel.showTitle(true);
				break;	
		}
	}
	
	/**
	 * main method
	 * @param args ignored
	 */
	public static void main(String[] args) {
		DashboardMainFrame frame = new DashboardMainFrame();
		frame.setVisible(true);
		// The start panel is shown before detectCardReader fires the first flow event.
		frame.exchangeInteractivePanel(0);
		frame.detectCardReader();
	}

	public void mouseClicked(MouseEvent event) {

		// Clicks on btnClose exit and clicks on btnMinimize iconify; clicks from any other source
		// do nothing.
		if(event.getSource().equals(btnClose)){
			// close this application
			this.exit();
		}else if(event.getSource().equals(btnMinimize)){
			// set frame state to minimize
			this.setState(javax.swing.JFrame.ICONIFIED);
		}
	}

	public void mouseEntered(MouseEvent event) {

	}

	public void mouseExited(MouseEvent event) {

	}

	public void mousePressed(MouseEvent event) {

	}

	public void mouseReleased(MouseEvent event) {

	}

	public void propertyChange(PropertyChangeEvent pce) {
		// A notifyDoc change announces a new document; any other property name is treated as a new
		// message.
		if ("notifyDoc".equals(pce.getPropertyName())) {
			pnlMidDisplay.setTitle("有新公文", Color.red);
			pnlBoard.setSysInfoToolTip("有新公文");
			G2BPopupWindow.getInstance().popupWindow("<p>您有新的公文</P>");
		}
		else
		{
			pnlMidDisplay.setTitle("有新訊息", Color.red);
			pnlBoard.setSysInfoToolTip("有新訊息");
			G2BPopupWindow.getInstance().popupWindow("<p>您有新的訊息</p>");
		}
	}
	
	/**
	 * DragSysInfo uses this to reset the title when the tray icon is clicked.
	 */
	public void setMidDisplayTitle(String text, Color color){
		this.pnlMidDisplay.setTitle(text, color);
	}
	
	public String getMidDisplayTitle(){
		return this.pnlMidDisplay.getTitle();
	}

	public void showShadowGlass() {
		
	}

	public void hideShadowGlass() {
		
	}

}

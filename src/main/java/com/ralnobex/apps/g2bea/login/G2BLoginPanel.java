/*
 * Builds one shared login panel that swaps between screens: card-reader detection, driver
 * download, smart-card PIN login, account login and card-reader setup. Each screen method clears
 * the panel, places its components with initComponent at named areas taken from the login image's
 * layout data, then adds the bg label last so the background sits behind them. The login screen
 * methods set login_mode, and prepareFlowControlEventParameter reads it to choose which fields go
 * into the outgoing parameters and what is written to GlobalInfo. A click or an Enter key disables
 * the inputs through disableButton, and laying out a login screen enables them again. Dragging on
 * the background moves the enclosing frame, since the window is undecorated.
 */
package com.ralnobex.apps.g2bea.login;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.button.TButton;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.gui.manager.window.MainWindowController;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * <pre>
 * <font size=3, face="Arial, Helvetica, sans-serif">
 * 登入模板
 * 
 * G2BLoginPanel提供客製化登入畫面,
 * 包含了以憑證卡登入與以帳號登入兩種模式, 
 * 以及偵測讀卡機、下載驅動程式與讀卡機設定等畫面
 * </font>
 * </pre>
 * 
 */
public class G2BLoginPanel extends TPanel 
 implements ActionListener, MouseListener, MainWindowController,
						MouseMotionListener{
	
	// <font color="#0000ff"><code>JTextField tfAccount;</code></font> JTextField物件, 輸入使用者帳號所需
	public  JTextField     tfAccount  = new JTextField(20);
	
	// <font color="#0000ff"><code>JPasswordField tfPassword;</code></font> JPasswordField物件, 以憑證登入模式時, 輸入的是憑證PIN碼
	public  JPasswordField tfPassword = new JPasswordField(20);
	
	// <font color="#0000ff"><code>JPasswordField tfAccountPassword;</code></font> JPasswordField物件, 以帳號登入模式時, 輸入的是"使用者密碼"
	public JPasswordField tfAccountPassword = new JPasswordField(20);
	
	// <font color="#0000ff"><code>TButton btnOk;</code></font> TButton物件, 登入按鈕
	public  TButton        btnOk;
	
	// <font color="#0000ff"><code>TButton btnExit;</code></font> TButton物件, 退出系統按鈕
	public  TButton        btnExit;
	
	// <font color="#0000ff"><code>TButton btnCancel;</code></font> TButton物件, 取消動作按鈕
	public  TButton        btnCancel;
	
	// <font color="#0000ff"><code>TButton btnTrialAccount;</code></font> TButton物件, 「使用帳號登入」按鈕
	public  TButton        btnTrialAccount;
	
	// <font color="#0000ff"><code>TButton btnCertLogin;</code></font> TButton物件, 「使用憑證卡登入」按鈕
	public  TButton        btnCertLogin;
	
	// <font color="#0000ff"><code>TButton btnSave;</code></font> TButton物件, 儲存的按鈕
	public  TButton        btnSave;

	// <font color="#0000ff"><code>FrameBuffer frameBuffer;</code></font> FrameBuffer物件, 存放登入畫面的圖檔與區域資訊
	private FrameBuffer frameBuffer  =
						new FrameBuffer(
										SystemShell.getCommonImageFolder()+
										"g2b_login.png"
										);
	
	// <font color="#0000ff"><code>ImageIcon downloadDriverImage;</code></font> ImageIcon物件, 下載讀卡機驅動程式圖檔
	private ImageIcon downloadDriverImage;
	
	// <font color="#0000ff"><code>ImageIcon detectDeviceImage;</code></font> ImageIcon物件, 偵測讀卡機圖檔
	private ImageIcon detectDeviceImage;
	
	// <font color="#0000ff"><code>ImageIcon logoImage;</code></font> ImageIcon物件, Logo圖檔
	private ImageIcon logoImage;
	
	// <font color="#0000ff"><code>ImageIcon mainPanelImage;</code></font> ImageIcon物件, 主要背景圖圖檔
	private ImageIcon mainPanelImage;

	// <font color="#0000ff"><code>ImageIcon accountPanelImage;</code></font> ImageIcon物件, 用來收容帳號密碼的背景圖
	private ImageIcon accountPanelImage;
	
	// <font color="#0000ff"><code>ImageIcon pincodePanelImage;</code></font> ImageIcon, 用來收容憑證卡PIN碼的背景圖
	private ImageIcon pincodePanelImage;
	
	// <font color="#0000ff"><code>ImageIcon cardReaderSetupPanelImage;</code></font> ImageIcon物件, 讀卡機設定畫面的背景圖
	private ImageIcon cardReaderSetupPanelImage;
	
	// <font color="#0000ff"><code>JLabel bg;</code></font> JLabel物件, 主JLabel物件
	private JLabel         bg = new JLabel();
	
	// <font color="#0000ff"><code>JLabel logoLabel;</code></font> JLabel物件, 放置帶有Logo訊息的背景圖
	private JLabel         logoLabel;

	// <font color="#0000ff"><code>JLabel cardDetect;</code></font> JLabel物件, 放置偵測憑證卡中訊息的背景圖
	private JLabel         cardDetect 	  = 
							new JLabel(
										new ImageIcon(
													ClassLoader.getSystemResource(
													SystemShell.getCommonImageFolder()+
													"carddetect.png"
													)
													)
													);

	// <font color="#0000ff"><code>JLabel trialLogin;</code></font> JLabel物件, 使用「帳號方式登入」提示圖
	private JLabel         trialLogin 	  = 
							new JLabel(
										new ImageIcon(
													ClassLoader.getSystemResource(
													SystemShell.getCommonImageFolder()+
													"triallogin.png"
													)
													)
													);

	// <font color="#0000ff"><code>JLabel certLogin;</code></font> JLabel物件, 使用「憑證卡登入」提示圖
	private JLabel         certLogin  	  = 
							new JLabel(
										new ImageIcon(
													ClassLoader.getSystemResource(
													SystemShell.getCommonImageFolder()+
													"certlogin.png"
													)
													)
													);

	// <font color="#0000ff"><code>DefaultComboBoxModel brandModel;</code></font> DefaultComboBoxModel物件, 歸屬於comboBrand
	private DefaultComboBoxModel brandModel = new DefaultComboBoxModel();
	
	// <font color="#0000ff"><code>JComboBox comboBrand;</code></font> JComboBox物件, 選擇讀卡機廠牌
	private JComboBox            comboBrand = new JComboBox(brandModel);
	
	// <font color="#0000ff"><code>DefaultComboBoxModel modelModel;</code></font> DefaultComboBoxModel物件 ,歸屬於comboModel
	private DefaultComboBoxModel modelModel = new DefaultComboBoxModel();
	
	// <font color="#0000ff"><code>JComboBox comboModel;</code></font> JComboBox物件, 選擇讀卡機型號
	private JComboBox            comboModel = new JComboBox(modelModel);
	
	// <font color="#0000ff"><code>DefaultComboBoxModel portModel;</code></font> DefaultComboBoxModel, 歸屬於comboPort
	private DefaultComboBoxModel portModel = new DefaultComboBoxModel();
	
	// <font color="#0000ff"><code>JComboBox comboPort;</code></font> JComboBox物件, 選擇讀卡機通訊的Port
	private JComboBox            comboPort = new JComboBox(portModel); 

	// <font color="#0000ff"><code>JLabel cardReaderDetect;</code></font> JLabel物件, 安置正在偵測讀卡機顯示圖檔
	private JLabel cardReaderDetect = new JLabel();
	
	// <font color="#0000ff"><code>JLabel driverDownload;</code></font> JLabel物件, 安置下載驅動程式顯示圖檔
	private JLabel driverDownload   = new JLabel();
	
	// <font color="#0000ff"><code>JLabel messageLabel;</code></font> JLabel物件, 安置訊息用圖檔
	private JLabel messageLabel = new JLabel();
	
	// <font color="#0000ff"><code>private static G2BLoginPanel self;</code></font> 此類的唯一實體
	private static G2BLoginPanel self = new G2BLoginPanel();
	
	// <font color="#0000ff"><code>private static boolean hasDetectedCardReader;</code></font> 是否曾經偵測過讀卡機
	private static boolean hasDetectedCardReader = false;
	
	// <font color="#0000ff"><code>private final int SMART_CARD_MODE = 1;</code></font> 標示使用者是以憑證卡模式登入
	private final int SMART_CARD_MODE = 1;
	
	// <font color="#0000ff"><code>private final int ACCOUNT_MODE = 2;</code></font> 標示使用者是以帳號模式登入
	private final int ACCOUNT_MODE = 2;
	
	// <font color="#0000ff"><code>private int login_mode;</code></font> 登入模式條件標籤
	private int login_mode;
	
	// <font color="#0000ff"><code>private int percentageOfButtonBrighten = 15;</code></font> 滑鼠移過按鈕時增亮的程度, 以百分比代入
	private int percentageOfButtonBrighten = 15;
	
	// <font color="#0000ff"><code>private JCheckBox cbSavePinCode;</code></font> 儲存憑證PIN碼的指示按鈕
	private JCheckBox cbSavePinCode = new JCheckBox("記住本次憑證卡密碼");
	
	// <font color="#0000ff"><code>private JLabel lblForgetPassword;</code></font> 忘記密碼的標籤
	private JLabel lblForgetPassword = new JLabel("<HTML><a href=\"\">忘記密碼?</a></HTML>");
	
	// <font color="#0000ff"><code>private Frame frame = null;</code></font> 主Frame容器物件
	private Frame frame = null;
	
	// <font color="#0000ff"><code>private int pressedX;</code></font> 按下後資料於X軸的座標資料
	private int pressedX;
	
	// <font color="#0000ff"><code>private int pressedY;</code></font> 按下後資料於Y軸的座標資料
	private int pressedY;
	
	/**
	 * G2BLoginPanel的constructor
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * G2BLoginPanel的建構子
	 * </font>
	 * </pre>
	 */
	private G2BLoginPanel(){
		
		// Any exception from jbInit is printed and not rethrown, so construction goes on to init,
		// which attaches listeners to the buttons that jbInit creates.
		try {
			
			jbInit(); 
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		}
		
		init();
	}
	
	/**
	 * 取得G2BLoginPanel的唯一實體
	 * 
	 * @return G2BLoginPanel
	 */
	public static G2BLoginPanel getInstance(){
		// Returns the instance built by the static field initializer; the constructor is private,
		// so this and startup are the ways other code gets the panel.
		return self;
	}
	
	/**
	 * 初始化主要元件
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 初始化主要元件, 但是不會在這裡將元件放置到主panel上
	 * </font>
	 * </pre>
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
	
		// With no layout manager, every child must be positioned explicitly, which initComponent
		// does from the layout data.
		setLayout(null);
		// Each button loads its image from the common image folder and brightens by
		// percentageOfButtonBrighten (15 percent) on rollover; only btnExit is left without a
		// shadow.
		btnOk           = 
				new TButton(
								SystemShell.getCommonImageFolder()+
								"ok.png"
								);
		btnOk.setShadowed(true);
		btnOk.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		btnExit         =
				new TButton(
						    SystemShell.getCommonImageFolder()+
							"cross.png"
							);
		btnExit.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		btnCancel       =
				new TButton(
						    SystemShell.getCommonImageFolder()+
							"cancel.png"
							);
		btnCancel.setShadowed(true);
		btnCancel.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		btnTrialAccount =
				new TButton(
						    SystemShell.getCommonImageFolder()+
							"trial_account.png"
							);
		btnTrialAccount.setShadowed(true);
		btnTrialAccount.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		btnCertLogin    =
				new TButton(
						    SystemShell.getCommonImageFolder()+
							"certificate_login.png"
							);
		btnCertLogin.setShadowed(true);
		btnCertLogin.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		btnSave         =
				new TButton(
						    SystemShell.getCommonImageFolder()+
							"save.png"
							);
		btnSave.setShadowed(true);
		btnSave.setBrighteningRolloverIcon(percentageOfButtonBrighten);
		
		// Hovering over the forget-password label only switches between the hand cursor and the
		// default cursor; this panel does not register the label with its own mouse listener.
		lblForgetPassword.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e) 
			{
				lblForgetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) 
			{
				lblForgetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			
		});
	}

	private void init(){
		
		cbSavePinCode.setOpaque(false);
		
		
		// Pressing Enter in any of the three text fields reaches actionPerformed, which disables
		// all inputs while the login is handled.
		tfAccount.addActionListener(this);
		tfAccount.setOpaque(false);
		tfAccount.setForeground(Color.white);

		tfPassword.addActionListener(this);
		tfPassword.setOpaque(false);
		tfPassword.setForeground(Color.white);

		tfAccountPassword.addActionListener(this);
		tfAccountPassword.setOpaque(false);
		tfAccountPassword.setForeground(Color.white);
		
		// Button clicks go to mouseClicked, which disables the inputs unless the clicked button is
		// already disabled.
		btnOk.addMouseListener(this);
		btnExit.addMouseListener(this);
		btnCancel.addMouseListener(this);
		btnTrialAccount.addMouseListener(this);
		btnCertLogin.addMouseListener(this);
		btnSave.addMouseListener(this);
		
		// These region images are looked up by name in frameBuffer, which holds the login image
		// together with its area information.
		accountPanelImage = new ImageIcon(frameBuffer.getImage("account_panel"));
		pincodePanelImage = new ImageIcon(frameBuffer.getImage("pincode_panel"));
		cardReaderSetupPanelImage = new ImageIcon(frameBuffer.getImage("card_reader_setup_panel"));
		downloadDriverImage = new ImageIcon(frameBuffer.getImage("download_driver"));
		detectDeviceImage   = new ImageIcon(frameBuffer.getImage("detect_device"));
		
		logoImage = 
				new ImageIcon(
							  ClassLoader.getSystemResource(
							                                SystemShell.getCommonImageFolder()+
							                                "elogo.png"
							                                )
							  );
		logoLabel = new JLabel(logoImage);

	    // The size of this background image sets the size of bg, and through bg the size of the
	    // panel.
	    mainPanelImage = 
	    		new xImageIcon(
	    		    		   SystemShell.getCommonImageFolder()+
	    		    		   "login_panel.png"
	    		    		   );
	    
	    xImageIcon icon = new xImageIcon(
					                     SystemShell.getCommonImageFolder()+
	                                     	"driver_download.gif"
	                                     );
	    driverDownload.setIcon(icon);

	    xImageIcon deviceDetect = new xImageIcon(
					                     SystemShell.getCommonImageFolder()+
	                                     	"card_reader_detect.gif"
	                                     );
	    cardReaderDetect.setIcon(deviceDetect);

        // The reader setup combo boxes are filled with fixed entries: three brands, two models and
        // one port.
        brandModel.addElement("Solomon: 三門科技");
        brandModel.addElement("EPKI: 陞際科技");
        brandModel.addElement("Rainbow: 彩虹科技");
        modelModel.addElement("Castles: EZ100PU讀卡機");
        modelModel.addElement("Gemplus: GemPC430讀卡機");
        portModel.addElement("USB: USB通信介面");
	    
		// bg also receives press and drag events, which mousePressed and mouseDragged use to move
		// the window.
		bg.setIcon(mainPanelImage);
		bg.setSize(mainPanelImage.getIconWidth(), mainPanelImage.getIconHeight());
		bg.addMouseListener(this);
		bg.addMouseMotionListener(this);

		// The panel stays transparent and takes the size of the background image.
		setSize(bg.getSize());
		setOpaque(false);
		
	}
	
	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示偵測讀卡機畫面
	 * </font>
	 * </pre>
	 * 
	 */
	public void initDetectDeviceScreen(){
		
		// removeAll drops the previous screen, including the bg label, so bg must be added again
		// after the new components.
		removeAll();

		initComponent(logoLabel, "logo_area");
		initComponent(cardReaderDetect, "animation_area");
		initComponent(cardDetect, "card_detect");
		// A new message label is made on each call, because removeAll has already detached the one
		// from the previous screen.
		initComponent(new JLabel(detectDeviceImage), "message_area");
		
		// bg is added last, so it gets the highest index in the container, is painted beneath the
		// others and acts as the backdrop.
		add(bg);
	    setSize(bg.getSize());
		validate();
		repaint();
		
	}

	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示下載驅動程式畫面
	 * </font>
	 * </pre>
	 */
	public void initDownloadDriverScreen(){

		// Follows the same rebuild order as the detection screen: clear, place components, then
		// add bg last and refresh.
		removeAll();
		
		initComponent(logoLabel, "logo_area");
		initComponent(driverDownload, "animation_area");
		initComponent(new JLabel(downloadDriverImage), "message_area");
		
		add(bg);
	    setSize(bg.getSize());
		validate();
		repaint();
		
	}

	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示身分認證中訊息
	 * </font>
	 * </pre>
	 */
	public void displayAuthenticatingMsg(){
		
		// Puts back the default cursor that disableButton replaced with the wait cursor. The icon
		// change shows only if a login screen has already placed messageLabel.
		setComponentCursor(Cursor.DEFAULT_CURSOR);
		messageLabel.setIcon(new ImageIcon(frameBuffer.getImage("authenticating")));

	}

	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示密碼錯誤的訊息
	 * </font>
	 * </pre>
	 */
	public void displayIncorrectPasswdMsg(){

		setComponentCursor(Cursor.DEFAULT_CURSOR);
		// Shows the wrong-password image in messageLabel, then opens a modal dialog that blocks
		// until the user closes it.
		messageLabel.setIcon(new ImageIcon(frameBuffer.getImage("incorrect_password")));
		
		JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "您可能輸入錯誤的密碼\n或者您的帳號已經過期");
		
	}
	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示帳號登入畫面
	 * </font>
	 * </pre>
	 */
	public void initAccountLoginScreen(){
		
		(new SwingWorker(){

			// construct does nothing; all the layout work runs from finished below.
			@Override
			public Object construct() {
				return null;
			}

			private Object layoutScreen() {
                    // Sets the mode that makes prepareFlowControlEventParameter send ACCOUNT and
                    // PASSWORD and store AUTH_MODE as ACCOUNT.
                    login_mode = ACCOUNT_MODE;
                    
                    self.setComponentCursor(Cursor.DEFAULT_CURSOR);
                    self.removeAll();
                    
                    initComponent(logoLabel, "logo_area");
                    initComponent(trialLogin, "mark");

                    // Both fields are cleared on every call, so earlier input never carries over
                    // into a new attempt.
                    tfAccount.setText("");
                    initComponent(tfAccount, "input_account_area");

                    tfAccountPassword.setText("");
                    initComponent(tfAccountPassword, "input_password_area");

                    // The panel image is added after the transparent text fields, so it is painted
                    // behind them and shows through.
                    initComponent(new JLabel(accountPanelImage), "pincode_panel_area");
                    
                    messageLabel.setIcon(null);
                    initComponent(messageLabel, "message_area");
                        
                    initComponent(lblForgetPassword, "forget_password");

                    initComponent(btnOk, "btn1");
                    initComponent(btnExit, "btna");
					
                    self.add(bg);
                    self.setSize(bg.getSize());
                    self.revalidate();
                    self.repaint();
                    
                    // Turns the inputs back on after disableButton; editability is restored
                    // separately in finished.
                    enableButton();
                    
					return null;
			}
			
			// The fields are made editable again here because disableButton cleared that flag and
			// enableButton restores only the enabled state.
			public void finished(){
				layoutScreen();
				tfAccount.setEditable(true);
                tfAccountPassword.setEditable(true);
				tfAccount.requestFocus();
			}

			
		}).start();
		
	}

	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示憑證卡登入畫面; 尚未偵測過讀卡機時先要求偵測,
	 * AUTH_MODE為ACCOUNT時則改走帳號登入
	 * </font>
	 * </pre>
	 */
	public void initLoginScreen(){

		(new SwingWorker(){

			@Override
			public Object construct() {
				return null;
			}

			private Object layoutScreen() {
				// The mode is set even on the two early-return paths below, so a later parameter
				// request is read in smart-card mode.
				login_mode = SMART_CARD_MODE;
				
			    self.setComponentCursor(Cursor.DEFAULT_CURSOR);

			    // On the first call the screen is not built; a detect_device flow event is fired
			    // and the flag is set, so the next call goes on to the PIN screen. finished still
			    // runs, making tfPassword editable and requesting focus.
			    if(hasDetectedCardReader==false) {
			    	// request card reader detection
		            fireFlowControlEvent(
		    				new FlowControlEvent(
		    									 this,
		    									 "detect_device",
		    									 getParameter()
		    									 )
		    				);
		            
		            hasDetectedCardReader = true;
		            return null;
			    } else if("ACCOUNT".equals(GlobalInfo.getProperty("AUTH_MODE"))){
			    	// switch to account login
		            fireFlowControlEvent(
		            					 new FlowControlEvent(
		            							 			  this,
		            							 			  "trial_account",
		            							 			  getParameter()
		            							 			  )
		            					 );
		            return null; 
			    } 
                    self.removeAll();
                    
                    initComponent(logoLabel, "logo_area");
                initComponent(certLogin, "mark");

                // The prompt has a fixed centered 16-point font and is sized to the
                // pincode_text_area bounds.
                JLabel pincodeTitle = new JLabel("請插入憑證卡並輸入您的憑證卡密碼");
                pincodeTitle.setHorizontalAlignment(SwingConstants.CENTER);
                pincodeTitle.setFont(new Font("Dialog", Font.PLAIN, 16));
                initComponent(pincodeTitle, "pincode_text_area");

                tfPassword.setText("");
                // The PIN field is cleared on each call, even when a PIN was saved to GlobalInfo
                // earlier.
                initComponent(tfPassword, "input_pincode_area");

                // Added after the PIN field so the panel image is painted behind the transparent
                // field.
                initComponent(new JLabel(pincodePanelImage), "pincode_panel_area");
                
                messageLabel.setIcon(null);
                initComponent(messageLabel, "message_area");
                initComponent(btnOk, "btn1");
                initComponent(btnExit, "btna");
                initComponent(lblForgetPassword, "forget_password");
                // Whether this box is ticked decides, in prepareFlowControlEventParameter, whether
                // the PIN is kept in GlobalInfo.
                initComponent(cbSavePinCode, "checkbox_area");
				
                self.add(bg);
                self.setSize(bg.getSize());
                self.revalidate();
                self.repaint();
                
                enableButton();
                
				return null;
			}
			
			// Runs layoutScreen, then lets the PIN field be edited and gives it focus.
			public void finished(){
				layoutScreen();
				tfPassword.setEditable(true);
	            tfPassword.requestFocus();
			}
		}).start();
	}

	/**
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 顯示讀卡機設定畫面
	 * </font>
	 * </pre>
	 */
	public void initCardReaderSettingScreen(){
		
		// Same rebuild order as the other screens, with bg added last.
		removeAll();
		
		initComponent(comboBrand, "select_brand_area");
		initComponent(comboModel, "select_model_area");
		initComponent(comboPort, "select_port_area");
		initComponent(new JLabel(cardReaderSetupPanelImage), "card_reader_setup_area");

		initComponent(btnSave, "btn3");
		// These three buttons are enabled explicitly because enableButton does not touch btnSave
		// or btnCancel, and btnExit may still be disabled from an earlier click.
		btnSave.setEnabled(true);
		
		initComponent(btnCancel, "btn4");
		btnCancel.setEnabled(true);
		
		initComponent(btnExit, "btna");
		btnExit.setEnabled(true);

		add(bg);
	    setSize(bg.getSize());
		validate();
		repaint();

	}
	
	// Places the component at the named area, relative to the main panel's origin;
	// buttons keep their own size.
	private void initComponent(JComponent jcomp, String areaObjectId){
		
		// Area coordinates in the layout data are absolute within the login image, so the
		// main_panel origin is subtracted. For example, an area at x=130 with main_panel at x=100
		// lands at x=30 on this panel.
		Hashtable mainPanelHashtable = frameBuffer.getImageInfo("main_panel");
		
		Hashtable targetAreaHashtable = frameBuffer.getImageInfo(areaObjectId);
		
		// Values are stored as strings; a value that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		int x_axis = Integer.valueOf((String)targetAreaHashtable.get("x")).intValue();
		int main_x_axis = Integer.valueOf((String)mainPanelHashtable.get("x")).intValue();
		int x = x_axis - main_x_axis;
		
		int y_axis = Integer.valueOf((String)targetAreaHashtable.get("y")).intValue();
		int main_y_axis = Integer.valueOf((String)mainPanelHashtable.get("y")).intValue();
		int y = y_axis - main_y_axis;
		
		int width = Integer.valueOf((String)targetAreaHashtable.get("width")).intValue(); 
		int height = Integer.valueOf((String)targetAreaHashtable.get("height")).intValue(); 
		
		// Non-button components take the full area size, while a TButton is only moved and keeps
		// its own size.
		if(!(jcomp instanceof TButton)){
			jcomp.setBounds(x, y, width, height);
		}else
			jcomp.setLocation(x, y);
		// Removing the border lets text fields and labels sit on the background image without a
		// drawn frame.
		jcomp.setBorder(null);
		add(jcomp);
	}

	/**
	 * 
	 * Output:
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * PASSWORD:String, 密碼
	 * ACCOUNT:String, 帳號, 此參數只有在AUTH_MODE設定成ACCOUNT才存在
	 * </font>
	 * </pre>
	 * 
	 * @return Hashtable 載明上述資料
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject event){

		// With login_mode still zero, meaning no login screen has been laid out, the default
		// branch returns an empty table.
		Hashtable parameter = new Hashtable();

        switch(login_mode){
        	case SMART_CARD_MODE:
        		
                // A ticked box copies the PIN into GlobalInfo as PIN; an unticked box removes any
                // stored PIN.
                if(cbSavePinCode.isSelected()){
                    GlobalInfo.setProperty("PIN", new String(tfPassword.getPassword()));
                }else
                	GlobalInfo.unsetProperty("PIN");

        		parameter.put("PASSWORD", new String(tfPassword.getPassword()));
                // Records the auth mode that initLoginScreen reads to decide whether to route to
                // the account login screen.
                GlobalInfo.setProperty("AUTH_MODE", "CERTIFICATE");
                
        		break;
        	case ACCOUNT_MODE:
        		
        		parameter.put("ACCOUNT",  (String)tfAccount.getText());
        		parameter.put("PASSWORD", new String(tfAccountPassword.getPassword()));
        		// Storing ACCOUNT here makes later initLoginScreen calls fire trial_account
        		// instead of showing the PIN screen.
        		GlobalInfo.setProperty("AUTH_MODE", "ACCOUNT");
        		
        		break;
        	default:
        		break;
        }

		return parameter;
	}
	
	/**
	 * 
	 * <pre>
	 * <font size=3, face="Arial, Helvetica, sans-serif">
	 * 回傳此類的唯一實體
	 * </font>
	 * </pre>
	 * 
	 * @param process 未使用
	 * @return Object
	 */
	public Object startup(String process){
		
		// The process argument is ignored; every call returns the shared instance.
		return self;
	}
	
	/**
	 * Applies the cursor to the text fields, the main buttons and bg; btnSave and btnCancel keep
	 * their own cursor.
	 */
	private void setComponentCursor(int cursor){
		tfAccount.setCursor(Cursor.getPredefinedCursor(cursor));
		tfPassword.setCursor(Cursor.getPredefinedCursor(cursor));
		tfAccountPassword.setCursor(Cursor.getPredefinedCursor(cursor));
		btnExit.setCursor(Cursor.getPredefinedCursor(cursor));
		btnOk.setCursor(Cursor.getPredefinedCursor(cursor));
		btnTrialAccount.setCursor(Cursor.getPredefinedCursor(cursor));
		btnCertLogin.setCursor(Cursor.getPredefinedCursor(cursor));
		bg.setCursor(Cursor.getPredefinedCursor(cursor));
	}

	/**
	 * Shows the wait cursor and blocks more input. A login screen undoes this through enableButton
	 * together with the setEditable calls in its finished.
	 */
	private void disableButton(){
		setComponentCursor(Cursor.WAIT_CURSOR);
		tfPassword.setEditable(false);
		tfAccount.setEditable(false);
		tfAccountPassword.setEditable(false);
		btnOk.setEnabled(false);
		btnTrialAccount.setEnabled(false);
		btnCertLogin.setEnabled(false);
		btnExit.setEnabled(false);
	}
	
    /**
     * Restores the default cursor and the enabled state of the fields and main buttons from a
     * SwingWorker's construct. It does not restore editability.
     */
    private void enableButton(){
    	(new SwingWorker(){

			@Override
			public Object construct() {
				setComponentCursor(Cursor.DEFAULT_CURSOR);

                tfPassword.setEnabled(true);
                tfAccount.setEnabled(true);
                tfAccountPassword.setEnabled(true);
				btnOk.setEnabled(true);
				btnTrialAccount.setEnabled(true);
				btnCertLogin.setEnabled(true);
				btnExit.setEnabled(true);
				return null;
			}
    		
    	}).start();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		// Any Enter press in a registered text field disables the inputs; nothing else is done
		// here.
		disableButton();
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		// Clicks on the background are ignored because it is used only for dragging the window.
		if(e.getSource().equals(bg)){
			return;
		}
		// A disabled component is skipped, so clicking a button that is already disabled does not
		// run disableButton again.
		if(e.getSource() instanceof JComponent){
			if(!((JComponent)e.getSource()).isEnabled())
				return;
		}
		disableButton();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
		// Records where the press happened inside bg. mouseDragged measures movement from this
		// point.
		if(e.getSource().equals(bg)){
			pressedX = e.getX();
			pressedY = e.getY();
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * The main window is undecorated and not resizable; mouseDragged supplies the window moving.
	 */
	@Override
	public boolean isMainWindowDecorated() {
		return false;
	}

	@Override
	public boolean isMainWindowResizable() {
		return false;
	}

	@Override
	public Dimension definedMainWindowSize() {
		return null;
	}

	@Override
	public int definedMainWindowExtendedState() {
		return Frame.NORMAL;
	}

	@Override
	public String definedMainWindowTitle() {
		return "行政院企業e幫手";
	}

	@Override
	public Image definedMainWindowIcon() {
		return 
		    	      new ImageIcon(
		    	    		  ClassLoader.getSystemResource( 
		    	    				  		SystemShell.getCommonImageFolder()+
		    	    				  		"moea_icon.png"
		    	    				  		)
		    	    		  )
		    	    		  	.getImage();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		
		// The enclosing frame is found once, on the first drag, and cached in frame.
		if(frame==null){
			frame = JOptionPane.getFrameForComponent(this);
		}
		
		// Event coordinates are relative to bg, which moves with the frame, so the difference from
		// the press point is the step to move. A press at (40,20) dragged to (45,18) moves the
		// frame by (5,-2).
		int x_axis = e.getX() - pressedX;
		int y_axis = e.getY() - pressedY;
		Point p = frame.getLocation();
		frame.setLocation(p.x+x_axis, p.y+y_axis);

	}

	@Override
	public void mouseMoved(MouseEvent e) {

	}
}

/*
 * Shows the document-exchange consent screen, where the user picks yes or no and can ask for
 * e-mail notice of new documents. The constructor builds the layout once through initGUI, hands
 * the parent frame to the flow controller and creates the G2BAuth instance. The radio buttons only
 * enable or clear the notification checkbox. The settings are written through Utility only when OK
 * is pressed, and then "AuthSuccess" is fired on auth. setGateway switches the panel to a
 * message-only mode, and the link label opens a fixed help page in a browser.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;
import org.jdesktop.jdic.desktop.DesktopException;

/**
 * 
 * 公文交換同意面板, 按下確定後儲存同意與電子郵件通知設定
 */
public class ExchangeAgreementPanel extends InteractivePanel implements ActionListener{
	/**
	 * The logger is named after the runtime class, so a subclass would log under its own name.
	 */
	private Logger log = Logger.getLogger(this.getClass().getName());
	/**
	 * The same frame is given to addFlowController and to the G2BAuth constructor.
	 */
	private DashboardMainFrame parent = null;
	
	private ImageIcon topImg = new xImageIcon(SystemShell.getCommonImageFolder()+"logo_02.png");
	private JLabel lblTopImg = new JLabel(topImg);
	private JLabel lblTitle = new JLabel("<HTML><font face=新細明體 size=6><b>公文交換同意聲明</b></font></HTML>",JLabel.CENTER);
	private JLabel lblQuestion = new JLabel("<HTML><font face=標楷體 size=5>您是否同意以目前所使用<br>之憑證使用公文交換服務</font></HTML>",JLabel.CENTER);
	private JLabel lblBefLink = new JLabel("<HTML>(相關權利義務請參照</HTML>",JLabel.CENTER);
	private JLabel lblLink = new JLabel("<HTML><font color=red><u>企業e幫手使用條款</u></font></HTML>",JLabel.CENTER);
	private JLabel lblAftLink = new JLabel("<HTML>)</HTML>",JLabel.CENTER);
	private JRadioButton rbYes = new JRadioButton("<HTML> 是</HTML>");
	private JRadioButton rbNo = new JRadioButton("<HTML> 否</HTML>");
	private Box selectBox = Box.createHorizontalBox();
	private JButton btOk = new JButton("確定");
	private Box contentBox = Box.createVerticalBox();
	private Box linkBox = Box.createHorizontalBox();
	private JPanel pnlContent = new JPanel(new BorderLayout());
	private ButtonGroup group = new ButtonGroup();
	private G2BAuth auth;
	/**
	 * Only setGateway sets this, and nothing in this class sets it back to false. While it is
	 * true, OK stores the agreement as false whatever radio button is selected.
	 */
	private boolean OtherGateway = false;
	private JCheckBox cbDocEmailNotify = new JCheckBox("我希望從電子郵件接收新進公文通知");
	
	
	/**
	 * 期初配置元件並初始化
	 * @param parent 攜帶此元件的父元件參照
	 */
	public ExchangeAgreementPanel(DashboardMainFrame parent){
		this.parent = parent;
		setOpaque(false);// 繪圖美化其父元件首重去除自身的background
		setLayout(new BorderLayout());
		initGUI();
		// initGUI has already run at this point, so every component exists before the parent is
		// registered.
		this.addFlowController(parent);
		// auth is read only in the OK branch of actionPerformed, which runs only after the panel
		// is shown, so by then auth is already set.
		auth = new G2BAuth(parent);
	}
	
	protected void initGUI() {
		lblLink.addMouseListener(new MouseAdapter(){
			// Holds the cursor seen on the last mouse entry so mouseExited can restore it. It is
			// null until the first entry, and then the default cursor is used.
			Cursor oriCursor = null;
			public void mouseEntered(MouseEvent e) {
				oriCursor =lblLink.getCursor();
				lblLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				super.mouseEntered(e);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				lblLink.setCursor((oriCursor==null) ?
						Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) :
						oriCursor);
				super.mouseExited(e);
			}

			public void mouseClicked(MouseEvent e){
				String url = "http://docportal.example/guide/user_guide.html";
				// If JDIC cannot browse, either because the URL is malformed or because of a
				// DesktopException, the same URL is handed to an external browser executable. Any
				// failure there is logged and dropped, so a click never throws.
				try{
					Desktop.browse(new URL(url));
					log.debug("open "+url);
					super.mouseClicked(e);
				}catch(MalformedURLException ex){
					try{Runtime.getRuntime().exec("C:\\Program Files\\Internet Explorer\\iexplore.exe "+url);}catch(Exception e2){log.error("Runtime exec error",e2);}
					log.error("ExchangeAgreementPanel",ex);
				}catch(DesktopException ex){
					try{Runtime.getRuntime().exec("C:\\Program Files\\Internet Explorer\\iexplore.exe "+url);}catch(Exception e2){log.error("Runtime exec error",e2);}
					log.error("ExchangeAgreementPanel",ex);
				}
			}
		});
		// All four sources share this one listener, and actionPerformed tells them apart by event
		// source. The checkbox matches no branch, so its state matters only when OK is pressed.
		rbYes.addActionListener(this);
		rbNo.addActionListener(this);
		btOk.addActionListener(this);
		cbDocEmailNotify.addActionListener(this);

		pnlContent.setBackground(Color.white);
		lblTopImg.setBorder(BorderFactory.createEmptyBorder(40, 0, 10, 20));
		pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 10, 40, 10));
		pnlContent.setOpaque(true);
		rbYes.setOpaque(false);
		rbNo.setOpaque(false);
		cbDocEmailNotify.setOpaque(false);
		// BoxLayout stretches a component up to its maximum size. Capping these sizes and using
		// center alignment keeps the column narrow and centred inside the white content panel.
		lblTitle.setMaximumSize(new Dimension(250, 50));
		lblQuestion.setMaximumSize(new Dimension(250, 80));
		rbYes.setMaximumSize(new Dimension(50, 30));
		rbNo.setMaximumSize(new Dimension(50, 30));
		cbDocEmailNotify.setMaximumSize(new Dimension(250,30));
		lblTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblQuestion.setAlignmentX(Component.CENTER_ALIGNMENT);
		btOk.setAlignmentX(Component.CENTER_ALIGNMENT);
		selectBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		cbDocEmailNotify.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		// The group makes yes and no mutually exclusive, so rbYes.isSelected() alone tells the
		// choice.
		group.add(rbYes);
		group.add(rbNo);	
		
		selectBox.add(rbYes);
		selectBox.add(Box.createRigidArea(new Dimension(20,30)));
		selectBox.add(rbNo);
		linkBox.add(lblBefLink);
		linkBox.add(lblLink);
		linkBox.add(lblAftLink);
		contentBox.add(lblTitle);
		contentBox.add(Box.createRigidArea(new Dimension(200,10)));
		contentBox.add(lblQuestion);
		contentBox.add(linkBox);
		contentBox.add(Box.createRigidArea(new Dimension(200,10)));
		contentBox.add(selectBox);
		contentBox.add(cbDocEmailNotify);
		contentBox.add(Box.createRigidArea(new Dimension(200,10)));
		contentBox.add(btOk);
		pnlContent.add(contentBox);
		
		add(pnlContent, BorderLayout.CENTER);
		add(lblTopImg,BorderLayout.NORTH);
		
		// Fixed rigid areas pad the east, west and south regions of the outer BorderLayout around
		// the content.
		add(Box.createRigidArea(new Dimension(30,400)),BorderLayout.EAST);
		add(Box.createRigidArea(new Dimension(30,400)),BorderLayout.WEST);
		add(Box.createRigidArea(new Dimension(300, 50)), BorderLayout.SOUTH);
		// setSelected fires no ActionEvent, so actionPerformed does not run here. The checkbox
		// therefore stays enabled and checked, which matches a yes choice.
		rbYes.setSelected(true);
		btOk.setEnabled(true);
		cbDocEmailNotify.setSelected(true);
	}
	

	/**
	 * Returns null and starts no task, unlike LoginPanel, which returns an empty table.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		return null;
	}

	public Object startup(String seed) throws RunTaskException {
		return null;
	}

	/**
	 * 使用他閘道登入時呼叫,顯示他閘道所需呈現資料
	 */
	public void setGateway(){
		// The question text is replaced and the link labels and radio buttons are hidden, leaving
		// the checkbox and OK as the only inputs.
		OtherGateway=true;
		lblQuestion.setText("<HTML><font face=標楷體 size=5>您已經加入其他公文交換<br>閘道，歡迎使用企業e幫手<br>的訊息功能。</font></HTML>");
		lblBefLink.setVisible(false);
		lblLink.setVisible(false);
		lblAftLink.setVisible(false);
		rbYes.setVisible(false);
		rbNo.setVisible(false);
		btOk.setEnabled(true);
	}

	public void actionPerformed(ActionEvent event) {
		// Choosing No disables and unchecks the checkbox, so OK then stores the e-mail notice as
		// false. Choosing Yes enables it again but does not check it again.
		if(event.getSource()==rbNo){
			cbDocEmailNotify.setEnabled(false);
			cbDocEmailNotify.setSelected(false);
		}
		else if(event.getSource()==rbYes){
			cbDocEmailNotify.setEnabled(true);
		}
		else if(event.getSource()==btOk){
			// For example, in gateway mode with rbYes still selected from initGUI, false is
			// stored.
			if(OtherGateway){
				Utility.setDocExAgree(false);
			}
			else{
				Utility.setDocExAgree(rbYes.isSelected());
			}
			// The boolean from setEmailNotify is only logged, so a false return does not stop the
			// AuthSuccess event below.
			if(cbDocEmailNotify.isSelected()){
				boolean result =Utility.setEmailNotify(true);
				log.debug("setEmailNotify() return "+result);
			}else{
				boolean result =Utility.setEmailNotify(false);
				log.debug("setEmailNotify() return "+result);
			}
			auth.fireEvent("AuthSuccess");
		}
	}
}

package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.addrbook.GroupMainPanel;
import com.ralnobex.apps.g2bea.certauthor.frame.AuthFrame;
import com.ralnobex.apps.g2bea.gui.MessageCenter;
import com.ralnobex.apps.g2bea.register.MemberRegistration;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * 儀表板主畫面: 使用者名稱、登入方式、網路狀態、新訊息提示與各功能的啟動鈕
 */
public class BoardPanel extends InteractivePanel implements ActionListener {

	private Logger log = Logger.getLogger(this.getClass().getName());

	private static final String[] OPTIONS = { "帳號登入", "憑證卡登入", "自然人憑證登入" };

	private DashboardMainFrame parent;

	private JPanel nullLayoutPanel = new JPanel(null);
	private JLabel lblUserName = new JLabel("", JLabel.CENTER);
	private JLabel lblOption = new JLabel("", JLabel.CENTER);
	private G2BNetStatus netStatus;
	private DragSysInfo sysInfo;
	private JButton btMessageCenter = new JButton("訊息中心");
	private JButton btAddressBook = new JButton("通訊錄");
	private JButton btAuthorization = new JButton("憑證授權");
	private JButton btRegistration = new JButton("會員資料");
	private JButton btLogout = new JButton("登出");
	private JLinkLabel lblGuide = new JLinkLabel("<HTML><u>企業e幫手使用條款</u></HTML>", "http://docportal.example/guide/user_guide.html");

	public BoardPanel(DashboardMainFrame parent) {
		this.parent = parent;
		setLayout(new BorderLayout());
		setOpaque(false);
		netStatus = new G2BNetStatus(parent);
		sysInfo = new DragSysInfo(parent);
		initGUI();
		this.addFlowController(parent);
	}

	protected void initGUI() {
		nullLayoutPanel.setOpaque(false);
		lblUserName.setBounds(20, 150, 260, 20);
		lblOption.setBounds(20, 172, 260, 20);
		netStatus.setBounds(70, 200, 80, 50);
		sysInfo.setBounds(160, 200, 60, 50);
		btMessageCenter.setBounds(50, 260, 95, 30);
		btAddressBook.setBounds(155, 260, 95, 30);
		btAuthorization.setBounds(50, 300, 95, 30);
		btRegistration.setBounds(155, 300, 95, 30);
		btLogout.setBounds(105, 345, 90, 30);
		lblGuide.setBounds(90, 385, 120, 20);

		JButton[] buttons = { btMessageCenter, btAddressBook, btAuthorization, btRegistration, btLogout };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].addActionListener(this);
			nullLayoutPanel.add(buttons[i]);
		}
		nullLayoutPanel.add(lblUserName);
		nullLayoutPanel.add(lblOption);
		nullLayoutPanel.add(netStatus);
		nullLayoutPanel.add(sysInfo);
		nullLayoutPanel.add(lblGuide);
		add(nullLayoutPanel, BorderLayout.CENTER);
	}

	/**
	 * 登出時清除新訊息提示
	 */
	public void reset() {
		sysInfo.reset();
		sysInfo.setToolTipText("無新訊息");
	}

	public void refreshNetStatus() {
		netStatus.refreshNetStatus();
	}

	/**
	 * 讀取伺服器上使用者的設定: 是否可發送訊息 (/SendMessage) 與可發送的訊息類別 (/SendCategory)
	 */
	public void initMVCProfile() {
		StateManager.cleanCache("resource/framework/" + getClass().getName() + ".xml");
		MVCXMLMessage profile = new MVCXMLMessage(this, 3, true);
		GlobalInfo.setProperty("SendPrivilege", "Yes".equals(profile.getNodeText("/SendMessage")) ? "Yes" : "No");
		XMLElement category = profile.getNode("/SendCategory");
		if (category != null)
			GlobalInfo.setProperty("SendCategory", category.toString());
		else
			GlobalInfo.unsetProperty("SendCategory");
		log.debug("SendPrivilege=" + GlobalInfo.getProperty("SendPrivilege"));
	}

	/**
	 * @param option 0 帳號登入, 1 憑證卡登入, 2 自然人憑證登入
	 */
	public void setOptionData(int option) {
		lblOption.setText(OPTIONS[option]);
		btAuthorization.setEnabled(option == 1);
	}

	public void setUserName(String cid) {
		lblUserName.setText("<HTML><font size=4>歡迎 <b>" + cid + "</b></font></HTML>");
	}

	public void setSysInfoToolTip(String text) {
		sysInfo.setToolTipText(text);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == btLogout) {
			fireFlowControlEvent(new FlowControlEvent(this, "logout", null));
		} else if (source == btMessageCenter) {
			JFrame frame = new JFrame(SystemShell.getText("訊息中心"));
			frame.getContentPane().add(new MessageCenter(frame), BorderLayout.CENTER);
			showFrame(frame, new Dimension(800, 600));
		} else if (source == btAddressBook) {
			JFrame frame = new JFrame(SystemShell.getText("通訊錄"));
			frame.getContentPane().add(new GroupMainPanel(), BorderLayout.CENTER);
			showFrame(frame, new Dimension(700, 500));
		} else if (source == btAuthorization) {
			AuthFrame authFrame = new AuthFrame();
			authFrame.setSize(500, 350);
			showPanel(SystemShell.getText("憑證授權"), authFrame);
		} else if (source == btRegistration) {
			showPanel(SystemShell.getText("會員資料"), new MemberRegistration());
		}
	}

	private void showPanel(String title, Component panel) {
		JFrame frame = new JFrame(title);
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		panel.setPreferredSize(panel.getWidth() > 0 ? panel.getSize() : new Dimension(600, 450));
		frame.pack();
		showFrame(frame, frame.getSize());
	}

	private void showFrame(JFrame frame, Dimension size) {
		frame.setIconImage(parent.getIconImage());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(size);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
		frame.setVisible(true);
	}

	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		return new Hashtable();
	}

	public Object startup(String arg) throws RunTaskException {
		return this;
	}
}

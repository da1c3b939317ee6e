/*
 * Shows the login form, with absolutely positioned components on a panel that has no layout
 * manager. An animated label switches between two hint texts through a TextTwinkleThread that
 * reset starts. The login button, or Enter in either field, runs G2BAuth in a SwingWorker with
 * ACCOUNT and PASSWORD parameters. The parent's loading glass is shown during that call and hidden
 * in finished. confirmingState locks the inputs while credentials are checked.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.jgoodies.animation.components.AnimatedLabel;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * <b>內部元件放在setLayout(null)配置的panel上，所有元件皆需設定大小與位置</b><br>
 * 主要為公文交換之登入輸入畫面, 並提供動態顯示不同之文字之功能
 */
public class LoginPanel extends InteractivePanel implements ActionListener{	
	private JPanel nullLayoutPanel = new JPanel(null);
	/**
	 * texts[0] is shown first in animatedLabel, and the whole array is handed to TextTwinkleThread
	 * in reset.
	 */
	private String texts[] = new String[]{ "未偵測到讀卡機或憑證卡", "請輸入試用帳號登入" };
	private AnimatedLabel animatedLabel = new AnimatedLabel(Color.blue, 2, texts[0]);
		
	private JLabel lblId = new JLabel("帳號：");
	private JLabel lblPw = new JLabel("密碼：");
	private JTextField tfId = new JTextField(20);
	private JPasswordField tfPw = new JPasswordField(20);
	/**
	 * This label is hidden at the end of initGUI, so its hover cursor applies only if it is made
	 * visible.
	 */
	private JLabel lblForgetPw = new JLabel("<HTML><font color=blue size=3><a href=tw.yahoo.com>忘記密碼?</a></font></HTML>");
	private JLabel lblAlert = new JLabel("<HTML><font color=red size=3>提醒您，若連續輸入密碼錯誤三次，會導致<br>帳號失效，請致電：555-0100客戶服務中心</font></HTML>",JLabel.CENTER);
	private JButton btLogin = new JButton("<HTML><font color=blue>登入</font></HTML>");
	private JLabel lblConfirming = new JLabel("");
	private G2BAuth auth;
	private DashboardMainFrame parent;
	
	/**
	 * 期初配置元件並初始化<br>
	 * 
	 * @param parent 此元件之parent，會切換暫時會用到
	 */
	public LoginPanel(DashboardMainFrame parent){
		this.parent = parent;
		setOpaque(false);//繪圖美化其父元件首重去除自身的background
		setLayout(new BorderLayout());
		this.initGUI();
		auth = new G2BAuth(parent);
	}
	/**
	 * 不觸發任何工作，故回傳空的參數表
	 * @return 空的參數表
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		// Returns an empty table rather than null.
		return new Hashtable();
	}
	
	/**
	 * 同上因此方式亦無動作
	 */
	public Object startup(String seed) throws RunTaskException {
		return null;
	}
	
	/**
	 * <b>此Panel為null layout所配置，即所有元件皆需設定大小</b>
	 */
	protected void initGUI() {
		Font font = new Font("Dialog",Font.PLAIN,14);
		tfId.setFont(font);
		tfPw.setFont(font);
		
		nullLayoutPanel.setOpaque(false);
		// With a null layout, a component without an explicit size is zero by zero and never
		// shows. For example, tfId spans x=100 to 260, and btLogin spans 110 to 190, just before
		// lblConfirming at 200.
		animatedLabel.setSize(300, 20);
		lblId.setSize(50,20);
		lblPw.setSize(50,20);
		tfId.setSize(160,20);
		tfPw.setSize(160,20);
		lblForgetPw.setSize(90,20);
		lblAlert.setSize(250, 40);
		btLogin.setSize(80,30);
		lblConfirming.setSize(60,30);
		
		animatedLabel.setLocation(30, 180);
		lblId.setLocation(50, 200);
		lblPw.setLocation(50, 230);
		tfId.setLocation(100, 200);
		tfPw.setLocation(100, 230);
		lblForgetPw.setLocation(100, 250);
		lblAlert.setLocation(30, 280);
		btLogin.setLocation(110, 325);
		lblConfirming.setLocation(200, 325);
		
		animatedLabel.setAnimated(true);
		animatedLabel.setDuration(700);

		nullLayoutPanel.add(animatedLabel);
		nullLayoutPanel.add(lblId);
		nullLayoutPanel.add(lblPw);
		nullLayoutPanel.add(tfId);
		nullLayoutPanel.add(tfPw);
		nullLayoutPanel.add(lblForgetPw);
		nullLayoutPanel.add(lblAlert);
		nullLayoutPanel.add(btLogin);
		nullLayoutPanel.add(lblConfirming);
		add(nullLayoutPanel);
		
		btLogin.addActionListener(this);
		// Pressing Enter in a text field fires an ActionEvent. actionPerformed ignores the source,
		// so either field starts the same login as the button.
		tfId.addActionListener(this);
		tfPw.addActionListener(this);
		
		lblForgetPw.addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e) {
				lblForgetPw.setCursor(Cursor
						.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				lblForgetPw.setCursor(Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}		
		});
		lblForgetPw.setVisible(false);
	}
	
	/**
	 * 清空帳號密碼輸入框並開啟文字變換功能
	 */
	public void reset(){
		tfId.setText("");
		tfPw.setText("");

		// The focus request is run from the worker's construct instead of being called directly in
		// reset.
		SwingWorker worker = new SwingWorker(){
			@Override
			public Object construct() {
				tfId.requestFocus();
				return null;
			}
			
		};
		worker.start();
		// A new thread is made on each reset and replaces ttt. stopTwinkle then reaches only this
		// newest one, so an earlier thread is not stopped here.
		this.ttt = new TextTwinkleThread(animatedLabel, 4000, texts);
		this.ttt.start();
	}
	
	/**
	 * 確認登入時所呈現狀態
	 */
	public void confirmingState(){
		this.btLogin.setEnabled(false);
		this.lblConfirming.setText("<HTML><font color=red>認證中...</font></HTML>");
		this.tfId.setEditable(false);
		this.tfPw.setEditable(false);
		// The label is set again in HTML with a changed font colour so the disabled button looks
		// greyed out.
		this.btLogin.setText("<HTML><font color=sliver>登入</font></HTML>");
		this.validate();
		this.repaint();
	}

	public void actionPerformed(ActionEvent e) {
        SwingWorker worker = new SwingWorker() {
        	public Object construct() {
                parent.showLoadingGlass();
                Hashtable param = new Hashtable();
                param.put("ACCOUNT", tfId.getText());
                // The password is turned from char[] into a String because the parameter table
                // holds it that way.
                param.put("PASSWORD", new String(tfPw.getPassword()));
                auth.initialTaskParameter(param);
                // The result of authenticate is not read here, and construct returns null whatever
                // happens.
                auth.authenticate();
					return null;
				}
                
                // finished hides the glass that construct showed at its start.
                public void finished() {
                	parent.hideLoadingGlass();
                }
            };
        worker.start();
	}
}

/*
 * A modal dialog checks an agent's identity against a card. It takes an ID number and a PIN, then
 * signs a fixed text to read the card. It accepts only when the certificate type is 3 and the ID
 * read from the certificate matches part of the typed ID. On success it copies the certificate,
 * credential and the certificate's main name into one CertauthorVo and closes. A caller reads that
 * value through getCertauthorVo after showDialog returns; cancel leaves the agent ID empty there.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import com.ralnobex.apps.g2bea.certauthor.facade.SignatureFacade;
import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;
import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CredentialVo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import tw.com.zhanxin.security.cert.GovCertificate;
import tw.com.zhanxin.util.ValidatorUtility;

public class QueryIdDialog extends JDialog {
	Logger log = Logger.getLogger(QueryIdDialog.class.getName());
	JLabel lblHead = new JLabel();
	JPanel panel1 = new JPanel();
	JTextField agentid = new JTextField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JButton confirm = new JButton();
	JButton cancel = new JButton();
	
	private final static String TITLE = SystemShell.getText("檢查代理人憑證-請插入自然人憑證");

	JPasswordField pin = new JPasswordField();
	
	UserInfoDialog userInfoDialog = new UserInfoDialog(new Frame());

	/**
	 * A single value object per dialog, filled in place on confirm and handed out by
	 * getCertauthorVo.
	 */
	private CertauthorVo certauthorVo = new CertauthorVo();
	
	public QueryIdDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public QueryIdDialog(Frame frame){
		super(frame , TITLE , true);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public QueryIdDialog() {
		// Although this passes modal false, jbInit calls setModal(true), so the dialog is always
		// modal.
		this(new Frame(), TITLE , false);
	}

	/**
	 * Null layout: all components are placed by fixed bounds.
	 */
	private void jbInit() throws Exception {
		panel1.setLayout(null);
		jLabel2.setText(SystemShell.getText("憑證卡密碼"));
		jLabel2.setBounds(new Rectangle(50, 46, 125, 20));
		confirm.setBounds(new Rectangle(92, 81, 71, 25));
		confirm.setText(SystemShell.getText("確定"));
		confirm.addActionListener(new QueryIdDialog_confirm_actionAdapter(this));
		cancel.setBounds(new Rectangle(200, 80, 71, 25));
		cancel.setText(SystemShell.getText("取消"));
		cancel.addActionListener(new QueryIdDialog_cancel_actionAdapter(this));
		lblHead.setText(SystemShell.getText("請插入自然人憑證"));
		lblHead.setBounds(new Rectangle(20, 0, 100, 20));
		this.setModal(true);
		pin.setBounds(new Rectangle(160, 46, 150, 22));
		this.getContentPane().add(panel1, null);
		jLabel1.setText(SystemShell.getText("代理人身分證字號"));
		jLabel1.setBounds(new Rectangle(20, 22, 155, 20));
		panel1.add(lblHead);
		panel1.add(confirm);
		panel1.add(agentid);
		panel1.add(cancel);
		panel1.add(jLabel2);
		panel1.add(jLabel1);
		panel1.add(pin);
		agentid.setBounds(new Rectangle(160, 16, 150, 22));
		this.setResizable(false);
	}

	public void showDialog() {
		this.setSize(350, 150);
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
	}

	public void confirm_actionPerformed(ActionEvent e) {
		
		// The ID is uppercased before it is stored and validated, so the checked form is the same
		// one that callers later read.
		certauthorVo.setAgentid(agentid.getText().toUpperCase());
		
		if( !ValidatorUtility.isValidTWPID(certauthorVo.getAgentid()) ){
			JOptionPane.showMessageDialog(this,SystemShell.getText("請輸入正確的身分證號") , 
					SystemShell.getText("身分證字號檢查錯誤") ,JOptionPane.ERROR_MESSAGE );
			return;
		}
		
		// 確認卡密碼不是空值
		if(pin.getPassword().length == 0){
			JOptionPane.showMessageDialog(this,SystemShell.getText("請輸入正確的PIN碼") , 
					SystemShell.getText("PIN碼驗證失敗") ,JOptionPane.ERROR_MESSAGE );
			return;
		}

		CredentialVo vo;
		try {

			vo = SignatureFacade.signature(new String(pin.getPassword()) , "This is to be sign");

			// There are three outcomes. A wrong type or a mismatched ID shows a message and keeps
			// the dialog open for another try; only a match fills the value and closes.
			if(vo.getCertType() != 3){
				JOptionPane.showMessageDialog(this,SystemShell.getText("這不是自然人憑證") , 
						SystemShell.getText("憑證檢查錯誤") ,JOptionPane.ERROR_MESSAGE );
			}else if( !certauthorVo.getAgentid().substring(6).equals(GovCertificate.GetID(vo.getCert())) ){
				JOptionPane.showMessageDialog(this,SystemShell.getText("請插入正確的自然人憑證") , 
						SystemShell.getText("身分證字號檢查錯誤") ,JOptionPane.ERROR_MESSAGE );
			}else{
				certauthorVo.setCert(vo.getCert());
				certauthorVo.setCredential(vo.getCredential());
				// The agent name comes from the certificate, not from user input.
				certauthorVo.setAgentname(GovCertificate.getMainName(certauthorVo.getCert()));
			
				this.dispose();
			}


		} catch (Exception e1) {
			// Any exception from signing or from reading the certificate is shown to the user, and
			// the dialog stays open.
			JOptionPane.showMessageDialog(this,e1.getMessage() , "資訊檢查錯誤" ,JOptionPane.ERROR_MESSAGE );
			log.error("資訊檢查錯誤" , e1);
		}

	}

	public void cancel_actionPerformed(ActionEvent e) {
		// An empty agent ID marks the returned value as cancelled. Closing the window instead
		// leaves the ID as confirm last set it.
		certauthorVo.setAgentid("");
		this.dispose();
	}

	public CertauthorVo getCertauthorVo() {
		return certauthorVo;
	}

}

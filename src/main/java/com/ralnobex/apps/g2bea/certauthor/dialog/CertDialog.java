/*
 * A modal dialog asks for a card PIN, signs a fixed text through SignatureFacade, and checks the
 * card's certificate type. If the type is accepted, it saves the returned credential with the
 * trustee list through ConnectFacade. A caller sets the trustee and the trustee list, calls
 * showDialog, and then reads isSend to learn whether the save went through. The dialog is always
 * modal because jbInit forces it, so showDialog blocks until the dialog is disposed. The confirm
 * and cancel buttons reach the handlers here through two small adapter classes.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import com.ralnobex.apps.g2bea.certauthor.facade.ConnectFacade;
import com.ralnobex.apps.g2bea.certauthor.facade.SignatureFacade;
import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;
import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CredentialVo;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.apache.log4j.Logger;

public class CertDialog extends JDialog {
	Logger log = Logger.getLogger(CertDialog.class.getName());
	JLabel lblHead = new JLabel();
	JPanel panel1 = new JPanel();
	JLabel jLabel2 = new JLabel();
	JButton confirm = new JButton();
	JButton cancel = new JButton();
	/**
	 * Used as the title by the two constructors that do not take one.
	 */
	private final static String TITLE = SystemShell.getText("授權代理人-請插入工商憑證或組織及團體憑證");
	JPasswordField pin = new JPasswordField();
	private String trustee;
	private List trustees;
	/**
	 * Becomes true only after a successful save; it stays false on cancel, window close, an empty
	 * PIN, a rejected card type or any exception.
	 */
	private boolean send = false;

	public CertDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CertDialog(Frame frame){
		super(frame , TITLE , true);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This passes modal false, but jbInit later calls setModal(true), so every instance is modal.
	 */
	public CertDialog() {
		this(new Frame(), TITLE , false);
	}

	/**
	 * The panel uses a null layout, so every component's bounds are absolute and must be adjusted
	 * by hand when the layout changes.
	 */
	private void jbInit() throws Exception {
		panel1.setLayout(null);
		jLabel2.setText("憑證卡密碼");
		jLabel2.setBounds(new Rectangle(38, 25, 120, 20));
		confirm.setBounds(new Rectangle(92, 56, 71, 25));
		confirm.setText("確定");
		confirm.addActionListener(new CertDialog_confirm_actionAdapter(this));
		cancel.setBounds(new Rectangle(200, 56, 71, 25));
		cancel.setText("取消");
		cancel.addActionListener(new CertDialog_cancel_actionAdapter(this));
		lblHead.setText(SystemShell.getText("請插入組織及團體憑證卡或商工憑證卡"));
		lblHead.setBounds(new Rectangle(38, 0, 250, 20));
		this.setModal(true);
		pin.setBounds(new Rectangle(160, 23, 150, 24));
		this.getContentPane().add(panel1, null);
		panel1.add(lblHead);
		panel1.add(jLabel2);
		panel1.add(confirm);
		panel1.add(cancel);
		panel1.add(pin);
		this.setResizable(false);
	}

	public void showDialog() {
		// Replaces the size that pack() computed in the constructor.
		this.setSize(350, 120);
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
	}

	public void cancel_actionPerformed(ActionEvent e) {
		this.dispose();
	}

	public void setTrustees(List trustees){
		this.trustees = trustees;
	}

	/**
	 * Steps: non-empty PIN, sign, type check, save, stamp dates, flag success, close. Each failure
	 * shows a message and returns with the dialog still open, so the user can retry.
	 */
	public void confirm_actionPerformed(ActionEvent e) {
		// 確認卡密碼不是空值
		if(pin.getPassword().length == 0){
			JOptionPane.showMessageDialog(this,"請輸入正確的PIN碼" , "PIN碼驗證失敗" ,JOptionPane.ERROR_MESSAGE );
			return;
		}

		CredentialVo vo;
		try {

			// Any exception thrown while signing is shown to the user by the catch block below.
			vo = SignatureFacade.signature(new String(pin.getPassword()) , "This is to be sign");

			// 確認卡片是政府憑證或法人憑證或商工憑證
			if( !(vo.getCertType() == 5 || vo.getCertType() == 2 
					|| vo.getCertType() == 4) ){
				JOptionPane.showMessageDialog(this,"這不是政府憑證或法人憑證或商工憑證" , "憑證檢查錯誤" ,JOptionPane.ERROR_MESSAGE );
				return;
			}

			// trustees must already be set through setTrustees, because it is passed here and
			// iterated below.
			ConnectFacade.setTrustList(trustees , trustee, vo.getCredential());

			JOptionPane.showMessageDialog(this,"資料已儲存" , "儲存代理人資料" ,JOptionPane.PLAIN_MESSAGE );
			
			// This runs after the save, so only entries still without a date get the current time,
			// and existing dates are kept.
			for(int i = 0 ; i < trustees.size() ; i ++ ){
				CertauthorVo trusteeVo = (CertauthorVo)trustees.get(i);
				if(trusteeVo.getDate() == null)
					trusteeVo.setDate(new Timestamp((new Date()).getTime()));
			}
			
			send = true;

			this.dispose();

		} catch (Exception e1) {
			// Covers failures from signing or saving; send stays false and the dialog stays open.
			JOptionPane.showMessageDialog(this,e1.getMessage() , "資訊檢查錯誤" ,JOptionPane.ERROR_MESSAGE );
			log.error("資訊檢查錯誤" , e1);
		}

	}
	
	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public String getTrustee() {
		return trustee;
	}

	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}

	public List getTrustees() {
		return trustees;
	}

}

/*
 * A modal form collects a user's basic data: name, birthday, gender, phone, address and email,
 * with the agent ID shown read-only. A caller hands in a CertauthorVo through setCertauthorVo,
 * which prefills the ID and name, and then calls showDialog. On confirm the form writes its fields
 * back into that same object and closes; on cancel it blanks the agent ID. The object is changed
 * in place, so the caller's own reference sees the result. The buttons reach the handlers through
 * two adapter classes.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import tw.com.zhanxin.util.StringUtility;

public class UserInfoDialog extends JDialog {
	JPanel panel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JTextField agentid = new JTextField();
	JTextField agentname = new JTextField();
	/**
	 * Passed to the superclass, but replaced by setTitle at the end of jbInit.
	 */
	private final static String TITLE = "使用者基本資料-使用者帳號不存在, 請輸入使用者基本資料";
	JButton confirm = new JButton();
	JButton cancel = new JButton();
	/**
	 * Set only by setCertauthorVo. Both button handlers write into it, so it must be set before
	 * either button is pressed.
	 */
	private CertauthorVo certauthorVo;
	
	public UserInfoDialog(Frame frame, boolean modal) {
		super(frame, TITLE, modal);
		try {
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			jbInit();
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserInfoDialog(Frame frame){
		this(frame , true);
	}

	public UserInfoDialog(){
		// This constructor builds a non-modal form; the other two build modal ones.
		this(new Frame() , false);
	}

	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JTextField email = new JTextField();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JTextField phoneNumber = new JTextField();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel11 = new JLabel();
	JTextField address = new JTextField();
	JComboBox birthdayYear = new JComboBox();
	JComboBox gender = new JComboBox(new String[]{"男" , "女"});
	JLabel jLabel12 = new JLabel();
	JComboBox birthdayMonth = new JComboBox();
	JLabel jLabel13 = new JLabel();
	JComboBox birthdayDay = new JComboBox();
	JLabel jLabel14 = new JLabel();
	JLabel jLabel15 = new JLabel();
	JLabel jLabel2 = new JLabel();
	private void jbInit() throws Exception {
		panel1.setLayout(null);
		jLabel1.setText("代理人帳號");
		jLabel1.setBounds(new Rectangle(17, 15, 67, 19));
		jLabel3.setText("姓名");
		jLabel3.setBounds(new Rectangle(51, 44, 33, 17));
		// Disabled so that the ID prefilled by setCertauthorVo cannot be edited; confirm copies it
		// back unchanged.
		agentid.setEnabled(false);
		agentid.setBounds(new Rectangle(89, 13, 100, 22));
		agentname.setBounds(new Rectangle(89, 41, 100, 22));
		confirm.setBounds(new Rectangle(101, 213, 71, 25));
		confirm.setText("確定");
		confirm.addActionListener(new UserInfoDialog_confirm_actionAdapter(this));
		cancel.setBounds(new Rectangle(196, 213, 71, 25));
		cancel.setText("取消");
		cancel.addActionListener(new UserInfoDialog_cancel_actionAdapter(this));
		jLabel5.setText("生日");
		jLabel5.setBounds(new Rectangle(51, 72, 33, 17));
		jLabel6.setText("姓別");
		jLabel6.setBounds(new Rectangle(51, 100, 33, 17));
		email.setToolTipText("");
		email.setBounds(new Rectangle(89, 182, 223, 22));
		jLabel7.setToolTipText("");
		jLabel7.setText("Email");
		jLabel7.setBounds(new Rectangle(51, 185, 33, 17));
		jLabel8.setText("jLabel8");
		jLabel8.setBounds(new Rectangle(21, 112, 66, 17));
		jLabel9.setText("jLabel9");
		jLabel9.setBounds(new Rectangle(57, 98, 66, 17));
		phoneNumber.setBounds(new Rectangle(89, 126, 100, 22));
		jLabel10.setToolTipText("");
		jLabel10.setText("電話");
		jLabel10.setBounds(new Rectangle(51, 129, 33, 17));
		jLabel11.setToolTipText("");
		jLabel11.setText("地址");
		jLabel11.setBounds(new Rectangle(51, 157, 33, 17));
		address.setToolTipText("");
		address.setBounds(new Rectangle(89, 154, 223, 22));
		birthdayYear.setBounds(new Rectangle(89, 70, 40, 21));
		// Year choices are the strings 30 through 110, which is 81 entries; confirm adds 1911 to
		// the chosen one.
		for(int i  = 30 ; i <= 110 ; i ++)
			birthdayYear.addItem(String.valueOf(i));
		gender.setToolTipText("");
		gender.setBounds(new Rectangle(89, 98, 32, 21));
		jLabel12.setText("年");
		jLabel12.setBounds(new Rectangle(138, 72, 25, 17));
		birthdayMonth.setBounds(new Rectangle(155, 70, 36, 21));
		for(int i  = 1 ; i <= 12 ; i ++)
			birthdayMonth.addItem(String.valueOf(i));
		jLabel13.setText("月");
		jLabel13.setBounds(new Rectangle(193, 72, 23, 17));
		birthdayDay.setBounds(new Rectangle(209, 70, 36, 21));
		// Days always offer 1 to 31, whatever month is selected.
		for(int i  = 1 ; i <= 31 ; i ++)
			birthdayDay.addItem(String.valueOf(i));
		jLabel14.setText("日");
		jLabel14.setBounds(new Rectangle(247, 72, 25, 17));
		jLabel15.setForeground(Color.red);
		jLabel15.setText("(必填)");
		jLabel15.setBounds(new Rectangle(264, 72, 40, 17));
		jLabel2.setForeground(Color.red);
		jLabel2.setText("(必填)");
		jLabel2.setBounds(new Rectangle(199, 44, 40, 17));
		this.getContentPane().add(panel1, null);
		panel1.add(jLabel1);
		panel1.add(agentid);
		panel1.add(jLabel7);
		panel1.add(jLabel10);
		panel1.add(jLabel13);
		panel1.add(jLabel6);
		panel1.add(phoneNumber);
		panel1.add(jLabel2);
		panel1.add(agentname);
		panel1.add(jLabel15);
		panel1.add(cancel);
		panel1.add(jLabel11);
		panel1.add(birthdayMonth);
		panel1.add(gender);
		panel1.add(jLabel12);
		panel1.add(birthdayYear);
		panel1.add(jLabel5);
		panel1.add(birthdayDay);
		panel1.add(jLabel14);
		panel1.add(confirm);
		panel1.add(address);
		panel1.add(email);
		panel1.add(jLabel3);
		this.setTitle("使用者基本資料輸入");
	}

	public void showDialog() {
		this.setSize(350, 280);
		this.setLocationRelativeTo(this.getOwner());
		this.setVisible(true);
	}

	/**
	 * Only the agent ID is cleared; the object's other fields keep their earlier values.
	 */
	public void cancel_actionPerformed(ActionEvent e) {
		certauthorVo.setAgentid("");
		this.dispose();
	}

	/**
	 * Only name and email are checked, and only for exactly empty text. Nothing is written until
	 * both checks pass, so a rejected confirm leaves the object unchanged.
	 */
	public void confirm_actionPerformed(ActionEvent e) {

		if("".equals(agentname.getText())){
			JOptionPane.showMessageDialog(this,"代理人姓名欄不能為空值" , 
					"代理人姓名檢查" ,JOptionPane.ERROR_MESSAGE );
			return;
		}
		
		if("".equals(email.getText())){
			JOptionPane.showMessageDialog(this,"Email欄不能為空值" , 
					"Email檢查" ,JOptionPane.ERROR_MESSAGE );
			return;
		}

		certauthorVo.setAgentid(agentid.getText());
		certauthorVo.setAgentname(agentname.getText());
		// For example, choosing year 75 gives 75 + 1911 = 1986. Month and day each go through
		// fillZero with width 2, and the three parts are then joined into one birthday string.
		String year = String.valueOf(Integer.parseInt((String) birthdayYear.getSelectedItem()) + 1911);
		String month = StringUtility.fillZero((String) birthdayMonth.getSelectedItem(), 2);
		String day = StringUtility.fillZero((String) birthdayDay.getSelectedItem() , 2);
		certauthorVo.setBirthday(year + month + day);

		// Any selection other than the first gender item maps to F.
		if("男".equals(gender.getSelectedItem())){
			certauthorVo.setGender("M");
		}else{
			certauthorVo.setGender("F");
		}

		// This must follow setBirthday above, because it copies the value stored there.
		certauthorVo.setPassword(certauthorVo.getBirthday());	// 密碼設成生日

		certauthorVo.setPhoneNumber(phoneNumber.getText());
		
		certauthorVo.setAddress(address.getText());

		certauthorVo.setEmail(email.getText());

		this.dispose();
	}

	public CertauthorVo getCertauthorVo() {
		return certauthorVo;
	}

	public void setCertauthorVo(CertauthorVo certauthorVo) {
		// The visible fields are filled before the object is kept; the button handlers later
		// modify that same object.
		agentid.setText(certauthorVo.getAgentid());
		agentname.setText(certauthorVo.getAgentname());
		this.certauthorVo = certauthorVo;
	}

}

/*
 * Shows and edits the contact details of the account's handler. On construction it builds the
 * form, loads the member data from Utility into the text fields, and wires the buttons. Pressing
 * OK checks the required fields, writes the edited values back into the same member object, saves
 * it through Utility, and then fires one event on a G2BAuth bound to the parent frame to move the
 * login flow on. The AUTH_MODE property and the account flags decide which event is fired.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.apps.g2bea.modules.AccRegister.Types.MemberData;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class RegisterPanel extends InteractivePanel implements ActionListener {

	private Logger log = Logger.getLogger(getClass().getName());
	private ImageIcon topImg =new xImageIcon(SystemShell.getCommonImageFolder() + "logo_02.png");
	private JLabel lblTopImg = new JLabel(topImg);
	private JLabel lblTitle = new JLabel("<HTML><b><font size=5 color=blue>承辦人註冊資料</font></b></HTML>",JLabel.CENTER);
	/**
	 * Filled only by getAccInfo when member data exists, using the cid property and the user ID;
	 * otherwise it stays empty.
	 */
	private JLabel lblComTitle = new JLabel("",JLabel.CENTER);
	
	private JTextField tfName = new JTextField(10);
	private JTextField tfOrg = new JTextField(10);
	private JTextField tfPro = new JTextField(10);
	private JTextField tfEmail = new JTextField(10);
	private JTextField tfPhone = new JTextField(10);
	private JTextField tfFax = new JTextField(10);
	private JTextField tfCell = new JTextField(10);
	private JTextField tfZip = new JTextField(10);
	private JTextField tfAddr = new JTextField(10);
	
	private JButton btOk = new JButton("確定");
	private JButton btCancel = new JButton("取消");
	
	private Box topBox = Box.createVerticalBox();
	private Box innerMidBox = Box.createHorizontalBox();
	private Box outterMidBox = Box.createVerticalBox();
	private JPanel pnlmidleft = new JPanel(null);
	private JPanel pnlmidright = new JPanel(null);
	private Box bottomBox = Box.createHorizontalBox(); 
	
	private DashboardMainFrame parent;
	private G2BAuth auth;
	private JLabel lblName = new JLabel("<html><pre>姓名<font color=red>*</font></pre></html>",JLabel.RIGHT);
	private JLabel lblOrg = new JLabel("<html><pre>單位 </pre></html>",JLabel.RIGHT);
	private JLabel lblPro = new JLabel("<html><pre>職稱 </pre></html>",JLabel.RIGHT);
	private JLabel lblEmail = new JLabel("<html><pre>Email<font color=red>*</font></pre></html>",JLabel.RIGHT);
	private JLabel lblPhone = new JLabel("<html><pre>電話<font color=red>*</font></pre></html>",JLabel.RIGHT);
	private JLabel lblFax = new JLabel("<html><pre>傳真<font color=red>*</font></pre></html>",JLabel.RIGHT);
	private JLabel lblCell = new JLabel("<html><pre>行動電話 </pre></html>",JLabel.RIGHT);
	private JLabel lblZip = new JLabel("<html><pre>郵遞 </pre></html>",JLabel.RIGHT);
	private JLabel lblAddr = new JLabel("<html><pre>地址 </pre></html>",JLabel.RIGHT);
	private JLabel lblNecessity = new JLabel("<html><pre><font color=red>(*為必填欄位)</font><pre></html>",JLabel.LEFT);

	/**
	 * Member object loaded from Utility. actionPerformed writes edits into this same instance
	 * before saving it, and it is null when Utility returned no data.
	 */
	private MemberData memberInfo;
	/**
	 * The form is built before the fields are filled, and the listeners are attached last. Cancel
	 * is disabled and actionPerformed never reacts to it, so OK is the only way forward.
	 */
	public RegisterPanel(DashboardMainFrame parent){
		this.parent = parent;
		setLayout(new BorderLayout());
		setOpaque(false);
		initGUI();
		auth = new G2BAuth(parent);
		getAccInfo();
		btOk.addActionListener(this);
		btCancel.addActionListener(this);
		btCancel.setEnabled(false);
	}
	
	public void getAccInfo(){
		log.debug("startup : get accInfo from G2BAuth");
		memberInfo = Utility.getAccInfo();
		
		// With no member data, the fields keep whatever they held and the company line is not set.
		if(memberInfo != null){
			lblComTitle.setText("<HTML><pre><b><font size=3>公司名稱    " + GlobalInfo.getProperty("cid") +"<br>統一編號   " + GlobalInfo.getUserID() +"</font></b></pre></HTML>");
			tfEmail.setText(memberInfo.contactEmail);
			tfPhone.setText(memberInfo.contactTel);
			tfAddr.setText(memberInfo.contactAddress);
			tfFax.setText(memberInfo.contactFax);
			tfName.setText(memberInfo.contactName);
			tfOrg.setText(memberInfo.contactUnit);
			tfPro.setText(memberInfo.contactTitle);
			tfCell.setText(memberInfo.contactMobile);
			tfZip.setText(memberInfo.contactPostal);
		}
		// Revalidates and repaints so the changed label and field text are laid out and shown.
		this.validate();
		this.repaint();
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btOk){
			log.debug("Button[OK] press.");
			//檢查必填項目
			final String email = tfEmail.getText().trim();
			final String phone = tfPhone.getText().trim();
			final String addr = tfAddr.getText().trim();
			final String fax = tfFax.getText().trim();
			final String name = tfName.getText().trim();
			final String org = tfOrg.getText().trim();
			final String pro = tfPro.getText().trim();
			final String cell = tfCell.getText().trim();
			final String zip = tfZip.getText().trim();
			
			// Only name, email, phone and fax are required. The trimmed values serve only this
			// check, so a field holding only spaces counts as empty, while the values stored below
			// are the untrimmed field text.
			if(email.equals("") || phone.equals("") || fax.equals("") || name.equals("")){
				JOptionPane.showMessageDialog(null,"用戶承辦人資料設定失敗, 請檢查是否必填欄位均已輸入！");
				return;
			}
				
			// Copies all nine fields, required or not, into the loaded member object, so a cleared
			// optional field replaces its stored value with an empty string.
			if(memberInfo != null){
				memberInfo.contactEmail = tfEmail.getText();
				memberInfo.contactTel = tfPhone.getText();
				memberInfo.contactAddress = tfAddr.getText();
				memberInfo.contactFax = tfFax.getText();
				memberInfo.contactName = tfName.getText();
				memberInfo.contactUnit = tfOrg.getText();
				memberInfo.contactTitle = tfPro.getText();
				memberInfo.contactMobile = tfCell.getText();
				memberInfo.contactPostal = tfZip.getText();
			}
			Utility.setAccInfo(memberInfo);
			// Only certificate login, matched ignoring case, consults the account flags; any other
			// mode goes straight to AuthSuccess.
			if ("CERTIFICATE".equalsIgnoreCase(GlobalInfo.getProperty("AUTH_MODE"))){
				final long flags = Utility.getAccFlags();
				// When bit value 2 is set, the flow continues to AuthSuccess; otherwise bit value
				// 16 picks the agreement event. For example, flags 18 has 2 set and gives
				// AuthSuccess, flags 16 gives PassAgreement, and flags 0 gives NeedAgreement.
				if((flags & 2L) != 2L){
					if((flags & 16L) == 16L){
						auth.fireEvent("PassAgreement");
					} else {
						auth.fireEvent("NeedAgreement");
					}
					// Returning here keeps AuthSuccess from also firing after an agreement event.
					return;
				}
			}
			auth.fireEvent("AuthSuccess");
		}
	}

	/**
	 * Framework hooks with no behaviour in this panel; both return null.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject arg0) {
		return null;
	}

	public Object startup(String arg0) throws RunTaskException {
		return null;
	}

	@Override
	protected void initGUI() {
		
		// Font style 0 is Font.PLAIN; every text field gets the same 14-point font.
		Font font = new Font("Dialog",0,14);
		tfName.setFont(font);
		tfOrg.setFont(font);
		tfPro.setFont(font);
		tfEmail.setFont(font);
		tfPhone.setFont(font);
		tfFax.setFont(font);
		tfCell.setFont(font);
		tfZip.setFont(font);
		tfAddr.setFont(font);
		
		// Fields and labels share the same y offsets (3, 27, 50 up to 193, roughly 24 apart), so
		// each label sits level with its field across the two absolutely positioned panels.
		tfName.setLocation(0,3);
		tfOrg.setLocation(0,27);
		tfPro.setLocation(0,50);
		tfEmail.setLocation(0,74);
		tfPhone.setLocation(0,98);
		tfFax.setLocation(0,122);
		tfCell.setLocation(0,145);
		tfZip.setLocation(0,169);
		tfAddr.setLocation(0,193);
		
		lblName.setLocation(0,3);
		lblOrg.setLocation(0,27);
		lblPro.setLocation(0,50);
		lblEmail.setLocation(0,74);
		lblPhone.setLocation(0,98);
		lblFax.setLocation(0,122);
		lblCell.setLocation(0,145);
		lblZip.setLocation(0,169);
		lblAddr.setLocation(0,193);
		
		pnlmidright.setOpaque(false);
		pnlmidleft.setOpaque(false);
		
		this.setBorder(BorderFactory.createEmptyBorder(30, 10, 30, 10));
		// BoxLayout sizes these panels from their preferred sizes, which are given here because
		// their children are placed by coordinates. The left panel is 100 wide for the 80-wide
		// labels and the right is 200 wide for the 160-wide fields. Both are 220 high to hold the
		// last row at y 193 plus its 20-pixel height.
		pnlmidleft.setPreferredSize(new Dimension(100,220));
		pnlmidright.setPreferredSize(new Dimension(200,220));
		innerMidBox.setMinimumSize(new Dimension(300,220));
		lblNecessity.setMinimumSize(new Dimension(300,30));
		
		tfName.setSize(160, 20);
		tfOrg.setSize(160, 20);
		tfPro.setSize(160, 20);
		tfEmail.setSize(160, 20);
		tfPhone.setSize(160, 20);
		tfFax.setSize(160, 20);
		tfCell.setSize(160, 20);
		tfZip.setSize(160, 20);
		tfAddr.setSize(160, 20);
		
		lblName.setSize(80, 20);
		lblOrg.setSize(80, 20);
		lblPro.setSize(80, 20);
		lblEmail.setSize(80, 20);
		lblPhone.setSize(80, 20);
		lblFax.setSize(80, 20);
		lblCell.setSize(80, 20);
		lblZip.setSize(80, 20);
		lblAddr.setSize(80, 20);
		
		// An X alignment of 0.5 centres each of the three header components in the vertical box.
		lblTopImg.setAlignmentX(0.5f); 
		lblTitle.setAlignmentX(0.5f);
		lblComTitle.setAlignmentX(0.5f);
		topBox.add(lblTopImg);
		topBox.add(lblTitle);
		topBox.add(lblComTitle);
		
		pnlmidright.add(tfName);
		pnlmidright.add(tfOrg);
		pnlmidright.add(tfPro);
		pnlmidright.add(tfEmail);
		pnlmidright.add(tfPhone);
		pnlmidright.add(tfFax);
		pnlmidright.add(tfCell);
		pnlmidright.add(tfZip);
		pnlmidright.add(tfAddr);
		
		pnlmidleft.add(lblName);
		pnlmidleft.add(lblOrg);
		pnlmidleft.add(lblPro);
		pnlmidleft.add(lblEmail);
		pnlmidleft.add(lblPhone);
		pnlmidleft.add(lblFax);
		pnlmidleft.add(lblCell);
		pnlmidleft.add(lblZip);
		pnlmidleft.add(lblAddr);
		
		innerMidBox.add(pnlmidleft);
		innerMidBox.add(pnlmidright);
		
		outterMidBox.add(innerMidBox);
		outterMidBox.add(lblNecessity);
		
		// Glue on both sides centres the two buttons, with a 20-pixel rigid gap between them.
		bottomBox.add(Box.createHorizontalGlue());
		bottomBox.add(btOk);
		bottomBox.add(Box.createRigidArea(new Dimension(20, 20)));
		bottomBox.add(btCancel);
		bottomBox.add(Box.createHorizontalGlue());
		
		// The header goes at the top, the form and required-field note in the centre, and the
		// buttons at the bottom.
		add(topBox,BorderLayout.PAGE_START);
		add(outterMidBox,BorderLayout.CENTER);
		add(bottomBox,BorderLayout.PAGE_END);
	}
}

/*
 * Builds a two-tab panel: one tab shows and edits the contact record of the logged-in account, and
 * the other asks whether the account agrees to document exchange with its current certificate and
 * wants email notice of new documents. The constructor lays out the widgets in jbInit and then
 * calls readData2Form. readData2Form reads account flags, global properties and the stored contact
 * record through Utility and GlobalInfo, fills the fields and picks which controls are shown or
 * enabled. It also sets isDOCEX_ACTIVATE and isCertificateDiff, which bull_button_actionPerformed
 * reads later to choose between changing the registered certificate and sending an agreement.
 * Button and radio events reach this class through small adapter classes that forward to its
 * public handler methods.
 */
package com.ralnobex.apps.g2bea.register;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.modules.AccRegister.Types.MemberData;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;

/**
 * 會員資料
 */
public class MemberRegistration extends TPanel {
	private Logger log = Logger.getLogger(this.getClass().getName());

	TTitledPanel titlepanel = new TTitledPanel(
			SystemShell.getText("承辦人註冊資料"));

	BorderLayout BL = new BorderLayout();

	JTabbedPane TwoPane1 = new JTabbedPane();

	/**
	 * Contact form tab: labels sit in grid column 0 and text fields in column 1, over rows 0 to
	 * 12.
	 */
	JPanel RegPanel = new JPanel();

	/**
	 * Agreement tab holding the question label, the terms link, the yes/no radios, the email
	 * checkbox and the agree button.
	 */
	JPanel BullPanel = new JPanel();

	GridLayout gridLayout1 = new GridLayout();

	BorderLayout BDL = new BorderLayout();

	GridBagLayout GBL = new GridBagLayout();

	//會員資料
	JTextField CanonicalName = new JTextField();

	JTextField Number = new JTextField();

	JTextField contactName = new JTextField();

	JTextField contactUnit = new JTextField();

	JTextField contactTitle = new JTextField();

	JTextField contactEmail = new JTextField();

	JTextField contactTel = new JTextField();

	JTextField contactFax = new JTextField();

	JTextField contactMobile = new JTextField();

	JTextField contactPostal = new JTextField();

	JTextField contactAddress = new JTextField();

	JButton RegButton = new JButton(SystemShell.getText("確定"));

	JButton RegCancel = new JButton(SystemShell.getText("關閉"));

	//公用聲明
	JScrollPane JSP = new JScrollPane();

	JEditorPane JEdit = new JEditorPane();

	/**
	 * Agree button; every branch of readData2Form leaves it disabled, and only choosing yes or
	 * toggling the email checkbox enables it.
	 */
	JButton bull_button = new JButton(SystemShell.getText("確定"));

	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * Its initial check state comes from bit 0x40 of the account flags, and in certificate mode
	 * its state is sent on each press of the agree button.
	 */
	private JCheckBox cbDocEmailNotify = new JCheckBox(
			"我希望從電子郵件接收新進公文通知");

	private JLabel lblTitle = new JLabel(
			"<HTML><font face=新細明體 size=6><b>公文交換同意聲明</b></font></HTML>",
			SwingConstants.CENTER);

	private JLabel lblQuestion = new JLabel(
			"<HTML><font face=標楷體 size=5>您是否同意以目前所使用<br>之憑證使用公文交換服務</font></HTML>",
			SwingConstants.CENTER);

	private Box linkBox = Box.createHorizontalBox();

	private JLabel lblBefLink = new JLabel(
			"<HTML>(相關權利義務請參照</HTML>",
			SwingConstants.CENTER);

	private JLabel lblLink = new JLabel(
			"<HTML><font color=red><u>企業e幫手使用條款</u></font></HTML>",
			SwingConstants.CENTER);

	private JLabel lblAftLink = new JLabel("<HTML>)</HTML>",
			SwingConstants.CENTER);

	private JRadioButton rbYes = new JRadioButton("<HTML> 是</HTML>");

	private JRadioButton rbNo = new JRadioButton("<HTML> 否</HTML>");

	private Box selectBox = Box.createHorizontalBox();

	private ButtonGroup group = new ButtonGroup();

	/**
	 * Set true by readData2Form only when the account flags have bit 8 set; in
	 * bull_button_actionPerformed it selects the certificate-change path instead of a new
	 * agreement.
	 */
	private boolean isDOCEX_ACTIVATE = false;

	/**
	 * True only when bit 8 is set and the two serial numbers differ; together with a selected yes
	 * it lets the agree button call modifyDocExCert.
	 */
	private boolean isCertificateDiff = false;

	public MemberRegistration() {
		try {
			// A jbInit failure is printed and swallowed, so readData2Form still runs on a partly
			// built layout.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		readData2Form();
	}

	/**
	 * Outside certificate auth mode the agreement tab is frozen at "no" with its controls
	 * disabled. Otherwise flag bits are tested in the order 8, 4, 0x10, and the first match wins:
	 * for example, flags 12 (8|4) take the bit-8 branch.
	 */
	public void readData2Form() {
		if (!"CERTIFICATE".equalsIgnoreCase(GlobalInfo
				.getProperty("AUTH_MODE"))) {
			rbYes.setEnabled(false);
			rbYes.setSelected(false);
			rbNo.setEnabled(false);
			rbNo.setSelected(true);
			cbDocEmailNotify.setEnabled(false);
			bull_button.setEnabled(false);
		} else {
			long flags = Utility.getAccFlags();
			if ((flags & 8L) == 8L) {
				String lnkCert = GlobalInfo.getProperty("CertSerialNO");
				String scrtCert = Utility.getCertSerialNo();
				// Equal serials show the registered serial and hide the radios, leaving nothing to
				// choose. A mismatch shows both serials and preselects "no", so a change needs an
				// explicit yes.
				if (lnkCert.equals(scrtCert)) {
					lblQuestion
							.setText("<HTML><font face=標楷體 size=5>公文交換閘道已生效，歡迎<br>使用企業e幫手的公文交換服<br>務。<br><br>以下為註冊的憑證序號:<br></font></font><font face=細明體 size=3><br>(序號:"
									+ lnkCert
									+ ")<br></font></HTML>");
					rbYes.setVisible(false);
					rbNo.setVisible(false);
					isCertificateDiff = false;
				} else {
					lblQuestion
							.setText("<HTML><font face=標楷體 size=5>公文交換閘道已生效，但註冊<br>的憑證序號與目前登入憑證不<br>同，您可變更為目前的憑證。<br><br></font><font face=細明體 size=3>(原序號："
									+ scrtCert
									+ ")<BR>(新序號："
									+ lnkCert + ")</font></HTML>");
					rbYes.setSelected(false);
					rbYes.setVisible(true);
					rbNo.setSelected(true);
					rbNo.setVisible(true);
					isCertificateDiff = true;
				}
				lblBefLink.setVisible(false);
				lblLink.setVisible(false);
				lblAftLink.setVisible(false);
				cbDocEmailNotify.setEnabled(true);
				bull_button.setEnabled(false);
				this.isDOCEX_ACTIVATE = true;
			} else if ((flags & 4L) == 4L) {
				rbYes.setSelected(true);
				rbYes.setEnabled(false);
				rbNo.setEnabled(false);
				rbNo.setSelected(false);
				cbDocEmailNotify.setEnabled(true);
				bull_button.setEnabled(false);
				this.isDOCEX_ACTIVATE = false;
			} else if ((flags & 0x10L) == 0x10L) {
				lblQuestion
						.setText("<HTML><font face=標楷體 size=5>您已經加入其他公文交換<br>閘道，歡迎使用企業e幫手<br>的訊息功能。</font></HTML>");
				lblBefLink.setVisible(false);
				lblLink.setVisible(false);
				lblAftLink.setVisible(false);
				rbYes.setVisible(false);
				rbNo.setVisible(false);
				cbDocEmailNotify.setEnabled(true);
				bull_button.setEnabled(false);
				this.isDOCEX_ACTIVATE = false;
			} else {
				rbYes.setSelected(false);
				rbYes.setEnabled(true);
				rbNo.setEnabled(true);
				rbNo.setSelected(true);
				cbDocEmailNotify.setEnabled(true);
				bull_button.setEnabled(false);
				this.isDOCEX_ACTIVATE = false;
			}
		}

		// Company name and ID are read-only; the ID comes from the login, not from the server
		// record.
		CanonicalName.setEnabled(false);
		Number.setEnabled(false);
		Number.setText(GlobalInfo.getUserID());

		//---------------------------------------------------------------------------------------
		// read from server
		//---------------------------------------------------------------------------------------
		MemberData d = Utility.getAccInfo();

		// The company name comes from the global "cid" property rather than from the fetched
		// record.
		CanonicalName.setText(GlobalInfo.getProperty("cid"));
		contactName.setText(d.contactName);
		contactUnit.setText(d.contactUnit);
		contactTitle.setText(d.contactTitle);
		contactEmail.setText(d.contactEmail);
		contactTel.setText(d.contactTel);
		contactFax.setText(d.contactFax);
		contactMobile.setText(d.contactMobile);
		contactPostal.setText(d.contactPostal);
		contactAddress.setText(d.contactAddress);
		
		//Doc Email notify
		if ((Utility.getAccFlags() & 0x40L) == 0x40L) {
			cbDocEmailNotify.setSelected(true);
		} else {
			cbDocEmailNotify.setSelected(false);
		}
	}

	//---------------------------------------------------------------------------------------
	// check data
	// send to server
	// begin
	//---------------------------------------------------------------------------------------	
	public void setData2Server() {
		// Name, email, phone and fax are required. Each is trimmed only for the emptiness test, so
		// a field of spaces fails. When all four are present, the fields are copied into a new
		// MemberData and sent with Utility.setAccInfo, whose boolean result picks the success
		// dialog or the retry dialog.
		String n = contactName.getText().trim();
		String u = contactUnit.getText().trim();
		String t = contactTitle.getText().trim();
		String e = contactEmail.getText().trim();
		String ph = contactTel.getText().trim();
		String f = contactFax.getText().trim();
		String mb = contactMobile.getText().trim();
		String pt = contactPostal.getText().trim();
		String a = contactAddress.getText().trim();

		if (n.equals("") || e.equals("") || ph.equals("") || f.equals("")) {
			JOptionPane
					.showMessageDialog(null,
							"用戶承辦人資料設定失敗, 請檢查是否必填欄位均已輸入！");
		} else {
			MemberData d = new MemberData();
			// Taken from the read-only field, so this is the "cid" value that readData2Form
			// loaded.
			d.canonicalname = CanonicalName.getText();
			d.contactName = contactName.getText();
			d.contactUnit = contactUnit.getText();
			d.contactTitle = contactTitle.getText();
			d.contactEmail = contactEmail.getText();
			d.contactTel = contactTel.getText();
			d.contactFax = contactFax.getText();
			d.contactMobile = contactMobile.getText();
			d.contactPostal = contactPostal.getText();
			d.contactAddress = contactAddress.getText();

			boolean success = Utility.setAccInfo(d);
			if (success) {
				JOptionPane
						.showMessageDialog(null, "用戶承辦人資料設定完成!");
			} else {
				JOptionPane
						.showMessageDialog(null, "用戶承辦人資料設定失敗, 稍後再試!");
			}
		}
	}

	//---------------------------------------------------------------------------------------
	// check data
	// send to server
	// finish
	//---------------------------------------------------------------------------------------	

	private void jbInit() throws Exception {
		setLayout(BL);

		RegPanel.setLayout(GBL);

		// The single constraints object c is changed between adds, and each add uses its values at
		// that moment, so the order of changes decides each cell. Labels go in first with an EAST
		// anchor, and weights and fill are set later for the text fields.
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		c.weighty = 0;
		c.weightx = 0;
		c.ipady = 5;
		c.ipadx = 5;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.EAST;

		//按鈕
		RegButton
				.addActionListener(new MemberRegistration_RegButton_actionAdapter(
						this));
		RegCancel
				.addActionListener(new MemberRegistration_RegCancel_actionAdapter(
						this));
		bull_button.addActionListener(new MemberRegistration_bull_button_actionAdapter(this));
		rbYes.addActionListener(new RadioButton_Yes_actionAdapter(this));
		rbNo.addActionListener(new RadioButton_No_actionAdapter(this));
		cbDocEmailNotify.addActionListener(new CbDocEmailNotify_actionAdapter(this));

		// Initial selection only; readData2Form overwrites it afterwards.
		rbNo.setSelected(true);

		RegPanel.add(new JLabel(
				SystemShell.getText("<html><pre>公司名稱 </pre></html>"),
				SwingConstants.RIGHT), c);
		c.gridx = 0;
		c.gridy = 1;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>統一編號 </pre></html>"),
				SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 2;
		RegPanel.add(
				new JLabel(
						SystemShell
								.getText("<html><pre>姓名<font color=red>*</font></pre></html>"),
						SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 3;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>單位 </pre></html>"),
				SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 4;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>職稱 </pre></html>"),
				SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 5;
		RegPanel.add(
				new JLabel(
						SystemShell
								.getText("<html><pre>Email<font color=red>*</font></pre></html>"),
						SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 6;
		RegPanel.add(
				new JLabel(
						SystemShell
								.getText("<html><pre>電話<font color=red>*</font></pre></html>"),
						SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 7;
		RegPanel.add(
				new JLabel(
						SystemShell
								.getText("<html><pre>傳真<font color=red>*</font></pre></html>"),
						SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 8;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>行動電話 </pre></html>"),
				SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 9;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>郵遞 </pre></html>"),
				SwingConstants.RIGHT), c);

		c.gridx = 0;
		c.gridy = 10;
		RegPanel.add(new JLabel(SystemShell
				.getText("<html><pre>地址 </pre></html>"),
				SwingConstants.RIGHT), c);

		// Puts the required-field note in row 11 under the fields, with tighter insets and no
		// vertical padding; the lines after it restore those values for the buttons.
		c.gridx = 1;
		c.gridy = 11;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 3, 0, 3);
		c.ipady = 0;
		RegPanel
				.add(
						new JLabel(
								SystemShell
										.getText("<html><pre><font color=red>(*為必填欄位)</font></pre></html>"),
								SwingConstants.CENTER), c);

		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(3, 3, 3, 3);
		c.ipady = 5;
		c.gridx = 0;
		c.gridy = 12;
		RegPanel.add(RegButton, c);

		c.gridx = 1;
		c.gridy = 12;
		RegPanel.add(RegCancel, c);

		//edit area
		c.weighty = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridx = 1;
		c.gridy = 0;
		RegPanel.add(CanonicalName, c);
		c.gridx = 1;
		c.gridy = 1;
		RegPanel.add(Number, c);

		c.gridx = 1;
		c.gridy = 2;
		RegPanel.add(contactName, c);
		c.gridx = 1;
		c.gridy = 3;
		RegPanel.add(contactUnit, c);

		c.gridx = 1;
		c.gridy = 4;
		RegPanel.add(contactTitle, c);
		c.gridx = 1;
		c.gridy = 5;
		RegPanel.add(contactEmail, c);

		c.gridx = 1;
		c.gridy = 6;
		RegPanel.add(contactTel, c);
		c.gridx = 1;
		c.gridy = 7;
		RegPanel.add(contactFax, c);

		c.gridx = 1;
		c.gridy = 8;
		RegPanel.add(contactMobile, c);
		c.gridx = 1;
		c.gridy = 9;
		RegPanel.add(contactPostal, c);

		c.gridx = 1;
		c.gridy = 10;
		RegPanel.add(contactAddress, c);

		BullPanel.setLayout(BDL);
		JPanel jPN1 = new JPanel();
		jPN1.setPreferredSize(new Dimension(100, 100));
		jPN1.add(lblTitle);
		BullPanel.add(jPN1, BorderLayout.NORTH);

		JPanel jPN2 = new JPanel(new BorderLayout());
		jPN2.add(lblQuestion, BorderLayout.NORTH);
		BullPanel.add(jPN2, BorderLayout.CENTER);

		linkBox.add(Box.createRigidArea(new Dimension(25, 20)));
		linkBox.add(lblBefLink);
		linkBox.add(lblLink);
		linkBox.add(lblAftLink);
		linkBox.add(Box.createRigidArea(new Dimension(25, 20)));
		jPN2.add(linkBox, BorderLayout.CENTER);

		selectBox.add(rbYes);
		selectBox.add(Box.createRigidArea(new Dimension(30, 20)));
		selectBox.add(rbNo);
		// The group makes yes and no mutually exclusive.
		group.add(rbYes);
		group.add(rbNo);

		JPanel jPN4 = new JPanel();
		jPN4.add(selectBox);

		jPN2.add(jPN4, BorderLayout.SOUTH);

		// SpringLayout pins the checkbox 20 px below the top and 40 px from the left edge. The
		// button goes 10 px below the checkbox and 85 px right of the checkbox's left edge.
		SpringLayout jPN3Layout = new SpringLayout();
		JPanel jPN3 = new JPanel(jPN3Layout);
		jPN3.setPreferredSize(new Dimension(100, 120));

		jPN3.add(bull_button);
		jPN3.add(cbDocEmailNotify);
		jPN3Layout.putConstraint(SpringLayout.NORTH, cbDocEmailNotify, 20,
				SpringLayout.NORTH, jPN3);
		jPN3Layout.putConstraint(SpringLayout.WEST, cbDocEmailNotify, 40,
				SpringLayout.WEST, jPN3);

		jPN3Layout.putConstraint(SpringLayout.NORTH, bull_button, 10,
				SpringLayout.SOUTH, cbDocEmailNotify);
		jPN3Layout.putConstraint(SpringLayout.WEST, bull_button, 85,
				SpringLayout.WEST, cbDocEmailNotify);

		BullPanel.add(jPN3, BorderLayout.SOUTH);

		// Makes the terms label behave like a link: it shows a hand cursor while hovered, restores
		// the previous cursor on exit, and opens a fixed page in the desktop browser on click.
		lblLink.addMouseListener(new MouseAdapter() {
			Cursor oriCursor = null;

			public void mouseEntered(MouseEvent e) {
				oriCursor = lblLink.getCursor();
				lblLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				super.mouseEntered(e);
			}

			public void mouseExited(MouseEvent e) {
				lblLink.setCursor(oriCursor == null ? Cursor
						.getPredefinedCursor(Cursor.DEFAULT_CURSOR) : oriCursor);
				super.mouseExited(e);
			}

			public void mouseClicked(MouseEvent e) {
				String url = "http://www.service-portal.example/docs/user_guide.html";
				try {
					Desktop.browse(new URL(url));
					log.debug("open " + url);
					super.mouseClicked(e);
				} catch (Exception ex) {
					// fall back to Internet Explorer when the desktop browser cannot be launched
					try {
						// Fallback that runs a fixed Windows browser executable with the page; a
						// failure here is only logged, and the first error is logged afterwards as
						// well.
						Runtime.getRuntime().exec(
								"C:\\Program Files\\Internet Explorer\\iexplore.exe " + url);
					} catch (Exception ex1) {
						log.error("Runtime exec error", ex1);
					}
					log.error("MemberRegistration", ex);
				}
			}
		});

		TwoPane1.add(RegPanel, SystemShell.getText("帳戶登錄"));
		TwoPane1.add(BullPanel, SystemShell.getText("企業e幫手使用條款"));
		titlepanel.add(TwoPane1, BorderLayout.CENTER);

		add(titlepanel, BorderLayout.CENTER);

		// Size is fixed at 300x460 and the panel is centred on screen; on a 1920x1080 screen the
		// location is (810, 310).
		this.setSize(300, 460);

		Dimension dm = getSize();
		Dimension dt = Toolkit.getDefaultToolkit().getScreenSize();

		this.setLocation((dt.width - dm.width) / 2, (dt.height - dm.height) / 2);
		setVisible(true);
	}

	/**
	 * Returns the panel itself and ignores the argument.
	 */
	public Object startup(String s) throws RunTaskException {
		return this;
	}

	/**
	 * Provides no flow-control parameters and always returns null.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject eventobject) {
		return null;
	}

	/**
	 * Does nothing outside certificate mode. With bit 8 set, only a serial mismatch plus a
	 * selected yes calls modifyDocExCert, and the success text is shown on that path. Otherwise
	 * the yes state goes to setDocExAgree; if that returns false, the form reverts to "no" and
	 * shows the retry text.
	 */
	public void bull_button_actionPerformed(ActionEvent e) {
		if ("CERTIFICATE".equalsIgnoreCase(GlobalInfo
				.getProperty("AUTH_MODE"))) {
			String msg = "用戶公文同意組態設定完成!";
			if (this.isDOCEX_ACTIVATE) { //憑證資訊更正
				if (this.isCertificateDiff && this.rbYes.isSelected()) {
					Utility.modifyDocExCert();
					if (this.rbYes.isSelected()) {
						rbYes.setEnabled(false);
						rbNo.setEnabled(false);
						bull_button.setEnabled(false);
					}
				}
			} else {
				if (Utility.setDocExAgree(rbYes.isSelected())) { //公文閘道申請
					// An accepted yes locks the choice so it cannot be sent again; an accepted no
					// leaves the controls usable.
					if (this.rbYes.isSelected()) {
						rbYes.setEnabled(false);
						rbNo.setEnabled(false);
						bull_button.setEnabled(false);
					}
				} else { //公文閘道申請失敗
					msg = "用戶公文同意組態設定失敗, 稍後再試!";
					rbYes.setSelected(false);
					rbNo.setSelected(true);
					bull_button.setEnabled(false);
				}
			}

		//Doc Email Notify
		if( cbDocEmailNotify.isSelected() ){
			boolean setEmailNnotify = Utility.setEmailNotify(true);
			log.debug("yes,Doc email notify setEmailNotify() return " + setEmailNnotify);
		} else {
			boolean setEmailNnotify = Utility.setEmailNotify(false);
			log.debug("no,Doc email notify setEmailNotify() return " + setEmailNnotify);
		}
			JOptionPane
					.showMessageDialog(null, msg);
		}
	}

	public void RegCancel_button_actionPerformed(ActionEvent e) {
		// Disposes the whole enclosing frame, not just this panel.
		Frame f = JOptionPane.getFrameForComponent(MemberRegistration.this);
		f.dispose();
	}

	public void RadioButton_Yes_actionPerformed(ActionEvent e) {
		// Choosing yes enables both sending and the email option; choosing no disables both.
		bull_button.setEnabled(true);
		cbDocEmailNotify.setEnabled(true);
	}

	public void RadioButton_No_actionPerformed(ActionEvent e) {
		bull_button.setEnabled(false);
		cbDocEmailNotify.setEnabled(false);
	}

	public void cbEmailNotify_actionPerformed(ActionEvent e) {
		// Any toggle of the checkbox enables the agree button, so the new email preference can be
		// submitted.
		bull_button.setEnabled(true);
	}
	
}

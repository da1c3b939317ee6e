/*
 * Collects the certificate-card PIN and an optional agent company, then runs a card login through
 * one G2BAuth instance on a SwingWorker. The constructor lays out the form, fills the agent combo
 * from the trustee-company list and preselects the entry equal to the current domain. reset clears
 * the input, asks for focus on the password field and starts a text-cycling thread over the two
 * greeting texts. The login button and Enter in the password field both reach actionPerformed. It
 * stores or clears the PIN and Domain properties in GlobalInfo, passes the PIN as PASSWORD and
 * authenticates while the loading glass is shown.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.jgoodies.animation.components.AnimatedLabel;
import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.login.G2BAuth;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class CertificateCodePanel extends InteractivePanel implements
		ActionListener, ItemListener {
	/**
	 * The label starts with texts[0], and reset hands the whole array to the cycling thread.
	 */
	private String[] texts = { "歡迎使用憑證卡登入", "請輸入密碼" };
	private AnimatedLabel animatedLabel = new AnimatedLabel(Color.blue, 2,
			texts[0]);
	private JLabel lblNotify = new JLabel(
			"<HTML><font size=3 color=red>(取得憑證卡密碼，須先開卡)</font></HTML>", 0);

	private JLabel lblCertificateCode = new JLabel("憑證卡密碼：");
	private JPasswordField tfCertificateCode = new JPasswordField(20);
	private JLabel lblAlert = new JLabel(
			"<HTML><font color=red size=3>提醒您，若連續輸入密碼錯誤三次，會導致<br>鎖卡，請致電：555-0100客戶服務中心</font></HTML>",
			0);
	private JCheckBox cbRemember = new JCheckBox(
			"<HTML><font size=3>記住本次憑證密碼<font></HTML>");

	private JCheckBox cbAgent = new JCheckBox("<HTML><font size=3>代理登入<font></HTML>");
	private JComboBox comboAgents = new JComboBox<String>();

	private JButton btLogin = new JButton(
			"<HTML><font color=blue>登入</font></HTML>");

	private Box majorBox = Box.createVerticalBox();
	private Box inputBox = Box.createHorizontalBox();
	private Box agentBox = Box.createHorizontalBox();

	private G2BAuth auth;
	private DashboardMainFrame parent;

	public CertificateCodePanel(DashboardMainFrame parent) {
		this.parent = parent;
		setLayout(new BorderLayout());
		setOpaque(false);
		initGUI();
		// The auth object is created once, after the GUI, and every login attempt reuses it.
		auth = new G2BAuth(parent);
	}

	@Override
	protected void initGUI() {
		cbRemember.setOpaque(false);
		cbAgent.setOpaque(false);
		tfCertificateCode.setFont(new Font("Dialog", Font.PLAIN, 14));
		animatedLabel.setMaximumSize(new Dimension(200, 20));
		lblNotify.setMaximumSize(new Dimension(170, 20));
		inputBox.setMaximumSize(new Dimension(250, 50));
		lblAlert.setMaximumSize(new Dimension(250, 40));
		btLogin.setMaximumSize(new Dimension(70, 40));
		tfCertificateCode.setMaximumSize(new Dimension(160, 20));
		cbRemember.setMaximumSize(new Dimension(150, 20));
		agentBox.setMaximumSize(new Dimension(150, 20));
		animatedLabel.setAlignmentX(0.5f);
		// BoxLayout lines up each child's alignment point, so these rows at 0.3 and 0.7 sit off
		// the centre line used by the 0.5 rows.
		lblNotify.setAlignmentX((float) 0.3);
		inputBox.setAlignmentX((float) 0.5);
		lblAlert.setAlignmentX(0.5f);
		btLogin.setAlignmentX(0.5f);
		cbRemember.setAlignmentX(0.7f);
		agentBox.setAlignmentX(0.7f);

		inputBox.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		lblAlert.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		inputBox.add(lblCertificateCode);
		inputBox.add(tfCertificateCode);

		majorBox.add(Box.createVerticalGlue());
		animatedLabel.setAnimated(true);
		animatedLabel.setDuration(700);
		majorBox.add(animatedLabel);

		majorBox.add(lblNotify);
		majorBox.add(inputBox);
		majorBox.add(cbRemember);
		agentBox.add(cbAgent);
		agentBox.add(comboAgents);
		majorBox.add(agentBox);
		majorBox.add(lblAlert);
		majorBox.add(btLogin);
		majorBox.add(Box.createRigidArea(new Dimension(300, 100)));
		add(majorBox, BorderLayout.CENTER);

		btLogin.addActionListener(this);
		tfCertificateCode.addActionListener(this);
		ArrayList trusteeCompany = Utility.getTrusteeCompany();
		String domain = GlobalInfo.getDomain();
		for (Object company : trusteeCompany) {
			// Adding the first item to an empty JComboBox selects it. If no company equals the
			// domain, that first entry stays selected.
			comboAgents.addItem(company);
			if (domain.equals(company))
				comboAgents.setSelectedItem(company);
		}

		// With no companies, the agent controls are hidden and cbAgent stays unselected, so each
		// login writes an empty Domain.
		if (trusteeCompany.size() == 0) {
			cbAgent.setVisible(false);
			comboAgents.setVisible(false);
		} else {
			// The item listener is attached after setSelected(true), so this initial selection
			// does not go through itemStateChanged.
			cbAgent.setSelected(true);
			cbAgent.setVisible(true);
			comboAgents.setVisible(true);
			cbAgent.addItemListener(this);
		}
	}

	public void reset() {
		tfCertificateCode.setText("");
		cbRemember.setSelected(false);

		SwingWorker worker = new SwingWorker() {
			@Override
			public Object construct() {
				tfCertificateCode.requestFocus();
				return null;
			}

		};
		worker.start();

		// Each call creates and starts a new thread over the same label and texts.
		ttt = new TextTwinkleThread(animatedLabel, 4000, texts);
		ttt.start();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SwingWorker swingWorker = new SwingWorker() {
			@Override
			public Object construct() {
				// The glass is shown at the start of the background work, and finished() hides it
				// once authenticate has returned.
				parent.showLoadingGlass();

				Hashtable taskParam = new Hashtable();
				// getPassword returns a char array, which is turned into a String because both the
				// stored property and the task parameter take one.
				String PIN = new String(tfCertificateCode.getPassword());
				// 如果有記住密碼，就將密碼記下
				if (cbRemember.isSelected())
					GlobalInfo.setProperty("PIN", PIN);
				else
					GlobalInfo.unsetProperty("PIN");
				// 如果使用代理登入，就將公司名稱記下
				if (cbAgent.isSelected())
					GlobalInfo.setProperty("Domain", comboAgents
							.getSelectedItem().toString());
				else
					GlobalInfo.setProperty("Domain", "");

				// Only the PIN goes into the task parameters, and the agent company reaches the
				// login only through the Domain property. That property must therefore be written
				// before authenticate runs.
				taskParam.put("PASSWORD", PIN);
				auth.initialTaskParameter(taskParam);
				// Runs after initialTaskParameter, so the call sees the PASSWORD entry just set.
				auth.authenticate();
				return null;
			}

			@Override
			public void finished() {
				parent.hideLoadingGlass();
			}

		};
		swingWorker.start();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// cbAgent is the only registered item source. Unchecking it hides the combo, but the
		// selected company is kept for when it is shown again.
		if (e.getSource() == cbAgent) {
			if (cbAgent.isSelected())
				comboAgents.setVisible(true);
			else
				comboAgents.setVisible(false);
		}
	}

	@Override
	public Hashtable prepareFlowControlEventParameter(EventObject eventObject) {
		// Returns a fresh empty table rather than null, so callers get a usable but empty
		// parameter set.
		return new Hashtable();
	}

	@Override
	public Object startup(String taskName) throws RunTaskException {
		return null;
	}
}

/*
 * Edits the system log settings: a level chosen from nine fixed names, plus an optional archive
 * rule made of an interval in days and a keep period in months. startup pre-fills the controls
 * from an XML element in the panel parameters. Through itemStateChanged, the check box decides
 * whether the two number fields can be edited. prepareFlowControlEventParameter packs the current
 * choices into a new Hashtable of strings, and isParaNumber is a separate check that shows a
 * dialog and throws when either field holds a non-digit.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import nanoxml.XMLElement;

/*
 * Description: The class is the gui of SystemLogSetting
 */

public class SystemLogSetting extends TPanel implements ItemListener {

	String Level = null;

	JLabel jLabel1 = new JLabel();

	JLabel jLabel2 = new JLabel();

	JComboBox cbLevel = new JComboBox();

	JCheckBox check = new JCheckBox();

	JLabel jLabel3 = new JLabel();

	public JTextField txfDay = new JTextField();

	JLabel jLabel4 = new JLabel();

	public JTextField txfMonth = new JTextField();

	JLabel jLabel5 = new JLabel();

	/**
	 * Mirrors the check box state; set by startup and by itemStateChanged.
	 */
	boolean WithArchConf = false;

	String ArchInterval = null;

	String KeepPeriod = null;

	public JButton btnUpdate = new JButton();


	public SystemLogSetting() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		FrameBuffer buffer = new FrameBuffer(SystemShell.getCommonImageFolder()
				+ "icon_admin.png");
		ImageIcon icon2 = new ImageIcon(buffer.getImage("archive"));
		jLabel1.setIcon(icon2);
	}

	/**
	 * Startup the fly
	 * @param s TaskFlyName
	 * @throws RunTaskException
	 * @return Object
	 */
	public Object startup(String s) throws RunTaskException {

		Hashtable h = getParameter();
		XMLElement xm = (XMLElement) h.get("getSysLogSetXMLElement");
		XMLMessage xmlm = new XMLMessage();
		xmlm.init(xm);
		// With no XML element the controls keep whatever they already show.
		if (xm != null)
		{
			String name = xmlm.getNode("/SysLogLevel").getContent();
			// On this non-editable combo box, a level name that is not among the nine items leaves
			// the current selection unchanged.
			cbLevel.setSelectedItem(name);
			// The archive fields are filled only when both nodes are present; if either one is
			// absent, the text fields and check box stay as they were.
			if ((xmlm.getNode("/ArchInterval") != null)
					&& (xmlm.getNode("/KeepPeriod") != null)) {
				String ArchInterval = xmlm.getNode("/ArchInterval")
						.getContent();
				String KeepPeriod = xmlm.getNode("/KeepPeriod").getContent();
				txfDay.setText(ArchInterval);
				txfMonth.setText(KeepPeriod);
				WithArchConf = true;
				// Selecting the box fires itemStateChanged when its state actually changes, which
				// makes the two text fields editable.
				check.setSelected(WithArchConf);
			}
		}
		return this;
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventobject) {
		// Builds a fresh table rather than adding to getParameter, so only these four keys go out;
		// WithArchConf becomes the string "true" or "false".
		Hashtable h = new Hashtable();
		Level = (String) cbLevel.getSelectedItem();
		h.put("WithArchConf", (check.isSelected()) + "");
		h.put("LogLevel", Level);
		h.put("ArchInterval", txfDay.getText());
		h.put("KeepPeriod", txfMonth.getText());
		return h;
	}

	private void jbInit() throws Exception {
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("System Log Settings","系統日誌設定"));
		jLabel1.setBounds(new Rectangle(0, 0, 280, 50));
		jLabel1.setFont(new Font("Dialog", 1, 20));
		jLabel2.setText(SystemShell.getText("Log detail level:","日誌細節等級"));
		jLabel2.setBounds(new Rectangle(45, 80, 126, 27));
		cbLevel.setBounds(new Rectangle(171, 82, 138, 23));
		cbLevel.addItem("ALL");
		cbLevel.addItem("CONFIG");
		cbLevel.addItem("FINE");
		cbLevel.addItem("FINER");
		cbLevel.addItem("FINEST");
		cbLevel.addItem("INFO");
		cbLevel.addItem("OFF");
		cbLevel.addItem("SEVERE");
		cbLevel.addItem("WARNING");
		// Registering this panel as the listener is what ties the check box to the editable state
		// of txfDay and txfMonth.
		check.addItemListener(this);
		jLabel3.setText(SystemShell.getText("Archive logs every","每 "));
		jLabel3.setBounds(new Rectangle(74, 132, 26, 27));
		txfDay.setBounds(new Rectangle(101, 132, 36, 27));
		// Both fields start read-only and stay that way until the check box is selected.
		txfDay.setEditable(false);
		txfDay.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel4.setText(SystemShell.getText("days,keep recent archives in","天歸檔日誌,保留最近"));
		jLabel4.setBounds(new Rectangle(144, 132, 155, 27));
		txfMonth.setEditable(false);
		txfMonth.setHorizontalAlignment(SwingConstants.RIGHT);
		txfMonth.setBounds(new Rectangle(313, 132, 30, 27));
		jLabel5.setText(SystemShell.getText("months","個月內的檔案"));
		jLabel5.setBounds(new Rectangle(347, 132, 122, 27));
		check.setBounds(new Rectangle(45, 132, 24, 27));
		btnUpdate.setBounds(new Rectangle(334, 199, 80, 26));
		btnUpdate.setText(SystemShell.getText("update","更新"));
		this.add(jLabel2);
		this.add(cbLevel);
		this.add(jLabel1);
		this.add(btnUpdate);
		this.add(jLabel4);
		this.add(jLabel3);
		this.add(check);
		this.add(txfDay);
		this.add(txfMonth);
		this.add(jLabel5);

	}

	/**
	 * Determines if the checkBox test is selected
	 * @param e ItemEvent
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == check) {
			WithArchConf = (check.isSelected());
			txfDay.setEditable(WithArchConf);
			txfMonth.setEditable(WithArchConf);
		}
	}

	/**
	 * Determines if the parameter is number
	 * @throws RunTaskException
	 */
	public void isParaNumber() throws RunTaskException {
		XDialog dialog = new XDialog(SystemShell.getText("parameter isn't number","輸入非數字"));
		String ArchInt = txfDay.getText();
		String KeepP = txfMonth.getText();
		// The pattern matches any text that contains a non-digit character, so "30" passes while
		// "-1", "1.5" or " 7" fail.
		if (ArchInt.matches(".*\\D.*") || KeepP.matches(".*\\D.*")) {
			dialog.setVisible(true);
			throw new RunTaskException();
		}
	}
}

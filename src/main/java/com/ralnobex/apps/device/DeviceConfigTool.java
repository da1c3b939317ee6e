/*
 * Builds a Swing panel for viewing and changing the stored settings of four devices: a line
 * display, a fiscal printer, a label printer and a cashbox. Five image buttons across the top
 * switch what the work panel below them shows. One button fills a table with the settings of all
 * four devices. Each of the other four sets a device code and shows that device's current company,
 * model and port, with combo boxes for choosing new values and a Save button. Settings are read
 * from a SystemDeviceManager into four DeviceGroup fields at construction and again after every
 * save. All events go to the single actionPerformed, and the shared deviceName and dg fields carry
 * the chosen device between the button handlers, the combo getters and the save step.
 */
package com.ralnobex.apps.device;

import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemDeviceManager;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

public class DeviceConfigTool extends TPanel implements ActionListener, KeyListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The five top buttons, each created once by its getter with this panel as its action
	 * listener. actionPerformed tells them apart by comparing the event source against these
	 * fields.
	 */
	private JButton GetHardwareConfig = null;
	private JButton LineDisplay = null;
	private JButton FiscalPrinter = null;
	private JButton LabelPrinter = null;
	private JButton Cashbox = null;
	private JLabel jLabel = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JLabel jLabel3 = null;
	private JLabel jLabel4 = null;
	/**
	 * Four-column table of all devices; only the get-config action adds it to the work panel and
	 * fills its rows.
	 */
	private TTable HardwareConfigList = null;
	/**
	 * Absolute-layout area under the buttons; its children are replaced every time a button is
	 * pressed.
	 */
	private JPanel WorkPanel = null;
	private JPanel CurrentConfig = null;
	private JLabel CurrentConfigMsg = null;
	private JLabel CurrentConfigCompany = null;
	private JLabel CurrentConfigModel = null;
	private JLabel CurrentConfigPort = null;
	/**
	 * Reads and writes device settings; getSystemDeviceManager replaces it on each call.
	 */
	private SystemDeviceManager sdm;
	/**
	 * Settings for device codes 4, 3, 6 and 2 in that order, loaded by getSystemDeviceManager;
	 * getConfigurePanel copies one of them into dg.
	 */
	private SystemDeviceManager.DeviceGroup dcld;
	private SystemDeviceManager.DeviceGroup dcfp;
	private SystemDeviceManager.DeviceGroup dclp;
	private SystemDeviceManager.DeviceGroup dccb;
	private JPanel Configure = null;
	private JLabel ConfigureMsg = null;
	private JLabel ConfigureCompany = null;
	private JLabel ConfigureModel = null;
	private JLabel ConfigurePort = null;
	/**
	 * These combo boxes are refilled from deviceName and dg every time the configure view is
	 * rebuilt.
	 */
	private JComboBox CompanyList = null;
	private JComboBox ModelList = null;
	private JComboBox PortList = null;
	private JButton ConfigureSave = null;
	/**
	 * Device code passed to setDeviceConfig; it also selects the combo items and labels. Each
	 * device button sets it to 4, 3, 6 or 2 before the configure view is built.
	 */
	private int deviceName = 1;
	/**
	 * Settings of the device now being configured, chosen by getConfigurePanel; getPortList reads
	 * its port, so this must be assigned before any call to getPortList.
	 */
	private SystemDeviceManager.DeviceGroup dg = null;
	private JLabel ConfigureIP = null;
	/**
	 * Address field for the network port entry; enabled only while that entry is selected, and its
	 * text is appended to "NET" when saving.
	 */
	private JTextField InputIP = null;
	
	private void DEBUG(String str){
	}

	/**
	 * This method initializes GetHardwareConfig
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getGetHardwareConfig() {
		// Creates the button on the first call and returns the same instance afterwards. An
		// exception during setup is printed rather than rethrown.
		if (GetHardwareConfig == null)
			try {
				GetHardwareConfig = new JButton();
				GetHardwareConfig.setBackground(SystemColor.controlHighlight);
				GetHardwareConfig.setLocation(new Point(30, 10));
				GetHardwareConfig.setSize(new Dimension(80, 80));
				GetHardwareConfig.setName("");
				GetHardwareConfig.setText("");
				GetHardwareConfig.setVerticalAlignment(SwingConstants.CENTER);
				GetHardwareConfig.setVerticalTextPosition(SwingConstants.CENTER);
				GetHardwareConfig.setToolTipText(SystemShell.getText("DCT_getHardwareConfig_ToolTipText", "Get Current Hardware Config"));
				// Images come from the shell's common image folder. The pressed image also serves
				// as the selected image, so the setSelected calls in actionPerformed mark which
				// view is active.
				GetHardwareConfig.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_POSOver.png"));
				GetHardwareConfig.setPressedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_POSPress.png"));
				GetHardwareConfig.setRolloverEnabled(false);
				GetHardwareConfig.setSelectedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_POSPress.png"));
				GetHardwareConfig.setPreferredSize(new Dimension(80,80));
				GetHardwareConfig.setBorder(null);
				GetHardwareConfig.addActionListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return GetHardwareConfig;
	}

	/**
	 * This method initializes LineDisplay
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLineDisplay() {
		// Same lazy pattern as the other buttons; the five buttons sit 125 pixels apart, at x =
		// 30, 155, 280, 405 and 530.
		if (LineDisplay == null) {
			LineDisplay = new JButton();
			LineDisplay.setLocation(new Point(155, 10));
			LineDisplay.setBackground(SystemColor.controlHighlight);
			LineDisplay.setSize(new Dimension(80, 80));
			LineDisplay.setToolTipText(SystemShell.getText("DCT_getLineDisplay_ToolTipText", "Line Display Configure"));
			LineDisplay.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_LineDisplayOver.png"));
			LineDisplay.setPressedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_LineDisplayPress.png"));
			LineDisplay.setRolloverEnabled(false);
			LineDisplay.setSelectedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_LineDisplayPress.png"));
			LineDisplay.setPreferredSize(new Dimension(80,80));
			LineDisplay.setBorder(null);
			LineDisplay.addActionListener(this);
		}
		return LineDisplay;
	}

	/**
	 * This method initializes FiscalPrinter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getFiscalPrinter() {
		if (FiscalPrinter == null) {
			FiscalPrinter = new JButton();
			FiscalPrinter.setLocation(new Point(280, 10));
			FiscalPrinter.setBackground(SystemColor.controlHighlight);
			FiscalPrinter.setSize(new Dimension(80, 80));
			FiscalPrinter.setToolTipText(SystemShell.getText("DCT_getFiscalPrinter_ToolTipText", "Fiscal Printer Configure"));
			FiscalPrinter.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_FiscalPrinterOver.png"));
			FiscalPrinter.setPressedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_FiscalPrinterPress.png"));
			FiscalPrinter.setRolloverEnabled(false);
			FiscalPrinter.setSelectedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_FiscalPrinterPress.png"));
			FiscalPrinter.setPreferredSize(new Dimension(80,80));
			FiscalPrinter.setBorder(null);
			FiscalPrinter.addActionListener(this);
		}
		return FiscalPrinter;
	}

	/**
	 * This method initializes LabelPrinter
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLabelPrinter() {
		if (LabelPrinter == null) {
			LabelPrinter = new JButton();
			LabelPrinter.setLocation(new Point(405, 10));
			LabelPrinter.setBackground(SystemColor.controlHighlight);
			LabelPrinter.setSize(new Dimension(80, 80));
			LabelPrinter.setToolTipText(SystemShell.getText("DCT_getLabelPrinter_ToolTipText", "Label Printer Configure"));
			LabelPrinter.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_receiptOver.png"));
			LabelPrinter.setPressedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_receiptPress.png"));
			LabelPrinter.setRolloverEnabled(false);
			LabelPrinter.setSelectedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_receiptPress.png"));
			LabelPrinter.setPreferredSize(new Dimension(80,80));
			LabelPrinter.setBorder(null);
			LabelPrinter.addActionListener(this);
		}
		return LabelPrinter;
	}

	/**
	 * This method initializes Cashbox
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCashbox() {
		if (Cashbox == null) {
			Cashbox = new JButton();
			Cashbox.setLocation(new Point(530, 10));
			Cashbox.setBackground(SystemColor.controlHighlight);
			Cashbox.setSize(new Dimension(80, 80));
			Cashbox.setToolTipText(SystemShell.getText("DCT_getCashbox_ToolTipText", "Cashbox Configure"));
			Cashbox.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_moneycaseOver.png"));
			Cashbox.setPressedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_moneycasePress.png"));
			Cashbox.setRolloverEnabled(false);
			Cashbox.setSelectedIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "machine_moneycasePress.png"));
			Cashbox.setPreferredSize(new Dimension(80,80));
			Cashbox.setBorder(null);
			Cashbox.addActionListener(this);
		}
		return Cashbox;
	}

	/**
	 * This method initializes HardwareConfigList
	 * 
	 * @return com.ralnobex.gui.component.table.TTable
	 */
	private TTable getHardwareConfigList() {
		// Columns are added only once, when the table is created; rows are cleared and refilled by
		// actionPerformed, not here.
		if (HardwareConfigList == null) {
			HardwareConfigList = new TTable();
			HardwareConfigList.setLocation(new Point(10, 10));
			HardwareConfigList.setBackground(SystemColor.controlHighlight);
			HardwareConfigList.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
			HardwareConfigList.setSize(new Dimension(560, 320));
			HardwareConfigList.addColumn(SystemShell.getText("DCT_DeviceName", "Device Name"));
			HardwareConfigList.addColumn(SystemShell.getText("DCT_CompanyName", "Company Name"));
			HardwareConfigList.addColumn(SystemShell.getText("DCT_DeviceSerial", "Device Serial"));
			HardwareConfigList.addColumn(SystemShell.getText("DCT_Port", "Device Port"));
		}
		return HardwareConfigList;
	}

	/**
	 * This method initializes WorkPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getWorkPanel() {
		// Unlike the other getters, every call after the first empties the panel, so callers add
		// their new content after calling it. Passing the result to this.add again is harmless
		// because Swing moves a child that is already present.
		if (WorkPanel == null) {
			DEBUG("getWorkPanel new");
			WorkPanel = new JPanel();
			// With a null layout, every child is placed by the bounds or location its caller gives
			// it.
			WorkPanel.setLayout(null);
			WorkPanel.setBounds(new Rectangle(30, 130, 580, 340));
			WorkPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		} else {
			DEBUG("getWorkPanel removeAll");
			WorkPanel.removeAll();
		}
		return WorkPanel;
	}

	/**
	 * This method initializes CurrentConfig
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getCurrentConfig() {
		// Builds the four labels once, stacked 30 pixels apart; getConfigurePanel overwrites their
		// texts each time, including the placeholder text of the message label.
		if (CurrentConfig == null)
			try {
				CurrentConfigMsg = new JLabel();
				CurrentConfigMsg.setBounds(new Rectangle(15, 10, 530, 30));
				CurrentConfigMsg.setText("JLabel");
				CurrentConfigMsg.setHorizontalAlignment(SwingConstants.CENTER);
				CurrentConfigMsg.setHorizontalTextPosition(SwingConstants.CENTER);
				CurrentConfigCompany = new JLabel();
				CurrentConfigCompany.setBounds(new Rectangle(15, 40, 530, 30));
				CurrentConfigModel = new JLabel();
				CurrentConfigModel.setBounds(new Rectangle(15, 70, 530, 30));
				CurrentConfigPort = new JLabel();
				CurrentConfigPort.setBounds(new Rectangle(15, 100, 530, 30));
				CurrentConfig = new JPanel();
				CurrentConfig.setLayout(null);
				CurrentConfig.setSize(new Dimension(560, 140));
				CurrentConfig.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				CurrentConfig.add(CurrentConfigMsg, null);
				CurrentConfig.add(CurrentConfigCompany, null);
				CurrentConfig.add(CurrentConfigModel, null);
				CurrentConfig.add(CurrentConfigPort, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return CurrentConfig;
	}

	/**
	 * This method initializes Configure
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getConfigure() {
		// The first call builds the labels and adds the three combos and the address field. Later
		// calls only run the three list getters, so items and the port selection are refreshed for
		// the current deviceName and dg.
		if (Configure == null) {
			try {
				DEBUG("getConfigure new");
				ConfigureIP = new JLabel();
				ConfigureIP.setBounds(new Rectangle(285, 100, 70, 30));
				ConfigureIP.setHorizontalAlignment(SwingConstants.RIGHT);
				ConfigureIP.setHorizontalTextPosition(SwingConstants.RIGHT);
				ConfigureIP.setText(SystemShell.getText("DCT_InputIP", "Input IP :"));
				// Starts disabled; the PortList branch of actionPerformed enables it when the
				// network entry is chosen.
				ConfigureIP.setEnabled(false);
				ConfigureMsg = new JLabel();
				ConfigureMsg.setBounds(new Rectangle(15, 10, 530, 30));
				ConfigureMsg.setHorizontalAlignment(SwingConstants.CENTER);
				ConfigureMsg.setHorizontalTextPosition(SwingConstants.CENTER);
				ConfigureCompany = new JLabel();
				ConfigureCompany.setBounds(new Rectangle(15, 40, 120, 30));
				ConfigureCompany.setHorizontalAlignment(SwingConstants.RIGHT);
				ConfigureCompany.setHorizontalTextPosition(SwingConstants.RIGHT);
				ConfigureCompany.setText(SystemShell.getText("DCT_SelectCompany", "Select Company :"));
				ConfigureModel = new JLabel();
				ConfigureModel.setBounds(new Rectangle(15, 70, 120, 30));
				ConfigureModel.setHorizontalAlignment(SwingConstants.RIGHT);
				ConfigureModel.setHorizontalTextPosition(SwingConstants.RIGHT);
				ConfigureModel.setText(SystemShell.getText("DCT_SelectModel", "Select Model :"));
				ConfigurePort = new JLabel();
				ConfigurePort.setBounds(new Rectangle(15, 100, 120, 30));
				ConfigurePort.setHorizontalAlignment(SwingConstants.RIGHT);
				ConfigurePort.setHorizontalTextPosition(SwingConstants.RIGHT);
				ConfigurePort.setText(SystemShell.getText("DCT_SelectPort", "Select Port :"));
				Configure = new JPanel();
				Configure.setLayout(null);
				Configure.setSize(new Dimension(560, 140));
				Configure.setBorder(BorderFactory.createCompoundBorder(null, null));
				Configure.setBackground(SystemColor.controlLtHighlight);
				Configure.add(ConfigureMsg, null);
				Configure.add(ConfigureCompany, null);
				Configure.add(ConfigureModel, null);
				Configure.add(ConfigurePort, null);
				Configure.add(getCompanyList(), null);
				Configure.add(getModelList(), null);
				Configure.add(getPortList(), null);
				Configure.add(ConfigureIP, null);
				Configure.add(getInputIP(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getCompanyList();
			getModelList();
			DEBUG("getConfigure getPortList");
			getPortList();
		}
		return Configure;
	}

	/**
	 * This method initializes CompanyList
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getCompanyList() {
		// Created once, then cleared and given a single company entry for the current deviceName
		// on every call. Any other code leaves it empty. Clearing and refilling can fire action
		// events into actionPerformed, which enable Save. This is why the Save button must already
		// exist, and why getConfigurePanel disables it afterwards.
		if (CompanyList == null) {
			DEBUG("getCompanyList new");
			CompanyList = new JComboBox();
			CompanyList.setBounds(new Rectangle(135, 42, 150, 26));
			CompanyList.addActionListener(this);
		}
		CompanyList.removeAllItems();
		if (deviceName == 4) { 
			DEBUG("Configure Company NA");
			CompanyList.addItem("NA");
		} else if (deviceName == 3) { 
			DEBUG("Configure Company WinPOS");
			CompanyList.addItem("WinPOS");
		} else if (deviceName == 6) { 
			DEBUG("Configure Company Argox");
			CompanyList.addItem("Argox");
		} else if (deviceName == 2) { 
			DEBUG("Configure Company NA");
			CompanyList.addItem("NA");
		}
		return CompanyList;
	}

	/**
	 * This method initializes ModelList
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getModelList() {
		// Follows the same pattern as getCompanyList, with one model entry for each of the four
		// device codes.
		if (ModelList == null) {
			ModelList = new JComboBox();
			ModelList.setBounds(new Rectangle(135, 72, 150, 26));
			ModelList.addActionListener(this);
		}
		ModelList.removeAllItems();
		if (deviceName == 4) {
			DEBUG("Configure Model WD-304");
			ModelList.addItem("WD-304");
		} else if (deviceName == 3) {
			DEBUG("Configure Model WP-T800");
			ModelList.addItem("WP-T800");
		} else if (deviceName == 6) {
			DEBUG("Configure Model OS-203");
			ModelList.addItem("OS-203");
		} else if (deviceName == 2) {
			DEBUG("Configure Model Cashbox");
			ModelList.addItem("Cashbox");
		}
		return ModelList;
	}

	/**
	 * This method initializes PortList
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getPortList() {
		// Items are added once, and their order is a contract with the save switch in
		// actionPerformed: indexes 0 to 5 are COM1 to COM6, 6 and 7 are LPT1 and LPT2, 8 is PS2, 9
		// is the network entry and 10 is off. Reordering them requires the same change there. Only
		// four rows show before the list scrolls.
		if (PortList == null) {
			DEBUG("getPortList new");
			PortList = new JComboBox();
			PortList.setBounds(new Rectangle(135, 102, 150, 26));
			PortList.setMaximumRowCount(4);
			PortList.addActionListener(this);
			PortList.removeAllItems();
			PortList.addItem("COM1: [ Serial Port ] ");
			PortList.addItem("COM2: [ Serial Port ] ");
			PortList.addItem("COM3: [ Serial Port ] ");
			PortList.addItem("COM4: [ Serial Port ] ");
			PortList.addItem("COM5: [ Serial Port ] ");
			PortList.addItem("COM6: [ Serial Port ] ");
			PortList.addItem("LPT1: [ Printer Port ]");
			PortList.addItem("LPT2: [ Printer Port ]");
			PortList.addItem("PS2:  [ Keyboard ]    ");
			PortList.addItem("NET:  [ Net Printer ] ");
			PortList.addItem("OFF:  [ Disable ]     ");
		}
		PortList.validate();
		DEBUG(new String("MaxRowCount = " + PortList.getMaximumRowCount()));
		DEBUG(new String("Componet Count = " + PortList.getComponentCount()));
		DEBUG(new String("Item Count = " + PortList.getItemCount()));
		// A null port selects the off entry. Later matches compare upper-cased text, so a stored
		// "com2" selects index 1. A string matching none of them leaves the previous selection.
		if (dg.port == null) {
			PortList.setSelectedIndex(10); // Disable
		} else if (dg.port.toUpperCase().equals("COM1")) {
			PortList.setSelectedIndex(0); // COM1
		} else if (dg.port.toUpperCase().equals("COM2")) {
			PortList.setSelectedIndex(1); // COM2
		} else if (dg.port.toUpperCase().equals("COM3")) {
			PortList.setSelectedIndex(2); // COM3
		} else if (dg.port.toUpperCase().equals("COM4")) {
			PortList.setSelectedIndex(3); // COM4
		} else if (dg.port.toUpperCase().equals("COM5")) {
			PortList.setSelectedIndex(4); // COM5
		} else if (dg.port.toUpperCase().equals("COM6")) {
			PortList.setSelectedIndex(5); // COM6
		} else if (dg.port.toUpperCase().equals("LPT1")) {
			PortList.setSelectedIndex(6); // LPT1
		} else if (dg.port.toUpperCase().equals("LPT2")) {
			PortList.setSelectedIndex(7); // LPT2
		} else if (dg.port.toUpperCase().equals("PS2")) {
			PortList.setSelectedIndex(8); // PS2
		} else if (dg.port.toUpperCase().contains("NET")) {
			PortList.setSelectedIndex(9); // NET
			// the stored port is "NET" followed by the printer address
			getInputIP().setText(dg.port.toUpperCase().replace("NET",""));
		} else if (dg.port.toUpperCase().equals("OFF")) {
			PortList.setSelectedIndex(10); // Disable
		}
		return PortList;
	}

	/**
	 * This method initializes ConfigureSave
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getConfigureSave() {
		// Save is disabled on every call. Each rebuild of the configure view therefore starts with
		// Save off, until a combo change or a key press in the address field enables it.
		if (ConfigureSave == null) {
			ConfigureSave = new JButton();
			ConfigureSave.setSize(new Dimension(80, 30));
			ConfigureSave.setHorizontalTextPosition(SwingConstants.CENTER);
			ConfigureSave.setText(SystemShell.getText("DCT_Save", "Save"));
			ConfigureSave.addActionListener(this);
		}
		ConfigureSave.setEnabled(false);
		return ConfigureSave;
	}

	/**
	 * This method initializes InputIP
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getInputIP() {
		// Created disabled with default text. Key presses reach keyPressed and enable Save. Enter
		// fires an action event that matches no branch in actionPerformed.
		if (InputIP == null) {
			InputIP = new JTextField();
			InputIP.setBounds(new Rectangle(355, 102, 120, 26));
			InputIP.setText(new String("127.0.0.1"));
			InputIP.addActionListener(this);
			InputIP.addKeyListener(this);
			InputIP.setEnabled(false);
		}
		return InputIP;
	}

	/**
	 * Runs the panel in its own frame. The shell instance is obtained before construction, because
	 * the constructor looks up texts and images through SystemShell.
	 */
	public static void main(String[] args) {
		SystemShell.getInstance();
		DeviceConfigTool dct = new DeviceConfigTool();
		JFrame f = new JFrame();
		// The content pane has a null layout, so the CENTER constraint has no effect and the panel
		// keeps its own 640 by 480 bounds at the origin.
		f.getContentPane().setLayout(null);
		f.getContentPane().add(dct, BorderLayout.CENTER);
		Insets insets = f.getInsets();
		// The frame is the panel size plus the frame insets, with 10 extra pixels of width and 40
		// of height.
		f.setSize(dct.getWidth() + insets.left + insets.right + 10, dct
				.getHeight()
				+ insets.top + insets.bottom + 40);
		f.setVisible(true);
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	/**
	 * Widgets are built before settings are loaded; nothing appears in the work panel until a
	 * button is pressed.
	 */
	public DeviceConfigTool() {
		super();
		this.initialize();
		this.getSystemDeviceManager();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Captions sit under the buttons at y = 95, each 10 pixels left of its button so the
		// 100-pixel label centres under the 80-pixel button.
		jLabel = new JLabel();
		jLabel.setText(SystemShell.getText("DCT_GetConfig", "Get Config"));
		jLabel.setSize(new Dimension(100, 30));
		jLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel.setLocation(new Point(20, 95));
		jLabel1 = new JLabel();
		jLabel1.setText(SystemShell.getText("DCT_LineDisplay", "Line Display"));
		jLabel1.setSize(new Dimension(100, 30));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel1.setLocation(new Point(145, 95));
		jLabel2 = new JLabel();
		jLabel2
				.setText(SystemShell.getText("DCT_FiscalPrinter",
						"Fiscal Printer"));
		jLabel2.setSize(new Dimension(100, 30));
		jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setLocation(new Point(270, 95));
		jLabel3 = new JLabel();
		jLabel3.setText(SystemShell.getText("DCT_LabelPrinter", "Label Printer"));
		jLabel3.setSize(new Dimension(100, 30));
		jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel3.setLocation(new Point(395, 95));
		jLabel4 = new JLabel();
		jLabel4.setText(SystemShell.getText("DCT_Cashbox", "Cashbox"));
		jLabel4.setSize(new Dimension(100, 30));
		jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel4.setLocation(new Point(520, 95));
		this.setSize(640, 480);
		this.setLayout(null);
		this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		this.add(getGetHardwareConfig(), null);
		this.add(jLabel, null);
		this.add(getLineDisplay(), null);
		this.add(jLabel1, null);
		this.add(getFiscalPrinter(), null);
		this.add(jLabel2, null);
		this.add(getLabelPrinter(), null);
		this.add(jLabel3, null);
		this.add(getCashbox(), null);
		this.add(jLabel4, null);
		this.add(getWorkPanel(), null);
		// Creates Save here, before any configure view exists, so handlers that call
		// ConfigureSave.setEnabled find it non-null when the combo refills fire events.
		this.getConfigureSave();
	}
	
	/**
	 * Loads the four device groups by code. This runs at construction and after each save, so the
	 * table and current-config labels show the stored values. dg keeps pointing at the old group
	 * until getConfigurePanel reassigns it.
	 */
	private void getSystemDeviceManager(){
		DEBUG("getSystemDeviceManager");
		sdm = new SystemDeviceManager();
		dcld = sdm.getDeviceConfig(4);
		DEBUG(dcld.companyName);
		DEBUG(dcld.deviceSerial);
		DEBUG(dcld.port);
		dcfp = sdm.getDeviceConfig(3);
		DEBUG(dcfp.companyName);
		DEBUG(dcfp.deviceSerial);
		DEBUG(dcfp.port);
		dclp = sdm.getDeviceConfig(6);
		DEBUG(dclp.companyName);
		DEBUG(dclp.deviceSerial);
		DEBUG(dclp.port);
		dccb = sdm.getDeviceConfig(2);
		DEBUG(dccb.companyName);
		DEBUG(dccb.deviceSerial);
		DEBUG(dccb.port);
	}

	/**
	 * Dispatches on the event source. Device buttons set deviceName and rebuild the configure
	 * view. Combo changes enable Save. The Save button writes the selection back through the
	 * manager.
	 */
	public void actionPerformed(ActionEvent e) {
		DEBUG(new String("action Source = " + e.toString()));
		DEBUG(new String("action ActionCommand = " + e.getActionCommand().toString()));
		// Marks only this button as selected, empties the work panel, then adds the table with one
		// row per device in the order line display, fiscal printer, label printer, cashbox.
		if (e.getSource().equals(GetHardwareConfig)) { // Get Current Hardware Config 
			DEBUG("Getting Hardware Config");
			GetHardwareConfig.setSelected(true);
			LineDisplay.setSelected(false);
			FiscalPrinter.setSelected(false);
			LabelPrinter.setSelected(false);
			Cashbox.setSelected(false);
			this.add(getWorkPanel(), null);
			WorkPanel.add(getHardwareConfigList(), null);
			HardwareConfigList.clearAllRow();
			String[] RowData1 = { 
					SystemShell.getText("DCT_LineDisplay", "Line Display"),
					dcld.companyName, 
					dcld.deviceSerial, 
					dcld.port
			};
			HardwareConfigList.addRow(RowData1);
			String[] RowData2 = { 
					SystemShell.getText("DCT_FiscalPrinter", "Fiscal Printer"), 
					dcfp.companyName,
					dcfp.deviceSerial, 
					dcfp.port
			};
			HardwareConfigList.addRow(RowData2);
			String[] RowData3 = { 
					SystemShell.getText("DCT_LabelPrinter", "Label Printer"),
					dclp.companyName, 
					dclp.deviceSerial, 
					dclp.port
			};
			HardwareConfigList.addRow(RowData3);
			String[] RowData4 = { 
					SystemShell.getText("DCT_Cashbox", "Cashbox"),
					dccb.companyName, 
					dccb.deviceSerial, 
					dccb.port
			};
			HardwareConfigList.addRow(RowData4);
			// validate and repaint are needed because children were swapped inside a null-layout
			// container.
			this.validate();
			this.repaint();
		} else if (e.getSource().equals(LineDisplay)) { // Set Devices Configure
			DEBUG("Setting Line Display");
			GetHardwareConfig.setSelected(false);
			LineDisplay.setSelected(true);
			FiscalPrinter.setSelected(false);
			LabelPrinter.setSelected(false);
			Cashbox.setSelected(false);
			// The code must be set before getConfigurePanel, which uses it to choose dg, the
			// labels and the combo items.
			deviceName = 4;
			getConfigurePanel();
		} else if (e.getSource().equals(FiscalPrinter)) { // Set Devices Configure
			DEBUG("Setting Fiscal Printer");
			GetHardwareConfig.setSelected(false);
			LineDisplay.setSelected(false);
			FiscalPrinter.setSelected(true);
			LabelPrinter.setSelected(false);
			Cashbox.setSelected(false);
			deviceName = 3;
			getConfigurePanel();
		} else if (e.getSource().equals(LabelPrinter)) { // Set Devices Configure
			DEBUG("Setting Label Printer");
			GetHardwareConfig.setSelected(false);
			LineDisplay.setSelected(false);
			FiscalPrinter.setSelected(false);
			LabelPrinter.setSelected(true);
			Cashbox.setSelected(false);
			deviceName = 6;
			getConfigurePanel();
		} else if (e.getSource().equals(Cashbox)) { // Set Devices Configure
			DEBUG("Setting Cashbox");
			GetHardwareConfig.setSelected(false);
			LineDisplay.setSelected(false);
			FiscalPrinter.setSelected(false);
			LabelPrinter.setSelected(false);
			Cashbox.setSelected(true);
			deviceName = 2;
			getConfigurePanel();
		} else if (e.getSource().equals(CompanyList)) { // Set Save Enable
			DEBUG("Get Company List");
			ConfigureSave.setEnabled(true);
		} else if (e.getSource().equals(ModelList)) { // Set Save Enable
			DEBUG("Get Model List");
			ConfigureSave.setEnabled(true);
		} else if (e.getSource().equals(PortList)) { // Set Save Enable
			DEBUG("Get Port List");
			// A JComboBox's string form includes its selected item, so this tests whether the
			// network entry is now chosen. Choosing it enables the address field and resets it to
			// the default text.
			if(e.getSource().toString().toUpperCase().contains("NET:")){
				DEBUG("Get Port List Event NET");
				ConfigureIP.setEnabled(true);
				if (InputIP == null)	getInputIP();
				InputIP.setEnabled(true);
				InputIP.setText(new String("127.0.0.1"));
			}else{
				ConfigureIP.setEnabled(false);
				// getInputIP creates the field if it does not exist yet; afterwards the field is
				// simply disabled.
				if (InputIP == null)	getInputIP();
				InputIP.setEnabled(false);
			}
			ConfigureSave.setEnabled(true);
		} else if (e.getSource().equals(ConfigureSave)) { // Config Save
			DEBUG("Get Save");
			DEBUG("deviceName = " + deviceName);
			DEBUG("Company = " + CompanyList.getSelectedItem());
			DEBUG("Model = " + ModelList.getSelectedItem());
			DEBUG("Port = " + PortList.getSelectedItem());
			DEBUG("IP = " + InputIP.getText());
			String Port = "OFF";
			// Turns the index back into the stored port string, following the item order built in
			// getPortList. Index 9 appends the field text, so a field holding "abc" saves
			// "NETabc". An index of -1 keeps "OFF".
			switch (PortList.getSelectedIndex()) {
			case 0: Port = "COM1";	break;
			case 1: Port = "COM2";	break;
			case 2: Port = "COM3";	break;
			case 3: Port = "COM4";	break;
			case 4: Port = "COM5";	break;
			case 5: Port = "COM6";	break;
			case 6: Port = "LPT1";	break;
			case 7: Port = "LPT2";	break;
			case 8: Port = "PS2";	break;
			case 9: Port = "NET" + InputIP.getText();	break;
			case 10: Port = "OFF";	break;
			}
			DEBUG("Port = " + Port);
			// After writing, settings are reloaded, and the view is rebuilt so dg points at the
			// fresh group. Save is disabled last, because the refills re-enable it.
			sdm.setDeviceConfig(deviceName, CompanyList.getSelectedItem().toString(), ModelList.getSelectedItem().toString(), Port);
			getSystemDeviceManager();
			getConfigurePanel();
			DEBUG("Config Save OK");
			ConfigureSave.setEnabled(false);
		}
	}
	
	/**
	 * Chooses the default caption and text key for the current code and points dg at that device's
	 * settings. dg must be set before getConfigure, whose port getter reads it. The work panel is
	 * then emptied and filled with the current-config box at (10,10), the configure box at
	 * (10,150) and Save at (490,300).
	 */
	private void getConfigurePanel(){
		DEBUG("getConfigurePanel");
		String x = null;
		String y = null;
		if(deviceName == 4){
			x = new String("Line Display");
			y = new String("DCT_LineDisplay");
			dg = dcld;
		} else if(deviceName == 3){
			x = new String("Fiscal Printer");
			y = new String("DCT_FiscalPrinter");
			dg = dcfp;
		} else if(deviceName == 6){
			x = new String("Label Printer");
			y = new String("DCT_LabelPrinter");
			dg = dclp;
		} else if(deviceName == 2){
			x = new String("Cashbox");
			y = new String("DCT_Cashbox");
			dg = dccb;
		}
		this.add(getWorkPanel(), null);
		WorkPanel.add(getCurrentConfig(),null);
		CurrentConfig.setLocation(10,10);
		DEBUG(new String("DCT_" + x));
		// With the default texts, code 3 gives "Current Fiscal Printer config".
		CurrentConfigMsg.setText(SystemShell.getText("DCT_Current", "Current ") + SystemShell.getText(y, x) + SystemShell.getText("DCT_config", " config"));
		// Each null setting is shown using the DCT_None text instead of the stored value.
		if(dg.companyName == null) {
			CurrentConfigCompany.setText(SystemShell.getText("DCT_Company", "Company :") + " " + SystemShell.getText("DCT_None"));
		} else {
			CurrentConfigCompany.setText(SystemShell.getText("DCT_Company", "Company :") + " " + dg.companyName);
		}
		if(dg.deviceSerial == null) {
			CurrentConfigModel.setText(SystemShell.getText("DCT_Model", "Model :") + " " + SystemShell.getText("DCT_None"));
		} else {
			CurrentConfigModel.setText(SystemShell.getText("DCT_Model", "Model :") + " " + dg.deviceSerial);
		}
		if(dg.port == null) {
			CurrentConfigPort.setText(SystemShell.getText("DCT_Port", "Port :") + " " + SystemShell.getText("DCT_None"));
		} else {
			CurrentConfigPort.setText(SystemShell.getText("DCT_Port", "Port :") + " " + dg.port);
		}
		WorkPanel.add(getConfigure(),null);
		Configure.setLocation(10, 150);
		ConfigureMsg.setText(SystemShell.getText("DCT_Reconfigure", "Re-configure ") + SystemShell.getText(y, x) + SystemShell.getText("DCT_config", " config"));
		// getConfigureSave runs after getConfigure, so Save ends disabled even though refilling
		// the lists enabled it.
		WorkPanel.add(getConfigureSave(),null);
		ConfigureSave.setLocation(490,300);
		this.validate();
		this.repaint();
	}

	/**
	 * Only the address field registers this key listener, so any key pressed there enables Save.
	 */
	public void keyPressed(KeyEvent e) {
		DEBUG("Get Input IP Pressed");
		ConfigureSave.setEnabled(true);
	}

	/**
	 * Left empty; the KeyListener interface requires this method.
	 */
	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}

	/**
	 * Returns no event parameters.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject arg0) {
		return null;
	}

	/**
	 * Returns this panel itself as the startup result, ignoring the argument.
	 */
	public Object startup(String arg0) throws RunTaskException {
		return this;
	}

}

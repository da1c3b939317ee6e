/*
 * Shows the installed license details in a read-only table and lets the user pick a new signature
 * file to upload. startup fills the table from an XML element passed in as a parameter. Choosing a
 * file through the browse button derives the LICENSE and key.pub paths from its folder and enables
 * the upload button when both exist. prepareFlowControlEventParameter then returns those three
 * files and the check box state in the panel's own parameter table.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.apps.g2bea.addrbook.SampleFileFilter;
import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import nanoxml.XMLElement;

public class LicenseSetting extends TPanel implements ItemListener {
	/**
	 * Set together by btnBrowse_actionPerformed; null until a file has been chosen.
	 */
	File licenseSig = null;
	File license = null;
	File publicKey = null;
	JLabel jLabel1 = new JLabel();
	JTextField txfFile = new JTextField();
	public JButton btnUpdate = new JButton();
	JButton btnBrowse = new JButton();
	JLabel jLabel4 = new JLabel();
	DefaultTableModel LicneseTableModel = new DefaultTableModel(){
	   public boolean isCellEditable(int x,int y){
		    return false;//使傳回值為false即可
		}
	};
	JTable table = new JTable(LicneseTableModel);
	JPanel jPanel1 = new JPanel();
	GridLayout gridLayout1 = new GridLayout();
	JCheckBox check = new JCheckBox();
	/**
	 * Mirrors the check box through itemStateChanged and is passed on as the string "true" or
	 * "false".
	 */
	boolean RefreshMemory;
	JPanel jPanel2 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	Border border1 = BorderFactory.createEtchedBorder(Color.white,new Color(168, 168, 168));
	Border border2 = new TitledBorder(border1,"授權憑證資訊");
	JPanel jPanel3 = new JPanel();
	Border border3 = BorderFactory.createEtchedBorder(Color.white,new Color(168, 168, 168));
	Border border4 = new TitledBorder(border3,"更新授權憑證");

	public LicenseSetting() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		FrameBuffer fb = new FrameBuffer( SystemShell.getCommonImageFolder()+"icon_admin.png");
		ImageIcon icon = new ImageIcon(fb.getImage("license") );
		jLabel1.setIcon(icon);

	}
	/**
	 * Empties the table before adding rows, so starting again does not append a second copy; each
	 * node's content becomes one label/value row.
	 */
	public Object startup(String sessionid) throws RunTaskException {
		XMLElement xml = (XMLElement) getParameter().get("LicenseInfoXMLElement");
		while (LicneseTableModel.getRowCount()>0) {
			LicneseTableModel.removeRow(0);
		}
		XMLMessage header = new XMLMessage();
		header.init(xml);

		String macAddress = header.getNode("/MacAddress").getContent();
		String timeLimit = header.getNode("/TimeLimit").getContent();
		String maxUsers = header.getNode("/MaxUsers").getContent();
		LicneseTableModel.addRow(new Object[] {SystemShell.getText("MacAddress" ,"網路卡位址"),macAddress});
		LicneseTableModel.addRow(new Object[] {SystemShell.getText("TimeLimit" ,"時效"),timeLimit});
		LicneseTableModel.addRow(new Object[] {SystemShell.getText("MaxUsers" ,"最大使用者數"),maxUsers});
		return this;
	}
	public Hashtable prepareFlowControlEventParameter(EventObject eo) {
		// Writes into the table from getParameter rather than a new one, so the entries passed
		// into the panel travel on with the four added here.
		Hashtable parameter = getParameter();
		parameter.put("License", license);
		parameter.put("LicenseSig", licenseSig);
		parameter.put("PublicKey", publicKey);
		parameter.put("RefreshMemory",RefreshMemory+"");
		return parameter;
	}
	private void jbInit() throws Exception {
		LicneseTableModel.addColumn(SystemShell.getText("title") );
		LicneseTableModel.addColumn(SystemShell.getText("content") );
		table.getColumnModel().getColumn(0).setPreferredWidth(20);
		this.setLayout(null);
		jLabel1.setText(SystemShell.getText("License management","授權憑證管理"));
		jLabel1.setBounds(new Rectangle(0,0,294,50));
		jLabel1.setFont(new Font("Dialog", 1, 20));
		table.setRowHeight(24);
		btnBrowse.setBounds(new Rectangle(415,53,40,22));
		btnBrowse.setText("...");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnBrowse_actionPerformed(e);
			}
		});
		btnUpdate.setBounds(new Rectangle(386,109,71,25));
		btnUpdate.setText(SystemShell.getText("Upload","上傳"));
		btnUpdate.setEnabled(false);
		jLabel4.setText("新憑證");
		jLabel4.setBounds(new Rectangle(14,25,67,23));
		jPanel1.setLayout(gridLayout1);
		check.setText(SystemShell.getText("update license immediately","立即更新伺服器憑證"));
		check.setBounds(new Rectangle(14,75,246,30));
		check.addItemListener(this);
		jPanel2.setBorder(border2);
		jPanel2.setBounds(new Rectangle(28,69,475,128));
		jPanel2.setLayout(borderLayout1);
		jPanel3.setBorder(border4);
		jPanel3.setBounds(new Rectangle(28,218,475,154));
		jPanel3.setLayout(null);
		txfFile.setBounds(new Rectangle(14,53,396,22));
		this.add(jLabel1);
		jPanel3.add(txfFile, null);
		jPanel3.add(jLabel4);
		jPanel3.add(check);
		jPanel3.add(btnBrowse);
		jPanel3.add(btnUpdate);
		this.add(jPanel2);
		jPanel2.add(jPanel1, BorderLayout.NORTH);
		jPanel1.add(table, null);
		this.add(jPanel3);
	}
	public void btnBrowse_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new SampleFileFilter("sig"));
		fc.setDialogTitle("選擇憑證");
		// showOpenDialog returns 0 when a file is approved; cancelling keeps any earlier choice,
		// so the checks below run again on it.
		if (fc.showOpenDialog(this) == 0) {
			licenseSig = fc.getSelectedFile();
			txfFile.setText(licenseSig.getName());
		}
		// nothing chosen yet, e.g. the dialog was cancelled on first use
		if (licenseSig == null) return;
		// LICENSE and key.pub are looked up beside the chosen file, e.g. picking /x/a.sig checks
		// /x/LICENSE and /x/key.pub; upload is enabled only when both are regular files, otherwise
		// a dialog asks for them.
		String falg = licenseSig.getParent();
		license = new File(falg, "LICENSE");
		publicKey = new File(falg, "key.pub");
		if(publicKey.isFile()&&license.isFile()){
			btnUpdate.setEnabled(true);
		}else{
			XDialog d = new XDialog(SystemShell.getText("Please ensure the two files LICENSE and key.pub exist in the same directory ","請確認 LICENSE 和 key.pub 這兩個檔存在於同一層目錄下"));
			d.setVisible(true);
		}
	}
	public void itemStateChanged(ItemEvent e) {
		// Called on each toggle of the check box, keeping RefreshMemory equal to its selected
		// state.
		if(e.getSource() == check) RefreshMemory = check.isSelected();
	}
}

/*
 * Edits the database connection settings of an enterprise ID: driver class, host, database name,
 * account and password. startup fills the EID combo from the EIDLists XML parameter and splits the
 * stored JDBC URL into host and database fields. Choosing another EID reloads those fields through
 * AdminUtility.listDB, and Revert reloads them from the panel parameters.
 * prepareFlowControlEventParameter runs the split in reverse: it rebuilds a JDBC URL for the
 * selected driver and returns it with the EID, driver, account and password.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.apps.admin.AdminUtility;
import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import nanoxml.XMLElement;

public class DBSetting extends TPanel
                       implements ActionListener{
    /**
     * Parameter table read by the last startup call; actionPerformed reads fresh tables into local
     * variables instead of using this field.
     */
    Hashtable iniPara;
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JTextField txfDB = new JTextField();
    JTextField txfIP = new JTextField();
    public JButton btnUpdate = new JButton();
    JButton btnRevert = new JButton();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JTextField txfAccount = new JTextField();
    JPasswordField pwField = new JPasswordField();
    JComboBox cbDriver = new JComboBox();
    /**
     * Driver class name taken from cbDriver by the last prepareFlowControlEventParameter call.
     */
    String Driver;
    JLabel jLabel7 = new JLabel();
    /**
     * Enterprise IDs from the EIDLists parameter; selecting one reloads that EID's settings in
     * actionPerformed.
     */
    JComboBox cbEID = new JComboBox();
    public JButton btnDelete = new JButton();
    public JButton btnAdd = new JButton();

    public DBSetting() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Runs after jbInit even when jbInit threw, so a layout failure does not skip the header
        // icon.
        FrameBuffer fb = new FrameBuffer(SystemShell.getCommonImageFolder() + "icon_admin.png");
        ImageIcon ii = new ImageIcon(fb.getImage("database"));
        jLabel1.setIcon(ii);
    }

    public Object startup(String arg0)throws RunTaskException{
        // Cleared first so that each startup call lists the EIDs once instead of appending to the
        // previous entries.
        cbEID.removeAllItems();
        iniPara = getParameter();

        String cbLoad = (String)iniPara.get("driverName");
        String txtLoad = (String)iniPara.get("connName");
        String pwdLoad = (String)iniPara.get("connPassword");

        // On this non-editable combo, a driver name that is not one of the four items added in
        // jbInit leaves the current selection unchanged.
        cbDriver.setSelectedItem(cbLoad);
        txfAccount.setText(txtLoad);
        pwField.setText(pwdLoad);

        String URL = (String)iniPara.get("connURL");
        XMLElement eidLists = (XMLElement)iniPara.get("EIDLists");
        XMLMessage msg = new XMLMessage();
        msg.init(eidLists);
        // Each /Enterprise node's text content becomes one EID entry, in document order.
        Vector nodes = msg.getNodes("/Enterprise");
        for(int j=0 ; j<nodes.size() ; j++){
            XMLElement element = (XMLElement)nodes.get(j);
            String c = element.getContent();
            cbEID.addItem(c);
        }

        // Oracle thin URL example: jdbc:oracle:thin:@dbhost:1521:ORCL loses everything through
        // ':@' to give dbhost:1521:ORCL. Dropping the last ':segment' leaves dbhost:1521 for the
        // host field, and the greedy '^.*:' keeps only ORCL for the database field.
        if(cbLoad.equals("oracle.jdbc.driver.OracleDriver")){
            URL = URL.replaceAll("^.*:@","");
            String txtIP = URL.replaceAll(":[^:]*$","");
            String txtDB = URL.replaceAll("^.*:","");
            txfDB.setText(txtDB);
            txfIP.setText(txtIP);
        }
        else if(cbLoad.equals("org.postgresql.Driver") || cbLoad.equals("net.sourceforge.jtds.jdbc.Driver") || cbLoad.equals("org.gjt.mm.mysql.Driver")){
            URL = URL.replaceAll("^.*://","");
            String txtIP = URL.replaceAll("/.*$","");
            String txtDB = URL.replaceAll("^.*/","");
            txfDB.setText(txtDB);
            txfIP.setText(txtIP);
        }
        // Returns the same table that is kept in iniPara.
        return iniPara;
    }

    public Hashtable prepareFlowControlEventParameter(EventObject eo) {
        Hashtable para = new Hashtable();
        Driver = cbDriver.getSelectedItem().toString();
        if(Driver.equals("org.postgresql.Driver")){
            para.put("connURL","jdbc:postgresql://"+txfIP.getText()+"/"+txfDB.getText());
        }
        else if(Driver.equals("oracle.jdbc.driver.OracleDriver")){
            para.put("connURL","jdbc:oracle:thin:@"+txfIP.getText()+":"+txfDB.getText());
        }
        else if(Driver.equals("net.sourceforge.jtds.jdbc.Driver")){
            para.put("connURL","jdbc:jtds:sqlserver://"+txfIP.getText()+"/"+txfDB.getText());
        }
        else if(Driver.equals("org.gjt.mm.mysql.Driver")){
            para.put("connURL","jdbc:mysql://"+txfIP.getText()+"/"+txfDB.getText());
        }
        para.put("EID",cbEID.getSelectedItem().toString());
        para.put("driverName",Driver);
        para.put("connName",txfAccount.getText());
        // An empty password field leaves connPassword out of the table rather than putting in an
        // empty string.
        String pwl = new String(pwField.getPassword());
        if(!pwl.equals("")){
            para.put("connPassword",pwl);
        }
        return para;
    }

  private void jbInit() throws Exception {
    // Null layout: every component is placed by the absolute bounds set below.
    this.setLayout(null);
    jLabel1.setText(SystemShell.getText("Database Settings" , "資料庫設定"));
    jLabel1.setBounds(new Rectangle(2, 2, 272, 50));
    jLabel1.setFont(new Font("Dialog", 1, 20));
    jLabel2.setText(SystemShell.getText("Driver" , "驅動程式"));
    jLabel2.setBounds(new Rectangle(70, 97, 86, 23));
    jLabel3.setText(SystemShell.getText("Host IP" , "主機IP位址"));
    jLabel3.setBounds(new Rectangle(70, 130, 86, 23));
    txfDB.setText("");
    txfDB.setBounds(new Rectangle(165, 164, 264, 23));
    txfIP.setText("");
    txfIP.setBounds(new Rectangle(165, 130, 264, 23));
    btnUpdate.setBounds(new Rectangle(257, 279, 91, 26));
    btnUpdate.setText(SystemShell.getText("Update" , "更新"));
    btnRevert.setBounds(new Rectangle(356, 279, 91, 26));
    btnRevert.setText(SystemShell.getText("Revert" , "復原"));
    jLabel4.setText(SystemShell.getText("DB" , "資料庫"));
    jLabel4.setBounds(new Rectangle(70, 164, 86, 23));
    jLabel5.setText(SystemShell.getText("Account" , "帳號"));
    jLabel5.setBounds(new Rectangle(70, 197, 86, 23));
    jLabel6.setText("EID");
    jLabel6.setBounds(new Rectangle(70, 64, 86, 23));
    txfAccount.setBounds(new Rectangle(165, 197, 264, 23));
    pwField.setBounds(new Rectangle(165, 230, 264, 23));
    cbDriver.setBounds(new Rectangle(165, 97, 264, 23));
    cbDriver.addItem("org.postgresql.Driver");
    cbDriver.addItem("oracle.jdbc.driver.OracleDriver");
    cbDriver.addItem("net.sourceforge.jtds.jdbc.Driver");
    cbDriver.addItem("org.gjt.mm.mysql.Driver");
    jLabel7.setText("密碼");
    jLabel7.setBounds(new Rectangle(70, 230, 86, 23));
    cbEID.setBounds(new Rectangle(165, 64, 264, 23));
    btnDelete.setBounds(new Rectangle(158, 279, 91, 26));
    btnDelete.setText("刪除");
    btnAdd.setBounds(new Rectangle(59, 279, 91, 26));
    btnAdd.setText("新增");
    this.add(jLabel6, null);
    this.add(cbEID, null);
    this.add(jLabel2, null);
    this.add(cbDriver, null);
    this.add(jLabel3, null);
    this.add(txfIP, null);
    this.add(jLabel4, null);
    this.add(txfDB, null);
    this.add(jLabel5, null);
    this.add(txfAccount, null);
    this.add(jLabel7, null);
    this.add(pwField, null);
    this.add(jLabel1, null);
    this.add(btnRevert, null);
    this.add(btnAdd, null);
    this.add(btnUpdate, null);
    this.add(btnDelete, null);

    // Only Revert and the EID combo report to actionPerformed; Add, Update and Delete get no
    // listener here.
    btnRevert.addActionListener(this);
    cbEID.addActionListener(this);
  }

    public void actionPerformed(ActionEvent e){
        if(e.getSource()==btnRevert){
            // Revert reloads from the panel's parameters, the same source startup used, discarding
            // edits. It does not refill the EID list or change the EID selection.
            Hashtable iniPara = getParameter();
            String cbLoad = (String)iniPara.get("driverName");
            String txtLoad = (String)iniPara.get("connName");
            String pwdLoad = (String)iniPara.get("connPassword");

            cbDriver.setSelectedItem(cbLoad);
            txfAccount.setText(txtLoad);
            pwField.setText(pwdLoad);

            String URL = (String)iniPara.get("connURL");

            if(cbLoad.equals("oracle.jdbc.driver.OracleDriver")){
                URL = URL.replaceAll("^.*:@","");
                String txtIP = URL.replaceAll(":[^:]*$","");
                String txtDB = URL.replaceAll("^.*:","");
                txfDB.setText(txtDB);
                txfIP.setText(txtIP);
            }
            else if(cbLoad.equals("org.postgresql.Driver") || cbLoad.equals("net.sourceforge.jtds.jdbc.Driver") || cbLoad.equals("org.gjt.mm.mysql.Driver")){
                URL = URL.replaceAll("^.*://","");
                String txtIP = URL.replaceAll("/.*$","");
                String txtDB = URL.replaceAll("^.*/","");
                txfDB.setText(txtDB);
                txfIP.setText(txtIP);
            }
        }
        else if(e.getSource()==cbEID){
            try{
                // The selected EID's settings come from AdminUtility.listDB and are split the same
                // way as in startup.
                String eid = cbEID.getSelectedItem().toString();
                AdminUtility au = new AdminUtility();
                Hashtable iniPara = au.listDB(eid);

                String cbLoad = (String)iniPara.get("driverName");
                String txtLoad = (String)iniPara.get("connName");
                String pwdLoad = (String)iniPara.get("connPassword");

                cbDriver.setSelectedItem(cbLoad);
                txfAccount.setText(txtLoad);
                pwField.setText(pwdLoad);

                String URL = (String)iniPara.get("connURL");

                if(cbLoad.equals("oracle.jdbc.driver.OracleDriver")){
                    URL = URL.replaceAll("^.*:@","");
                    String txtIP = URL.replaceAll(":[^:]*$","");
                    String txtDB = URL.replaceAll("^.*:","");
                    txfDB.setText(txtDB);
                    txfIP.setText(txtIP);
                }
                else if(cbLoad.equals("org.postgresql.Driver") || cbLoad.equals("net.sourceforge.jtds.jdbc.Driver") || cbLoad.equals("org.gjt.mm.mysql.Driver")){
                    URL = URL.replaceAll("^.*://","");
                    String txtIP = URL.replaceAll("/.*$","");
                    String txtDB = URL.replaceAll("^.*/","");
                    txfDB.setText(txtDB);
                    txfIP.setText(txtIP);
                }

                // The XDNA entry keeps Delete disabled; every other EID enables it.
                if(cbEID.getSelectedItem().toString().equals("XDNA")){
                    btnDelete.setEnabled(false);
                    repaint();
                }
                else{
                    btnDelete.setEnabled(true);
                    repaint();
                }
            }
            catch(Exception ex){
            }
        }
    }

    /**
     * Shows a confirmation dialog saying the settings were changed.
     */
    public void modifySuccessed() throws RunTaskException{
        XDialog xd = new XDialog("設定修改成功");
        xd.setVisible(true);
    }

    /**
     * Shows a confirmation dialog saying the delete succeeded.
     */
    public void deleteSuccessed() throws RunTaskException{
        XDialog xd2 = new XDialog("刪除成功");
        xd2.setVisible(true);
    }
}

/*
 * Shows, in a read-only table, the modules that the server reports for an application chosen in a
 * combo box. startup first calls showApps, which sends a ListApps request, fills cmbApps and
 * returns one application name. showService then clears the table, sends ListModules for that name
 * and, for each module returned, calls addServiceRow. addServiceRow sends a separate ModuleInfo
 * request and appends one seven-column row. Every request builds its connection from the server
 * address, port and mode held in GlobalInfo. Picking another application in cmbApps runs
 * showService again through the adapter class.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import nanoxml.XMLElement;

public class ServiceViewer extends TPanel
{
  /**
   * Backs tableService; it is created in jbInit, and only showService and addServiceRow change its
   * rows.
   */
  DefaultTableModel tmServices;
  JScrollPane jScrollPane2 = new JScrollPane();
  JTable tableService = new JTable();
  JLabel jLabel1 = new JLabel();
  JComboBox cmbApps = new JComboBox();
  JPanel jPanel1 = new JPanel();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * 0 is FlowLayout.LEFT, so the label and combo box sit at the left of the top strip.
   */
  FlowLayout flowLayout1 = new FlowLayout(0);

  public ServiceViewer() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Hashtable prepareFlowControlEventParameter(EventObject e) {
    return null;
  }

  public Object startup(String param)
    throws RunTaskException
  {
    // showApps must run first because its return value picks the application whose modules are
    // listed; it is an empty string when no application could be read.
    String selectApp = showApps();
    showService(selectApp);
    return this;
  }

  private void showService(String selectApp) {
    // The row count is read once and row 0 is removed that many times: each removal shifts the
    // rest up, so with 3 rows index 0 is removed 3 times and the table ends empty.
    int i = this.tableService.getRowCount();
    for (int j = 0; j < i; j++)
      this.tmServices.removeRow(0);
    try
    {
      ConnectManager connManager = ConnectManagerFactory.getConnectManager(
        GlobalInfo.getServAddress(), 
        GlobalInfo.getServPort(), 
        GlobalInfo.getConnectMode());
      connManager.setType("ServiceConfigModule");
      connManager.setCommand("ListModules");
      connManager.setData("AppName", selectApp);
      connManager.sendMsg();
      connManager.getMsg();
      // Any reply other than success leaves the table empty and prints a message instead.
      if (connManager.getCommand().equalsIgnoreCase("success")) {
        XMLElement[] appNodes = connManager.getDataNodes("ModuleList");
        // Each ModuleList node's children are module entries whose text content is the module name
        // passed on to addServiceRow.
        for (int index = 0; index < appNodes.length; index++) {
          Vector childNodes = appNodes[index].getChildren();
          for (int jIndex = 0; jIndex < childNodes.size(); jIndex++) {
            XMLElement appNode = (XMLElement)childNodes.get(jIndex);
            String appName = appNode.getName();
            String value = appNode.getContent();
            // Costs one more server round trip per module, so N modules mean N+1 requests in
            // total.
            addServiceRow(selectApp, value);
          }
        }
      } else {
        System.out.println("not found ServiceConfigHandler service module");
      }
    }
    catch (Exception e)
    {
    }
  }

  private void addServiceRow(String appName, String module) {
    try {
      ConnectManager connManager = ConnectManagerFactory.getConnectManager(
        GlobalInfo.getServAddress(), 
        GlobalInfo.getServPort(), 
        GlobalInfo.getConnectMode());
      connManager.setType("ServiceConfigModule");
      connManager.setCommand("ModuleInfo");
      connManager.setData("AppName", appName);
      connManager.setData("ModuleName", module);
      connManager.sendMsg();
      connManager.getMsg();
      if (connManager.getCommand().equalsIgnoreCase("success")) {
        this.tmServices.addRow(new Object[] { 
          module, 
          connManager.getDataNode("Descript").getContent(), 
          connManager.getDataNode("Initial_service_num").getContent(), 
          connManager.getDataNode("Best_service_num").getContent(), 
          connManager.getDataNode("Max_service_num").getContent(), 
          connManager.getDataNode("Vendor").getContent(), 
          connManager.getDataNode("Copyright").getContent() });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Each AppList node's children are application entries. appValue is reset at the first child of
   * every node, so with nodes [A,B] and [C] the combo box lists A, B, C and C is returned.
   */
  private String showApps() {
    String appValue = "";
    // Clearing first keeps repeated startup calls from listing the same applications twice.
    this.cmbApps.removeAllItems();
    try {
      ConnectManager connManager = ConnectManagerFactory.getConnectManager(
        GlobalInfo.getServAddress(), 
        GlobalInfo.getServPort(), 
        GlobalInfo.getConnectMode());
      connManager.setType("ServiceConfigModule");
      connManager.setCommand("ListApps");
      connManager.sendMsg();
      connManager.getMsg();
      if (connManager.getCommand().equalsIgnoreCase("success")) {
        XMLElement[] appNodes = connManager.getDataNodes("AppList");
        for (int index = 0; index < appNodes.length; index++) {
          Vector childNodes = appNodes[index].getChildren();
          for (int jIndex = 0; jIndex < childNodes.size(); jIndex++) {
            XMLElement appNode = (XMLElement)childNodes.get(jIndex);
            String appName = appNode.getName();
            String value = appNode.getContent();
            this.cmbApps.addItem(value);
            if (jIndex == 0)
              appValue = value;
          }
        }
      } else {
        System.out.println("not found ServiceConfigHandler service module");
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Stays an empty string when the reply is not success, the list is empty or the request
    // throws.
    return appValue;
  }

  public static void main(String[] args) {
    ServiceViewer serviceShower = new ServiceViewer();
  }

  private void jbInit() throws Exception {
    setLayout(this.borderLayout1);
    this.tmServices = new DefaultTableModel();
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_servicename"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_servicDesc"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_startNum"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_NiceNum"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_MaxNum"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_Vendor"));
    this.tmServices.addColumn(SystemShell.getText("ServiceViewer_copyright"));
    // Replaces the JTable created by the field initializer before it is put into the scroll pane;
    // the override makes every cell read-only.
    this.tableService = new JTable(this.tmServices) {
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    // These columns exist only because the model already holds its seven columns: column 1
    // (description) is made wide and columns 2 to 4 (service numbers) narrow.
    this.tableService.getColumnModel().getColumn(1).setPreferredWidth(
      120);
    this.tableService.getColumnModel().getColumn(2).setPreferredWidth(
      10);
    this.tableService.getColumnModel().getColumn(3).setPreferredWidth(
      10);
    this.tableService.getColumnModel().getColumn(4).setPreferredWidth(
      10);

    this.jLabel1.setText(SystemShell.getText("ServiceViewer_appname"));
    this.jLabel1.setBounds(new Rectangle(6, 4, 210, 31));
    this.jScrollPane2.setBorder(BorderFactory.createLineBorder(Color.white, 0));
    this.tableService.setRowHeight(24);
    this.jPanel2.setLayout(this.borderLayout2);
    this.cmbApps.setBounds(new Rectangle(221, 5, 114, 43));
    // Selection changes reach cmbApps_actionPerformed through the adapter class.
    this.cmbApps.addActionListener(new ServiceViewer_cmbApps_actionAdapter(this));
    this.jPanel1.setLayout(this.flowLayout1);
    this.jPanel1.add(this.jLabel1, null);
    this.jPanel1.add(this.cmbApps, null);
    this.jPanel2.add(this.jScrollPane2, "North");
    this.jScrollPane2.getViewport().add(this.tableService, null);
    add(this.jPanel2, "Center");
    add(this.jPanel1, "North");
  }

  public void cmbApps_actionPerformed(ActionEvent e) {
    // Lists the modules of whichever application is now selected, again clearing the table first.
    showService((String)this.cmbApps.getSelectedItem());
  }
}

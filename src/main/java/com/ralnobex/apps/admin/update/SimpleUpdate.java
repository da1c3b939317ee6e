/*
 * Lets a user pick an update zip, view its package details, and work out which files to add,
 * replace or delete compared with the files the server already holds. startup fills tableAppList
 * from the local UpdateNewVersion table and records each application's version in hashNewVersion.
 * Choosing a zip with btnBrowser reads packageInfo and shows it in txtInformation.
 * prepareUpdateFiles then unpacks the zip into TEMP_DIR, fetches the server's file list through
 * getServerUpdateFiles, diffs the two lists in compareUpdateFiles and stores the results in
 * hashPrepare. That shared map is what prepareFlowControlEventParameter returns, so
 * prepareUpdateFiles needs a successfully read zip and must run before the map is used.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.gui.component.dialog.XDialog;
import com.ralnobex.gui.component.table.TTable;
import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.SingletonTPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.update.UpdateHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

public class SimpleUpdate extends SingletonTPanel implements ActionListener{
  
  public void reset() {
  }

  public Dimension getPreferredDimension() {
    return null;
  }
  

  public SimpleUpdate() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * zipfiles holds the files unpacked from the package, and updatefiles holds the diff result with
   * an op code set on every entry.
   */
  List zipfiles=null , updatefiles=null;
  /**
   * Relative to the working directory; prepareUpdateFiles deletes it at the start of every run.
   */
  String TEMP_DIR = "./home/upgrade/upload_temp";
  String VersionCompareClass = "com.ralnobex.xdna.update.VersionCompareImpl";
  /**
   * Maps application name to version as stored locally; filled by startup and read by
   * prepareUpdateFiles to set OldVersion.
   */
  Hashtable hashNewVersion = new Hashtable();
  /**
   * Shared across calls and never cleared, so each key keeps its last value until it is put again.
   */
  Hashtable hashPrepare = new Hashtable();
  PackageInformations packageInfo;
  
  public Hashtable prepareFlowControlEventParameter(EventObject e){
    String filterApp = "";
    // Only events from tableAppList refresh ServerUpdateFiles; other sources get the map
    // unchanged.
    if(e.getSource().equals(tableAppList)){
    	// With no row selected, the application in the first row is used.
    	if(tableAppList.getSelectedRowCount()==0){
    		filterApp = tableAppList.getValueAt(0,0).toString();
    	}
    	else{filterApp = tableAppList.getValueAt(tableAppList.getSelectedRow(),0).toString();}
      // The stored list is null when the server request fails.
      hashPrepare.put("ServerUpdateFiles",getServerUpdateFiles(filterApp) );
    }
    return hashPrepare;
  }  


  public Object startup(String param) throws RunTaskException{
  	// Any failure ends the load silently, keeping the rows already added, and the panel is still
  	// returned.
  	try{
  		tableAppList.clearAllRow();
	  	ResultSet rs = ClientHelper.getConnection("XDNA_LC").createStatement().
	  		executeQuery("Select * from UpdateNewVersion");
	  	while(rs.next()){

	  			// A later row for the same App overwrites the earlier version here, although both
	  			// rows appear in the table.
	  			hashNewVersion.put(rs.getString("App"),rs.getString("Version") );
	  			PackageInformations pi = new PackageInformations(rs.getString("properties"));
	  			// The values follow the jbInit column order: app, version, vendor, EID (DataSpace
	  			// column) and update date; vendor and EID come from the parsed properties column.
	  			tableAppList.addRow(new Object[]{
	  					rs.getString("App"),
	  					rs.getString("Version"),
	  					pi.getVendor(),
	  					pi.getEID(),
	  					rs.getString("UpdateDate")
	  			});	  		
	  }
  	} catch(Exception e){
  		
  	}
	  return this;
  }

  public static void main(String[] args) {
    SimpleUpdate simpleUpdate = new SimpleUpdate();
  }
  
  /**
   * Asks the server for the files it holds for one application and its major version, sent as
   * one-element arrays. On success it deserializes a List from the attachment; a non-success reply
   * or any exception yields null.
   */
  public List getServerUpdateFiles(String app){
  	try {
  		String[] appArrar = {app};
  		String[] majorVersionArray = {GlobalInfo.getAppMajorVersion(app)};
  		List list = null;
  		ConnectManager connManager = ConnectManagerFactory.getConnectManager(
				GlobalInfo.getServAddress(),
				GlobalInfo.getServPort(),
				GlobalInfo.getConnectMode());
			connManager.setType("Update");
			connManager.setCommand("GetVersionList");
	    	connManager.setDataArray("Apps", appArrar);
	    	connManager.setDataArray("MajVers", majorVersionArray);
			connManager.sendMsg();
			connManager.getMsg();
			if(connManager.getCommand().equalsIgnoreCase("success")) {
				ByteArrayInputStream bai = new ByteArrayInputStream(
					connManager.getAttachement("Content-ID", "bytearray"));
				ObjectInputStream oi = AttachmentUtils.getObjectInputStream(bai);
				list = (List)oi.readObject();
				oi.close();
			}
			return list;
			
	    }catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
  }

  



  public TTable tableAppList ;
  JTextArea txtInformation = new JTextArea();
  JLabel jLabel1 = new JLabel();
  Border border1 = BorderFactory.createLineBorder(new Color(3, 3, 3), 2);
  Border border2 = BorderFactory.createLineBorder(SystemColor.controlShadow, 1);
  Border border3 = BorderFactory.createLineBorder(Color.white, 2);


  JPanel panelBrowser = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel panelAppList = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel panelChooser = new JPanel();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  public JButton btnNext = new JButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JButton btnBrowser = new JButton();
  JTextField txtZipFile = new JTextField();
  JLabel jLabel3 = new JLabel();
  BorderLayout borderLayout1 = new BorderLayout();

  private void jbInit() throws Exception {
    tableAppList =new TTable();
    
    tableAppList.addColumn(SystemShell.getText("SimpleUpdate_column1"));
    tableAppList.addColumn(SystemShell.getText("SimpleUpdate_column2"));
    tableAppList.addColumn(SystemShell.getText("SimpleUpdate_Vendor"));
    tableAppList.addColumn(SystemShell.getText("SimpleUpdate_DataSpace"));
    tableAppList.addColumn(SystemShell.getText("SimpleUpdate_UpdateDate"));
    
    btnNext.setText(SystemShell.getText("SimpleUpdate_next"));
    btnNext.addActionListener(this);
    this.setLayout(borderLayout4);
    btnBrowser.addActionListener(this);
    btnBrowser.setText(SystemShell.getText("SimpleUpdate_fileChooser"));
    // Not editable, so the path can only come from the file chooser.
    txtZipFile.setEditable(false);
    txtZipFile.setText("");
    jLabel3.setText(SystemShell.getText("SimpleUpdate_jLabel3"));
    txtInformation.setBackground(new Color(236, 249, 236));
    txtInformation.setBorder(border2);
    txtInformation.setMinimumSize(new Dimension(168, 250));
    txtInformation.setPreferredSize(new Dimension(168, 250));
    txtInformation.setDisabledTextColor(new Color(243, 255, 243));
    txtInformation.setEditable(false);
    txtInformation.setText(SystemShell.getText("SimpleUpdate_txtInformation"));
    jLabel1.setText(SystemShell.getText("SimpleUpdate_jLabel1"));
    panelBrowser.setLayout(borderLayout2);
    panelAppList.setLayout(borderLayout3);
    panelChooser.setLayout(borderLayout5);
    panelAppList.add(tableAppList,BorderLayout.CENTER);
    panelAppList.add(jLabel1,BorderLayout.NORTH);
    this.add(panelAppList, BorderLayout.CENTER);
    this.add(panelChooser,BorderLayout.SOUTH);
    jPanel1.add(btnBrowser, null);
    jPanel1.add(btnNext, null);
    panelBrowser.add(jPanel1,BorderLayout.EAST);
    panelBrowser.add(txtZipFile,BorderLayout.CENTER);
    panelBrowser.add(jLabel3, BorderLayout.NORTH);
    panelChooser.add(jScrollPane1, BorderLayout.CENTER);
    panelChooser.add(panelBrowser, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(txtInformation, null);
  }
  
    

  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == btnBrowser){
      JFileChooser fc = ClientHelper.getFileChooser();
      fc.setDialogTitle(SystemShell.getText("SimpleUpdate_fileChooser"));
      fc.setFileFilter(new FileFilter() {
        // Directories pass so the user can navigate; the extension test is case-sensitive, so a
        // file named A.ZIP is hidden.
        public boolean accept(File f) {
          if (f.isDirectory()) {
            return true;
          }

          String extension = f.getName();
          if (extension.endsWith(".zip")) {
            return true;
          }

          return false;
        }

        public String getDescription() {
          return "*.zip";
        }
      });
      
     
     
      int returnVal = fc.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
      	txtZipFile.setText(fc.getSelectedFile().toString());
      	
      	try{
  
      	// If reading fails, packageInfo is set back to null, so prepareUpdateFiles fails rather
      	// than using details from a previously chosen zip; txtZipFile still shows the new path.
      	packageInfo = UpdateFileHandler.readPackageInformation(new File(txtZipFile.getText()));
      	 txtInformation.setText(SystemShell.getText("SimpleUpdate_txtInformation1")+packageInfo.getAppName()+"\n"+
      	 		SystemShell.getText("SimpleUpdate_txtInformation2")+packageInfo.getVersion()+"\n"+
      	 		SystemShell.getText("SimpleUpdate_txtInformation3")+packageInfo.getVendor()+"\n"+
      	 		SystemShell.getText("SimpleUpdate_txtInformation5")+packageInfo.getEID()+"\n"+
      	 		SystemShell.getText("SimpleUpdate_txtInformation4")+packageInfo.getCreateDate());
      	 
      	 // Each profile adds one line with a fixed label and the profile's description.
      	 if(packageInfo.getProfileDefinition()!=null){
      		 Map profiles = packageInfo.getProfileDefinition();
      		 Set profileNames = profiles.keySet();
      		 for(Iterator pni = profileNames.iterator();pni.hasNext();){
      			 String profileName = (String) pni.next();
      			 Map profile = (Map)profiles.get(profileName);
      			 txtInformation.setText(txtInformation.getText()+"\n"+"功能:"+(String)profile.get("description"));
      		 }
      	 }
      	 

      	}catch(Exception a){
      	 	packageInfo = null;

      		a.printStackTrace();
      	}
      }
    }
  }

  public void prepareUpdateFiles() throws Exception{
  	try {
  		
	  	// Emptying the folder first keeps files from an earlier package out of this run's list.
	  	UpdateFileHandler.rmdir(TEMP_DIR);
  	  	zipfiles = UpdateFileHandler.getZipUpdateFiles(packageInfo.getAppName(),packageInfo.getVersion(),
	  			new File(txtZipFile.getText()),packageInfo.getVendor(),TEMP_DIR);
	  	

		// A null server list makes compareUpdateFiles throw as soon as the zip held any file,
		// which ends in the error dialog below.
		List listServlerUpdateFiles = this.getServerUpdateFiles(packageInfo.getAppName());
	  	// compareUpdateFiles empties zipfiles and removes matched entries from the server list, so
	  	// neither list can be reused afterwards.
	  	updatefiles = compareUpdateFiles(zipfiles,listServlerUpdateFiles);
	  	hashPrepare.put("PackageInfo", packageInfo);
	  	hashPrepare.put("UpdateFiles", updatefiles);
	  	hashPrepare.put("UploadDir", TEMP_DIR);
	  	
	  	// An application with no local record gets an empty OldVersion.
	  	if( hashNewVersion.get(packageInfo.getAppName())!=null ){
	  	hashPrepare.put("OldVersion", hashNewVersion.get(packageInfo.getAppName()) );
	  	}else{
	  	hashPrepare.put("OldVersion" , "");
	  	}
	  	Iterator it = updatefiles.iterator();
	  	// Sums the sizes of every entry, DELETE ones included: an add of 100, an update of 50 and
	  	// a delete of 20 give 170.
	  	double uploadSize1 = 0;
	  	while(it.hasNext()){
	  		UpdateFileInfo uf1 = (UpdateFileInfo)it.next();
	  		uploadSize1 = uploadSize1+uf1.getSize();
	  	}
	  	hashPrepare.put("UploadSize",new Double(uploadSize1));
  	}catch(Exception a) {
			new XDialog(SystemShell.getText("SimpleUpdate_XDialog1")).setVisible(true);
			a.printStackTrace();

			throw new Exception("Handle upgrade package error.");
		}
  }
  
  
  

  /**
   * Matches files on app, dest, filename and place. A local file with no match becomes ADD. A
   * matched file becomes UPDATE with the server id only when the comparer returns true, and is
   * left out otherwise. Server files left unmatched become DELETE. Example: local {a,b} and server
   * {b,c} with b changed gives [a ADD, b UPDATE, c DELETE].
   */
  public List compareUpdateFiles(List local,List server){
  	List uplist=new LinkedList();
  
  	while(!local.isEmpty()){
  		UpdateFileInfo cf1 = (UpdateFileInfo)local.remove(0);
  		boolean notfind = true;


	  	for(Iterator servite=server.iterator();servite.hasNext(); ){
	  		UpdateFileInfo sf1 = (UpdateFileInfo)servite.next();
	  		
	  		if(   cf1.getApp().equals( sf1.getApp()) &&
	  					cf1.getDest().equals( sf1.getDest())&&
	  					cf1.getFilename().equals( sf1.getFilename()) &&
	  					cf1.getPlace().equals( sf1.getPlace())
	  			){
	  				notfind =false;
	  				// The server entry is passed first and the local one second.
	  				if( UpdateHelper.getComparer(this.getClass().getClassLoader()).compare(sf1,cf1)){
	  					cf1.setId(sf1.getId());
	  					cf1.setOpCode(UpdateFileHandler.UPDATE);
	  					uplist.add(cf1);
	  				}
	  				cf1.setId(sf1.getId());
	  				// Removing from the list being iterated is done only immediately before break,
	  				// so the iterator is never advanced after the change.
	  				server.remove(sf1);
	  				break;
	  			}
	  	}
	  	  	
	  	if(notfind){
	  		cf1.setOpCode(UpdateFileHandler.ADD);
  			uplist.add(cf1);
	  	}
	  	local.remove(cf1);
	  	
  	}
 
  
  	// These entries are the server list's own objects, now carrying the DELETE op code.
  	if(!server.isEmpty()){
	  	for(Iterator servite=server.iterator();servite.hasNext(); ){
		  	UpdateFileInfo sf1 = (UpdateFileInfo)servite.next();
		  	sf1.setOpCode(UpdateFileHandler.DELETE);
		  	uplist.add(sf1);
	  	}
  	}
  	

  	return uplist;
  }
  
  
  
}

/*
 * Uploads an update package's files to the server file store and then asks the server to apply or
 * test the patch. Progress shows in two bars, a status label and a log pane. startup clears the
 * log, disables OK and hands processUpdate to a SwingWorker. processUpdate uploads added and
 * modified files through UpdateXFiles and uploadFile, loads the change log and SQL scripts into
 * the PackageInformations, tests the client DB patch and finally sends the file list with
 * runServerUpdate. The fields uploaded and uploadFailed are shared across the whole run, and that
 * flag decides whether the server step happens.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.apps.util.Utility;
import com.ralnobex.util.GUID;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TDialogPanel;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.update.ClientUpdateVerManImpl;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.file.XFile;
import com.ralnobex.xdna.file.XFileOutputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

public class SimpleUpdateExecute extends TDialogPanel {

    /**
     * totalSize is read from the "UploadSize" parameter, and uploaded counts the bytes sent so far
     * in this run. Their ratio drives the overall bar.
     */
    double totalSize = 0;
	double uploaded = 0;
	JProgressBar jProgressBarFile = new JProgressBar();
	public JButton btnOK = new JButton();
	JLabel lblInfo = new JLabel();
	JLabel lblStatus = new JLabel();
	JProgressBar jProgressBarAll = new JProgressBar();
	JLabel lblPg = new JLabel();
	JTextPane txtDetail = new JTextPane();
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Set by uploadFile when any file fails, reset at the start of each processUpdate, and checked
	 * before the client patch test and server request.
	 */
	boolean uploadFailed = false;

	/**
	 * Returns null, unlike the confirm and detail panels, which return their own parameter table.
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject e){
		return null;
	}
	
	public Object startup(String cmd)throws RunTaskException{
		txtDetail.setText("");
		// Each message is put before the existing text, so the log reads newest first.
		txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblInfo")+"\n"+txtDetail.getText());
		lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblInfo"));
		uploaded = 0.0;
		btnOK.setEnabled(false);

		// processUpdate runs inside the worker's construct method, which is started here. OK stays
		// disabled until processUpdate re-enables it.
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				processUpdate();
				return null;
			}
		};
		worker.start();
		return this;
	}

	private void processUpdate()
	{
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		List updateFiles = (List)getParameter("UpdateFiles");
		String uploadDir = (String)getParameter("UploadDir");
		PackageInformations packageInfo = (PackageInformations)getParameter("PackageInfo");
		totalSize = (Double)getParameter("UploadSize");
		String userID = GlobalInfo.getUserID();
		if(GlobalInfo.getDomain() != null && !"".equals(GlobalInfo.getDomain()))
			userID += "@" + GlobalInfo.getDomain();
		// The remote folder is unique per run. For example, user "ops" in domain "corp" uploading
		// app Crm version 2.1 gets ops@corp/update/UpdateFiles/Crm_2.1/<new GUID>/. Without a
		// domain, the @ part is left out.
		String remoteUploadDir = userID + "/update/UpdateFiles/"+packageInfo.getAppName()+"_"+packageInfo.getVersion()+"/"+new GUID().toString()+"/";
		uploadFailed = false;
		// The order matters: UpdateXFiles rewrites each uploaded file's source to its server path,
		// and prepareDBScript fills the script fields, before the package and list are sent.
		UpdateXFiles(updateFiles, remoteUploadDir,uploadDir);
		prepareDBScript(packageInfo,uploadDir);

		boolean ok = false;
		try
		{
			if(!uploadFailed) {
				ClientUpdateVerManImpl.testClientDBPatch(this.getClass().getClassLoader(),packageInfo);
				// The package info is appended to the same update list that is serialized to the
				// server. The list therefore mixes UpdateFileInfo and PackageInformations objects,
				// and the list held in the parameters is changed.
				updateFiles.add(packageInfo);
				ok = runServerUpdate(packageInfo,updateFiles);
			}
		}catch(Exception e) {
			lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_testPatchError"));
			txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_testPatchError")+":\n"+e.getMessage()+"\n"+txtDetail.getText());

		}
		// OK is re-enabled whatever the outcome. The final status text changes only on success,
		// and it tells a simulated run ("simulate" equal to "yes") from a real one.
		btnOK.setEnabled(true);
		if(ok) {
			if("yes".equals((String)getParameter("simulate")))
				lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_testOver"));
			else
				lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_runOver"));
		}
		this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		try
		{
			// The local folder given as "UploadDir" is removed after every run, whether it
			// succeeded or failed.
			UpdateFileHandler.rmdir(uploadDir);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the five files is optional. When one is missing from uploadDir, the matching field
	 * is set to the empty string rather than left as it was.
	 */
	public void prepareDBScript(PackageInformations packageInfo,String uploadDir)
	{
		txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus1")+"\n"+txtDetail.getText());
		lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus1"));

		File changelog = new File(uploadDir+"/"+"ChangeLog");
		if(changelog.exists())
		{
			packageInfo.setChangeLog(UpdateFileHandler.getFileContent(changelog));
		}else{
			packageInfo.setChangeLog("");
		}
		File serverscript = new File(uploadDir+"/"+"UPGRADE_SERVER_DB_SCRIPT.SQL");
		if(serverscript.exists())
		{
			packageInfo.setServerScript(UpdateFileHandler.getFileContent(serverscript));
		}else
			packageInfo.setServerScript("");
		File clientscript = new File(uploadDir+"/"+"UPGRADE_CLIENT_DB_SCRIPT.SQL");
		if(clientscript.exists())
		{
			packageInfo.setClientScript(UpdateFileHandler.getFileContent(clientscript));
		}else
			packageInfo.setClientScript("");

		File rserverscript = new File(uploadDir+"/"+"REMOVE_SERVER_DB_SCRIPT.SQL");
		if(rserverscript.exists())
		{
			packageInfo.setRemoveServerScript(UpdateFileHandler.getFileContent(rserverscript));
		}else
			packageInfo.setRemoveServerScript("");
		File rclientscript = new File(uploadDir+"/"+"REMOVE_CLIENT_DB_SCRIPT.SQL");
		if(rclientscript.exists())
		{
			packageInfo.setRemoveClientScript(UpdateFileHandler.getFileContent(rclientscript));
		}else
			packageInfo.setRemoveClientScript("");
		txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus2")+"\n"+txtDetail.getText());
		lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus2"));
	}

	public void UpdateXFiles(List updateFiles, String upUpload, String upLocalFile ) {
		lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus3"));
		jProgressBarFile.setValue(0);
		// Files with other op codes, such as deletions, are not uploaded and keep their original
		// source.
		for(Iterator it = updateFiles.iterator() ;it.hasNext();) {
			UpdateFileInfo info = (UpdateFileInfo)it.next();
			// only added and modified files are uploaded
			if(info.getOpCode() == UpdateFileHandler.ADD || info.getOpCode() == UpdateFileHandler.UPDATE) {
				String localfile = upLocalFile +"/"+ info.getSource(); //文件本地地址
				String remotefile = upUpload+"/"+info.getPlace()+"/"+info.getDest(); //文件在服务器目录
				// The source is switched to the server path before the upload runs, so it changes
				// even if that upload then fails.
				info.setSource(remotefile+info.getFilename());//设置文件在服务器地址
				uploadFile(remotefile, localfile);
			}
		}
		// The overall bar is set to 100 after the loop, whether or not every file was sent.
		jProgressBarAll.setValue(100);
		txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus4")+"\n"+txtDetail.getText());
		lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus4"));
	}

	public void removeFile(String remotefileSource) {
		try {
			XFile xfile = ClientHelper.getXFile(remotefileSource);
			if(xfile.exists()) {
				xfile.delete();
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * remotefile is a folder path to which the local file's name is appended, and that folder is
	 * created first. The file is copied in 4 KB reads, and the counters, bars and status label
	 * update after each chunk.
	 */
	public void uploadFile(String remotefile, String localfile) {
		double total = 0.0;
		try {
			File lfile = new File(localfile);
			String strTotal = SystemShell.getText("SimpleUpdateExecute_total");
			String strFileLen = Utility.SizeConvert(lfile.length(),'b').replace(" ", "");
			txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_uploadfile")+" "+lfile.getName()+"...("+strFileLen+")\n"+txtDetail.getText());
			ClientHelper.getXFile(remotefile).mkdirs();
			XFileOutputStream out = ClientHelper.getXFileOutputStream(remotefile+lfile.getName());

			FileInputStream in = new FileInputStream(lfile.getPath());
			byte[] b = new byte[1024*4];
			int readAmt = 0;
			// The remote lock is taken before the first write and released only after flush and
			// close.
			out.lockfile();
			while((readAmt = in.read(b)) >= 0) {
				out.write(b,0,readAmt);
				uploaded += readAmt;
				total += readAmt;
				lblStatus.setText(lfile.getName()+" ("+(long)total+" Bytes"+"/"+lfile.length()+" Bytes, "+strTotal+strFileLen+")");
				try {
					// Per-file percent is bytes copied over file length; for example, 8192 of
					// 16384 bytes gives 50. The overall bar uses uploaded over totalSize in the
					// same way.
					jProgressBarFile.setValue((int)((total/lfile.length())*100));
					jProgressBarAll.setValue((int)((uploaded/totalSize)*100));
				}catch(Exception e) {
					e.printStackTrace();
					jProgressBarFile.setValue(100);
				}
			}
			out.flush();
			out.close();
			out.releaselock();
			in.close();
		}catch(Exception e) {
			e.printStackTrace();
			uploadFailed = true;
			lblStatus.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7"));
			txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7")+":\n"+localfile+"\n"+e.getMessage()+"\n"+txtDetail.getText());
		}
	}

	/**
	 * Returns true only when the server's reply command is "success", ignoring case. The request
	 * carries type "Update", the command testPatch for a simulated run or startPatch otherwise,
	 * the app name and version. It also attaches the Java-serialized update list, so every element
	 * of that list must be Serializable.
	 */
	public boolean runServerUpdate(PackageInformations packageInfo,List updateFiles)
	{
		try
		{
			lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus5"));
            ConnectManager mgr = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),GlobalInfo.getServPort(),GlobalInfo.getConnectMode());//创建ConnectManager
			mgr.setType("Update");
			if("yes".equals((String)getParameter("simulate")))
				mgr.setCommand("testPatch");
			else
				mgr.setCommand("startPatch");
			mgr.setData("App",packageInfo.getAppName());
			mgr.setData("Version",packageInfo.getVersion());

			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			ObjectOutputStream   oops = new   ObjectOutputStream(bops);
			oops.writeObject(updateFiles);
			oops.flush();
			mgr.addAttachement(bops.toByteArray());

			mgr.sendMsg();
			// The reply is read back from the same ConnectManager after sendMsg. On failure, its
			// "ecode" data is logged above the failure text.
			if(mgr.getCommand().equalsIgnoreCase("success")) {//补丁上传成功
				lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus6"));
				txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus6")+"\n"+txtDetail.getText());
				return true;
			}else {//补丁上传失败
				lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7"));
				txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7")+"\n"+txtDetail.getText());
				txtDetail.setText(mgr.getData("ecode")+"\n"+txtDetail.getText());
				return false;
			}
		}catch(Exception e) {
			// After an exception, the link status picks the message. Any state other than
			// "CONNECTED" shows the network message; otherwise the exception text is logged.
			if(!NetAnt.getNetAnt(GlobalInfo.getServAddress(),GlobalInfo.getServPort(),GlobalInfo.getConnectMode()).getNetStatus().equals("CONNECTED")) {//判断网络状态
				txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus8")+"\n"+txtDetail.getText());
				lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus8"));
			}else {
				e.printStackTrace();
				lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7"));
				txtDetail.setText(SystemShell.getText("SimpleUpdateExecute_lblStatus7")+"\n"+e.getMessage()+"\n"+txtDetail.getText());
			}
			return false;
		}
	}

	
	public static void main(String[] args) {
		new SimpleUpdateExecute();
	}
	
	public SimpleUpdateExecute() {
		super(false);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setSize(555,420);
		// With the null layout, every component is placed by the fixed bounds below, within the
		// 555 by 420 panel.
		this.setLayout(null);
		jProgressBarFile.setStringPainted(true);
		jProgressBarFile.setBounds(new Rectangle(26, 61, 486, 23));
		btnOK.setBounds(new Rectangle(404, 177, 107, 28));
		btnOK.setEnabled(false);
		btnOK.setText(SystemShell.getText("SimpleUpdateExecute_btnOK"));
		lblInfo.setText(SystemShell.getText("SimpleUpdateExecute_lblInfo"));
		lblInfo.setBounds(new Rectangle(9, 0, 540, 29));
		lblStatus.setText("jLabel1");
		lblStatus.setBounds(new Rectangle(26, 38, 485, 21));
		jProgressBarAll.setStringPainted(true);
		jProgressBarAll.setBounds(new Rectangle(26, 119, 485, 23));
		lblPg.setText(SystemShell.getText("SimpleUpdateExecute_lblPg"));
		lblPg.setBounds(new Rectangle(26, 95, 428, 17));
		jScrollPane1.setBounds(new Rectangle(24, 233, 488, 139));
		txtDetail.setEditable(false);
		this.add(lblInfo);
		this.add(jProgressBarFile);
		this.add(lblStatus);
		this.add(lblPg);
		this.add(jProgressBarAll);
		this.add(btnOK);
		this.add(jScrollPane1);
		// txtDetail is shown through the scroll pane's viewport, so only jScrollPane1 is added to
		// the panel itself.
		jScrollPane1.getViewport().add(txtDetail);
	}
	
}

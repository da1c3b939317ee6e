package com.ralnobex.xdna.update;

import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class XUpdateManager {
	private String host;

	private int port;

	private String connectMode;

	private String verManClassName;

	private String verCompClassName;

	private UpdateEventListener listener;

	/**
	 * This default is relative to the working directory.
	 */
	private String tempDir = "./home";

	private float progress = 0f;

	private ClassLoader verManageLoader;

	private ClassLoader verCompLoader;

	private Logger log = Logger.getLogger(XUpdateManager.class.getName());

	/**
	 * Leaves host, port and connectMode unset.
	 */
	public XUpdateManager() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Constructor, with parameters, to connect to server.
	 * 
	 * 
	 * @param host
	 *            String, UpdateServer host
	 * @param port
	 *            int, UpdateServer port to connect.
	 * @param connectMode
	 *            String, the connection mode
	 */
	public XUpdateManager(String host, int port, String connectMode) {
		this.host = host;
		this.port = port;
		this.connectMode = connectMode;
	}

	/**
	 * To setup the update version management class name
	 * 
	 * @param verManClassName
	 *            String
	 */
	public void setUpdateVerManageClass(String verManClassName,ClassLoader verManageLoader) {
		this.verManClassName=verManClassName;
		this.verManageLoader=verManageLoader;
	}

	/**
	 * To setup the version compare class name.
	 * 
	 * @param verCompClassName
	 *            String
	 */
	public void setVerCompareClass(String verCompClassName,ClassLoader verCompLoader) {
		this.verCompClassName=verCompClassName;
		this.verCompLoader=verCompLoader;
	}

	/**
	 * To setup the UpdateEventListener
	 * 
	 * @param listener
	 *            UpdateEventListener
	 */
	public void setUpdateEventListener(UpdateEventListener listener) {
		this.listener = listener;
	}

	/**
	 * This method start application update work progress. It will compare the
	 * local and remote update files from Updater Server, download the files
	 * that need to be updated and start the patch.
	 * 
	 * @param apps String[]
	 *            ,要更新的应用的数组
	 * @param majVersions
	 *            String[], 记录相应应用最高版本数组。 (请注意最高版本是指最高版本位，如为1.2.3.4,则
	 *            相应位1。如为，0.2.5.8，则版本位0)
	 */
	public void startUpdate(String[] apps, String[] majVersions) {
		try {
			//声明版本管理器和比较器，当它们不为空时，必须替换为用户自定义组件
			UpdateHelper.setManageClass(verManClassName);
			UpdateHelper.setVerCompareClass(verCompClassName);
			UpdateVersionManage vm = UpdateHelper.getManage(this.verManageLoader);
			vm.setUpdateListener(this.listener);

			// check update status
			//判断更新标志文件，如果为OK，则完成更新工作。
			//如果为 READY，则显示等待系统重起的消息对话框。
			if (UpdateFileHandler.getUpdateStatus().equals("OK")) {
				log.debug("Update Status is 'OK', run finish process");
				vm.finish();
				return;
			} else if (UpdateFileHandler
					.getUpdateStatus().equals("READY")) {
				log.debug("Update Status is 'Ready', show reboot message.");
				vm.prepare(null);
				return;
			}
			// This runs even when apps or majVersions are then rejected.
			UpdateFileHandler.checkFiles();
			// 1. get local version file
			List localVer = new LinkedList();
			// call getVersionList(String app, String majVersion, String type)
			// with type "all" to receive all local version entries.
			if (apps == null || majVersions == null) {
				return;
			} else if (apps.length == 0
					|| majVersions.length != apps.length) {
				return;
			} else {
				// apps[i] and majVersions[i] are paired by index. The checks above guarantee
				// equal, non-zero lengths.
				for (int i = 0; i < apps.length; i++) {
					List temp = vm.getVersionList(apps[i], majVersions[i], "all");
					// receive file list, if null, there is no local file or
					// file list.
					if (temp != null) {
						localVer.addAll(temp);
					}
				}
			}

			// 2. get new version file from Updater Server.
			ConnectManager cm = ConnectManagerFactory.getConnectManager(host, port,
					connectMode);
			cm.setType("Update");
			cm.setCommand("GetVersionList");
			
			cm.setDataArray("Apps", apps);
			cm.setDataArray("MajVers", majVersions);
			cm.sendMsg();
			cm.getMsg();
			// Any reply other than "success", in any case, only logs a warning. Nothing is
			// compared or downloaded.
			if (cm.getCommand().equalsIgnoreCase("success")) // status is OK
			{
				ByteArrayInputStream bais = new ByteArrayInputStream(cm
						.getAttachement("Content-ID", "bytearray"));
				ObjectInputStream Ois = AttachmentUtils.getObjectInputStream(bais);
				// The remote list arrives as a Java-serialized List of UpdateFileInfo.
				List remoteVer = (List) Ois.readObject();// 获得了远程版本文件,可能需要对共享内容处理
				Ois.close();

				// 3. compare update files.
				//去除共享文件，共享文件不在本地
				List serverList = new LinkedList();
				for (int i = 0; i < remoteVer.size(); i++) {
					UpdateFileInfo tmp = (UpdateFileInfo) remoteVer.get(i);
					// Entries placed on the server are dropped before comparison; otherwise
					// VersionChecker would mark them ADD. Putting the constant first also handles
					// a null place.
					if ("server".equals(tmp.getPlace()))//去除非本地的共享文件
						continue;
					serverList.add(tmp);
					log.debug("server:" + tmp.getFilename() + " " + tmp.getVersion() + " " + tmp.getMd5());
				}

				VersionCompare vc = UpdateHelper.getComparer(this.verCompLoader);
				VersionChecker vcheck = new VersionChecker(localVer, serverList, vc);
				List clist = vcheck.getUpdateList();//现在获得的是需要update控制的列表
				// 4. download the files to update.
				//当update列表不为空时，才进行下载。
				if (!clist.isEmpty()) {
					// If the download fails, this returns before startPatch, so nothing is
					// patched.
					if(!vm.download(clist, host, port, connectMode, this.tempDir))
						return;
					// 5. start update work.
					vm.startPatch(clist);
				}
			} else {
				log.warn("Service module (Update) not found.");
			}
			cm.close();
		} catch (Exception ex) {
			log.error("startUpdate", ex);
		}
	}

	/**
	 * With null arrays, this only completes a pending OK or READY update. Otherwise it returns
	 * after checkFiles without contacting the server.
	 */
	public void startUpdate() {
		startUpdate(null, null);
	}

	public void setTempDir(String tmpDir) {
		this.tempDir = tmpDir;
	}

	private void jbInit() throws Exception {
	}
}

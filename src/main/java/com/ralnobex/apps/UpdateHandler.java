/*
 * Runs the appliance update process through a single XUpdateManager that is shared statically. The
 * manager is created when the singleton is constructed, then set up with version-management and
 * comparison classes and with this object as its event listener. execute stops early when updates
 * are disabled or the server is not connected. Otherwise it asks the server for the user's
 * appliances and their major versions and passes them to startUpdate. The manager then reports
 * back through statusChanged, which creates, advances and disposes the shared progress bar, posts
 * system info, and on status 7 calls execute again.
 */
package com.ralnobex.apps;

import com.ralnobex.apps.util.SysInfoAdapter;
import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.msgCenter.MsgListener;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.ServerMessageManager;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.update.UpdateEvent;
import com.ralnobex.xdna.update.UpdateEventListener;
import com.ralnobex.xdna.update.UpdateProgressBar;
import com.ralnobex.xdna.update.XUpdateManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 此class實做UpdateEventListener與Task, 負責執行appliance的更新程序。<br>
 */
public class UpdateHandler implements UpdateEventListener,Task {
	private Logger log = Logger.getLogger(UpdateHandler.class.getName());

	/**
	 * Created during static initialization. The manager and bar fields declared after it have no
	 * initializers, so the values the constructor assigns to them are not reset later.
	 */
	private static UpdateHandler self = new UpdateHandler();
	
	/**
	 * XUpdateManager用來實做更新, 讀取更新狀態的類別。<br>
	 */
	private static XUpdateManager manager;
	
	/**
	 * 這個progress bar是用來表示下載進度的.
	 */
	private static UpdateProgressBar bar;
	
	/**
	 * singleton pattern.<br>
	 */
	private UpdateHandler() {
		manager = new XUpdateManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

		manager.setUpdateVerManageClass("com.ralnobex.xdna.client.update.ClientUpdateVerManImpl", 
				this.getClass().getClassLoader());
		manager.setVerCompareClass("com.ralnobex.xdna.update.VersionCompareImpl", 
				this.getClass().getClassLoader());
		// Directs every UpdateEvent from the manager back to statusChanged on this instance.
		manager.setUpdateEventListener(this);
			
		log.debug("add ServerMessage message: updateNotice ");
		ServerMessageManager.getManager().addListener("MessageHandler", new MsgListener());
	}

	public static UpdateHandler getInstance() {
		return self;
	}

	/**
	 * 確認更新已啟用且網路已連線後, 執行更新程序。<br>
	 * 
	 */
	public void execute() {
		
		// An update proceeds only when it is enabled in the configuration and the network status
		// for the configured server is exactly "CONNECTED".
		if (!GlobalInfo.getUpdateEnable()) {	
			log.debug("Update abort.(UpdateEnable=false)");
			return;
		} else if (!NetAnt.getNetAnt(GlobalInfo.getServAddress(),
			GlobalInfo.getServPort(), GlobalInfo.getConnectMode()).getNetStatus()
			.equals("CONNECTED")) {
			log.debug("Update abort.(Network disconnection)");
			return;
		}

		log.debug("Execute Update process.");
		Map appMap = updateAppliancesforUser();

		if (appMap != null) {

			// The map becomes two parallel arrays with matching indexes; for example {A:"2"} gives
			// appName[0]="A" and appCurrentVer[0]="2".
			String[] appName = new String[appMap.size()];
			String[] appCurrentVer = new String[appMap.size()];
			Iterator appNames = appMap.keySet().iterator();
			int i = 0;
			while (appNames.hasNext()) {
				appName[i] = (String) appNames.next();
				appCurrentVer[i] = (String) appMap.get(appName[i]);
				
				log.debug("Found appliance:" + appName[i] + " MajorVersion: " + appCurrentVer[i]);
				
				i++;
			}
			log.debug("Total Appliance : " + i);

			// Progress is reported asynchronously to statusChanged.
			manager.startUpdate(appName, appCurrentVer);
		} else {
			log.error("Not found any appliance.");
		}
	}

	/**
	 * 判斷logon USER可用的appliance, 新的appliance會存到client config之中,
	 * 回傳appliance名字對應其major version號碼的Map
	 * 
	 */
	public Map updateAppliancesforUser() {
		
		GlobalInfo.getAppNames();

		try {
			// Makes two requests on one connection: the first fetches the user's profile list, and
			// the second sends that list back to get the appliances.
			ConnectManager cm = ConnectManagerFactory.getConnectManager(
				GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
				GlobalInfo.getConnectMode());
			cm.setType("ProfileModule");
			cm.setCommand("getUserProfileDir");
			cm.setData("UserName", GlobalInfo.getUserID());
			cm.setData("Domain", GlobalInfo.getDomain());

			cm.sendMsg();

			ByteArrayInputStream in = new ByteArrayInputStream(cm
				.getAttachement("Content-ID", "bytearray"));
			ObjectInputStream oin = AttachmentUtils.getObjectInputStream(in);
			// The reply attachment is a serialized ArrayList of the user's profiles.
			ArrayList profiles = (ArrayList) oin.readObject();

			if (!profiles.isEmpty()) {

				cm.setType("Update");
				cm.setCommand("GetUserAppliances");

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ObjectOutputStream oout = new ObjectOutputStream(out);
				// The profile list received above is serialized again and sent as the attachment
				// of the second request.
				oout.writeObject(profiles);
				oout.flush();

				cm.addAttachement(out.toByteArray());
				cm.sendMsg();

				in = new ByteArrayInputStream(cm.getAttachement("Content-ID",
					"bytearray"));
				oin = AttachmentUtils.getObjectInputStream(in);
				// Maps each appliance name to its major version as supplied by the server.
				Map appliances = (Map) oin.readObject();

				Map retAppliance = new HashMap();

				Iterator appNames = appliances.keySet().iterator();

				while (appNames.hasNext()) {
					String s = (String) appNames.next();

					// 有找到新的appliance得話就存到config之中
					if (!checkExistedAppliance(GlobalInfo.getAppNames(), s)) {
						log.debug("Found new Appliance:" + s);
						// Only appliances unknown to GlobalInfo are stored and saved; versions of
						// known ones are left unchanged.
						GlobalInfo.setAppMajorVersion(s, (String) appliances.get(s));
						GlobalInfo.saveConfig();
					}
					
					// 因為目前已經把configuration的內容存到global info之中了, 所以勢必會
					// 能夠取到每個appliance的最終修改部分.
					String tmp = GlobalInfo.getAppMajorVersion(s);
					// The returned version always comes from GlobalInfo, so an appliance that was
					// already known reports its stored version rather than the server's.
					retAppliance.put(s, tmp);
				}

				return retAppliance;
			} else {
				log.error("UserProfiles is Empty");
				// Both an empty profile list and any exception give null, which execute logs as no
				// appliance found.
				return null;
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
			return null;
		}

	}

	private boolean checkExistedAppliance(String[] src, String target) {

		// A linear scan with equals; returns false when src is empty.
		for (int i = 0; i < src.length; i++) {
			if (target.equals(src[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 依更新狀態更新progress bar與系統訊息。
	 * 
	 */
	public void statusChanged(UpdateEvent ue) {
		// 3: 更新完成
		if (ue.getStatus() == 3) {
			// Status 3 marks completion: the bar is closed if one exists, and a Need_Reboot
			// message is posted.
			if (bar != null) {
				bar.dispose();
			}
			SysInfoAdapter.getInstance().incomingInfo(
				"Need_Reboot", ue.getEventDesc());
		// 1: 下載進度
		} else if (ue.getStatus() == 1) {
			// Status 1 carries a percentage string, so "45" gives a title ending in "(45%)" and a
			// bar value of 45 out of 100. It relies on a bar created by an earlier status 0 event.
			bar.setTitle(SystemShell
				.getText("ClientUpdateVerManImpl_DOWNLOAD_PROGRESS")
				+ "(" + ue.getEventDesc() + "%)");
			bar.setValue(Integer.parseInt(ue.getEventDesc()));
			SysInfoAdapter.getInstance().incomingInfo(
				"Update_Checker",
				SystemShell
					.getText("ClientUpdateVerManImpl_DOWNLOAD_PROGRESS")
					+ "(" + ue.getEventDesc() + "%)");
			log.debug("download progress. [" + ue.getEventDesc() + "]");
		} else {
			SysInfoAdapter.getInstance().incomingInfo("Update_Checker",
				ue.getEventDesc());
			// 0: 更新開始
			if (ue.getStatus() == 0) {
				// Status 0 starts a new progress bar with a maximum of 100, matching the
				// percentages that status 1 reports.
				bar = new UpdateProgressBar("Update Packages ...");
				bar.setMax(100);
			} else if (ue.getStatus() == 7) {
				// 更新完成後再執行一次更新.
				log.debug("Upgrade finish, but run update again.");
				// Runs the whole check again, including the enable and network tests.
				this.execute();
			} else {
				log.debug(ue.getEventDesc());
			}
		}
	}

	/**
	 * 依參數設定更新管理類別與版本比對類別.
	 */
	@Override
	public void initialTaskParameter(Hashtable p) {
		// Each key that is present replaces the class set in the constructor, and an absent key
		// keeps the default.
		if (p.get("UpdateManageClass") != null) {
			manager.setUpdateVerManageClass((String) p
				.get("UpdateManageClass"), this.getClass().getClassLoader());
		}

		if (p.get("VersionCompareClass") != null) {
			manager.setVerCompareClass((String) p.get("VersionCompareClass"),
				this.getClass().getClassLoader());
		}
	}
	
	@Override
	public Object startup(String arg) throws RunTaskException {
		// Does nothing; the update work is started through execute.
		return null;
	}
}

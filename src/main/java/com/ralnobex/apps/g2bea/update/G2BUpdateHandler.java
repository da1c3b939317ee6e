/*
 * Drives the client self-update and shows its progress. One eagerly created instance builds a
 * G2BUpdateManager for the configured server, names the version-manage and version-compare classes
 * it loads, and registers itself as its event listener. execute starts an update for the
 * XDNA.default and G2B.default major versions when updating is enabled and the network is
 * connected. statusChanged turns numbered UpdateEvents into calls on a G2BUpdateProgressBar,
 * created on status 0, and calls execute again on status 7.
 */
package com.ralnobex.apps.g2bea.update;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.msgCenter.MsgListener;
import com.ralnobex.xdna.net.ServerMessageManager;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.update.UpdateEvent;
import com.ralnobex.xdna.update.UpdateEventListener;

import java.io.File;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class G2BUpdateHandler implements UpdateEventListener, Task {

	private Logger log = Logger.getLogger(G2BUpdateHandler.class.getName());

	/**
	 * Created when the class loads, so the constructor runs once and the manager and listener
	 * registrations are made before getInstance is first called.
	 */
	private static G2BUpdateHandler self = new G2BUpdateHandler();

	private static G2BUpdateManager manager;

	private static G2BUpdateProgressBar bar;

	private G2BUpdateHandler() {
		manager = new G2BUpdateManager(GlobalInfo.getServAddress(),
				GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
		manager.setUpdateVerManageClass(
				"com.ralnobex.xdna.client.update.ClientUpdateVerManImpl", this.getClass().getClassLoader());
		manager.setVerCompareClass(
				"com.ralnobex.xdna.update.VersionCompareImpl", this.getClass().getClassLoader());
		// add listener
		manager.setUpdateEventListener(this);
		log.debug("add ServerMessage message: updateNotice ");
        // Also registers a MsgListener under the name MessageHandler with the server message
        // manager.
        ServerMessageManager.getManager().addListener("MessageHandler",
										      new MsgListener());
	}

	public static G2BUpdateHandler getInstance() {
		return self;
	}

	/**
	 * <b>function:</b> 啟動更新程序使用, 並且將更新管理中心所需要的組件物件設定好。
	 */
	public void execute() {
		if (!GlobalInfo.getUpdateEnable()) {
			log.debug("更新功能已關閉, 放棄更新");
			return;
		}

		// Any network status other than CONNECTED abandons the update without a message.
		if (!NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode()).
				getNetStatus().equals("CONNECTED")) {
			log.debug("Update abort.(Network disconnection)");
			return;
		}

	    String[] appName = {"XDNA.default", "G2B.default"};
	    // The real program version must be non-empty, but the update itself is keyed on the two
	    // stored major versions.
	    if (! "".equals(Utility.getRealVersion())) {
	    	String[] appVersion = {GlobalInfo.getAppMajorVersion("XDNA.default"), GlobalInfo.getAppMajorVersion("G2B.default")};
	    	try {
	    		manager.startUpdate(appName, appVersion);
	    	} catch (Exception e1) {
	    		log.error("UpdateHandler.execute", e1);
                // After a failed start, the staged list at home/upgrade/updateList.xml, the file
                // G2BClientUpdateImpl.prepare writes, is deleted.
                try {
                  log.debug("reset update(remove update file):" +
                            "home/upgrade/updateList.xml");
                  File dest = new File("home/upgrade/updateList.xml");
                  dest.delete();
                } catch (Exception e) {
                  log.debug("remove error", e);
                }
	    		// The bar exists only if a status 0 event arrived earlier.
	    		if (bar != null) {
	    			bar.setException(e1);
	    		}
	    	}
	    } else {
	    	log.debug("沒有取得應用程式版本, 放棄更新!");
	    }
	}

	public void statusChanged(UpdateEvent ue) {
		// Status numbers match those fired by G2BClientUpdateImpl: 3 means the update is staged,
		// so both bars are filled and the bar is marked finished.
		if (ue.getStatus() == 3) {
			if (bar != null) {
				bar.setStatus(ue.getEventDesc());
				bar.setFileProgress(100);
				bar.setAllProgress(100);
				bar.setFinished();
			}
			log.debug(ue.getEventDesc());
		} else if (ue.getStatus() == 1) {
			// 整體的下載進度
			bar.setAllProgress(Integer.parseInt(ue.getEventDesc()));
		} else if (ue.getStatus() == 10) {
			// 單一檔案的下載進度
			bar.setFileProgress(Integer.parseInt(ue.getEventDesc()));
		} else if (ue.getStatus() == 9) {
			bar.setFile(ue.getEventDesc());
		} else {
			// Each status 0 creates a new bar and starts its timer.
			if (ue.getStatus() == 0) {
				bar = new G2BUpdateProgressBar();
				bar.setStatus(ue.getEventDesc());
				bar.startTimer();
			} else if (ue.getStatus() == 7) {
				// Status 7 runs execute again so that any further updates are picked up.
				this.execute(); // launch again...maybe update again
			} else if (bar != null) {// get into the unexpected error.(exception)
				bar.setStatus(ue.getEventDesc());
			}
			log.debug(ue.getEventDesc());
		}
	}

	public void initialTaskParameter(Hashtable param) {
		// Each class name is replaced only when its key is present in the parameters.
		if (param.get("UpdateManageClass") != null) {
			manager.setUpdateVerManageClass((String) param
					.get("UpdateManageClass"), this.getClass().getClassLoader());
		}
		if (param.get("VersionCompareClass") != null) {
			manager.setVerCompareClass(
					(String) param.get("VersionCompareClass"), this.getClass().getClassLoader());
		}
	}

	public Object startup(String msg) throws RunTaskException {
		return null;
	}

}

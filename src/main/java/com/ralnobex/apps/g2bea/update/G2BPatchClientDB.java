/*
 * Brings the local SQLite database up to the server's script version on a background thread.
 * executeThread first normalizes the stored G2B.default version in GlobalInfo, then asks the
 * server for the database script through a ConnectManager, runs each statement whose version is
 * above the local version and not above the server's, and stores the server version as the new
 * local one. If the program's real version is still newer than the server's, the user is offered
 * one rerun.
 */
package com.ralnobex.apps.g2bea.update;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.update.UpdateDBKeyValue;
import com.ralnobex.xdna.update.UpdateFileHandler;

import java.util.Hashtable;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class G2BPatchClientDB implements Task {

    private static Logger log = Logger.getLogger(G2BPatchClientDB.class.getName());

    /**
     * Static, so the repair dialog is shown at most once while this class is loaded.
     */
    private static boolean retry = true;

    public G2BPatchClientDB() {
    }

    public void execute() {
        // execute returns at once; all work, including any dialog, happens on the new thread.
        Thread t = new Thread() {
            public void run() {
                executeThread();
            }
        };
        t.start();
    }

    public void executeThread() {

        String version = GlobalInfo.getAppVersion("G2B.default");
        String majorVer = GlobalInfo.getAppMajorVersion("G2B.default");
        // With no stored version, the baseline 20070831 is saved and updating is enabled.
        if (version == null || "".equals(version)) {
            version = "20070831";
            GlobalInfo.setAppMajorVersion("G2B.default", "");
            GlobalInfo.setAppVersion("G2B.default", version);
            GlobalInfo.setUpdateEnable(true);
            GlobalInfo.saveConfig();
        }
        else if ("".equals(majorVer) && !version.startsWith("5.")) {
            if (version.compareTo("20070831") < 0) {
                GlobalInfo.setUpdateEnable(true);
            }
        } else {
            version = "20070804";
            GlobalInfo.setAppMajorVersion("G2B.default", "");
            GlobalInfo.setAppVersion("G2B.default", version);
            GlobalInfo.setUpdateEnable(true);
            GlobalInfo.saveConfig();
        }

        log.info("patchClientDB:(old)" + version);
        try {
            try {
                log.debug("儀表板準備資料庫更新檔。");
                ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                            GlobalInfo.getServPort(),
                                                                            GlobalInfo.getConnectMode());
                cm.setType("G2bDBPatch");
                cm.setCommand("getDBScript");
                cm.sendMsg();
                // Any reply other than success only logs a message; the stored version is left
                // untouched.
                if ("success".equals(cm.getCommand())) {
                    List sqlList = UpdateFileHandler.UpgradeDBScript2UpdateDBKeyValueList(cm.getData("dbscript"));
                    for (int i = 0; i < sqlList.size(); i++) {
                        UpdateDBKeyValue sql = (UpdateDBKeyValue) sqlList.get(i);
                        if (sql != null) {
                            log.info("patchClientDB:version=" + version + ";sql.getVersion()=" + sql.getVersion() + ";ServerVersion=" + cm.getData("version"));
                            // A statement runs only if the local version is below it and the
                            // server version is at or above it; for example, local 20070831,
                            // statement 20071001 and server 20071105 runs it.
                            if (version.compareTo(sql.getVersion()) < 0 &&
                                cm.getData("version").compareTo(sql.getVersion()) >= 0) {
                                try {
                                    log.info("patchClientDB:" + sql.getSQL());
                                    // A failing statement is logged and skipped, and the loop goes
                                    // on with the next one.
                                    SQLite.getInstance().executeUpdate(sql.getSQL());
                                } catch (Exception e) {
                                    log.error("略過:" + sql.getVersion() + ":" + sql.getSQL(), e);
                                }
                            }
                        }
                    }
                    // 若目前本地端版本比下載回來的資料庫版本新，詢問使用者是否要強制修正資料庫的內容。
                    GlobalInfo.setAppVersion("G2B.default", cm.getData("version"));
                    GlobalInfo.saveConfig();
                    if (Utility.getRealVersion().compareTo(cm.getData("version")) > 0) {
                        if (retry) {
                            // Option 0 is the give-up button; any other result, including closing
                            // the dialog, clears retry and reruns the whole process on a new
                            // thread.
                            if (0 != JOptionPane.showOptionDialog(
                                    null, "資料庫異常錯誤, 是否嘗試進行資料庫自動修正。(U008)",
                                    "G2B儀表板更新程式", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                                    null, new Object[]{"放棄", "嘗試修正"}, "嘗試修正")) {
                                    retry = false;
                                    this.execute();
                            }
                        }
                    }
                } else {
                    log.info("無法取得G2B DB Patch Script");
                }
            } catch (Exception e) {
                log.error("儀表板更新本地端資料庫失敗(U004)。", e);
                // Rethrown only so the outer handler logs it too; no exception leaves the thread.
                throw e;
            }
        } catch (Exception e) {
            log.error("Client db patch error :" + e.getMessage(), e);
        }
    }

    public void initialTaskParameter(Hashtable param) {
    }

    public Object startup(String msg) throws RunTaskException {
    	return null;
    }
}

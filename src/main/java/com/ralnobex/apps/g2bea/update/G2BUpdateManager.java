/*
 * Checks for client updates and applies them in one pass of startUpdate. The pass first acts on
 * any pending update state. It then gathers local file versions for each pair of application and
 * major version, and asks the server for its file list over a ConnectManager. A VersionChecker
 * compares the two lists. If that leaves files to update and the user agrees, the
 * UpdateVersionManage downloads them into tempDir and patches them. Call the setters before
 * startUpdate, because it reads the class names, loaders and listener at its start.
 */
package com.ralnobex.apps.g2bea.update;

import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.update.UpdateEventListener;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.update.UpdateHelper;
import com.ralnobex.xdna.update.UpdateVersionManage;
import com.ralnobex.xdna.update.VersionChecker;
import com.ralnobex.xdna.update.VersionCompare;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class G2BUpdateManager {
    private String host;
    private int port;
    private String connectMode;
    /**
     * These class names go to UpdateHelper when startUpdate runs, and each one pairs with the
     * loader stored by the matching setter.
     */
    private String verManClassName;
    private String verCompClassName;
    private UpdateEventListener listener;
    private String tempDir    = "./home";
    private ClassLoader verManageLoader;
    private ClassLoader verCompLoader;
    private Logger log = Logger.getLogger(G2BUpdateManager.class.getName());

    public G2BUpdateManager() {
    }

    public G2BUpdateManager(String host, int port, String connectMode) {
        this.host = host;
        this.port = port;
        this.connectMode = connectMode;
    }

    public void setUpdateVerManageClass(String verManClassName, ClassLoader clsLoader) {
        this.verManClassName = verManClassName;
        this.verManageLoader = clsLoader;
    }

    public void setVerCompareClass(String verCompClassName, ClassLoader clsLoader) {
        this.verCompClassName = verCompClassName;
        this.verCompLoader = clsLoader;
    }

    public void setUpdateEventListener(UpdateEventListener listener) {
        this.listener = listener;
    }

    public void startUpdate(String appNames[], String majVers[]) throws Exception {
        // These are set on UpdateHelper itself, not on this instance, so they also govern later
        // getManage and getComparer calls made through UpdateHelper.
        UpdateHelper.setManageClass(verManClassName);
        UpdateHelper.setVerCompareClass(verCompClassName);

        UpdateVersionManage manager = UpdateHelper.getManage(verManageLoader);
        manager.setUpdateListener(listener);

        // 檢查更新狀態
        if (UpdateFileHandler.getUpdateStatus().equals("OK")) {
            // A status of OK finishes an update that was applied earlier, and READY repeats the
            // restart notice; both end the run before the file check or any server contact.
            log.debug("取得更新狀態為OK, 進行完成的程序。");
            manager.finish();
            return;
        } else if (UpdateFileHandler.getUpdateStatus().equals("READY")) {
            log.debug("取得更新狀態為READY, 通知重啟訊息。");
            manager.prepare(null);
            return;
        }

        UpdateFileHandler.checkFiles();

        // 先取得本地檔案版本
        log.debug("Step I: 取得本地及伺服器的檔案清單");
        List locFiles = new LinkedList();

        // Null, empty or unequal arrays end the run quietly here, after the status handling and
        // the file check, so the no-argument startUpdate always stops at this point.
        if (appNames == null || majVers == null) {
            return ;
        }

        if (appNames.length == 0 || appNames.length != majVers.length)
            return ;

        // Entry i of appNames pairs with entry i of majVers, and a pair whose version list is null
        // adds nothing.
        for (int i = 0 ; i < appNames.length ; i++) {
            // 取得本地檔案清單
            List files = manager.getVersionList(appNames[i], majVers[i], "all");
            if (files != null) {
                locFiles.addAll(files);
            }
        }

        // 取得伺服器上的檔案清單
        ConnectManager connect = ConnectManagerFactory.getConnectManager(host, port, connectMode);
        connect.setType("Update");
        connect.setCommand("GetVersionList");
        connect.setDataArray("Apps", appNames);
        connect.setDataArray("MajVers", majVers);
        connect.sendMsg();
        connect.getMsg();

        // Any reply command other than success (case ignored) is logged as a missing update
        // service, and nothing is updated.
        if (connect.getCommand().equalsIgnoreCase("success")) {
            ByteArrayInputStream bais = new ByteArrayInputStream(connect.getAttachement("Content-ID", "bytearray"));
            ObjectInputStream ois = AttachmentUtils.getObjectInputStream(bais);
            // The attachment holds a serialized List; every element is later cast to
            // UpdateFileInfo.
            List fileArray = (List) ois.readObject();
            // 接收檔案
            ois.close();

            List svrFiles = new LinkedList();
            for (int i = 0 ; i < fileArray.size() ; i++) {
                UpdateFileInfo sFile = (UpdateFileInfo)fileArray.get(i);
                // Entries whose place is server are dropped; any other place, null included, is
                // kept as a file to compare against the local list.
                if ("server".equals(sFile.getPlace()) == false) {
                    svrFiles.add(sFile);
                    if ("G2B.default.jar".equals(sFile.getFilename())) {
                        // G2BUpdateProgressBar.setStatus reads this property to show the new
                        // version in its window title.
                        GlobalInfo.setProperty("G2BUpdateVersion", sFile.getVersion());
                    }
                    log.debug("server:" + sFile.getFilename() + " " + sFile.getVersion() + " " + sFile.getMd5());
                }
            }


            // 比較檔案差異
            log.debug("Step II: 比對本地及伺服器差異表, 產生清單");
            VersionCompare comparer = UpdateHelper.getComparer(verCompLoader);
            VersionChecker checker = new VersionChecker(locFiles, svrFiles, comparer);
            List updateList = checker.getUpdateList();

            if (updateList.isEmpty() == false) {
                // Option index 1 is the second button, which means update. Choosing the first
                // button, or closing the dialog (which returns -1), closes the connection and ends
                // the run.
                int rs = JOptionPane.showOptionDialog(
                    null,
                    "儀表板發現有新版本, 您是否要進行更新?",
                    "G2B儀表板更新程式",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    new Object[] {"忽略", "更新"},
                    "更新" );
                if (rs != 1) {
                    connect.close();
                    return ;
                }
            } else {
                connect.close();
                return ;
            }

            log.debug("Step III: 進行下載...");
            // A false result from download ends the run before any patching.
            if (manager.download(updateList, host, port, connectMode, tempDir) == false) {
                return ;
            }

            // 將更新清單交給 Manager 處理, 由 Manager 進行備份更新
            log.debug("Step IV: 進行備份...");
            manager.startPatch(updateList);
        } else {
            log.warn("Service module (Update) not found.");
        }
        connect.close();
    }

    public void startUpdate() throws Exception {
        startUpdate(null, null);
    }

    public void setTempDir(String dir) {
        this.tempDir = dir;
    }
}

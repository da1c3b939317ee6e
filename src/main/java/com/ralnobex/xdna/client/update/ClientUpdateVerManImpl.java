/*
 * Runs the client side of an upgrade as a series of steps, each reporting progress through update
 * events. download fetches the files to add or update. startPatch backs up the files to be changed
 * or deleted, then writes the update list with a READY status. finish, once the status is OK,
 * patches each application's database, merges the update list into new_version.xml and marks the
 * status FINISHED. Database patching runs scripts from the XDNA_LC updateNewVersion table in one
 * transaction, which is rolled back in test mode.
 */
package com.ralnobex.xdna.client.update;

import com.ralnobex.util.GUID;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.client.util.FileSystemUtil;
import com.ralnobex.xdna.update.DownloadSourceFile;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateDBKeyValue;
import com.ralnobex.xdna.update.UpdateEvent;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.update.UpdateHelper;
import com.ralnobex.xdna.update.UpdateVersionManage;
import com.ralnobex.xdna.xml.XMLBasic;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class ClientUpdateVerManImpl extends UpdateVersionManage {

    private static Logger log = Logger
            .getLogger(ClientUpdateVerManImpl.class.getName());

    /**
     * Set by backup and read by startPatch. It is reset at the start of every backup, so an
     * earlier failure does not block a later attempt.
     */
    private boolean backupFailed = false;

    public ClientUpdateVerManImpl() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean download(List dlist, String serverip, int port,
            String userpw, String tempDir) throws Exception {

        // Event codes used in this class: 0 for start and disk messages, 1 for a percentage, 2 for
        // download done, 3 and 4 for prepare success or failure, 5 and 6 for backup success or
        // failure, and 7 and 8 for finish success or failure.
        fireUpdateEvent(new UpdateEvent(0, SystemShell.getText("ClientUpdateVerManImpl_DOWNLOAD_START")));

        DownloadSourceFile downloadFile = new DownloadSourceFile(serverip,
                port, userpw);
        downloadFile.setTempDir(tempDir);

        String percentage = null;
        long totalSize = 0;
        double total = 0;
        int percent = 0;

        // Only UPDATE and ADD entries are downloaded, so only their sizes count toward the total
        // used for the space check and the percentages.
        for (Iterator i = dlist.iterator(); i.hasNext();) {
            UpdateFileInfo info = (UpdateFileInfo) i.next();

            if (info.getOpCode() == UpdateFileHandler.UPDATE
                    | info.getOpCode() == UpdateFileHandler.ADD) {
                totalSize += info.getSize();
            }
        }

        try {
            // Free space in the working directory is compared with twice the download size, so 10
            // MB of files needs 20 MB free. With less free, it returns false before downloading
            // anything. If the free space cannot be read, the download goes ahead.
            if (FileSystemUtil.getFreeSpace(System.getProperty("user.dir")) < totalSize * 2) {
                log.debug("disk free space enought:(" + totalSize * 2 + " bytes)");
                fireUpdateEvent(new UpdateEvent(0, SystemShell.getText("ClientUpdateVerManImpl_DOWNLOAD_DISK_SPACE_ENOUGHT") + "(" + (totalSize * 2) + " bytes)"));
                return false;
            }
        } catch (IOException e) {
            log.debug("can't check disk free space.(" + System.getProperty("user.dir") + ")");

        }

        for (Iterator i = dlist.iterator(); i.hasNext();) {
            UpdateFileInfo info = (UpdateFileInfo) i.next();

            if (info.getOpCode() == UpdateFileHandler.UPDATE
                    | info.getOpCode() == UpdateFileHandler.ADD) {
                downloadFile.downloadFile(info);
                total += info.getSize();

                // The running byte total is divided by the full total and truncated: files of 30
                // and 70 bytes report 30, then 100.
                percentage = String.valueOf((int) ((total / totalSize) * 100));
                fireUpdateEvent(new UpdateEvent(1, percentage));
            }
        }
        fireUpdateEvent(new UpdateEvent(2, SystemShell.getText("ClientUpdateVerManImpl_DOWNLOAD_FINISHED")));
        return true;
    }

    public void backup(List list) {

        backupFailed = false;
        try {
            UpdateFileHandler.rmdir("home/upgrade/rollback", false);
            XMLElement xmlFile = UpdateFileHandler.newRoot();

            for (int i = 0; i < list.size(); i++) {
                UpdateFileInfo info = (UpdateFileInfo) list.get(i);
                if (info.getOpCode() == UpdateFileHandler.BACKUP
                        | info.getOpCode() == UpdateFileHandler.DELETE) {
                    log.debug("Backup file:" + info.getFilename());
                    // Each backed-up file gets a unique name, for example app.jar_<guid>.rollback.
                    // The entry's source is set to that copy before the entry is written to
                    // backupList.xml.
                    String bname = info.getFilename() + "_"
                            + (new GUID()).toString() + ".rollback";
                    info.setSource("home/upgrade/rollback" + File.separator
                            + bname);
                    String f = File.separator;
                    UpdateFileHandler.filecopy(info.getDest() + f
                            + info.getFilename(), "home/upgrade/rollback" + f
                            + bname);
                    xmlFile.addChild(UpdateFileHandler.FileInfo2XMLElement(info));
                } else if (info.getOpCode() == UpdateFileHandler.ADD) {
                    log.debug("Add file:" + info.getFilename());
                    xmlFile.addChild(UpdateFileHandler.FileInfo2XMLElement(info));
                }
            }
            UpdateFileHandler.XMLElement2file(xmlFile,
                    "home/upgrade/rollback/backupList.xml");
            log.debug("BACKUP Files [OK]");
            fireUpdateEvent(new UpdateEvent(5,  SystemShell.getText("ClientUpdateVerManImpl_BACKUP_FINISHED")));
        } catch (Exception e) {
            backupFailed = true;
            fireUpdateEvent(new UpdateEvent(6,  SystemShell.getText("ClientUpdateVerManImpl_BACKUP_FAILURE") + ".\n" + e.toString()));
        }
    }

    public List getFileVerHisList(String app) {
        return null;
    }

    /**
     * Keeps entries from the local new_version.xml whose app equals branch and whose version
     * starts with app, where a null field matches anything. For example, branch core with app 2.1
     * keeps an entry with app core and version 2.1.3.
     */
    public List getVersionList(String branch, String app, String version) {
        List list = new ArrayList();
        List li = null;

        li = UpdateFileHandler
                .XMLFile2ListArray("home/upgrade/new_version.xml");
        for (int i = 0; i < li.size(); i++) {
            UpdateFileInfo fi = (UpdateFileInfo) li.get(i);

            if ((fi.getApp() == null || fi.getApp().equals(branch))
                    && (fi.getVersion() == null || fi.getVersion().startsWith(
                            app))) {
                list.add(fi);
                log.debug("client:" + fi.getApp() + " " + fi.getFilename()
                        + " " + fi.getMd5());
            }
        }

        return list;
    }

    /**
     * Runs the package's client script in test mode, so all its database changes are rolled back
     * afterwards.
     */
    public static void testClientDBPatch(ClassLoader cl, PackageInformations pi)
        throws Exception {
        patchClientAppDB(cl, pi.getAppName(), true, pi);
    }

    public static String patchClientAppDB(ClassLoader cl, String branch)
            throws Exception {
        return patchClientAppDB(cl, branch, false, null);
    }

    /**
     * Gets the branch's script from updateNewVersion in XDNA_LC, or from the package in test mode.
     * It splits the script into versioned SQL statements and runs them on a separate connection
     * with auto-commit off. It returns the version found, or an empty string when there is no row
     * and isTest is false.
     */
    public static String patchClientAppDB(ClassLoader cl, String branch,
            boolean isTest, PackageInformations pi) throws Exception {
        Connection conn = null;
        String dBVer = "";
        try {

            conn = ClientHelper.createConnection();
            Statement stmt = conn.createStatement();

            PreparedStatement stmtLC = ClientHelper.getConnection("XDNA_LC")
                    .prepareStatement("select dbscript, version from updateNewVersion where app=?");

            conn.setAutoCommit(false);

            String tmpVer = GlobalInfo.getAppVersion(branch);
            String currentVer = (tmpVer == null ? "" : tmpVer);

            //check if update DB
            stmtLC.setString(1, branch);
            ResultSet rs = stmtLC.executeQuery();
            // Only the first matching row is used.
            if (rs.next() || isTest) {
                String dBPatch = "";

                List list = null;
                if (isTest) {
                    dBVer = pi.getVersion();
                    dBPatch = pi.getClientScript();
                } else {
                    dBVer = rs.getString("version");
                    dBPatch = rs.getString("dbscript");
                }
                list = UpdateFileHandler
                        .UpgradeDBScript2UpdateDBKeyValueList(dBPatch);

                if (GlobalInfo.isPatchDB(branch)) {
                    UpdateDBKeyValue updb = null;
                    for (int i = 0; i < list.size(); i++) {
                        updb = (UpdateDBKeyValue) list.get(i);
                        // With no recorded app version, every statement runs. Otherwise a
                        // statement runs only when UpdateHelper's comparer for this class loader
                        // returns true for the current version and the statement's version. A
                        // failing statement is logged and skipped, and the rest of the script
                        // still runs in the same transaction.
                        if ("".equals(currentVer)) {
                            try {
                                stmt.executeUpdate(updb.getSQL());
                            } catch (Exception e) {
                                log.error("Pass:" + updb.getSQL(), e);
                            }
                        } else if (UpdateHelper.getComparer(cl).compare(
                                currentVer, updb.getVersion())) {
                            try {
                                stmt.executeUpdate(updb.getSQL());
                            } catch (Exception e) {
                                log.error("Pass:" + updb.getSQL(), e);
                            }
                        }
                    }
                } else {
                    log.info(branch + " PatchDB disable.");
                }
            }
            stmtLC.close();
            // In test mode the script's changes are undone; otherwise they are committed together
            // as one unit.
            if (isTest) {
                conn.rollback();
            } else {
                conn.commit();
            }
            conn.setAutoCommit(true);
            stmtLC.close();
            stmt.close();

            conn.close();
            return dBVer;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Client db patch error :" + e.getMessage());
            // On any error the transaction is rolled back and one generic exception is thrown,
            // which does not carry the original cause.
            if (conn != null) {
                conn.rollback();
                conn.setAutoCommit(true);
                conn.close();
            }

            throw new Exception(SystemShell.getText("ClientUpdateVerManImpl_patchClientDBError") + ":" + "UPGRADE_CLIENT_DB_SCRIPT.SQL");
        }
    }

    /**
     * Stores the returned version as the app's current version and saves the config; if patching
     * throws, nothing is stored.
     */
    public void patchClientDB(String app) throws Exception {
        GlobalInfo.setAppVersion(app,
                patchClientAppDB(this.getClass().getClassLoader(), app));
        GlobalInfo.saveConfig();
    }

    /**
     * prepare runs only after a backup that completed, so a failed backup never sets the READY
     * status.
     */
    public void startPatch(List list) {
        try {
            backup(list);
            if (!backupFailed) {
                prepare(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void prepare(List list) {

        try {
            // A null list skips writing updateList.xml but still sets READY, which leaves any
            // earlier list file in place.
            if (list != null) {
                UpdateFileHandler.ListArray2XMLfile(list,
                        "home/upgrade/updateList.xml");
            }
            log.debug("Prepare [OK], Write 'READY' Status.");
            UpdateFileHandler.setUpdateStatus("READY");
            fireUpdateEvent(new UpdateEvent(3, SystemShell.getText("ClientUpdateVerManImpl_PREPARE_SUCCESS")));
        } catch (Exception e) {
            e.printStackTrace();
            fireUpdateEvent(new UpdateEvent(
                    4, SystemShell.getText("ClientUpdateVerManImpl_PREPARE_FAIL") + "\n" + e.toString()));

        }
    }

    public void finish() {
        try {
            Hashtable patch = new Hashtable();
            String tempPath = "";
            // Does nothing unless the status reads OK. This class itself only writes READY and
            // FINISHED.
            if (UpdateFileHandler.getUpdateStatus().equals("OK")) {
                XMLBasic updateList = UpdateFileHandler
                        .getXMLBasic("home/upgrade/updateList.xml");
                XMLBasic newVer = UpdateFileHandler
                        .getXMLBasic("home/upgrade/new_version.xml");
                XMLElement node = null;
                Vector v = updateList.getNodes("/node");

                for (int i = 0; i < v.size(); i++) {
                    node = (XMLElement) v.get(i);

                    // Holds each APP already patched, so an app that appears in several nodes has
                    // its database patched only once.
                    if (patch.get(node.getStringAttribute("APP")) == null) {
                        patch.put(node.getStringAttribute("APP"), "check");
                        patchClientDB(node.getStringAttribute("APP"));
                    }

                    // The first SOURCE outside the rollback folder gives the download directory,
                    // which is removed after the merge. For example, tmp/dl/a.jar gives tmp/dl.
                    if (tempPath.equals("")
                     && !node.getStringAttribute("SOURCE").startsWith("home/upgrade/rollback")) {
                        tempPath = new File(node
                                .getStringAttribute("SOURCE")).getParent();
                    }
                    int op = Integer.parseInt(node.getStringAttribute("OPCODE"));
                    // SOURCE is set to None before the node is copied into new_version.xml.
                    node.setAttribute("SOURCE", "None");
                    // Opcodes 1 and 3 replace any entry with the same FILENAME and DEST. Opcode 2
                    // removes the entry with the same ID. Any other opcode leaves new_version.xml
                    // unchanged.
                    switch (op) {
                    case 1:
                    case 3:
                        removeNode(newVer, node);
                        newVer.addNode(node);
                        break;
                    case 2:
                        newVer.delNode("/node/@ID=" + node.getStringAttribute("ID"));
                    default:
                        break;
                    }
                }

                UpdateFileHandler.XMLBasic2XMLFile(newVer,
                        "home/upgrade/new_version.xml");
                log.info("Upgrade finished.");
                UpdateFileHandler.setUpdateStatus("FINISHED");
                UpdateFileHandler.rmdir(tempPath);
                fireUpdateEvent(new UpdateEvent(7, SystemShell.getText("ClientUpdateVerManImpl_UPGRADE_FINISH")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("Upgrade finish fail.");
            fireUpdateEvent(new UpdateEvent(8, SystemShell.getText("ClientUpdateVerManImpl_UPGRADE_FINISH_FAILURE")));
        }
    }

    /**
     * Deletes by ID every node whose FILENAME and DEST both match the given node.
     */
    private void removeNode(XMLBasic xmlBasic, XMLElement node) {
        XMLElement tmp = null;
        Vector vec = xmlBasic.getNodes("/node/@FILENAME="
                + node.getStringAttribute("FILENAME"));
        for (int i = 0; i < vec.size(); i++) {
            tmp = (XMLElement) vec.get(i);
            if (tmp.getStringAttribute("DEST").equals(
                    node.getStringAttribute("DEST"))) {
                xmlBasic.delNode("/node/@ID="
                        + tmp.getStringAttribute("ID"));
            }
        }
    }

    private void jbInit() throws Exception {
    }
}

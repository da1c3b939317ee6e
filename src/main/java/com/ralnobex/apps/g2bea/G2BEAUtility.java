/*
 * Acts as a client-side task that talks to a remote server for three kinds of data: service
 * messages ("g2beaSrvMsg"), subscriptions to government procurement notices ("g2beaGovProcInfo")
 * and exchanged documents ("g2beaDocEx2"). Each remote method reads its inputs from the shared
 * parameter table, builds a ConnectManager from the GlobalInfo server settings, sets type, command
 * and data, calls sendMsg, and usually writes the reply's "Data" node back into the table under a
 * "<methodName>XMLElement" key. The list methods keep a per-user cursor in the local SQLite
 * UserInfo table and cache rows in the SrvMsg, Bid and Doc tables. Static helpers manipulate
 * bit-flag status values and decode hex-encoded X.509 certificates.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.apps.g2bea.util.SQLite;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.client.util.SwingWorker;
import com.ralnobex.xdna.file.XFile;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.file.XFileOutputStream;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;

import tw.com.chttl.xmlsign.XmlSignAPI;
import tw.com.zhanxin.security.cert.GovCertificate;

/**
 * Besides the logger and the server folder, the only state is the parameter table, so one instance
 * carries inputs and results between calls made by the task framework.
 */
public class G2BEAUtility implements Task {
    /**
     * Shared input/output table that initialTaskParameter supplies. Several methods create it when
     * null before storing a result, but many read it first without a check, for example ackMsg and
     * getSrvMsg read "MID". Those methods need initialTaskParameter to have been called.
     */
    private Hashtable parameter;
    static private Logger log = Logger.getLogger(G2BEAUtility.class.getName());

    /**
     * Message flag bits. Combine them with setFlags, remove them with cleanFlags and test them
     * with checkFlags. Values repeat across the groups below: MSG_SIGNED, ATCH_SIGNED, MSG_READ
     * and EXPORT_ALL are all 0x01. A status number therefore only means something when read
     * against one group.
     */
    public static final long MSG_SIGNED = 0x01;
    public static final long MSG_ENCRIPTED = 0x02;
    public static final long MSG_COMP = 0x04;
    public static final long MSG_OBSOLETE = 0x08;
    public static final long MSG_CAN_BE_REPLIED = 0x0400;
    public static final long MSG_NEED_TO_BE_REPLIED = 0x0800;
    public static final long MSG_NEED_TO_ACK = 0x1000;
    public static final long MSG_WITH_ATCH = 0x2000;
    public static final long MSG_ATCH_ENCRIPTED = 0x4000;
    public static final long MSG_IS_REPLY = 0x8000;
    public static final long MSG_IS_BROADCAST = 0x10000;

    /**
     * Attachment flags reuse the three lowest bits that the message flags also use.
     */
    public static final long ATCH_SIGNED = 0x01;
    public static final long ATCH_ENCRIPTED = 0x02;
    public static final long ATCH_COMP = 0x04;

    /**
     * Per-message status bits. MSG_ACKED shares 0x08 with MSG_OBSOLETE and DOC_ACKED.
     */
    public static final long MSG_READ = 0x01;
    public static final long MSG_SIGN_VERIFIED = 0x02;
    public static final long MSG_REPLIED = 0x04;
    public static final long MSG_ACKED = 0x08;

    /**
     * Export selection bits. Each has one bit, so a selection is built by OR-ing them, for example
     * EXPORT_MSG | EXPORT_ATT = 0x06.
     */
    public static final long EXPORT_ALL = 0x01;
    public static final long EXPORT_MSG = 0x02;
    public static final long EXPORT_ATT = 0x04;
    public static final long EXPORT_PAR = 0x08;
    public static final long EXPORT_DI = 0x10;
    public static final long EXPORT_SW = 0x20;

    /**
     * Document bits. DOC_WITH_ATCH has the same value as MSG_WITH_ATCH, and DATA_REMOVED has the
     * same value as EXPORT_DI.
     */
    public static final long DATA_REMOVED = 0x10;
    public static final long DOC_WITH_ATCH = 0x2000;
    public static final long DOC_ACKED = 0x8;

    // for xfile
    private String serverSourceFolder = GlobalInfo.getUserID();

    /**
     * Bitwise OR, so setting a bit that is already set changes nothing. For example,
     * setFlags(0x01, 0x2000) gives 0x2001, and applying it again still gives 0x2001.
     */
    public static long setFlags(long status, long flag) {
        return status | flag;
    }

    /**
     * Builds a status from zero, so the result is just the flag itself.
     */
    public static long setFlags(long flag) {
        return setFlags(0, flag);
    }

    /**
     * AND with the complement of flag. For example, cleanFlags(0x2001, 0x01) gives 0x2000;
     * clearing a bit that is not set leaves the status unchanged.
     */
    public static long cleanFlags(long status, long flag) {
        return status & (~flag);
    }

    /**
     * True only when every bit of flag is set in status. For example, checkFlags(0x2001, 0x2001)
     * is true, while checkFlags(0x2000, 0x2001) is false. A flag of 0 always yields true.
     */
    public static boolean checkFlags(long status, long flag) {
        return ((status & flag) == flag);
    }

    /**
     * MD5 digest of the message text. sendSrvMsg sends it as "Checksum", and in certificate mode
     * the same value is what gets signed.
     */
    public String getCheckSum(String messageBody) {
        return MD5.generator(messageBody);
    }

    /**
     * Opens a URL in the user's browser. Every failure is logged here and never reaches the
     * caller.
     */
    public static void runDocEx(String docExURL) {
        try {
            String os = System.getProperty("os.name");
            // macOS gets the system "open" command. Other systems try the JDIC desktop browse call
            // first.
            if (os.startsWith("Mac OS X")) {
                Runtime.getRuntime().exec("open " + docExURL);
            }
            else {
                try {
                    Desktop.browse(new URL(docExURL));
                    log.debug("open " + docExURL);
                }
                catch (Exception ex) {
                    // Fallback when Desktop.browse throws: launch Internet Explorer from its fixed
                    // install path with the URL as argument.
                    try {
                        Runtime.getRuntime().exec("C:\\Program Files\\Internet Explorer\\iexplore.exe " + (new URL(docExURL)));
                    }
                    catch (Exception ex2) {
                        log.error("Runtime exec error", ex);
                    }
                }
            }
        }
        catch (Exception e) {
            log.error("runDocEx error", e);
        }
    }

    /**
     * Acknowledges one message on the server by sending "MID" plus the "Credential" string from
     * the parameter table. Errors are only logged, so the RunTaskException in the signature is
     * never raised from here.
     */
    public void ackMsg() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        String Credential = (String) parameter.get("Credential");
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("ackMsg");
            cm.setData("MID", MID);
            XMLElement element = new XMLElement();
            // Credential must be well-formed XML. A parse failure lands in the catch below, and no
            // acknowledgement is sent.
            element.parseString(Credential);
            // The parsed credential element is attached under /Data next to the MID value.
            cm.setNode("/Data", element);
            cm.sendMsg();

        }
        catch (Exception e) {
            log.error("ackMsg error", e);
        }
    }

    /**
     * Fetches new incoming service messages since the stored "MsgUpdateTime" cursor and adds them
     * to the local SrvMsg table. It returns the reply's Data element, an empty <X/> element when
     * there is none, or null on any exception.
     */
    public XMLElement getSrvMsgList() throws RunTaskException {
        log.debug("Run getSrvMsgList...");
        // getUserTimeStamp returns null only when the user's row exists but this column is null;
        // in that case the whole history is requested from "0". When the user has no row yet, it
        // returns the server time, so the first fetch starts at the current moment instead.
        String FromDate = getUserTimeStamp("MsgUpdateTime");
        if (FromDate == null) {
            FromDate = "0";
        }
        // The same fixed ToDate goes with every request, so only FromDate narrows the range.
        String ToDate = "1999999999999";
        try {
            com.ralnobex.xdna.net.ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsgList");
            cm.setData("Filter/FromDate", FromDate);
            cm.setData("Filter/ToDate", ToDate);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            // The table may not exist yet when this method runs before initialTaskParameter.
            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (element != null) {
                parameter.put("getSrvMsgListXMLElement", element);
                // 先記下取得資料的timestamp, 並更新本地資料庫
                this.setUserTimeStamp("MsgUpdateTime", getServerTimeStamp());
                // Each Entry becomes one SrvMsg row. A row whose insert fails is logged and
                // skipped without stopping the others.
                this.addSerMsgRow2DB(element);
            }
            else {
                // A placeholder <X/> element is stored so that readers of the parameter key find
                // an element instead of null when the server returned nothing.
                element = new XMLElement();
                element.parseString("<X/>");
                parameter.put("getSrvMsgListXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getSrvMsgList error", e);
            return null;
        }
    }

    /**
     * Lists messages the user has sent. It always asks for the full range from "0", keeps no
     * cursor and writes nothing to the local database.
     */
    public XMLElement getSrvSendMsgList() throws RunTaskException {
        String FromDate = "0";
        String ToDate = "1999999999999";
        try {
            com.ralnobex.xdna.net.ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getSendMsgList");
            cm.setData("Filter/FromDate", FromDate);
            cm.setData("Filter/ToDate", ToDate);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (parameter == null) {
                parameter = new Hashtable();
            }
            // The result goes under its own key, so it does not overwrite the incoming list stored
            // by getSrvMsgList.
            if (element != null) {
                parameter.put("getSrvSendMsgListXMLElement", element);
            }
            else {
                element = new XMLElement();
                element.parseString("<X/>");
                parameter.put("getSrvSendMsgListXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getSrvSendMsgList error", e);
            return null;
        }
    }

    /**
     * Fetches one message by "MID". The body and the optional signature travel as attachments and
     * are copied into "Body" and "Sig" attributes of the returned Data element. Any failure
     * returns null.
     */
    public XMLElement getSrvMsg() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        try {
            com.ralnobex.xdna.net.ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsg");
            cm.setData("MID", MID);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");

            // 第一個附件為內容, 第二個附件(若有)為簽章
            Vector att = new Vector(cm.getAttachements("Content-ID", "bytearray"));
            byte[] body = (byte[]) att.get(0);

            // The bytes are decoded with the platform default charset, matching Body.getBytes() in
            // sendSrvMsg when both ends share that charset.
            element.setAttribute("Body", new String(body));

            // "Sig" is set only when a second attachment exists, so callers must handle a missing
            // attribute.
            if(att.size()>1){
                byte[] sig = (byte[]) att.get(1);
                element.setAttribute("Sig", new String(sig));
            }

            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (element != null) {
                parameter.put("getSrvMsgXMLElement", element);
            }

            return element;
        }
        catch (Exception e) {
            log.error("getSrvMsg error", e);
            return null;
        }
    }

    /**
     * Returns the server's attachment list for "MID", or null. Unlike the message lists, no <X/>
     * placeholder is stored when Data is absent.
     */
    public XMLElement getSrvMsgAttachList() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsgAttachList");
            cm.setData("MID", MID);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (element != null) {
                parameter.put("getSrvMsgAttachListXMLElement", element);
            }

            return element;
        }
        catch (Exception e) {
            log.error("getSrvMsgAttachList error", e);
            return null;
        }
    }

    /**
     * Deletes a file in the server-side file area through XFile. The argument is a full path under
     * serverSourceFolder. Failures are logged and swallowed, so a failed delete does not abort the
     * download that called it.
     */
    private void removeServerFile(String contID) {
        try {
            XFile xFile = ClientHelper.getXFile(contID);

            if (xFile.exists()) {
                xFile.delete();
            }

        }
        catch (Exception ex) {
            log.error("removeServerFile error", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Downloads a message's attachments into the local "FolderPath". After the getMsgAttach
     * request, each Attach entry's ContID names a file under serverSourceFolder/temp, which is
     * copied locally and then deleted from the server area. Any error, including a null
     * "downloadType", becomes a RunTaskException.
     */
    public void getSrvMsgAttach() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        String folderPath = (String) parameter.get("FolderPath");
        String downloadType = (String) parameter.get("downloadType");
        String oneFileName = (String) parameter.get("OneFileName");
        // FileNames and ContIDs are filled in the same loop, so index i in one belongs to index i
        // in the other.
        Vector FileNames = new Vector();
        Vector ContIDs = new Vector();
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(),
                    GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsgAttach");
            cm.setData("MID", MID);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");

            XMLMessage xml = new XMLMessage();
            xml.init(element);
            Vector v = xml.getNodes("/AttachList/Attach");

            for (int i = 0; i < v.size(); i++) {
                XMLElement attachElement = (XMLElement) v.get(i);
                FileNames.addElement((String) attachElement.getAttribute("FileName"));
                ContIDs.addElement((String) attachElement.
                        getAttribute("ContID"));
            }

            // "single" copies only entries whose FileName equals "OneFileName", and every matching
            // entry, not just the first. Any other value copies all entries.
            if (downloadType.equals("single")) {
                for (int i = 0; i < FileNames.size(); i++) {
                    String filename = FileNames.get(i).toString();
                    if (filename.equals(oneFileName)) {
                        XFileInputStream xFileInputStream = ClientHelper.
                                getXFileInputStream(serverSourceFolder + "/temp/" + ContIDs.get(i));
                        // Only the last path component of the name is kept. For example,
                        // "docs/a/report.pdf" becomes FolderPath + "/report.pdf", and an existing
                        // file there is overwritten.
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                folderPath + "/" + new File(filename).getName());
                        byte[] buff = new byte[4096];
                        int bytesRead = 0;

                        // Copies in 4 KB blocks until read reports end of stream with a negative
                        // count.
                        while ( (bytesRead = xFileInputStream.read(buff)) >= 0) {
                            fileOutputStream.write(buff, 0, bytesRead);
                        }

                        fileOutputStream.flush();
                        fileOutputStream.close();
                        xFileInputStream.close();

                        // The server copy is removed only after the local file has been written
                        // and closed, so a failed copy leaves it in place.
                        this.removeServerFile(serverSourceFolder + "/temp/" + ContIDs.get(i));
                    }
                }
            }
            else {
                // Same copy-and-delete steps for every listed attachment. Two entries with the
                // same base name write to the same local file, and the later one wins.
                for (int i = 0; i < FileNames.size(); i++) {
                    String filename = FileNames.get(i).toString();

                    XFileInputStream xFileInputStream = ClientHelper.
                            getXFileInputStream(serverSourceFolder + "/temp/" + ContIDs.get(i));
                    FileOutputStream fileOutputStream = new FileOutputStream(
                            folderPath + "/" + new File(filename).getName());
                    byte[] buff = new byte[4096];
                    int bytesRead = 0;

                    while ( (bytesRead = xFileInputStream.read(buff)) >= 0) {
                        fileOutputStream.write(buff, 0, bytesRead);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    xFileInputStream.close();
                    this.removeServerFile(serverSourceFolder + "/temp/" + ContIDs.get(i));
                }
            }
        }
        catch (Exception e) {
            log.error("getSrvMsgAttach error", e);
            e.printStackTrace();
            // The thrown RunTaskException carries no cause. The detail exists only in the log and
            // on stderr.
            throw new RunTaskException();
        }
    }

    /**
     * Sends a service message with optional file attachments. The attachment order is fixed: index
     * 0 is the body, 1 the certificate, 2 the signature, then one signature per file. In
     * certificate mode a PIN is needed, and if the user cancels or signing fails, the method
     * returns without sending and without throwing.
     */
    public void sendSrvMsg() throws RunTaskException {
        String msgType = (String) parameter.get("msgType");
        String prevMID = (String) parameter.get("prevMID");
        // Maps receiver ID to receiver type. Hashtable enumeration order is unspecified, so the
        // ReceiverList order need not match insertion order.
        Hashtable Receivers = (Hashtable) parameter.get("Receivers");
        String Title = (String)parameter.get("Title");
        String Body = (String)parameter.get("Body");
        Vector fileNames = (Vector)parameter.get("fileNames");
        Vector fileAttTypes = (Vector)parameter.get("fileAttTypes");
        Vector fileMD5 = (Vector)parameter.get("fileMd5");
        Vector fileSignatures = (Vector) parameter.get("fileSignature");
        Vector filePaths = (Vector) parameter.get("filePaths");

        ConnectManager cm = null;

        try {
            cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                         GlobalInfo.getServPort(),
                                                         GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("sendMsg");

            //  接收者清單
            XMLElement receiverList = new XMLElement();
            receiverList.setName("ReceiverList");
            XMLElement receiver = null;
            for (Enumeration e = Receivers.keys(); e.hasMoreElements(); ) {
                String key = (String) e.nextElement();
                String type = (String) Receivers.get(key);

                receiver = new XMLElement();
                receiver.setName("ReceiverID");
                receiver.setAttribute("Type", type);
                // The receiver ID is the element's text, and its type goes into the "Type"
                // attribute.
                receiver.setContent(key);

                receiverList.addChild(receiver);
            }
            // msg checksum
            String checksum = this.getCheckSum(Body);
            cm.setNode("/Data", receiverList);
            cm.setData("Title", Title);
            cm.setData("Checksum",checksum);
            cm.setData("MsgType",msgType);
            // "PrevMID" is sent only when the caller supplied one.
            if (prevMID != null) {
                cm.setData("PrevMID",prevMID);
            }

            // 內容以 Attachement 傳輸
            cm.addAttachement(Body.getBytes());

            // Outside certificate mode, two empty attachments hold positions 1 and 2, so file
            // signatures always start at index 3.
            if (!"CERTIFICATE".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
                cm.addAttachement("".getBytes());
                cm.addAttachement("".getBytes());
            }
            else {
                // A PIN stored in the global properties is used without asking. Otherwise a modal
                // dialog asks for it.
                String pin = GlobalInfo.getProperty("PIN");
                if (pin == null) {
                    try {
                        // closeShadow and openShadow tasks run around the modal dialog. A failure
                        // of either is printed and ignored, so the PIN prompt still appears.
                        TaskAgent.runTask("ralnobex.MsgCenter.closeShadow");
                    }
                    catch (RunTaskException rte) {
                        rte.printStackTrace();
                    }
                    Frame parent = (Frame) parameter.get("parentFrame");
                    InputPincodeDialog ipd = new InputPincodeDialog(parent);
                    ipd.setVisible(true);
                    int r = ipd.getReturnCode();
                    // 使用者取消輸入
                    if (r == 1) {
                        // A cancelled dialog ends the method quietly. Nothing is sent and no
                        // confirmation is shown.
                        return;
                    }
                    pin = ipd.getPassword();
                    try {
                        TaskAgent.runTask("ralnobex.MsgCenter.openShadow");
                    }
                    catch (RunTaskException rte) {
                        rte.printStackTrace();
                    }
                }
                // A missing or empty PIN aborts the send in the same quiet way.
                if (pin == null || "".equals(pin)) {
                    return;
                }

                String wholeSignedXML;
                try {
                    XmlSignAPI api = new XmlSignAPI();
                    // generateXML signs the checksum with the PIN. The reply's /X509Cert and
                    // /DigitalSignature texts become attachments 1 and 2.
                    wholeSignedXML = api.generateXML(pin, checksum);
                    XMLMessage xmlMessage = new XMLMessage();
                    xmlMessage.init(wholeSignedXML);
                    String DigitalCert = xmlMessage.getNodeText("/X509Cert");
                    String DigitalSignature = xmlMessage.getNodeText(
                            "/DigitalSignature");
                    cm.addAttachement(DigitalCert.getBytes());
                    cm.addAttachement(DigitalSignature.getBytes());
                }
                catch (Exception ex2) {
                    log.error("憑證卡認證錯誤", ex2);
                    // A wrong PIN or a locked card surfaces only as this dialog. The caller sees a
                    // normal return with nothing sent.
                    JOptionPane.showMessageDialog(new Frame(),"憑證卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡");
                    return;
                }
            }

            // read all file and send them to server
            XMLElement attachList = new XMLElement();
            attachList.setName("AttachList");
            XMLElement attach = null;

            // With no "fileNames" no AttachList node is added. Otherwise fileAttTypes, fileMd5,
            // fileSignature and filePaths must hold at least as many entries, aligned by index.
            if (fileNames != null) {
                try {
                    for (int i = 0; i < fileNames.size(); i++) {
                        attach = new XMLElement();
                        attach.setName("Attach");
                        attach.setAttribute("Type",String.valueOf(fileAttTypes.get(i)));
                        attach.setAttribute("Filename",fileNames.get(i));
                        attach.setAttribute("Checksum",fileMD5.get(i));
                        // SigID points to this file's signature attachment. The first file (i = 0)
                        // gets SigID 3, the fourth attachment after body, certificate and
                        // signature, and the second gets 4.
                        attach.setAttribute("SigID",String.valueOf(i+3));
                        attach.setAttribute("DataType","FS");

                        attachList.addChild(attach);

                        // The local file is uploaded to serverSourceFolder/temp under its base
                        // name, so the server-side copy is named only by that base name.
                        File ft = new File(filePaths.get(i).toString());
                        XFileOutputStream outfile = ClientHelper.
                                getXFileOutputStream(serverSourceFolder + "/temp/" + ft.getName());
                        FileInputStream infile = new FileInputStream(ft.getPath());

                        byte[] buff = new byte[4096];
                        int bytesRead;

                        // The remote file stays locked while writing and is released after close.
                        outfile.lockfile();
                        while ( (bytesRead = infile.read(buff)) >= 0) {
                          outfile.write(buff, 0, bytesRead);
                        }

                        outfile.flush();
                        outfile.close();
                        outfile.releaselock();

                        // The signature string is added right after its file is uploaded, which
                        // keeps attachment positions in step with the SigID values.
                        cm.addAttachement(fileSignatures.get(i).toString().getBytes());

                    }

                    // AttachList is added to the outgoing message under /Data alongside the
                    // ReceiverList set earlier.
                    cm.getOutmsg().createNode("/Data",attachList);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                    // Rethrown so the outer catch turns any file or upload error into a
                    // RunTaskException before anything is sent.
                    throw exception;
                }
            }

            // One sendMsg delivers the data fields and all attachments together. The files were
            // already uploaded separately above.
            cm.sendMsg();
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new RunTaskException();
        }
        // The confirmation dialog is reached only when sendMsg did not throw. The early returns
        // for a cancelled PIN or failed signing skip it.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                     JOptionPane.showMessageDialog(JOptionPane.getRootFrame(),
                                                      "服務訊息已經送出");
                     return null;
            }
        };
        worker.start();
    }

    /**
     * Sends the "MsgStatus" string for "MID" to the server. Failures become RunTaskException.
     */
    public void setSrvMsgStatus() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        String MsgStatus = (String) parameter.get("MsgStatus");
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("setMsgStatus");
            cm.setData("MID", MID);
            cm.setData("MsgStatus", MsgStatus);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("setSrvMsgStatus error", e);
            e.printStackTrace();
            throw new RunTaskException();
        }
    }
    /**
     * Sends MID, ReceiverID and MsgStatus to the server under "Status" and reads nothing from the
     * reply. Failures become RunTaskException.
     */
    public void getSrvMsgStatus() throws RunTaskException {
        String MID = (String) parameter.get("MID");
        String ReceiverID = (String) parameter.get("ReceiverID");
        String MsgStatus = (String) parameter.get("MsgStatus");
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("getMsgStatus");
            cm.setData("MID", MID);
            cm.setData("Status/ReceiverID", ReceiverID);
            cm.setData("Status/MsgStatus", MsgStatus);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("getSrvMsgStatus error", e);
            e.printStackTrace();
            throw new RunTaskException();
        }

    }

    /**
     * Returns the server's "ServerTime" when the reply command is "success". On any error or other
     * reply it falls back to the local clock in milliseconds, so callers get a value even when
     * offline.
     */
    public String getServerTimeStamp(){
        try {
            com.ralnobex.xdna.net.ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("System");
            cm.setCommand("getServerTime");
            cm.sendMsg();


            if(cm.getCommand().equals("success")){
                return cm.getData("ServerTime");
            }
        }
        catch (Exception e) {
            log.error("getServerTimeStamp error", e);
        }

        return String.valueOf(System.currentTimeMillis());
    }

    // 以伺服器傳回的時間 stamp 確認是否有新訊息
    public String  checkNewMsg() throws RunTaskException {
        // Sends the stored UpdateTime cursor. On a "success" reply it saves the returned Timestamp
        // as the new cursor, stores it under "ServerTimestamp" and returns it. Otherwise it
        // returns null.
        try {
            String userUpdateTimeStamp = getUserTimeStamp();
            com.ralnobex.xdna.net.ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaSrvMsg");
            cm.setCommand("checkNewMsg");
            cm.setData("Timestamp",userUpdateTimeStamp);
            cm.sendMsg();

            if(cm.getCommand().equals("success")){
                String resTimeStamp = cm.getData("Timestamp");
                // The cursor is saved before the parameter put, so a null parameter table still
                // advances it; the resulting exception is logged and null is returned.
                setUserTimeStamp(resTimeStamp);
                parameter.put("ServerTimestamp",resTimeStamp);
                return resTimeStamp;
            }

          }
          catch (Exception e) {
              log.error("checkNewMsg error", e);
          }

        return null;
    }

    /**
     * The label is concatenated into the SQL as a column name, so it must be a UserInfo column.
     * This file uses UpdateTime, MsgUpdateTime, GovUpdateTime and DocUpdateTime. A null ts is
     * replaced by the local time in milliseconds.
     */
    public synchronized void setUserTimeStamp(String label,String ts){

        if (ts == null) {
            ts = String.valueOf(System.currentTimeMillis());
        }

        try {

            // This only updates an existing row. If the user's row has not been created yet by
            // getUserTimeStamp, nothing is stored.
            PreparedStatement pstmt = SQLite.getInstance().getPrepareStatement(
                    "update UserInfo set " + label + "=? where UserID=?");
            pstmt.setString(1, ts);
            pstmt.setString(2, GlobalInfo.getUserID());
            pstmt.executeUpdate();
            pstmt.close();

        }
        catch (SQLException ex) {
            log.error("setUserTimeStamp error", ex);
            ex.printStackTrace();
        }

    }

    public synchronized void setUserTimeStamp(String ts){
        setUserTimeStamp("UpdateTime", ts);
    }


    /**
     * Counts the current user's rows in the table. It returns false only when the count is above
     * zero, and any error counts as empty.
     */
    public synchronized boolean checkTableEmpty(String table){
        ResultSet plainResult= null;
        try {
             plainResult = SQLite.getInstance().
                      executeQuery("select count(UserID) from " + table +
                                   " where UserID='" +
                                   GlobalInfo.getUserID() + "'");
             if(plainResult.getInt(1)>0){
                 return false;
             }
        }
        catch (Exception ex) {
          log.error("checkTableEmpty error", ex);
          ex.printStackTrace();
        }finally {
            try {
                if (plainResult != null) {
                    plainResult.close();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Deletes one local row. "SrvMsg" deletes by MID, "InvProcInfo" deletes from Bid by CaseNo,
     * and "Doc" deletes by TxnNo. Any other name deletes nothing but still returns true; false
     * means the delete threw.
     */
    public synchronized boolean delMessageFromLocalDb(String databaseName,
                                                   String deleteColumn){
        try{
            PreparedStatement pstmt = null;
            if ("SrvMsg".equals(databaseName)) {
                pstmt = SQLite.getInstance().getPrepareStatement(
                "delete from SrvMsg where MID=?");
            }
            else if ("InvProcInfo".equals(databaseName)) {
                pstmt = SQLite.getInstance().getPrepareStatement(
                        "delete from Bid where CaseNo=?");
            }
            else if ("Doc".equals(databaseName)) {
                pstmt = SQLite.getInstance().getPrepareStatement(
                    "delete from Doc where TxnNo=?");
            }
            if (pstmt != null) {
                pstmt.setString(1, deleteColumn);
                pstmt.executeUpdate();
                pstmt.close();
            }

            return true;
        }catch(Exception ex){
            log.error("delMessageFromLocalDb error", ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Reads one timestamp column for the current user. It returns "" when the query throws, and
     * null when the row exists but the column is null.
     */
    public synchronized String getUserTimeStamp(String getType) {
        ResultSet ls = null;
        String ts = "";
        try {
            ls = SQLite.getInstance().
                      executeQuery("select " + getType +
                                   " from UserInfo where UserID='" +
                                   GlobalInfo.getUserID() + "'");
            if (ls.next()) {
                ts = ls.getString(getType);
            }
            else { // 表格未建立新資料列

                // 在用户第一次登入时,先到服务器取得服务器时间,
                // 以此timestamp为本地使用者的起始时间
                ts = getServerTimeStamp();

                PreparedStatement pstmt = SQLite.getInstance().getPrepareStatement(
                        "insert into UserInfo(UserID, UpdateTime ) values(?,?)");
                pstmt.setString(1, GlobalInfo.getUserID());
                pstmt.setString(2, ts);
                pstmt.executeUpdate();
                pstmt.close();
            }
        }
        catch (Exception ex) {
            log.error("getUserTimeStamp error", ex);
            ex.printStackTrace();
        }finally{
            try {
                if (ls != null) {
                    ls.close();
                }
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
        }
        return ts;
    }

    /**
     * Uses the general UpdateTime cursor that checkNewMsg reads and writes.
     */
    public synchronized String getUserTimeStamp() {
        return getUserTimeStamp("UpdateTime");
    }

    /**
     * Inserts each Entry of a procurement list into Bid through one reused statement, then prunes
     * old Bid rows. A missing node makes getNode(...).getContent() throw inside the per-entry try,
     * so only that entry is skipped and logged.
     */
    public synchronized void addGovRow2DB(XMLElement e) {
        if (e == null) {
            return;
        }
        try {
             PreparedStatement pstmt = SQLite.getInstance().
                      getPrepareStatement("insert into Bid(CaseNo,CaseName,DeptNo,DeptName,CaseAttribute,PubTimes,TimeLimit,PubDate,PType) values (?,?,?,?,?,?,?,?,?)");
            XMLMessage m = new XMLMessage();
            m.init(e);
            Vector entry = m.getNodes("/Entry");
            for (int i = 0; i < entry.size(); i++) {
                XMLMessage me = new XMLMessage();
                me.init( (XMLElement) entry.get(i));
                try {
                    String type = me.getNode("/Type").getContent();
                    pstmt.setString(1, me.getNode("/BidCaseNo").getContent());
                    pstmt.setString(2, me.getNode("/BidCaseName").getContent());
                    pstmt.setString(3, me.getNode("/DeptNo").getContent());
                    pstmt.setString(4, me.getNode("/DeptName").getContent());
                    pstmt.setString(5, me.getNode("/BidCaseAttribute").getContent());
                    pstmt.setString(6, me.getNode("/PublicationNo").getContent());
                    // Entries of type "Fin" store an empty TimeLimit. Every other type takes
                    // ReceiptTimeLimit.
                    if (type.equals("Fin")) {
                        pstmt.setString(7, "");
                    }
                    else {
                        pstmt.setString(7,  me.getNode("/ReceiptTimeLimit").getContent());
                    }

                    pstmt.setString(8, me.getNode("/PubDate").getContent());
                    pstmt.setString(9, type);
                    pstmt.executeUpdate();
                    log.debug("insert row to sqlite(gov) : " + me.getNode("/BidCaseName").getContent());
                }
                catch (Exception exx) {
                    log.debug("can not insert to sqlite : " + me.getNode("/BidCaseName").getContent() + " " + exx.getMessage(), exx);
                }
            }
            pstmt.close();
        }
        catch (SQLException ex) {
            log.error("addGovRow2DB error", ex);
        }
        // remove data more than half year
        removeOldData("Bid", "f8", -6);
    }

    /**
     * Copies each Entry into SrvMsg under the current user ID, mapping SenderID to SendId and MID
     * to Mid. A failed entry is logged and skipped; preparing or closing the statement failing is
     * logged once.
     */
    public synchronized void addSerMsgRow2DB(XMLElement e) {
        if (e == null) {
            return;
        }
        try {
             PreparedStatement pstmt = SQLite.getInstance().
                      getPrepareStatement("insert into SrvMsg(UserId,SendDate,SendId,SendName,Title,Mid) values (?,?,?,?,?,?)");
             XMLMessage m = new XMLMessage();
             m.init(e);

             Vector entry = m.getNodes("/Entry");
             for (int i = 0; i < entry.size(); i++) {
                 XMLMessage me = new XMLMessage();
                 me.init((XMLElement)entry.get(i));
                 try{
                     pstmt.setString(1, GlobalInfo.getUserID());
                     pstmt.setString(2, me.getNode("/SendDate").getContent());
                     pstmt.setString(3, me.getNode("/SenderID").getContent());
                     pstmt.setString(4, me.getNode("/SenderName").getContent());
                     pstmt.setString(5, me.getNode("/Title").getContent());
                     pstmt.setString(6, me.getNode("/MID").getContent());
                     pstmt.executeUpdate();
                     log.debug("insert row to sqlite(srvmsg) : " +
                               me.getNode("/Title").getContent());
                 }catch(Exception exx){
                     log.debug("can not insert to sqlite(srvmsg) : "+me.getNode("/Title").getContent()+" "+exx.getMessage(),exx);
                 }
             }
            pstmt.close();
          }
          catch (SQLException ex) {
              log.error("addSerMsgRow2DB error", ex);
          }
    }


    /**
     * Same pattern for documents. New rows always start with Status '0' and Flag 0, and TxnNo
     * comes from the entry's "docTxnNo".
     */
    public synchronized void addDocRow2DB(XMLElement e) {
        if (e == null) {
            return;
        }
        try {
            PreparedStatement pstmt = SQLite.getInstance().
                    getPrepareStatement("insert into Doc(UserID,SendDate,SenderID,DocID,Subject,TxnNo,Status,Flag) values (?,?,?,?,?,?,'0',0)");
            XMLMessage m = new XMLMessage();
            m.init(e);
            Vector entry = m.getNodes("/Entry");
            for (int i = 0; i < entry.size(); i++) {
                XMLMessage me = new XMLMessage();
                me.init( (XMLElement) entry.get(i));
                try {
                    pstmt.setString(1, GlobalInfo.getUserID());
                    pstmt.setString(2, me.getNode("/SendDate").getContent());
                    pstmt.setString(3, me.getNode("/SenderID").getContent());
                    pstmt.setString(4, me.getNode("/DocID").getContent());
                    pstmt.setString(5, me.getNode("/Subject").getContent());
                    pstmt.setString(6,  me.getNode("/docTxnNo").getContent());
                    pstmt.executeUpdate();
                    log.debug("insert row to sqlite(doc) : " +
                              me.getNode("/DocID").getContent());
                }
                catch (Exception exx) {
                    log.debug("can not insert to sqlite(doc) : " +
                              me.getNode("/DocID").getContent() + " " +
                              exx.getMessage(), exx);
                }
            }
            pstmt.close();
        }
        catch (SQLException ex) {
            log.error("addDocRow2DB error", ex);
        }
    }

    // delete rows whose updateTime < (server time + month months)
    public synchronized void removeOldData(String table, String updateTime,
                                           int month) {
        // A null ts appears only when the server's ServerTime field is null. A non-numeric value
        // makes Long.valueOf throw NumberFormatException, which the catch below does not cover.
        String ts = getServerTimeStamp();
        if (ts == null) {
            return;
        }

        Date d = new Date(Long.valueOf(ts).longValue());
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        // A negative month moves back in the default time zone. Calendar clamps the day of month,
        // so the 31st minus six months lands on the last day of a shorter month.
        cal.add(Calendar.MONTH, month);
        // Table and column are concatenated into the SQL. Only the cutoff, in milliseconds as a
        // string, is bound.
        String sql = "delete from " + table + " where " + updateTime + " < ?" ;
        try {
            PreparedStatement pstmt = SQLite.getInstance().getPrepareStatement(
                    sql);
            pstmt.setString(1, String.valueOf(cal.getTimeInMillis()));
            pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException ex) {
            log.error("removeOldData error", ex);
        }
    }

    /**
     * Turns a subscription filter into a WHERE fragment. Repeated DeptNo and BidCaseAttribute
     * children are OR-ed inside their own group, the last From/ToTimeLimit wins, and missing
     * bounds become " 0=0 ". Other child names are ignored. For example, DeptNo A, DeptNo B and
     * ToTimeLimit 100 give "( 0=0  and  to_number(TimeLimit) < 100 and (DeptNo='A' or
     * DeptNo='B'))".
     */
    private String filter2SQL(XMLElement filterElement) {
        String Dept = "";
        String BidCaseAttr = "";
        String FromTimeLimit = " 0=0 ";
        String ToTimeLimit = " 0=0 ";
        String OtherExpression = "";

        Vector children = filterElement.getChildren();
        for (int i = 0; i < children.size(); i++) {
            XMLElement child = (XMLElement) children.get(i);

            // The first match adds no " or ", and each later one is joined with " or ".
            if (child.getName().equals("DeptNo")) {
                Dept += ( (Dept.equals("")) ? "" : " or ") + "DeptNo='" +
                        child.getContent() + "'";
            }
            if (child.getName().equals("BidCaseAttribute")) {
                BidCaseAttr += ( (BidCaseAttr.equals("")) ? "" : " or ") +
                        "CaseAttribute='" +
                        child.getContent() + "'";
            }
            if (child.getName().equals("FromTimeLimit")) {
                FromTimeLimit = " to_number(TimeLimit) > " + child.getContent();
            }
            if (child.getName().equals("ToTimeLimit")) {
                ToTimeLimit = " to_number(TimeLimit) < " + child.getContent();
            }
        }

        if (!Dept.equals("")) {
            Dept = " and (" + Dept + ")";
        }
        if (!BidCaseAttr.equals("")) {
            BidCaseAttr = " and (" + BidCaseAttr + ")";
        }

        // An empty filter yields "( 0=0  and  0=0 )", which matches every row.
        return "(" + FromTimeLimit + " and " + ToTimeLimit + Dept +
                BidCaseAttr + OtherExpression + ")";
    }

    /**
     * getGovScrb reads "ID", so "ScrbID" is copied there first. A subscription whose server reply
     * lacks a Filter yields an empty element and therefore a clause that matches everything.
     */
    public String getGovScrbSQL() throws RunTaskException {
        parameter.put("ID", parameter.get("ScrbID"));

        return filter2SQL(this.getGovScrb());

    }

    /**
     * ORs the clauses of all of the user's subscriptions. With no subscriptions, or when
     * getGovScrbList throws, it returns " 0=1 ", which matches nothing. Two subscriptions give
     * "(...) or (...)".
     */
    public String getGovAllScrbSQL() throws RunTaskException {
        XMLElement scrbList = null;
        try {
            scrbList = this.getGovScrbList();
        }
        catch (RunTaskException ex) {
            return " 0=1 ";
        }
        XMLMessage m = new XMLMessage();
        m.init(scrbList);
        Vector v = m.getNodes("/ScrbID");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            if (sb.toString().length() != 0) {
                sb.append(" or ");
            }
            // Each pass overwrites "ScrbID", and through getGovScrbSQL also "ID", so afterwards
            // both hold the last subscription's ID.
            parameter.put("ScrbID", ( (XMLElement) v.get(i)).getContent());
            sb.append(this.getGovScrbSQL());
        }
        if (sb.length() == 0) {
            sb.append(" 0=1 ");
        }
        return sb.toString();
    }

    /**
     * Copies "ID" into "ScrbID" and sets "newOrder", so getGovMsgList asks from "0" for that
     * subscription. "newOrder" is not removed here, so later getGovMsgList calls with the same
     * table also request everything.
     */
    public synchronized void getNewScrbMsg() throws RunTaskException {
        parameter.put("ScrbID", (String) parameter.get("ID"));
        parameter.put("newOrder", "new");
        this.getGovMsgList();
    }

    /**
     * Fetches procurement notices, optionally filtered by "ScrbID", then inserts them into Bid and
     * prunes old rows. It returns the Data element, or null when there is none or on error.
     */
    public synchronized XMLElement getGovMsgList() throws
            RunTaskException {
        log.debug("Run getGovMsgList...");

        String ScrbID = (String) parameter.get("ScrbID");
        try {

            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getMsgList");
            cm.setData("Filter/ScrbID", ScrbID);

            // Any non-null "newOrder" value selects the full history. Otherwise the GovUpdateTime
            // cursor is the start.
            if (parameter.get("newOrder") != null) { // 為新的訂閱, 取全部資料
                cm.setData("FromDate", "0");
            }
            else {
                cm.setData("FromDate", this.getUserTimeStamp("GovUpdateTime"));
            }
            cm.sendMsg();
            XMLElement element = cm.getNode("Data");
            if (element != null) {
                // The shared GovUpdateTime cursor advances only on an unfiltered fetch, so
                // fetching one subscription does not skip notices for the others.
                if (ScrbID == null) {
                    this.setUserTimeStamp("GovUpdateTime", getServerTimeStamp());
                }
                if (parameter == null) {
                    parameter = new Hashtable();
                }
                parameter.put("getGovMsgListXMLElement", element);
                addGovRow2DB(element);
            }
            return element;

        }
        catch (Exception e) {
            log.error("getGovMsgList error", e);
            return null;
        }
    }

    /**
     * Fetches one notice by "MID" and "Type" and caches it under "getGovMsgXMLElement". It returns
     * null on error or when Data is absent.
     */
    public XMLElement getGovMsg() throws RunTaskException {
        String mid = (String) parameter.get("MID");
        String Type = (String) parameter.get("Type");

        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getMsg");
            cm.setData("MID", mid);
            cm.setData("Type", Type);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (element != null) {
                if (parameter == null) {
                    parameter = new Hashtable();
                }
                parameter.put("getGovMsgXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getGovMsg error", e);
            return null;
        }
    }

    // 向伺服器取得訂閱清單
    public XMLElement getGovScrbList() throws RunTaskException {
        // Returns the server's subscription list, whose ScrbID children getGovAllScrbSQL walks. It
        // returns null on error, and nothing is cached locally.
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getScrbList");
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (element != null) {
                if (parameter == null) {
                    parameter = new Hashtable();
                }
                parameter.put("getGovScrbListXMLElement", element);
            }

            return element;

        }
        catch (Exception e) {
            log.error("getGovScrbList error", e);
            return null;
        }

    }

    /**
     * Reads the subscription ID from "ID", not "ScrbID". The filter comes back as an XML string
     * and is parsed into the returned element. A missing Filter yields an empty element rather
     * than null.
     */
    public XMLElement getGovScrb() throws RunTaskException {
        String ScrbID = (String) parameter.get("ID");

        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getScrb");
            cm.setData("ScrbID", ScrbID);
            cm.sendMsg();

            String f = cm.getData("Filter");
            XMLElement element = new XMLElement();
            if (f != null) {
                if (parameter == null) {
                    parameter = new Hashtable();
                }


                element.parseString(f);
                parameter.put("getGovScrbXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getGovScrb error", e);
            return null;
        }
    }

    /**
     * Creates or updates the subscription "ID" with the "Filter" string, in the format getGovScrb
     * parses back. Errors are only logged.
     */
    public void setGovScrb() throws RunTaskException {
        String ID = (String) parameter.get("ID");
        String Filter = (String) parameter.get("Filter");
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("setScrb");
            cm.setData("ScrbID", ID);
            cm.setData("Filter", Filter);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("setGovScrb error", e);
        }
    }

    /**
     * Removes subscription "ID" on the server. Errors are only logged, and local Bid rows are left
     * as they are.
     */
    public void unsetGovScrb() throws RunTaskException {
        String ID = (String) parameter.get("ID");

        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                                      GlobalInfo.getServPort(),
                                      GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("unsetScrb");
            cm.setData("ScrbID", ID);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("unsetGovScrb error", e);
        }
    }

    // 取出訂單上可選的機關
    public XMLElement getDeptGovList() throws RunTaskException {
        // When Data is absent, an empty element is cached for readers of the parameter key, but
        // the return value is still null.
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getDeptList");
            cm.sendMsg();

            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (cm.getNode("Data") == null) {
                parameter.put("getDeptGovListXMLElement", new XMLElement());
            }
            else {
                parameter.put("getDeptGovListXMLElement", cm.getNode("Data"));
            }

            return cm.getNode("Data");
        }
        catch (Exception e) {
            log.error("getDeptGovList error", e);
            return null;
        }
    }

    // 取出訂單上可選的 採購方式項目
    public XMLElement getGovBidCaseAttributeList() throws RunTaskException {
        // Same handling as getDeptGovList: an empty element is cached when Data is absent, while
        // the caller receives null.
        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaGovProcInfo");
            cm.setCommand("getBidCaseAttributeList");
            cm.sendMsg();

            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (cm.getNode("Data") == null) {
                parameter.put("getGovBidCaseAttributeListXMLElement",
                              new XMLElement());
            }
            else {
                parameter.put("getGovBidCaseAttributeListXMLElement",
                              cm.getNode("Data"));
            }

            return cm.getNode("Data");
        }
        catch (Exception e) {
            log.error("getGovBidCaseAttributeList error", e);
            return null;
        }
    }


    /**
     * Fetches documents since the DocUpdateTime cursor, stores them in the Doc table and advances
     * the cursor only when Data came back. An empty reply caches an <X/> placeholder.
     */
    public XMLElement getDocList() throws RunTaskException {
        log.debug("Run getDocList...");

        String FromDate = getUserTimeStamp("DocUpdateTime");
        if (FromDate == null) {
            // With a null cursor the start is the JDBC timestamp text of epoch zero in the local
            // time zone, not the "0" used by getSrvMsgList.
            FromDate = new Timestamp(0).toString();
        }

        try {
            ConnectManager cm = ConnectManagerFactory.
                    getConnectManager(GlobalInfo.getServAddress(),
                    GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
            cm.setType("g2beaDocEx2");
            cm.setCommand("getDocList");
            cm.setData("Filter/FromDate", FromDate);


            cm.sendMsg();
            XMLElement element = cm.getNode("Data");
            if (parameter == null) {
                parameter = new Hashtable();
            }
            if (element != null) {
                parameter.put("getDocListXMLElement", element);
                // 先記下取得資料的timestamp, 並更新本地資料庫
                this.setUserTimeStamp("DocUpdateTime", getServerTimeStamp());
                this.addDocRow2DB(element);
            }
            else {
                element = new XMLElement();
                element.parseString("<X/>");
                parameter.put("getDocListXMLElement", element);
            }
            return element;

        }
        catch (Exception e) {
            log.error("getDocList error", e);
            return null;
        }
    }

    /**
     * Fetches one document by "docTxnNo" and caches it. It returns null on error or when Data is
     * absent.
     */
    public XMLElement getDoc() throws RunTaskException{
        String docTxnNo = (String) parameter.get("docTxnNo");
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                        GlobalInfo.getServPort(),
                                                                        GlobalInfo.getConnectMode());
            cm.setType("g2beaDocEx2");
            cm.setCommand("getDoc");
            cm.setData("docTxnNo", docTxnNo);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (element != null) {
                if (parameter == null) {
                    parameter = new Hashtable();
                }
                parameter.put("getDocXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getDoc error", e);
            return null;
        }

    }

    /**
     * Fetches one document attachment by "AttachID". The attachment comes back as the Data
     * element, not as a ConnectManager attachment.
     */
    public XMLElement getDocAttach() throws RunTaskException{
        String attachID = (String) parameter.get("AttachID");
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                        GlobalInfo.getServPort(),
                                                                        GlobalInfo.getConnectMode());
            cm.setType("g2beaDocEx2");
            cm.setCommand("getDocAttach");
            cm.setData("AttachID", attachID);
            cm.sendMsg();

            XMLElement element = cm.getNode("Data");
            if (element != null) {
                if (parameter == null) {
                    parameter = new Hashtable();
                }
                parameter.put("getDocAttachXMLElement", element);
            }
            return element;
        }
        catch (Exception e) {
            log.error("getDocAttach error", e);
            return null;
        }

    }

    /**
     * Unlike most senders here, a failure is rethrown as a RunTaskException with a message, so the
     * caller can tell the status was not stored.
     */
    public void setDocStatus() throws RunTaskException{
        String docTxnNo = (String) parameter.get("docTxnNo");
        String DocStatus = (String) parameter.get("DocStatus");
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                        GlobalInfo.getServPort(),
                                                                        GlobalInfo.getConnectMode());
            cm.setType("g2beaDocEx2");
            cm.setCommand("setDocStatus");
            cm.setData("docTxnNo", docTxnNo);
            cm.setData("DocStatus", DocStatus);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("setDocStatus error", e);
            throw new RunTaskException("setDocStatus error");
        }
    }

    /**
     * Sends the "ReceiverList" and "Notify" strings as plain data fields. Failures are only
     * logged.
     */
    public void notifyDoc() throws RunTaskException{
        String ReceiverList = (String)parameter.get("ReceiverList");
        String Notify = (String)parameter.get("Notify");
        try {
            ConnectManager cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(),
                                                                        GlobalInfo.getServPort(),
                                                                        GlobalInfo.getConnectMode());
            cm.setType("g2beaDocEx2");
            cm.setCommand("notifyDoc");
            cm.setData("ReceiverList", ReceiverList);
            cm.setData("Notify", Notify);
            cm.sendMsg();
        }
        catch (Exception e) {
            log.error("notifyDoc error", e);
        }
    }

    /**
     * Serializes obj with Java object serialization and adds the bytes as one attachment. A
     * non-serializable object is logged, and nothing is added.
     */
    private void addAttachment(ConnectManager connectManager, Object obj) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            oos.flush();
            connectManager.addAttachement(bos.toByteArray());
        }
        catch (Exception ex) {
            log.error("addAttachment error", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Ignores the command and returns null.
     */
    public Object startup(String command) throws RunTaskException {
        return null;
    }

    /**
     * Keeps the caller's table itself, so results the methods put into it are visible to whoever
     * supplied it.
     */
    public void initialTaskParameter(Hashtable parameter) {
        this.parameter = parameter;
    }

    public static String getX509UID(String encodeString) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          try
          {
           // 將憑證的 hex 字串轉 binary
           // 每兩個 hex 轉成 1 byte
              int index = 0;
              // Reads two hex characters per byte. An empty or one-character input makes substring
              // throw, and the outer catch returns null.
              while (!encodeString.substring(index*2,index*2+2).equals(""))
              {
                  byte[] b = encodeString.substring(index*2,index*2+2).getBytes();
                  // Character.digit gives -1 for a non-hex character. For example, "g0" becomes
                  // -1*16+0 = -16, and write keeps only the low 8 bits, 0xF0.
                  buffer.write(Character.digit(b[0], 16) * 16 +
                               Character.digit(b[1], 16));
                  // 16進位 *16 + 下一個16進位, 即＝ b[0]*16 + b[1]
                  index++;
                  // Stops when fewer than two characters remain. "3082" yields bytes 0x30 and
                  // 0x82, and an odd trailing character is ignored.
                  if(encodeString.length()<index*2+2) break;
              }
              ByteArrayInputStream bais = new ByteArrayInputStream(buffer.
                toByteArray());
              CertificateFactory cf = null;
              try {
                  cf = CertificateFactory.getInstance("X.509");
                  X509Certificate cert = null;
                  cert = (X509Certificate) cf.generateCertificate(bais);

                  String uid = new String(cert.getExtensionValue(
                          "2.5.29.9")).replace("\n", "");

                  // 取出 extension value 結尾的連續數字, 至少8位
                  Matcher m = Pattern.compile(".*?(\\d+)$", Pattern.CASE_INSENSITIVE).matcher(
                          uid);

                  if (m.matches()) {
                      // The reluctant prefix lets the group take the whole trailing digit run.
                      // "...A12345678" returns "12345678", while a run of seven digits or no
                      // trailing digits returns null.
                      if(m.group(1).length() < 8) return null;

                      return m.group(1);
                  }
              }
              catch (CertificateException ce)
              {
                  ce.printStackTrace();
                  buffer.close();
                    bais.close();
                  return null;
              }
          }
          catch (Exception ex)
          {
              log.error("getX509UID error", ex);
            ex.printStackTrace();
            return null;
          }
          return null;
      }

      /**
       * Decodes the hex certificate the same way as getX509UID and returns the type from
       * GovCertificate.GetCertType. Any failure, including a malformed hex string or an invalid
       * certificate, returns -1.
       */
      public static int getX509IssuerType(String encodeString) {

          int certificateType = -1;
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          try
          {
           // 將憑證的 hex 字串轉 binary
           // 每兩個 hex 轉成 1 byte
              int index = 0;
              // The same two-characters-per-byte loop as getX509UID, with the same handling of
              // empty, odd-length and non-hex input.
              while (!encodeString.substring(index*2,index*2+2).equals(""))
              {
                  byte[] b = encodeString.substring(index*2,index*2+2).getBytes();
                  buffer.write(Character.digit(b[0], 16) * 16 +
                               Character.digit(b[1], 16));
                  // 16進位 *16 + 下一個16進位, 即＝ b[0]*16 + b[1]
		  index++;
                  if(encodeString.length()<index*2+2) break;
              }

              ByteArrayInputStream bais = new ByteArrayInputStream(buffer.
                toByteArray());
              CertificateFactory cf = null;
              cf = CertificateFactory.getInstance("X.509");
              X509Certificate cert = null;
              // The certificate is parsed from the decoded bytes. A parse error is caught below,
              // and -1 is returned.
              cert = (X509Certificate) cf.generateCertificate(bais);

              certificateType = GovCertificate.GetCertType(cert);

              buffer.close();
              bais.close();

              return certificateType;
          }
          catch (Exception ex)
          {
              log.error("getX509IssuerType error",ex);
            ex.printStackTrace();
          }

          return certificateType;

      }
}

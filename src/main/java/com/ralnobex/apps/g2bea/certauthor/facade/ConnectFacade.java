/*
 * Static wrappers for three CertAuthor server commands. Each one builds a new ConnectManager from
 * GlobalInfo's address, port and mode, sets the type, command and data fields, calls sendMsg, and
 * then reads the reply. The trust list travels as a Java-serialized List inside a byte attachment:
 * setTrustList writes it, and getTrustList reads it back through a stream that accepts only listed
 * class names.
 */
package com.ralnobex.apps.g2bea.certauthor.facade;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 *
 * 提供與 server 端通訊所需的功能
 *
 */
public class ConnectFacade {


    public static List getTrustList(String trustee) throws Exception {
        ConnectManager connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

        connectManager.setType("CertAuthor");
        connectManager.setCommand("getTrustList");
        connectManager.setData("Query", trustee);

        connectManager.sendMsg();

        // The serialized list is taken from the reply's first bytearray attachment. If no
        // attachment comes back, get(0) throws IndexOutOfBoundsException.
        List list = connectManager.getAttachements("Content-ID", "bytearray");
        byte[] bytes = (byte[]) list.get(0);

        ObjectInputStream ois = createListInputStream(bytes);
        List trustList = (List) ois.readObject();

        return trustList;
    }

    /**
     * Every class descriptor name is checked before it is resolved. A name outside the allowed
     * prefixes or exact names fails the whole readObject with InvalidClassException.
     */
    private static ObjectInputStream createListInputStream(byte[] bytes) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                int i = 0;
                // Counts the leading '[' characters to find the array depth; for example
                // "[[Ljava.util.Date;" gives i = 2.
                while (i < name.length() && name.charAt(i) == '[') {
                    i++;
                }
                // A primitive array such as "[B" (i = 1, next char 'B') is resolved without
                // further checks.
                if (i > 0 && i < name.length() && name.charAt(i) != 'L') {
                    return super.resolveClass(desc);
                }
                // For object arrays the 'L' is skipped, so "[Ljava.lang.String;" becomes
                // "java.lang.String;", which still passes the prefix test.
                String element = i > 0 ? name.substring(i + 1) : name;
                if (element.startsWith("java.lang.") || element.startsWith("java.util.") || element.startsWith("com.ralnobex.")
                        || element.equals("java.security.cert.Certificate$CertificateRep") || element.equals("java.sql.Timestamp")) {
                    return super.resolveClass(desc);
                }
                throw new InvalidClassException(name, "Unexpected class in trust list");
            }
        };
    }

    public static void setTrustList(List trustList, String trustee, String credential) throws Exception {
        ConnectManager connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

        connectManager.setType("CertAuthor");
        connectManager.setCommand("setTrustList");
        connectManager.setData("Credential", credential);
        connectManager.setData("Trustee", trustee);

        // The whole list is serialized in one pass into a single attachment. Every element must
        // therefore be Serializable, or writeObject throws NotSerializableException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(trustList);
        oos.flush();
        connectManager.addAttachement(bos.toByteArray());
        connectManager.sendMsg();

        // Any result other than exactly "OK", including null, is thrown as an Exception that
        // carries that text.
        String result = connectManager.getinmsg().getNodeText("/Data/Result");
        if (!"OK".equals(result)) {
            throw new Exception(result);
        }
    }

    /**
     * 屬性檢查
     * @param agentId
     * @return True : 表示 agentId 為自然人 ; False : 表示 agentId 為法人
     */
    public static boolean verifyCitizen(String agentId) throws Exception {
        ConnectManager connectManager = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());

        connectManager.setType("CertAuthor");
        connectManager.setCommand("verifyCitizen");
        connectManager.setData("CitizenID", agentId);

        connectManager.sendMsg();

        String result = connectManager.getinmsg().getNodeText("/Data/Result");
        // Only the exact strings "True" and "False" are accepted. Any other result, null included,
        // becomes an Exception with that text as its message.
        if ("True".equals(result)) {
            return true;
        } else if ("False".equals(result)) {
            return false;
        } else {
            throw new Exception(result);
        }

    }
}

/*
 * Sends an XML command to the host over a plain socket, either directly or through a configured
 * HTTP proxy, and carries byte-array attachments as MIME parts both ways. Callers add attachments
 * first, which fill the shared request wrapper and set newAttach. sendMsg then composes and writes
 * the request, retrying the connection, runs an NTLM proxy handshake when configured, and reads
 * responses into inmsg until one is not an intermediate Process reply. The attachment getters
 * afterwards read parts from the response wrapper that the last sendMsg filled.
 */
package com.ralnobex.xdna.net;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.http.RequestWrapper;
import com.ralnobex.xdna.net.http.ResponseWrapper;
import com.ralnobex.xdna.net.http.handler.SoapDataHandler;
import com.ralnobex.xdna.net.http.ssl.RalnobexTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

/**
 * 以Http方式与服务主机进行连接和通讯
 *
 */
public class HttpConnectManager extends ConnectManager {

    private Logger log = Logger.getLogger(HttpConnectManager.class.getName());
    private static final int TCP = 1;
    private static final int HTTP = 2;
    private static final int SSL = 3;
    private static final int HTTP_PORT = 80;

    /**
     * Static, so once any instance has run initSSLContext every later instance skips it; it is set
     * even when setup threw.
     */
    private static boolean bInitSSL = false;

    private static String SID = "";

    /**
     * Filled only on the instance whose initSSLContext call runs first.
     */
    private SSLSocketFactory sslSocketFactory = null;



    /**
     * Replaced with a new socket on each send attempt and closed by sendMsg on every path that
     * returns normally, or later by close().
     */
    private Socket socket;
    /**
     * Stream of the current socket that the response parser reads from.
     */
    private InputStream datain;
    /**
     * Builds and writes the outgoing request, including attachments, and is reused across calls.
     */
    private RequestWrapper rqw;
    /**
     * Holds the most recently parsed response, which getAttachement and getAttachements read from.
     */
    private ResponseWrapper rpw;
    /**
     * Marks attachments as added since the last send; when false, sendMsg drops leftover parts
     * before composing.
     */
    private boolean newAttach = false;

    /**
     * Read once when the class loads; sendMsg makes retryCount+1 attempts, so a value of 2 gives 3
     * connection tries.
     */
    private static int retryCount = GlobalInfo.getResendCount();

    public HttpConnectManager(String ip, int port) {
        super(ip, port);
        rqw = new RequestWrapper();
        rpw = new ResponseWrapper();
    }

    /**
     * Builds a TLSv1 context whose only trust manager is the custom one loaded from the local
     * trust store, and keeps its socket factory.
     */
    public void initSSLContext() {
        if (!bInitSSL) {
            try {
                // These are JVM-wide system properties, so they affect every TLS connection in the
                // process, not just this manager.
                System.setProperty("javax.net.ssl.trustStore", "./conf/data/trustStore");
                System.setProperty("javax.net.ssl.keyStorePassword", RalnobexTrustManager.passwd);
                SSLContext scx = SSLContext.getInstance("TLSv1");
                scx.init(null, new TrustManager[]{new RalnobexTrustManager(RalnobexTrustManager.SERVER_SIDE, "./conf/data/trustStore")}, null);
                sslSocketFactory = scx.getSocketFactory();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            bInitSSL = true;
        }
    }

    @Override
    public boolean setAttachement(byte[] data) {
        // Clearing first means the given data becomes the only attachment instead of being
        // appended.
        rqw.removeAllAttachement();
        return addAttachement(data);
    }

    /**
     * 添加附件
     * @param data 附件数据
     */
    @Override
    public boolean addAttachement(byte[] data) {
        try {
            /*
             * Step 1 : create Mime headers
             */
            InternetHeaders headers = new InternetHeaders();
            headers.addHeader("Content-Type", "application/stream");

            /*
             * Step 2 : create Mime body parts
             */
            MimeBodyPart part1 = new MimeBodyPart(headers, data);
            /*
             * Step 3 : set Content ID
             */
            part1.setContentID("bytearray");
            /*
             * Step 4 : add parts to  Multipart
             */
            rqw.addAttchement(part1);


        } catch (Exception ex) {
            // On failure newAttach is left as it was, so earlier attachments still decide what the
            // next send does.
            log.error("addAttachement error", ex);
            ex.printStackTrace();
            return false;
        }
        // Reached only when the part was added, so the next sendMsg keeps it.
        newAttach = true;
        return true;
    }

    @Override
    public Vector getAttachements(String path, String filter) throws NetworkException {
        try {
            MimeBodyPart part[] = rpw.getAttchement(path, filter);
            // An empty result throws NetworkException, which the catches below do not handle, so
            // it reaches the caller; MessagingException or IOException instead yield null.
            if (part.length <= 0) {
                throw new NetworkException("no attachement found!");
            }
            Vector v = new Vector(part.length);
            for (int i = 0; i < part.length; i++) {
                InputStream is = part[i].getInputStream();
                // The buffer is sized from the part's reported size, and the loop reads until it
                // is full or the stream ends; e.g. a size of 10 read as 6 then 4 bytes fills it in
                // two passes.
                byte[] datain = new byte[part[i].getSize()];
                int off = 0;
                while (off < datain.length) {
                    int n = is.read(datain, off, datain.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                v.add(datain);
            }

            return v;
        } catch (MessagingException ex) {
            log.error("getAttachements error", ex);
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            log.error("getAttachements error", ex);
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public byte[] getAttachement(String path, String filter) throws NetworkException {
        try {
            // Only the first matching part is returned; any others are ignored.
            int index = 0;
            MimeBodyPart part[] = rpw.getAttchement(path, filter);
            if (part.length <= 0) {
                throw new NetworkException("no attachement found!");
            }
            InputStream is = part[index].getInputStream();
            byte[] datain = new byte[part[index].getSize()];
            is.read(datain);
            return datain;
        } catch (MessagingException ex) {
            log.error("getAttachement error", ex);
            ex.printStackTrace();
            return null;
        } catch (IOException ex) {
            log.error("getAttachement error", ex);
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 发送数据
     */
    @Override
    public synchronized void sendMsg() throws NetworkException, SessionExpiredException {
        // Clears the previous request body before a new one is composed.
        rqw.resetData();
        if (!newAttach) {
            rqw.removeAllAttachement();
        }
        // A null outmsg skips everything and ends in the Empty Command exception at the end of the
        // method.
        if (outmsg != null) {
            InetSocketAddress remoteAddress = null;
            boolean isProxyAuth = false;
            String authType = null;

            boolean isProxy = GlobalInfo.isProxyEnable();
            isProxyAuth = GlobalInfo.isProxyAuth();
            authType = GlobalInfo.getProxyAuthType();
            // Basic is used when no proxy authentication type is configured.
            if(authType == null){
                authType = "Basic";
            }
            SoapDataHandler handler = new SoapDataHandler();
            // Through a proxy the socket connects to the proxy, while the handler still gets the
            // real host and port so the request names the final server.
            if (isProxy) {
                String proxyIp = GlobalInfo.getProxyServer();
                int proxyPort = GlobalInfo.getProxyPort();
                remoteAddress = new InetSocketAddress(proxyIp, proxyPort);
                handler.setProxyStatus(isProxy);
                handler.setServerInfo(host, port);
                if (isProxyAuth) {
                    handler.setProxyAuth(isProxyAuth);
                    handler.setProxyAuthType(authType);
                    if (authType.equalsIgnoreCase("NTLM")) {
                        // NTLM begins with empty auth data; each 407 reply in the handshake below
                        // supplies the next value.
                        handler.setProxyAuthData("");
                    }
                    handler.setProxyAuthInfo(GlobalInfo.getProxyAuthName(), GlobalInfo.getProxyAuthPassword(), GlobalInfo.getProxyAuthDomain());
                }

            } else {
                handler.setServerInfo(host, port);
                remoteAddress = new InetSocketAddress(host, port);
            }

            boolean success = false;
            for (int count = 0; count < retryCount+1; count++) {
                try {
                    socket = new Socket();
                    // Waits 30 seconds for the connection and 300 seconds for each read.
                    socket.connect(remoteAddress, 30 * 1000);
                    socket.setSoTimeout(300 * 1000);
                    socket.setKeepAlive(true);
                    socket.setTcpNoDelay(true);
                    socket.setReuseAddress(true);
                    socket.setSendBufferSize(1);
                    socket.setReceiveBufferSize(1);
                    OutputStream dataout = socket.getOutputStream();
                    // Role 0 is set on the handler before the request wrapper composes with it.
                    handler.setRole(0);
                    rqw.setHandler(handler);
                    rqw.setXMLData(outmsg);
                    rqw.composer();
                    rqw.flushData(dataout);
                    // The NTLM handshake stays on the same socket: a failed parse carrying ecode
                    // 407 takes AuthInfo as the next auth data and resends, while a successful
                    // non-Process reply ends the send. For example 407, 407, then a final reply
                    // finishes on the third pass.
                    if (isProxy && isProxyAuth) {
                        if (authType.equalsIgnoreCase("NTLM")) {
                            int count1 = 0;//计数
                            boolean isFinished = false;
                            boolean isOK = false;

                            rpw.setHandler(handler);
                            datain = socket.getInputStream();
                            while (!isFinished) {
                            rpw.resetData();
                            isOK = rpw.parser(datain);
                            inmsg = rpw.getXMLData();
                            if (!isOK) {
                            String ecode = inmsg.getNodeText("/Data/ecode");
                            if (ecode != null && ecode.equals("407")) {
                            handler.setProxyAuthData(inmsg.getNodeText("/Data/AuthInfo"));
                            rqw.composer();
                            rqw.flushData(dataout);
                            }
                            } else {
                            if (!inmsg.getNodeText("/Command").equals("Process")) {
                            success = true;
                            isFinished = true;
                            newAttach = false;
                            rqw.removeAllAttachement();
                            socket.close();
                            // Returns with inmsg already holding the final reply, so the
                            // response-reading step below is skipped.
                            return;
                            }

                            }
                            count1++;
                            if (count1 >= 3) {
                            // The count includes successful Process replies; this exception is
                            // raised inside the try, so the generic catch absorbs it and the outer
                            // loop retries on a new socket.
                            throw new NetworkException("proxy authentication error");
                            }
                            }

                        }
                    }
                    // Without NTLM the request is only written here; its response is read after
                    // the retry loop.
                    success = true;
                    break;

                } catch (IOException ex) {
                } catch (Exception ex) {
                }
                try {
                    // Closes the failed attempt's socket before the next try opens a new one.
                    socket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (!success) {
                throw new NetworkException("can not send data");
            }

            try {
                // Once the request is out, attachments are dropped so they are not resent with the
                // next command.
                newAttach = false;
                rqw.removeAllAttachement();
                datain = socket.getInputStream();
                boolean success1 = false;
                boolean exit = false;
                while (!exit) {
                    rpw.resetData();
                    // The handler is reset and given role 0 again before each parse so state from
                    // the send or an earlier reply does not carry over.
                    handler.reset();
                    handler.setRole(0);
                    rpw.setHandler(handler);
                    success1 = rpw.parser(datain);
                    inmsg = rpw.getXMLData();
                    // 跳过中间的 Process 响应，继续读取
                    if (inmsg.getNodeText("/Command").equals("Process") && success1) {
                        // A failed parse ends the loop even if its Command is Process, leaving
                        // success1 false for the check below.
                        continue;
                    }
                    exit = true;
                }

                // A failed parse throws nothing; a 407 only prints AuthInfo, and inmsg still holds
                // whatever was parsed.
                if (!success1) {
                    String ecode = inmsg.getNodeText("/Data/ecode");
                    if (ecode != null && ecode.equals("407")) {
                        System.out.println("proxy error:" + inmsg.getNodeText("/Data/AuthInfo"));
                    }
                }
                socket.close();
                return;
            } catch (Exception ex) {
                log.error("HttpConnectManager:sendMsg", ex);
                // Any failure while reading, including a null node lookup, reaches the caller as a
                // NetworkException with the original message.
                throw new NetworkException(ex.getMessage());
            }
        }
        // Reached only when outmsg is null, since every other path returns or throws earlier.
        throw new NetworkException("Empty Command");
    }

    @Override
    public void close() {
        // Closes whatever socket the last send opened; sendMsg's own paths may already have closed
        // it.
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

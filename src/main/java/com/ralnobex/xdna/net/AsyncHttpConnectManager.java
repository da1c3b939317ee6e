/*
 * Sends a request over a plain socket, either straight to the host or through a configured proxy,
 * and parses the reply into a ResponseWrapper. A caller sets type, command, data and attachments,
 * then calls sendMsg, reads the reply and finally calls close. sendMsg builds the request with
 * RequestWrapper and an AsyncSoapDataHandler that points back at this manager. It retries failed
 * attempts and answers NTLM proxy challenges on the same socket. The socket stays open after the
 * reply is read until close. setXMLStreamingUnits chooses which reply paths count as stream units,
 * and fireXMLEvent delivers events to the registered listeners.
 */
package com.ralnobex.xdna.net;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;
import com.ralnobex.xdna.net.http.RequestWrapper;
import com.ralnobex.xdna.net.http.ResponseWrapper;
import com.ralnobex.xdna.net.http.handler.AsyncSoapDataHandler;
import com.ralnobex.xdna.net.http.ssl.RalnobexTrustManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;

public class AsyncHttpConnectManager extends ConnectManager {
	private Logger log=Logger.getLogger(HttpConnectManager.class.getName());

	private final static int TCP = 1;

	private final static int HTTP = 2;

	private final static int SSL = 3;

	private final static int HTTP_PORT = 80;

	/**
	 * Static, so the guarded setup in initSSLContext runs at most once per process; the flag is
	 * set even when setup throws.
	 */
	private static boolean bInitSSL = false;

	private boolean isReady = true;

	private static String SID = "";

	private SSLSocketFactory sslSocketFactory = null;

	private SSLSocket sslsocket;

	private Socket socket;

	private InputStream datain;

	private RequestWrapper rqw;
	
	private ResponseWrapper rpw;
	
	/**
	 * True from a successful addAttachement until the next sendMsg gets past sending; while true,
	 * sendMsg keeps the pending attachments instead of clearing them.
	 */
	private boolean newAttach = false;
	
	/**
	 * Read once when the class loads; sendMsg makes retryCount+1 attempts, so a value of 2 gives
	 * three tries.
	 */
	private static int retryCount = GlobalInfo.getResendCount();
	
	// 這裡定義好有哪些Stream Unit要丟進listener中, 子Class的實作自己要決定...
	protected ArrayList<AsyncXMLStreamListener> xmlStreamListenerList = 
		 new ArrayList<AsyncXMLStreamListener>();//全局Listemer list
	/**
	 * getType and getCommand return these fields, which hold the last values passed to the setters
	 * on this instance.
	 */
	private String type, command;
	private List<String> xmlStreamingUnits;

	public AsyncHttpConnectManager(String host, int port) {
		super(host, port);
		rqw = new RequestWrapper();
		rpw = new ResponseWrapper();
	}
	
	/**
	 * Sets JVM-wide trust store system properties and builds a TLS socket factory with
	 * RalnobexTrustManager; errors are only printed.
	 */
	public void initSSLContext() {
		if (bInitSSL == true)
			return;
		try {
			System.setProperty("javax.net.ssl.trustStore","./conf/data/trustStore");
			System.setProperty("javax.net.ssl.keyStorePassword",
					RalnobexTrustManager.passwd);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new RalnobexTrustManager(
					RalnobexTrustManager.SERVER_SIDE, "./conf/data/trustStore") }, null);			
			sslSocketFactory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bInitSSL = true;
	}
	
	/**
	 * Replaces all pending attachments with this one.
	 */
	public boolean setAttachement(byte[] bytes) {
		rqw.removeAllAttachement();
		return addAttachement(bytes);
	}
	
	/**
	 * Wraps the bytes as an application/stream MIME part with content ID "bytearray". On failure
	 * it returns false and leaves newAttach unchanged.
	 */
	public boolean addAttachement(byte[] bytes) {
		try {	
			InternetHeaders headers=new InternetHeaders();
		    headers.addHeader("Content-Type", "application/stream");
			MimeBodyPart att = new MimeBodyPart(headers, bytes);
			att.setContentID("bytearray");
			rqw.addAttchement(att);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		this.newAttach = true;
		return true;
	}

	/**
	 * Returns each reply attachment under rootType/rootCommand as a byte array. It throws
	 * NetworkException when there are none and returns null on MIME or IO errors.
	 */
	public Vector getAttachements(String rootType, String rootCommand) throws NetworkException {		
		try {
			MimeBodyPart[] atts=rpw.getAttchement(rootType, rootCommand);
			if(atts.length<=0){
				throw new NetworkException("no attachement found!");
			}
			Vector attachementV = new Vector(atts.length);
			for(int i=0;i<atts.length;i++){
				InputStream attin = atts[i].getInputStream();			
				byte[] attachement = new byte[atts[i].getSize()];
				attin.read(attachement);
				attachementV.add(attachement);		
			}			
			return attachementV;
		} catch (MessagingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public byte[] getAttachement(String rootType, String rootCommand) throws NetworkException {		
		try {
			MimeBodyPart[] atts=rpw.getAttchement(rootType, rootCommand);
			if(atts.length<=0){
				throw new NetworkException("no attachement found!");
			}
			InputStream attin = atts[0].getInputStream();			
			byte[] attachement = new byte[atts[0].getSize()];
			attin.read(attachement);
//			这里只保留第一个attachement
			return attachement;
		} catch (MessagingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void sendMsg() throws NetworkException, SessionExpiredException {
		// Request data is reset on every send; attachments survive only if they were added since
		// the last send.
		rqw.resetData();
		if(this.newAttach == false)
			rqw.removeAllAttachement();
		int sent = 0;
		// outmsg comes from ConnectManager; null means no request was built.
		if (outmsg == null)
			throw new NetworkException("Empty Command");		
		
		boolean proxy_enable = GlobalInfo.isProxyEnable();
		boolean proxy_auth = GlobalInfo.isProxyAuth();
		String proxy_type = GlobalInfo.getProxyAuthType();
		if(proxy_type == null){
			proxy_type = "Basic";
		}
		int retry = 0;		
		AsyncSoapDataHandler soapDataHandler=new AsyncSoapDataHandler(this);
		InetSocketAddress sockaddr;
		// With a proxy, the socket connects to the proxy while the handler keeps the real host and
		// port. For NTLM the auth data starts empty and is filled from the 407 challenge.
		if(proxy_enable == true){
			String proxy_addr = GlobalInfo.getProxyServer();
			int proxy_port = GlobalInfo.getProxyPort();					
			sockaddr = new InetSocketAddress(proxy_addr,proxy_port);
			soapDataHandler.setProxyStatus(proxy_enable);
			soapDataHandler.setServerInfo(host, port);
			if(proxy_auth == true){						
				soapDataHandler.setProxyAuth(proxy_auth);
				soapDataHandler.setProxyAuthType(proxy_type);
				if(proxy_type.equalsIgnoreCase("NTLM"))
					soapDataHandler.setProxyAuthData("");
				soapDataHandler.setProxyAuthInfo(GlobalInfo.getProxyAuthName(),GlobalInfo.getProxyAuthPassword(),GlobalInfo.getProxyAuthDomain());
			}
		}else{
			soapDataHandler.setServerInfo(host, port);
			sockaddr = new InetSocketAddress(host,port);
		}		
		// Each attempt opens a new socket with a 30-second connect timeout and a 5-minute read
		// timeout. Any exception ends the attempt and closes its socket, including the
		// NetworkException from the proxy handshake. A successful attempt breaks out before the
		// close.
		for (retry = 0; retry < retryCount+1; retry++) {
			try {
				socket = new Socket();
				socket.connect(sockaddr,30000);
				socket.setSoTimeout(300000);
				socket.setKeepAlive(true);
				socket.setTcpNoDelay(true);
				socket.setReuseAddress(true);
				socket.setSendBufferSize(1);
				socket.setReceiveBufferSize(1);	
				OutputStream dataout = socket.getOutputStream();
				soapDataHandler.setRole(0);
				rqw.setHandler(soapDataHandler);
				rqw.setXMLData(outmsg);
				rqw.composer();										
				rqw.flushData(dataout);
				// NTLM handshake: when a parse is incomplete and ecode is 407, the AuthInfo
				// challenge goes to the handler and the request is sent again. A complete reply
				// must carry the command "Process", or sendMsg returns at once with the socket
				// closed and that reply left in inmsg. Three incomplete rounds throw.
				if ((proxy_enable == true) && (proxy_auth == true) && 
						(proxy_type.equalsIgnoreCase("NTLM") == true)) {
					boolean login = false;
					boolean check = false;
					rpw.setHandler(soapDataHandler);
					datain = socket.getInputStream();
					int chk_temp = 0;
					while (login == false){
						rpw.resetData();
						check = rpw.parser(datain);							
						inmsg = rpw.getXMLData();
						if(check == false){
							String ecode = inmsg.getNodeText("/Data/ecode");
							if((ecode != null) && (ecode.equals("407"))){
								String sdata = inmsg.getNodeText("/Data/AuthInfo");
								soapDataHandler.setProxyAuthData(sdata);
								rqw.composer();												
								rqw.flushData(dataout);
							}
						}else{
							String type = inmsg.getNodeText("/Command");
							if(type.equals("Process") == false){
								socket.close();
								return;
							}
							login = true;
							break;
						}
						chk_temp++;
						if(chk_temp>=3){
							throw new NetworkException("proxy authentication error");
						}
					}
				}
				sent = 1;
				break;			
			} catch (IOException ex) {
				// retry
			} catch (Exception ex) {
				// retry
			}
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when every attempt failed.
		if (sent == 0)
			throw new NetworkException("can not send data");
		// After a successful send, pending attachments are cleared and the reply is parsed from
		// the same socket with a reset handler; any failure becomes a NetworkException.
		try {
			newAttach = false;
			rqw.removeAllAttachement();
			datain = socket.getInputStream();
			rpw.resetData();
			soapDataHandler.reset();
			soapDataHandler.setRole(0);
			rpw.setHandler(soapDataHandler);
			rpw.parser(datain);		
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException(e);
		}
	}

	/**
	 * Closes the socket, then the input stream, printing any error. Both fields are set to null,
	 * so a second call does nothing.
	 */
	public void close() {
		try {
			if (socket != null) {
				socket.setSendBufferSize(1);
				socket.setReceiveBufferSize(1);
				socket.shutdownInput();
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (datain != null) {
				datain.close();
				datain = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean setType(String type) {
		this.type = type;
		return super.setType(type);
	}
	 
	public String getType() {
		return type;
	}

	
	/**
	 * A SessionInvalidException from the superclass becomes a false return, but the local command
	 * field is already updated.
	 */
	public boolean setCommand(String command) {
		this.command = command;
		try {
			return super.setCommand(command);
		} catch (SessionInvalidException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public String getCommand() {
		return this.command;
	}
	
	/**
	 * 設定哪些Message結構是可以提早被pasing出來,不需等到整個Message結束才拿資料
	 * @param streamUnits e.g. {"Type","Command","Data/update"}, or {"Data/Command", "Data/update"}
	 */
	public void setXMLStreamingUnits(List<String> streamUnits) {
		// Edits the caller's list in place, so the list must be modifiable; for example,
		// "//Data//update/" becomes "/Message/Data/update". A null list clears the units.
		xmlStreamingUnits = streamUnits;
		if(xmlStreamingUnits == null) return;
		for(int i = 0; i < xmlStreamingUnits.size(); i++) {
			String path = xmlStreamingUnits.get(i);
			//將路徑中開頭和結尾的 '/' 去除掉
			path = path.replaceAll("(^/*)|(/*$)", "");
			//去除掉連續的 /
			path = path.replaceAll("/+", "/");
			path = "/Message/" + path;
			//set back to list
			xmlStreamingUnits.set(i, path);
		}
		
		// /Message/Command is always a stream unit, and it is appended to the caller's list if
		// missing.
		if(!xmlStreamingUnits.contains("/Message/Command"))
			xmlStreamingUnits.add("/Message/Command");
		
	}
	
	public List<String> getXMLStreamingUnits() {
		return this.xmlStreamingUnits;
	}
	
	/**
	 * 註冊接收XML Streaming Unit
	 * @param listener
	 */
	public void addAsyncXMLStreamListener(AsyncXMLStreamListener listener) {
		xmlStreamListenerList.add(listener);
	}
	
	public void removeXMLStreamListener(AsyncXMLStreamListener listener) {
		xmlStreamListenerList.remove(listener);
	}
	
	public void removeAllXMLStreamListeners(){
		// Removes from the end so the remaining indices stay valid.
		for(int i = xmlStreamListenerList.size() - 1; 
			 i >= 0; i--)
		removeXMLStreamListener(xmlStreamListenerList.get(i));
		
	}
	
	/**
	 * 子class要判斷是否要發送此event,透過此方法戳到所有listener
	 * @param event
	 */
	public void fireXMLEvent(AsyncXMLEvent event) {
		// Listeners run in registration order on the calling thread; one that throws stops the
		// rest.
		for(int i = 0; i < xmlStreamListenerList.size(); i++) {
			xmlStreamListenerList.get(i).xmlEventOccurred(event);
		}
	}

}

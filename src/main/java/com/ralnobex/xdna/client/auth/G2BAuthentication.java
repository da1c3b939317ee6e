/*
 * Logs a client in and out of the server over a ConnectManager, and reports the outcome as a
 * status string instead of throwing. Each login builds a System/Login request, sends it and reads
 * the reply. On a "success" command it saves the connection settings in fields, publishes the user
 * id and cid to GlobalInfo, and registers the returned session key for the host. The no-argument
 * login repeats the credential-based login with those saved fields, so it needs an earlier
 * successful credential login. Logout deletes a local session pin file, sends System/Logout and
 * drops the session key.
 */
package com.ralnobex.xdna.client.auth;

import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.File;

import org.apache.log4j.Logger;

public class G2BAuthentication {
	private static Logger log = Logger.getLogger(Utility.class.getName());
	/**
	 * Set only by the credential-based login when it succeeds, and read back by login().
	 */
	private String credential;
	private String addr;
	private int port;
	private String mode;
	private String macaddr;
	private String domain;
	private String appliance;

	public G2BAuthentication() {

	}

	/**
	 * Returns "Success", the server's ecode on a non-success reply (null if the server sent none),
	 * the (015) message when a required argument is null, or the (016) message followed by the
	 * exception text when anything throws.
	 */
	public String login(String id, String passwd, String addr, int port,
			String mode, String macaddr, String domain, String appliance) {
		if (id == null
				|| passwd == null
				|| addr == null
				|| mode == null
				|| domain == null
				|| appliance == null)
			return "基本環境設置錯誤，請確認後重試。(015)";
		// The MAC address is the only optional argument; a null value is sent as an empty string.
		if (macaddr == null)
			macaddr = "";

		ConnectManager dataProvider;
		try {

			dataProvider = ConnectManagerFactory
					.getConnectManager(addr, port, mode);

			dataProvider.setType("System");
			dataProvider.setCommand("Login");
			dataProvider.setData("id", id);
			dataProvider.setData("passwd", passwd);
			dataProvider.setData("MAC", macaddr);
			dataProvider.setData("domain", domain);
			dataProvider.setData("appliance", appliance);
			dataProvider.setData("cliver", GlobalInfo
					.getAppVersion("G2B.default"));

			dataProvider.sendMsg();

			// getMsg must follow sendMsg, because getCommand and getData below read the reply it
			// loads.
			dataProvider.getMsg();

			String command = dataProvider.getCommand();
			if (command.equals("success") == true) {
				this.addr = addr;
				this.port = port;
				this.mode = mode;
				this.macaddr = macaddr;
				this.domain = domain;
				this.appliance = appliance;
				// If the server sends no xid, the login id becomes the user id.
				String xid = dataProvider.getData("xid") == null ? id
						: dataProvider.getData("xid");
				GlobalInfo.setUserID(xid);
				String cid = dataProvider.getData("cid");
				// An absent or empty cid falls back to the xid; for example, xid "u1" with no cid
				// stores cid "u1".
				GlobalInfo.setProperty("cid", cid == null || "".equals(cid) ? xid : cid);
				// The session key is stored per host, and close runs only after all reply data has
				// been read.
				ConnectManagerFactory.setSessionKey(dataProvider.getHost(),
						dataProvider.getData("skey"));
				dataProvider.close();
				return "Success";
			} else {
				return dataProvider.getData("ecode");
			}
		} catch (Exception e) {
			log.error("login error", e);
			return "應用程式異常錯誤:(016)" + e.getMessage();
		}
	}

	/**
	 * Sends the credential as a serialized attachment instead of id and password fields. On
	 * success it also reads the credential as XML to take out its certificate. Its return values
	 * match the password login.
	 */
	public String login(String credential, String addr, int port, String mode,
			String macaddr, String domain, String appliance) {
		if (credential == null || addr == null || mode == null
				|| domain == null || appliance == null)
			return "基本環境設置錯誤，請確認後重試。(015)";
		if (macaddr == null)
			macaddr = "";

		ConnectManager dataProvider;
		try {

			dataProvider = ConnectManagerFactory
					.getConnectManager(addr, port, mode);
			dataProvider.setType("System");
			dataProvider.setCommand("Login");
			dataProvider.setAttachement(AttachmentUtils
					.getObjectBytes(credential));
			dataProvider.setData("MAC", macaddr);
			dataProvider.setData("domain", domain);
			dataProvider.setData("appliance", appliance);
			dataProvider.setData("cliver", GlobalInfo
					.getAppVersion("G2B.default"));

			dataProvider.sendMsg();

			dataProvider.getMsg();

			String command = dataProvider.getCommand();
			if (command.equals("success") == true) {
				this.credential = credential;
				this.addr = addr;
				this.port = port;
				this.mode = mode;
				this.macaddr = macaddr;
				this.domain = domain;
				this.appliance = appliance;
				// Unlike the password login, the xid has no fallback here, so a missing xid sets a
				// null user id.
				String xid = dataProvider.getData("xid");
				GlobalInfo.setUserID(xid);
				String cid = dataProvider.getData("cid");
				GlobalInfo.setProperty("cid", cid == null || "".equals(cid) ? xid : cid);
				
				//set X509Cert to GlobalInfo
				XMLMessage msg = new XMLMessage();
				// The credential must be XML whose /X509Cert node holds a PEM certificate; a parse
				// failure ends in the (016) message.
				msg.init(credential);
				String x509CertPEM = msg.getNodeText("/X509Cert");
				
				String hex = com.ralnobex.apps.g2bea.common.Utility.byteToHex(com.ralnobex.apps.g2bea.common.Utility
						.getX509Cert(x509CertPEM).getSerialNumber().toByteArray());
				// Only the last 32 characters of the hex serial are kept; a 34-character string
				// loses its first two.
				if(hex.length() > 32) hex = hex.substring(hex.length()-32);
				
				GlobalInfo.setProperty("X509Cert", x509CertPEM);
				GlobalInfo.setProperty("CertSerialNO", hex);

				ConnectManagerFactory.setSessionKey(dataProvider.getHost(),
						dataProvider.getData("skey"));
				Utility.prepareG2BSubSystemData();
				
				dataProvider.close();
				return "Success";
			} else {
				return dataProvider.getData("ecode");
			}
		} catch (Exception e) {
			log.error("login error", e);
			return "應用程式異常錯誤:(016)" + e.getMessage();
		}
	}

	/**
	 * Before any successful credential login, every saved field is null, so this returns the (015)
	 * message.
	 */
	public String login() {
		return login(credential, addr, port, mode, macaddr, domain, appliance);
	}

	public boolean logout() {
		// The pin file under ~/xdna is removed before the server is contacted, so it is gone even
		// if logout fails.
		File pinFile = new File(System.getProperty("user.home")
				+ File.separator + "xdna" + File.separator + "sessionpin");
		if (pinFile.exists()) {
			pinFile.delete();
		}
		ConnectManager dataProvider;
		try {
			// Uses the server address from GlobalInfo, not the values saved by login.
			dataProvider = ConnectManagerFactory.getConnectManager(GlobalInfo
					.getServAddress(), GlobalInfo.getServPort(), GlobalInfo
					.getConnectMode());

			dataProvider.setType("System");
			dataProvider.setCommand("Logout");
			dataProvider.sendMsg();

			dataProvider.getMsg();

			String command = dataProvider.getCommand();
			dataProvider.close();
			// The session key is dropped in both branches; only the return value depends on the
			// server's answer.
			if (command.equals("success") == true) {
				ConnectManagerFactory.unsetSessionKey(dataProvider.getHost());
				return true;
			} else {
				ConnectManagerFactory.unsetSessionKey(dataProvider.getHost());
				return false;
			}
		} catch (NullPointerException e) {
			log.error("logout error", e);
		} catch (NetworkException e) {
			log.error("logout error", e);
		} catch (SessionExpiredException e) {
			log.error("logout error", e);
		} catch (NotImplementedException e) {
			log.error("logout error", e);
		} catch (SessionInvalidException e) {
			log.error("logout error", e);
		} catch (Exception e) {
			log.error("logout error", e);
		}

		return false;
	}
}

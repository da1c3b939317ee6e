/*
 * Authenticates a user with the server, either by account and password or by a signed certificate
 * credential, and reports the outcome as named flow-control events to the registered controllers.
 * authenticate reads the mode from GlobalInfo and calls one of the two login overloads. It then
 * tests the account flags from Utility.getAccFlags to choose the event that is fired. In
 * certificate mode it first fetches a nonce from the server, has XmlSignAPI sign it with the card
 * password, and sets the domain from the certificate issuer type. Error text goes back to the
 * controllers under ErrMsg in the shared parameter table, and GlobalInfo holds the session state
 * that both paths update.
 */
package com.ralnobex.apps.g2bea.login;

import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.apps.g2bea.gui.Utility;
import com.ralnobex.xdna.client.auth.G2BAuthentication;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.BaseFlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.RunnableTaskHandler;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.util.NetworkInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Hashtable;

import org.apache.log4j.Logger;

import tw.com.chttl.xmlsign.XmlSignAPI;

public class G2BAuth extends RunnableTaskHandler implements FlowControlEventFirer {

	/**
	 * Sent unchanged with every auth.login call.
	 */
	private String appliance = "G2B.default";
	private Logger log = Logger.getLogger(G2BAuth.class.getName());
	private BaseFlowControlEventFirer efproxy;
	/**
	 * Single G2BAuthentication instance shared by both login overloads and logout.
	 */
	private G2BAuthentication auth = new G2BAuthentication();

	/**
	 * default constructor
	 */
	public G2BAuth() {
		efproxy = new BaseFlowControlEventFirer();
	}

	/**
	 * constructor with an outer flow controller
	 * 
	 * @param outFlowController the flow controller to notify of events
	 */
	public G2BAuth(FlowController outFlowController) {
		// Runs the default constructor first so efproxy exists before addFlowController delegates
		// to it.
		this();
		addFlowController(outFlowController);
	}

	/**
	 * Reaches no server: it sets the user id and fires AuthSuccess directly.
	 */
	public void anonymousLogin() {
		GlobalInfo.setUserID("anonymous");
		fireEvent("AuthSuccess");
	}

	/**
	 * Each event carries the parameter table itself, so an ErrMsg put there before firing reaches
	 * the controllers.
	 */
	public void fireEvent(String event) {
		fireFlowControlEvent(new FlowControlEvent(this, event,
				getParameter()));
	}
	
    /**
     * Perform authentication. pick account or certificate method.
     */
    public void authenticate(){
    	//clear userid and MOICA flag
    	GlobalInfo.setUserID(null);
    	// Cleared before either branch so that a MOICA flag from an earlier session cannot satisfy
    	// the flag checks in the certificate branch.
    	GlobalInfo.unsetProperty("MOICA");
    	//account or certificate
    	if ("ACCOUNT".equals(GlobalInfo.getProperty("AUTH_MODE"))) {
    		// Account logins always use an empty domain.
    		GlobalInfo.setDomain("");
    		log.debug("starting account authentication");
    		// ACCOUNT and PASSWORD must be present: a missing key throws a NullPointerException
    		// here, and this branch has no catch.
    		String account = getParameter().get("ACCOUNT").toString();
    		String password = getParameter().get("PASSWORD").toString();
			String result = this.login(account, password);
			if (result.equals("Success")) {
				log.debug("authenticate successfully");
				GlobalInfo.setPassword(password);
				// Bit 1 decides registration, e.g. flags 0x10 leave bit 1 clear, so NeedRegister
				// is fired.
				long accFlags = Utility.getAccFlags();
				if ((accFlags & 1L) == 1L)
					this.fireEvent("AuthSuccess");
				else
					this.fireEvent("NeedRegister");
			} else  {
				// Any result other than "Success" becomes ErrMsg, including the error text that
				// login returns when it catches an exception.
				getParameter().put("ErrMsg", result);
				this.fireEvent("AccountAuthFailed");
			}
    	} else {
			log.debug("starting certificate authentication");
			// generate credential
			XmlSignAPI api = new XmlSignAPI();
			String password = null;
			String nonce = null;
			String credential = null;

			try {
				// get user password
				password = (String) this.getParameter().get("PASSWORD");
				// request nonce
				log.debug("request nonce");
				// A RequestNonceException is caught by its own handler, so its message is shown as
				// is and no XmlSignAPI error mapping is applied.
				nonce = this.requestNonce();
				log.debug("nonce=" + nonce);
				// generate credential
				credential = api.generateXML(password, nonce);
				log.debug("credential=" + credential);
				// Forces a null credential into the generic catch, where api.getError() picks the
				// message.
				if (credential == null)
					throw new Exception();
				// check credential issuer
				XMLMessage message = new XMLMessage();
				message.init(credential);
				// This runs before login because login reads GlobalInfo.getDomain(). Issuer type 1
				// sets MOICA and the configured Domain, and every other type gets an empty domain.
				int certType = G2BEAUtility.getX509IssuerType(message
						.getNodeText("/X509Cert"));
				log.debug("issuer type=" + certType);
				if (certType == 1) {
					GlobalInfo.setProperty("MOICA", "Yes");
					GlobalInfo.setDomain(GlobalInfo.getProperty("Domain"));
				}
				else
					GlobalInfo.setDomain("");
				// login
				String result = this.login(credential);
				if (result.equals("Success")) {
					log.debug("authenticate successfully");
					log.info("check account flag");
					long accFlags = Utility.getAccFlags();
					// With MOICA set, both bit tests are bypassed and AuthSuccess is fired.
					// Without it, flags 0x13 give AuthSuccess, 0x11 gives PassAgreement, 0x01
					// gives NeedAgreement and 0x00 gives NeedRegister.
					if ((accFlags & 1L) == 1L
							|| "Yes".equals(GlobalInfo.getProperty("MOICA")))
						if ((accFlags & 2L) == 2L
								|| "Yes".equals(GlobalInfo.getProperty("MOICA")))
							this.fireEvent("AuthSuccess");
						else {
							if ((accFlags & 0x10L) == 0x10L)
								this.fireEvent("PassAgreement");
							else
								this.fireEvent("NeedAgreement");
						}
					else
						this.fireEvent("NeedRegister");
				} else {
					log.info("server authentication");
					getParameter().put("ErrMsg", result);
					this.fireEvent("AuthFailed");
				}
			} catch (RequestNonceException e) {
				log.error("Request nonce failure", e);
				this.getParameter().put("ErrMsg", e.getMessage());
				this.fireEvent("AuthFailed");
			} catch (Exception e) {
				log.debug("Exception: " + e.getMessage(), e);
				log.debug("XMLSignAPI errorno=" + api.getError());
				Hashtable p = this.getParameter();
	
				// The message is chosen from api.getError() whichever step threw. Unlisted codes
				// fall to default, which also logs the nonce and credential.
				switch (api.getError()) {
				case 2004:
					p.put("ErrMsg","晶片卡認證錯誤.請確認所輸入的密碼\n是否正確或憑證卡是否已被鎖卡。(023)");
					break;
				case 4001:
					p.put("ErrMsg","沒有插入晶片卡或讀卡機沒有連接。(022)");
					break;
				case 8003:
					p
							.put("ErrMsg","沒有插入晶片卡或讀卡機沒有連接。(021)");
					break;
				case 9001:
					p.put("ErrMsg","硬體周邊錯誤(讀卡機驅動程式)。(020)"); 
					break;
				default:
					log.error("XMLSignAPI failure:" + e.getMessage());
					log.error("XMLSignAPI Object=" + api);
					log.error("nonce=" + nonce);
					log.error("credential=" + credential);
					p
							.put("ErrMsg","無法建立晶片卡使用權證(Credential)，請關閉企業e幫手儀表板後重試。(024)"); 
					break;
				}
				this.fireEvent("AuthFailed");
			}
    	}
    }
	
    private class RequestNonceException extends Exception {
		public RequestNonceException(String msg) {
	    	super(msg);
	    }
    }
    
    /**
     * Each of the three failures throws RequestNonceException with its own message. cm is non-null
     * after the try, because any exception inside it is rethrown.
     */
    private String requestNonce() throws RequestNonceException {
    	ConnectManager cm = null;
    	String nonce = null;
    	
    	try {
    		cm = ConnectManagerFactory.getConnectManager(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
    		cm.setType("Nonce");
    		cm.setCommand("getNonce");
    		cm.sendMsg();
    	} catch(Exception e) {
        	log.error("G2BAuth.requestNonce():" + e.getMessage(), e);
        	throw new RequestNonceException("無法送出取得簽章號碼牌命令至伺服器，請檢查網路連線。(019)");
    	} 
    	// Only a reply command of "success" carrying non-null Nonce data yields a nonce.
    	if (cm.getCommand().equals("success")) {
    		nonce = (String)cm.getData("Nonce"); 
    		if (nonce == null)
    			throw new RequestNonceException("取得空白無效的簽章號碼牌，請重新嘗試。(018)");
    	} else 
    		throw new RequestNonceException("取得簽章號碼牌命令回傳失敗，請重新嘗試。(017)");
    	
		return nonce;
    }
    
	/**
	 * Never throws: it returns the server's result string, or a fixed-prefix message with the
	 * exception text. If the MAC lookup fails, mac stays null and is passed on as null.
	 */
	public String login(String userid, String passwd) {
		log.debug(StateManager.getInstance().getCurrentStateName());
		String mac = null;

		try {
			mac = NetworkInfo.getMacAddress();
		} catch (Exception e) {
			log.warn("Can not look up mac address");
		}

		try {
			return auth.login(userid, passwd, GlobalInfo
					.getServAddress(), GlobalInfo.getServPort(), GlobalInfo
					.getConnectMode(), mac, GlobalInfo.getDomain(), appliance);
		} catch (Exception e) {
			log.error("login error", e);
			return "應用程式異常錯誤:(016)\n\n" + e.getMessage();
		}
	}

	/**
	 * Same flow as the account overload, but it sends the signed credential in place of user id
	 * and password.
	 */
	public String login(String credentials) {
		log.debug(StateManager.getInstance().getCurrentStateName());
		String mac = null;

		try {
			mac = NetworkInfo.getMacAddress();
		} catch (Exception e) {
			log.warn("Can not look up mac address");
		}

		try {
			return auth.login(credentials, GlobalInfo.getServAddress(),
					GlobalInfo.getServPort(), GlobalInfo.getConnectMode(),
					mac, GlobalInfo.getDomain(), appliance);
		} catch (Exception e) {
			log.error("login error", e);
			return "應用程式異常錯誤:(016)\n\n" + e.getMessage();
		}
	}

	public void logout() {
		// Only logs the outcome; a failed logout is not reported to controllers.
		if (!auth.logout()) {
			log.warn("logout failed");
		} else
			log.debug("logout system");
	}

	protected void fireFlowControlEvent(FlowControlEvent e) {
		Object[] listeners = efproxy.getFlowControllers();
		// Reads the array as pairs of key and listener, stepping by two, and notifies only the
		// entries whose key is FlowController.class.
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == FlowController.class) {
				((FlowController) listeners[i + 1]).flowControlPerformed(e);
			}
		}
	}

	/*
	 * Implementation of com.ralnobex.xdna.client.framework.RunnableTaskHandler
	 */
	public Object startup(String mode) throws RunTaskException {
		// Does nothing and returns null; the work starts from authenticate or anonymousLogin.
		return null;
	}

	/*
	 * implementation of
	 * com.ralnobex.xdna.client.framework.FlowControlEventFirer
	 */
	public void addFlowController(FlowController flowChart) {
		// Each of the remaining registration methods only delegates to efproxy.
		efproxy.addFlowController(flowChart);
	}

	public void removeFlowController(FlowController flowChart) {
		efproxy.removeFlowController(flowChart);
	}

	public void removeallFlowControllers() {
		efproxy.removeallFlowControllers();
	}

	public Object[] getFlowControllers() {
		return efproxy.getFlowControllers();
	}
}

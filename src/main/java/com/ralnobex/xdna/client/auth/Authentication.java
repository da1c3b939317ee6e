package com.ralnobex.xdna.client.auth;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import org.apache.log4j.Logger;

public class Authentication {
	private static Logger log = Logger.getLogger(Authentication.class);

	public boolean login(String id, String passwd, String addr, int port,
			String mode, String macaddr, String domain, String appliance) {
		if (id == null || passwd == null || addr == null || mode == null
				|| domain == null || appliance == null)
			return false;
		if (macaddr == null)
			macaddr = "";
		try {
			ConnectManager dataProvider = ConnectManagerFactory
					.getConnectManager(addr, port, mode);
			dataProvider.setType("System");
			dataProvider.setCommand("Login");
			dataProvider.setData("id", id);
			dataProvider.setData("passwd", passwd);
			dataProvider.setData("MAC", macaddr);
			dataProvider.setData("domain", domain);
			dataProvider.setData("appliance", appliance);
			dataProvider.setData("cliver", GlobalInfo.getAppVersion(appliance));
			dataProvider.sendMsg();
			dataProvider.getMsg();
			boolean success = "success".equals(dataProvider.getCommand());
			if (success)
				ConnectManagerFactory.setSessionKey(dataProvider.getHost(),
						dataProvider.getData("skey"));
			else
				log.warn("login failed: " + dataProvider.getData("ecode"));
			dataProvider.close();
			return success;
		} catch (Exception e) {
			log.error("login error", e);
			return false;
		}
	}

	public boolean logout() {
		try {
			ConnectManager dataProvider = ConnectManagerFactory.getConnectManager(
					GlobalInfo.getServAddress(), GlobalInfo.getServPort(),
					GlobalInfo.getConnectMode());
			dataProvider.setType("System");
			dataProvider.setCommand("Logout");
			dataProvider.sendMsg();
			dataProvider.getMsg();
			String command = dataProvider.getCommand();
			dataProvider.close();
			ConnectManagerFactory.unsetSessionKey(dataProvider.getHost());
			return "success".equals(command);
		} catch (Exception e) {
			log.error("logout error", e);
			return false;
		}
	}
}

package com.ralnobex.apps.g2bea;

import com.ralnobex.xdna.client.configure.GlobalInfo;

import org.apache.log4j.Logger;

/**
 * 儀表板組態設定: 登入方式、代理公司與重設時間戳記存於 conf/system.ini 的 /ExtraInfo
 */
public class ClientConfigTool {

	private static Logger log = Logger.getLogger(ClientConfigTool.class.getName());

	/**
	 * @return 登入方式, "Id/Password" 為帳號登入, 其餘為憑證卡登入
	 */
	public static String getLoginMethod() {
		return GlobalInfo.getExtraInfo("LoginMethod");
	}

	/**
	 * @return 代理登入的公司, 以 ;:,/.!#-+| 分隔
	 */
	public static String getTrusteeCompany() {
		return GlobalInfo.getExtraInfo("TrusteeCompany");
	}

	public static boolean isResetTimestamp() {
		return "true".equals(GlobalInfo.getExtraInfo("ResetTimestamp"));
	}

	public static void resetTimestamp(boolean reset) {
		GlobalInfo.setExtraInfo("ResetTimestamp", String.valueOf(reset));
		GlobalInfo.saveConfig();
	}

	/**
	 * 檢查 Windows 登錄檔 HKLM\key\sub 是否存在
	 */
	public static boolean checkRegistryFolder(String key, String sub) {
		if (!System.getProperty("os.name").startsWith("Windows"))
			return false;
		try {
			Process p = new ProcessBuilder("reg", "query", "HKLM\\" + key + "\\" + sub).start();
			p.getInputStream().close();
			return p.waitFor() == 0;
		} catch (Exception e) {
			log.error("checkRegistryFolder error", e);
			return false;
		}
	}
}

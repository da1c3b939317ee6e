/*
 * Holds the client's settings as one XML document in a static XMLBasic, loaded from ConfigPath
 * plus conf/system.ini when the class is first initialized and loaded again by switchPath. Every
 * getter and setter reads or edits a node's text or attribute by path. Changes stay in memory
 * until saveConfig passes the document through XMLIndent and writes it back to the same file. A
 * separate static Properties map holds runtime key/value pairs that never touch the file.
 */
package com.ralnobex.xdna.client.configure;

import com.ralnobex.xdna.xml.XMLBasic;
import com.ralnobex.xdna.xml.XMLIndent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.Properties;

import nanoxml.XMLElement;

public final class GlobalInfo
{
	/**
	 * Each loadConfig call replaces this with a new instance, so any edits not yet saved are lost
	 * on reload.
	 */
	private static XMLBasic conf;

	private static final String confPath = "conf/system.ini";
	private static Properties properties = new Properties();
	/**
	 * Joined directly in front of confPath, so it must end with a separator: "client/" gives
	 * "client/conf/system.ini", while "" reads conf/system.ini relative to the working directory.
	 */
	private static String ConfigPath = "";

	/**
	 * Exists only so that the constructor runs loadConfig during class initialization. It must
	 * stay below ConfigPath: static fields initialize in order, and an earlier position would
	 * leave ConfigPath null and make the path "nullconf/system.ini".
	 */
	private static GlobalInfo self = new GlobalInfo();

	private GlobalInfo()
	{
		loadConfig();
	}

	/**
	 * Points the class at another base directory and reloads at once, dropping any in-memory
	 * changes that were not saved.
	 */
	public static void switchPath(String path)
	{
		ConfigPath = path;
		loadConfig();
	}

	public static String getUserID()
	{
		return conf.getNodeText("/ClientInfo/username");
	}

	public static void setUserID(String username)
	{
		conf.setNodeText("/ClientInfo/username", username);
	}

	public static String getServAddress()
	{
		return conf.getNodeAttr("/System/Server", "ADDR");
	}

	public static void setServAddress(String addr)
	{
		conf.setNodeAttr("/System/Server", "ADDR", addr);
	}

	/**
	 * Replaces the whole ExtraInfo subtree: an existing node, detected by non-null text, is
	 * deleted first, then the given element is created in its place.
	 */
	public static void setExtraInfo(XMLElement extraInfo){
		final String nodePath = "/ExtraInfo";
		if(conf.getNodeText(nodePath) != null){
			conf.delNode(nodePath);
		}
		conf.createNode(nodePath,extraInfo);
	}

	public static XMLElement getExtraInfo()
	{
		return conf.getNode("/ExtraInfo");
	}

	/**
	 * Leading slashes are stripped, so "/a" and "//a" both address /ExtraInfo/a. When that node's
	 * text is null the node is created; otherwise its text is overwritten.
	 */
	public static void setExtraInfo(String element,String value){
		String path = "/ExtraInfo/"+element.replaceAll("^/*","");
		if(conf.getNodeText(path) == null){
			conf.createNode(path,value);
		}else{
			conf.setNodeText(path,value);
		}
	}

	public static String getExtraInfo(String element){
		String nodePath = "/ExtraInfo/"+element.replaceAll("^/*","");
		return conf.getNodeText(nodePath);
	}

	public static int getServPort()
	{
		return getServPort(getConnectMode());
	}
	
	/**
	 * Selects the Connection whose MODE matches connMode and parses its PORT attribute. A missing
	 * attribute or text such as "80a" yields -1, while "8080" yields 8080.
	 */
	public static int getServPort(String connMode)
	{
		int port = -1;
		String portText = conf.getNodeAttr("/System/Server/Connection/@MODE=" + connMode, "PORT");
		if (portText != null)
		{
			try
			{
				port = Integer.parseInt(portText);
			}
			catch (NumberFormatException numberformatexception)
			{

			}
		}
		return port;
	}

	/**
	 * When no Connection for this mode has a MODE value, a new Connection element carrying both
	 * attributes is added under /System/Server; otherwise only its PORT is updated.
	 */
	public static void setServPort(int port, String connMode)
	{
		if (conf.getNodeAttr("/System/Server/Connection/@MODE=" + connMode, "MODE") == null)
		{
			conf.createNode("/System/Server",
			"<Connection PORT=\"" + port + "\" MODE=\"" + connMode + "\" />");
		}
		else
		{
			conf.setNodeAttr("/System/Server/Connection/@MODE=" + connMode, "PORT", String
			.valueOf(port));
		}
	}

	/**
	 * Prefers a CONST_HTTP Connection, then an HTTP one, and returns null when neither exists. The
	 * attribute read is the one being matched, so the result is the mode name itself.
	 */
	public static String getConnectMode()
	{
		String connectMode = conf.getNodeAttr(
		"/System/Server/Connection/@MODE=CONST_HTTP", "MODE");
		if (connectMode == null)
		{
			connectMode = conf.getNodeAttr("/System/Server/Connection/@MODE=HTTP", "MODE");
		}
		return connectMode;
	}

	public static void setConnectMode(String connectMode)
	{
		conf.setNodeText("/System/ConnectMode", connectMode);
	}

	public static String getServVersion()
	{
		return conf.getNodeText("/System/Server/ServerVersion");
	}

	public static void setServVersion(String servVersion)
	{
		conf.setNodeText("/System/Server/ServerVersion", servVersion);
	}

	/**
	 * Falls back to the JVM default locale unless both language and country are stored; a stored
	 * language without a country, or the reverse, is ignored.
	 */
	public static Locale getLocale()
	{
		Locale locale = Locale.getDefault();
		String language = conf.getNodeText("/System/Locale/language");
		String country = conf.getNodeText("/System/Locale/country");
		if (language != null && country != null)
		{
			locale = new Locale(language, country);
		}
		return locale;
	}

	public static void setLocale(Locale locale)
	{
		conf.setNodeText("/System/Locale/language", locale.getLanguage());
		conf.setNodeText("/System/Locale/country", locale.getCountry());
	}

	public static String getPassword()
	{
		return conf.getNodeText("/ClientInfo/password");
	}

	public static void setPassword(String password)
	{
		conf.setNodeText("/ClientInfo/password", password);
	}

	public static String getLocalDBDriver()
	{
		return conf.getNodeText("/LocalDB/localDBDriver");
	}

	public static void setLocalDBDriver(String LocalDBDriver)
	{
		conf.setNodeText("/LocalDB/localDBDriver", LocalDBDriver);
	}

	public static String getLocalDBURL()
	{
		return conf.getNodeText("/LocalDB/localDBURL");
	}

	public static void setLocalDBURL(String localDBURL)
	{
		conf.setNodeText("/LocalDB/localDBURL", localDBURL);
	}

	public static String getLocalDBUser()
	{
		return conf.getNodeText("/LocalDB/localDBUser");
	}

	public static void setLocalDBUser(String localDBUser)
	{
		conf.setNodeText("/LocalDB/localDBUser", localDBUser);
	}

	public static String getLocalDBUserPassword()
	{
		return conf.getNodeText("/LocalDB/localDBUserPassword");
	}

	public static void setLocalDBUserPassword(String localDBUserPassword)
	{
		conf.setNodeText("/LocalDB/localDBUserPassword", localDBUserPassword);
	}

	/**
	 * Only the text "false", in any letter case, turns updates off; a missing node or any other
	 * text counts as enabled.
	 */
	public static boolean getUpdateEnable()
	{
		String updateUenable = conf.getNodeText("/System/UpdateEnable");

		if (updateUenable == null)
		{
			return true;
		}
		if (updateUenable.equalsIgnoreCase("false"))
		{
			return false;
		}
		else
		{
			return true;
		}

	}

	public static void setUpdateEnable(boolean value)
	{
		if (value)
		{
			conf.setNodeText("/System/UpdateEnable", "true");
		}
		else
		{
			conf.setNodeText("/System/UpdateEnable", "false");
		}
	}

	public static String getDomain()
	{
		return conf.getNodeText("/ClientInfo/domain");
	}

	public static void setDomain(String domain)
	{
		conf.setNodeText("/ClientInfo/domain", domain);
	}

	public static String getAppVersion(String appName)
	{
		return conf.getNodeText("/Appliance/@NAME=" + appName + "/Version");
	}
	
	/**
	 * Unlike getUpdateEnable, the comparison here is case-sensitive, so only the exact text
	 * "false" returns false and "FALSE" returns true.
	 */
	public static boolean isPatchDB(String appName){
		String patchDB = conf.getNodeText("/Appliance/@NAME=" + appName + "/PatchDB");
		if(patchDB == null)	return true;
		return "false".equals(patchDB) ? false : true;
	}

	public static String[] getAppMajorVersions()
	{
		return conf.getNodeTextArray("/Appliance/MajorVersion");
	}

	public static String getAppMajorVersion(String appName)
	{
		return conf.getNodeText("/Appliance/@NAME=" + appName + "/MajorVersion");
	}

	/**
	 * When the application has no MajorVersion, a new Appliance element carrying NAME is created
	 * at the document root and a MajorVersion child is added under it; otherwise the existing text
	 * is overwritten.
	 */
	public static void setAppMajorVersion(String appName, String value)
	{
		if (getAppMajorVersion(appName) == null)
		{
			XMLElement appNode = new XMLElement();
			appNode.setName("Appliance");
			appNode.setAttribute("NAME", appName);
			conf.createNode("", appNode);
			conf.addNode("/Appliance/@NAME=" + appName + "/MajorVersion", value);
		}
		else
		{
			conf.setNodeText("/Appliance/@NAME=" + appName + "/MajorVersion", value);
		}
	}

	/**
	 * Unlike setAppMajorVersion, this never creates an Appliance element; a missing Version is
	 * only added with addNode under the appliance path.
	 */
	public static void setAppVersion(String appName, String appVersion)
	{
		if (getAppVersion(appName) == null)
		{
			conf.addNode("/Appliance/@NAME=" + appName + "/Version", appVersion);
		}
		else
		{
			conf.setNodeText("/Appliance/@NAME=" + appName + "/Version", appVersion);
		}
	}

	public static String[] getAppNames()
	{
		return conf.getNodeAttrArray("/Appliance", "NAME");
	}

	/**
	 * Without a LoginProvider node, the first name from getAppNames is used, so the document then
	 * needs at least one Appliance with a NAME attribute.
	 */
	public static String getLoginProvider()
	{
		if (conf.getNodeText("/LoginProvider") == null)
		{
			return getAppNames()[0];
		}
		return conf.getNodeText("/LoginProvider");
	}

	/**
	 * Uses the same fallback as getLoginProvider when DefaultAppliance is absent.
	 */
	public static String getDefaultAppName()
	{
		if (conf.getNodeText("/DefaultAppliance") == null)
		{
			return getAppNames()[0];
		}
		return conf.getNodeText("/DefaultAppliance");
	}

	/**
	 * Proxy Info ##############################
	 */
	public static String getProxyServer()
	{
		return conf.getNodeText("/Proxy/ProxyServer");
	}

	public static void setProxyServer(String proxyServer)
	{
		conf.setNodeText("/Proxy/ProxyServer", proxyServer);
	}

	/**
	 * Follows the same rule as getServPort: -1 when the node is missing or its text is not a
	 * decimal integer.
	 */
	public static int getProxyPort()
	{
		int port = -1;
		String portText = conf.getNodeText("/Proxy/ProxyPort");
		if (portText != null)
		{
			try
			{
				port = Integer.parseInt(portText);
			}
			catch (NumberFormatException numberformatexception)
			{

			}
		}
		return port;
	}

	/**
	 * Defaults to 3 when unset. Unlike the port getters, non-numeric text is not caught, so a
	 * NumberFormatException reaches the caller.
	 */
	public static int getResendCount(){
		String cnt = conf.getNodeText("/System/resendCount");
		if(cnt == null)	return 3;
		else	return Integer.parseInt(cnt);
	}

	public static void setProxyPort(int proxyPort)
	{
		conf.setNodeText("/Proxy/ProxyPort", "" + proxyPort);
	}

	public static String getProxyAuthName()
	{
		return conf.getNodeText("/Proxy/ProxyAuthName");
	}

	public static void setProxyAuthName(String proxyAuthUserName)
	{
		conf.setNodeText("/Proxy/ProxyAuthName", proxyAuthUserName);
	}

	public static String getProxyAuthPassword()
	{
		return conf.getNodeText("/Proxy/ProxyAuthPassword");
	}

	public static void setProxyAuthPassword(String proxyAuthUserPwd)
	{
		conf.setNodeText("/Proxy/ProxyAuthPassword", proxyAuthUserPwd);
	}

	public static String getProxyAuthDomain()
	{
		return conf.getNodeText("/Proxy/ProxyAuthDomain");
	}

	public static void setProxyAuthDomain(String domain)
	{
		conf.setNodeText("/Proxy/ProxyAuthDomain", domain);
	}

	/**
	 * Boolean.parseBoolean accepts only "true", ignoring case, so a missing enable attribute means
	 * the proxy is off; isProxyAuth reads auth the same way.
	 */
	public static boolean isProxyEnable()
	{
		return Boolean.parseBoolean(conf.getNodeAttr("/Proxy", "enable"));
	}

	public static void setProxyEnable(boolean enable)
	{
		conf.setNodeAttr("/Proxy", "enable", String.valueOf(enable));
	}

	public static boolean isProxyAuth()
	{
		return Boolean.parseBoolean(conf.getNodeAttr("/Proxy", "auth"));
	}

	public static void setProxyAuth(boolean auth)
	{
		conf.setNodeAttr("/Proxy", "auth", String.valueOf(auth));
	}

	public static String getProxyAuthType()
	{
		return conf.getNodeText("/Proxy/ProxyAuthType");
	}

	public static void setProxyAuthType(String proxyAuthType)
	{
		conf.setNodeText("/Proxy/ProxyAuthType", proxyAuthType);
	}

	/**
	 * conf is never left null. If the file is missing, the new XMLBasic is left without init, and
	 * only a message on standard error reports it.
	 */
	public static void loadConfig()
	{
		conf = new XMLBasic();
		File file = new File(ConfigPath + confPath);
		if (file.exists())
		{
			conf.init(file);
		}
		else
		{
			System.err.println("Config file load error:" + ConfigPath + confPath);
		}
	}

	/**
	 * Writes buffs one character at a time through an OutputStreamWriter in the platform default
	 * charset, replacing any existing file. An IOException is caught and ignored, so the caller
	 * cannot tell whether the write happened.
	 */
	public static void saveConfig(String buffs, String filename)
	{
		int i = buffs.length();
		try
		{
			FileOutputStream stuffout = new FileOutputStream(new File(filename));
			OutputStreamWriter out = new OutputStreamWriter(stuffout);

			for (int ci = 0; ci < i; ci++)
			{
				String str = buffs;
				out.write(str, ci, 1);
			}
			out.flush();
			out.close();
		}
		catch (IOException ioe)
		{
		}
	}

	/**
	 * Writes the current document, formatted by XMLIndent.parserXML, to the same path loadConfig
	 * read from.
	 */
	public static void saveConfig()
	{
		GlobalInfo.saveConfig(XMLIndent.parserXML(conf.toString()), ConfigPath + confPath);
	}

	/**
	 * These properties live only in memory; saveConfig never writes them.
	 */
	public static void setProperty(String key, String value){
		properties.setProperty(key,value);
	}

	public static void unsetProperty(String key){
		properties.remove(key);
	}

	public static String getProperty(String key){
		return properties.getProperty(key);
	}

	public static void main(String[] args)
	{
		GlobalInfo.switchPath("D:\\source\\sample\\trunk\\client\\");
		System.out.println(GlobalInfo.getDefaultAppName());
		System.out.println(GlobalInfo.getLoginProvider());
	}
}

/*
 * Adds a per-enterprise database entry to a kernel XML file by cloning the settings of its
 * existing XDNA entry. writeEIDKernelConfig loads the file into the shared static xmlini.
 * createEIDConfig then reads the XDNA entry through getSpecialDatabase and writes a new enterprise
 * through addDatabaseEnterprise, and the result is saved with GlobalInfo.saveConfig. The two
 * public helpers need xmlini loaded before they are called.
 */
package com.ralnobex.xdna.client.configure;

import com.ralnobex.xdna.xml.XMLIndent;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import nanoxml.XMLElement;

class KenelConfig
{
	/**
	 * Shared by every method and null until writeEIDKernelConfig sets it, so calling the other
	 * methods first throws NullPointerException.
	 */
	static XMLMessage xmlini;
	
	public static void addDatabaseEnterprise(String EID,String EXPIREDTIME,String DISTRIBUTE,
			String driverName,String connURL,String connName,String connPassword,String[] sharedPool,String[] standardPool,
			String statementMax,String preparedstatementMax,String callablestatementMax,String pageSize,String allowUpgrade)
	{
		XMLElement xml = new XMLElement();
		xml.setName("enterprise");
		xml.setAttribute("EID", EID);
		xml.setAttribute("EXPIREDTIME", EXPIREDTIME);
		xml.setAttribute("DISTRIBUTE", DISTRIBUTE);
		xmlini.addNode("/database_property", xml);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"driverName", driverName);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"connURL", connURL);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"connName", connName);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"connPassword", connPassword);
		
		XMLElement sharedPoolElement = new XMLElement();
		sharedPoolElement.setName("sharedPool");
		XMLElement sharedPoolMinE = new XMLElement();
		sharedPoolMinE.setName("connMin");
		sharedPoolMinE.setContent(sharedPool[0]);
		sharedPoolElement.addChild(sharedPoolMinE);
		XMLElement sharedPoolMaxE = new XMLElement();
		sharedPoolMaxE.setName("connMax");
		sharedPoolMaxE.setContent(sharedPool[1]);
		sharedPoolElement.addChild(sharedPoolMaxE);
		xmlini.addNode("/database_property/enterprise/@EID="+EID, sharedPoolElement);
		
		XMLElement standardPoolElement = new XMLElement();
		standardPoolElement.setName("standardPool");
		XMLElement standardPoolMinE = new XMLElement();
		standardPoolMinE.setName("connMin");
		standardPoolMinE.setContent(standardPool[0]);
		standardPoolElement.addChild(standardPoolMinE);
		XMLElement standardPoolMaxE = new XMLElement();
		standardPoolMaxE.setName("connMax");
		standardPoolMaxE.setContent(standardPool[1]);
		standardPoolElement.addChild(standardPoolMaxE);
		xmlini.addNode("/database_property/enterprise/@EID="+EID, standardPoolElement);
		
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"statementMax", statementMax);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"preparedstatementMax", preparedstatementMax);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"callablestatementMax", callablestatementMax);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"pageSize", pageSize);
		xmlini.addNode("/database_property/enterprise/@EID="+EID+"/"+"allowUpgrade", allowUpgrade);
	}
	
	/**
	 * Collects the enterprise whose EID is dbName into a flat map. Keys match the element names,
	 * except the pool limits, which become sharedMin, sharedMax, standardMin and standardMax. A
	 * lookup that finds nothing stores whatever getNodeText returns.
	 */
	public static Map getSpecialDatabase(String dbName)
	{
		Map map = new HashMap();
		
		map.put("EID", dbName);
		map.put("EXPIREDTIME", xmlini.getNodeAttr("/database_property/enterprise/@EID="+dbName, "EXPIREDTIME"));
		map.put("DISTRIBUTE", xmlini.getNodeAttr("/database_property/enterprise/@EID="+dbName, "DISTRIBUTE"));
		
		map.put("driverName", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"driverName"));
		map.put("connURL",xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"connURL"));
		map.put("connName", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"connName"));
		map.put("connPassword", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"connPassword"));
		
		map.put("sharedMin", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/sharedPool/connMin"));
		map.put("sharedMax", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/sharedPool/connMax"));
		
		map.put("standardMin", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/standardPool/connMin"));
		map.put("standardMax", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/standardPool/connMax"));
		
		map.put("statementMax", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"statementMax"));
		map.put("preparedstatementMax", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"preparedstatementMax"));
		map.put("callablestatementMax", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"callablestatementMax"));
		map.put("pageSize", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"pageSize"));
		map.put("allowUpgrade", xmlini.getNodeText("/database_property/enterprise/@EID="+dbName+"/"+"allowUpgrade"));
		
		return map;
	}
	/**
	 * Copies the XDNA entry with its connection URL rewritten: every "XDNA_DB" becomes the
	 * lowercased EID, so for EID "SHOP1" a URL ending in "/XDNA_DB" ends in "/shop1". Pool sizes
	 * and limits are fixed rather than copied: shared pool 2 to 5, standard pool 5 to 10,
	 * statements 300, prepared and callable statements 30, page size 10, upgrades allowed. A
	 * missing XDNA value makes toString throw.
	 */
	private static void createEIDConfig(String EID)
	{
		Map xdnaMap = getSpecialDatabase("XDNA");
		addDatabaseEnterprise(EID, xdnaMap.get("EXPIREDTIME").toString(), xdnaMap.get("DISTRIBUTE").toString(), 
				xdnaMap.get("driverName").toString(), 
				xdnaMap.get("connURL").toString().replaceAll("XDNA_DB", EID.toLowerCase()), 
				xdnaMap.get("connName").toString(), 
				xdnaMap.get("connPassword").toString(), 
				new String[]{"2","5"}, new String[]{"5","10"}, "300", "30", "30", "10", "true");
	}
	
	/**
	 * Rewrites xmlfile in place with the new entry. Any exception, such as one from a missing XDNA
	 * value, is printed and the save is skipped.
	 */
	public static void writeEIDKernelConfig(String xmlfile, String EID)
	{
		try
		{
			File file = new File(xmlfile);
			xmlini = new XMLMessage();
			xmlini.init(file);
			createEIDConfig(EID);
			GlobalInfo.saveConfig(XMLIndent.parserXML(xmlini.toString()), xmlfile);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Initial file load error :"+ e);
		}
	}
}

/*
 * Parses an incoming server message, logs its create time, sender, ID and text, and starts the
 * upgrade process when the text exactly matches the upgrade request.
 */
package com.ralnobex.xdna.client.msgCenter.action;

import com.ralnobex.apps.UpdateHandler;
import com.ralnobex.xdna.action.Action;
import com.ralnobex.xdna.xml.XMLMessage;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class UpdateAction implements Action {
	Logger log=Logger.getLogger(UpdateAction.class.getName());

	public nanoxml.XMLElement act(nanoxml.XMLElement e) {
		XMLMessage msg=new XMLMessage();
		msg.init(e);
		
		log.info("Server Message : " + e.getAttribute("CREATETIME"));
		log.info("Server Message Sender : " + msg.getNodeAttr("/Action", "SENDER"));
		log.info("Server Message ID : " + msg.getNodeAttr("/Action", "ID"));
		log.info("Server Message Content : " + msg.getNodeText("/Action/Msg"));

		// Only this exact, case-sensitive text triggers the upgrade; any other content is only
		// logged.
		if (msg.getNodeText("/Action/Msg").equals("Please execute Upgrade Process...")) {
			//收到升级通知，开始升级
		    log.info("Start Upgrade Process...");
		    UpdateHandler.getInstance().execute();
		}
	    // Always returns null, so no reply element is produced.
	    return null;
	}

	public nanoxml.XMLElement feedback(nanoxml.XMLElement e) {
		return null;
	}

	/**
	 * Returns an empty string rather than a class name.
	 */
	public String getClassName() {
		return "";
	}

}

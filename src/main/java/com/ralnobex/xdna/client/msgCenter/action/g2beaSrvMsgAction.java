/*
 * Sends the text of each Command element in a message to ActNotify as an event name with no data.
 * Elements with other names are skipped without notice, and act always returns null.
 */
package com.ralnobex.xdna.client.msgCenter.action;

import com.ralnobex.apps.g2bea.ActNotify;
import com.ralnobex.xdna.action.Action;

import java.util.Vector;

import nanoxml.XMLElement;

public class g2beaSrvMsgAction implements Action {

	public XMLElement act(XMLElement element) {
		Vector data = element.getChildren();
		Vector reData= new Vector();
		for(int i = 0; i < data.size(); i++) {
			reData = ((XMLElement)data.get(i)).getChildren();
		}
		for(int i = 0; i < reData.size(); i++) {
			if(((XMLElement)reData.get(i)).getName().equalsIgnoreCase("Command")) {
				String com = ((XMLElement)reData.get(i)).getContent();
				execCommand(com);
			}
		}
		return null;
	}

	public XMLElement feedback(XMLElement element) {
		return null;
	}

	public String getClassName() {
		return "";
	}

	/**
	 * Returns 1 if notification throws and 0 otherwise; the exception is neither logged nor
	 * rethrown, and act ignores the result.
	 */
	public int execCommand( String command ) {
		int result = 0;
		
		try {
			ActNotify.getInstance();
			ActNotify.notifyReciver(command, null);
			
			
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}
}

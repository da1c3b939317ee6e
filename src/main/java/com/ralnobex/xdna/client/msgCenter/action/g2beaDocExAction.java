/*
 * Runs document commands on G2BEAUtility, named by the Exec elements of an incoming message. act
 * picks out the Exec elements and hands their text to execCommand, which dispatches on the command
 * name. The XML that getDocList, getDoc and getDocAttach return goes to ActNotify receivers under
 * the command's name. notifyDoc has no result to forward, and unknown element names or commands
 * only print a line.
 */
package com.ralnobex.xdna.client.msgCenter.action;

import com.ralnobex.apps.g2bea.ActNotify;
import com.ralnobex.apps.g2bea.G2BEAUtility;
import com.ralnobex.xdna.action.Action;

import java.util.Vector;

import nanoxml.XMLElement;

public class g2beaDocExAction implements Action {
	public XMLElement act(XMLElement element) {
		
		Vector data = element.getChildren();
		Vector reData= new Vector();
		
		for( int i=0 ; i < data.size() ; i++ ){
			reData = ((XMLElement)data.get(i)).getChildren();
		}
		for( int i=0 ; i < reData.size() ; i++ ){
			// Element names are compared ignoring case, so "EXEC" is handled like "Exec".
			if(((XMLElement)reData.get(i)).getName().equalsIgnoreCase("Exec")){
				String com = ((XMLElement)reData.get(i)).getContent();
				execCommand(com);
			}
			else{
				System.out.println("g2beaDocExAction XML command parser error !!");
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
	 * Returns 0 when the command ran or was unknown, and 1 when any exception was thrown; act
	 * ignores this value. Matching ignores case, so "GETDOCLIST" runs getDocList, but the receiver
	 * is always notified under the fixed name "getDocList".
	 */
	public int execCommand( String command ) {
		int result = 0;
		
		System.out.println("command : " + command);
		String packageName = "com.ralnobex.apps.g2bea.";
		String className = "G2BEAUtility";
		try {
			if( command.equalsIgnoreCase("getDocList") ){
				XMLElement dataList = new G2BEAUtility().getDocList();
				ActNotify.getInstance();
				ActNotify.notifyReciver("getDocList", dataList);
			}
			else if( command.equalsIgnoreCase("getDoc") ){
				XMLElement dataList = new G2BEAUtility().getDoc();
				ActNotify.getInstance();
				ActNotify.notifyReciver("getDoc", dataList);
			}
			else if( command.equalsIgnoreCase("getDocAttach") ){
				XMLElement dataList = new G2BEAUtility().getDocAttach();
				ActNotify.getInstance();
				ActNotify.notifyReciver("getDocAttach", dataList);
			}
			else if( command.equalsIgnoreCase("notifyDoc") ){
				new G2BEAUtility().notifyDoc();
			}
			else{
				System.out.println("execCommand command error !!");
			}
		} catch (Exception e) {
			result = 1;
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Shows the message's /Info text in an info dialog, then answers with a FeeMes reply that echoes
 * the /Action text, sets SUCCESS true and carries the client's operating system name as Data.
 */
package com.ralnobex.apps.message;

import com.ralnobex.gui.component.dialog.InfoDialog;
import com.ralnobex.xdna.message.CAbstractAction;
import com.ralnobex.xdna.xml.XMLMessage;

import nanoxml.XMLElement;

public class MemCheck extends CAbstractAction {

	@Override
	public XMLElement doAction(XMLElement xmlMes) {
		XMLMessage message = new XMLMessage();
		message.init(xmlMes);
		try {
			String data = message.getNodeText("/Info");
            new InfoDialog(data).setVisible(true);
			XMLElement feeMes = new XMLElement();
			feeMes.setName("FeeMes");
			XMLElement action = new XMLElement();
			action.setName("Action");
			action.setContent(message.getNodeText("/Action"));
			action.setAttribute("SUCCESS","true");
			feeMes.addChild(action);
			XMLElement ele = new XMLElement();
			ele.setName("Data");
            // Uses the os.name system property, or the fallback text when that property is unset.
            ele.setContent(System.getProperty("os.name","no such property"));
			feeMes.addChild(ele);
			return 	feeMes;
		} catch (Exception e) {
			XMLElement feeMes = new XMLElement();
			feeMes.setName("FeeMes");
			XMLElement action = new XMLElement();
			action.setName("Action");
			action.setContent(message.getNodeText("/Action"));
			action.setAttribute("SUCCESS","false");
			feeMes.addChild(action);
			return 	feeMes;
		}
            }
}

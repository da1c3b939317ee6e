/*
 * Shows a trial-period popup from the text in the message's first grandchild element. "FirstLogin"
 * shows a welcome message, and "Notice:<n>" shows the number of days left. Any other text is
 * ignored, and act always returns null.
 */
package com.ralnobex.xdna.client.msgCenter.action;

import com.ralnobex.apps.g2bea.dialog.G2BPopupWindow;
import com.ralnobex.xdna.action.Action;
import com.ralnobex.xdna.client.manager.SystemShell;

import nanoxml.XMLElement;

public class TrialNoticeAction implements Action{
	
	public XMLElement act(XMLElement message) {
		String msg = ((XMLElement)((XMLElement)message.getChildren().get(0)).getChildren().get(0)).getContent();
		
		if(msg.equals("FirstLogin")){
			G2BPopupWindow.getInstance().popupWindow("<p>" + SystemShell.getText("welcome_msg", "歡迎您第一次體驗「G2B公文暨訊息通知儀表板」"));
		}else if(msg.startsWith("Notice:")){
			// Removes the prefix, so "Notice:5" puts "5" into the popup.
			String reMain = msg.replaceAll("Notice:","");
			G2BPopupWindow.getInstance().popupWindow("<p>您的試用期限尚有 "+ reMain +" 天");
		}
		return null;
	}

	public XMLElement feedback(XMLElement message) {
		return null;
	}

	public String getClassName() {
		return "TrialNoticeAction";
	}	
}

package com.ralnobex.xdna.message;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;

import java.util.List;

import nanoxml.XMLElement;

/**
 * this class is for message handler.
 */
public class MessageUtility {

	private MessageUtility() {
	}

	/**
	 * send a group message to user.
	 * @param host String
	 * @param port int
	 * @param userid String
	 * @param actionName String
	 * @param infoTitle String
	 * @param infoContent String
	 * @param sender String
	 * @param userArray List
	 * @return boolean
	 */
	public static boolean sendMessage(String host, int port, String userid,
									  String actionName, String infoTitle,
									  String infoContent, String sender,
									  List userArray) {
		ConnectManager pcm = null;
		try {
			pcm = ConnectManagerFactory.getConnectManager(host, port, GlobalInfo.getConnectMode());
		} catch (NotImplementedException ex) {
		}

		boolean flag = true;
		pcm.setType("MessageHandler");
		try {
			pcm.setCommand("AddUserInfo");
		} catch (SessionInvalidException ex1) {
		}
		// Info_Show is "true" only when content is given. A null title or content is sent as an
		// empty string.
		pcm.setData("Info_Show",
					Boolean.toString(infoContent != null));
		pcm.setData("Info_Title", infoTitle == null ? "" : infoTitle);
		pcm.setData("Info_Content", infoContent == null ? "" : infoContent);
		pcm.setData("Action_Name", actionName);
		pcm.setData("Sender", sender);

		XMLElement xml = new XMLElement();
		xml.setName("UserTable");
		XMLElement child = null;
		// Each list entry is sent as one trimmed User element. An empty list sends an empty
		// UserTable.
		for (int i = 0; i < userArray.size(); i++) {
			child = new XMLElement();
			child.setName("User");
			child.setContent(userArray.get(i).toString().trim());
			xml.addChild(child);
		}
		pcm.setDataNode("", xml);

		// Returns true only if the reply command is "success", ignoring case. Any exception while
		// sending or reading closes the connection and returns false.
		try {
			pcm.sendMsg();
			pcm.getMsg();
			if (!pcm.getCommand().equalsIgnoreCase("success")) {
				flag = false;
			}
		} catch (Exception ex2) {
			pcm.close();
			flag = false;
		}
		return flag;
	}

	/**
	 * send message to a specific user.
	 * @param host String
	 * @param userid String
	 * @param infoTitle String
	 * @param infoContent String
	 * @param actionName String
	 * @param isResponse boolean
	 * @return boolean
	 */
	public static boolean sendSystemMessage(String host, String userid,
											String infoTitle,
											String infoContent,
											String actionName,
											boolean isResponse) {
		ConnectManager pcm = null;
		try {
			// Unlike sendMessage, no port is given, so the host-only factory overload is used.
			pcm = ConnectManagerFactory.getConnectManager(host, GlobalInfo.getConnectMode());
		} catch (NotImplementedException ex) {
		}

		boolean flag = true;
		pcm.setType("MessageHandler");
		try {
			pcm.setCommand("AddInfo");
		} catch (SessionInvalidException ex1) {
		}
		pcm.setData("Info_Show",
					Boolean.toString(infoContent != null));
		pcm.setData("Info_Title", infoTitle == null ? "" : infoTitle);
		pcm.setData("Info_Content", infoContent == null ? "" : infoContent);
		pcm.setData("Action_Name", actionName);
		// Sent as the text "true" or "false".
		pcm.setData("Action_Feedback", Boolean.toString(isResponse));

		try {
			pcm.sendMsg();
			pcm.getMsg();
			if (!pcm.getCommand().equalsIgnoreCase("success")) {
				flag = false;
			}
		} catch (Exception ex2) {
			pcm.close();
			flag = false;
		}
		return flag;
	}

}

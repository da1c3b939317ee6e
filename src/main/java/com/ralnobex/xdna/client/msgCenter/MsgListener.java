/*
 * Handles incoming server messages whose /Command is Action or Feedback. The children of /Data are
 * handed to MsgUtility, and the elements that come back are wrapped in a new Data element. That
 * element is sent back through the client's connect manager as a Feedback or Feesuccess command of
 * type MessageHandler.
 */
package com.ralnobex.xdna.client.msgCenter;

import com.ralnobex.xdna.client.util.ClientHelper;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ServerMessageListener;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Vector;

import nanoxml.XMLElement;

public class MsgListener implements ServerMessageListener
{
	public MsgListener()
	{
		super();
	}

	@SuppressWarnings("unchecked")
	public void incomeMessage(XMLMessage xml, Vector info)
	{
		String type = xml.getNodeText("/Command");

		if (type.compareTo("Action") == 0)
		{		
			// Each /Data child is one action message, so three children lead to three actions
			// being run inside doAct.
			Vector list = (Vector) xml.getNode("/Data").getChildren();
			XMLElement[] src = new XMLElement[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				src[i] = (XMLElement) list.get(i);
			}

			XMLElement[] mes = MsgUtility.doAct(src);

			// Send feedback.
			XMLElement feeMes = new XMLElement();
			feeMes.setName("Data");

			// doAct returns null when no action produced a result, and an empty Data element is
			// still sent as the reply.
			if (mes != null)
			{
				for (int i = 0; i < mes.length; i++)
				{
					feeMes.addChild(mes[i]);
				}
			}

			ConnectManager cManager = ClientHelper.getConnectManager();
			// Without a connect manager the reply is dropped silently.
			if (cManager != null)
			{
				cManager.setType("MessageHandler");
				// Any exception while sending is swallowed, so the sender gets no reply and is not
				// told why.
				try
				{
					cManager.setCommand("Feedback");
					cManager.setNode("", feeMes);
					cManager.sendMsg();
				}
				catch (Exception e)
				{

				}
			}

		}
		else if (type.compareTo("Feedback") == 0)
		{
			Vector list = (Vector) xml.getNode("/Data").getChildren();
			XMLElement[] src = new XMLElement[list.size()];
			for (int i = 0; i < list.size(); i++)
			{
				src[i] = (XMLElement) list.get(i);
			}

			XMLElement[] mes = MsgUtility.doFeedback(src);

			// Send feesuccess.
			XMLElement feeMes = new XMLElement();
			feeMes.setName("Data");

			if (mes != null)
			{
				for (int i = 0; i < mes.length; i++)
				{
					feeMes.addChild(mes[i]);
				}
			}

			ConnectManager cManager = ClientHelper.getConnectManager();
			if (cManager != null)
			{
				cManager.setType("MessageHandler");
				try
				{
					cManager.setCommand("Feesuccess");
					cManager.setNode("", feeMes);
					cManager.sendMsg();
				}
				catch (Exception e)
				{

				}
			}
		}
	}
}

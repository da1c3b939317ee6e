/*
 * Sends each action message to an Action class that is loaded by reflection and collects the
 * non-null results. doAct calls act for new actions, and doFeedback calls feedback for replies to
 * earlier ones.
 */
package com.ralnobex.xdna.client.msgCenter;

import com.ralnobex.xdna.action.Action;

import java.util.ArrayList;
import java.util.List;

import nanoxml.XMLElement;

public class MsgUtility
{
	private MsgUtility()
	{
		super();
	}

	public static XMLElement[] doAct(XMLElement[] xmls)
	{
		List feels = new ArrayList();

		for (int i = 0; i < xmls.length; i++)
		{
			XMLElement xml = xmls[i];

			// The class name comes from the ID of the message's first child, cut at the last
			// underscore: an ID of SampleAction_7 loads
			// com.ralnobex.xdna.client.msgCenter.action.SampleAction. An ID with no underscore
			// makes substring throw outside the try, which ends the whole loop.
			XMLElement act = (XMLElement) xml.getChildren().get(0);
			String actName = (String) act.getAttribute("ID").toString();
			actName = actName.substring(0, actName.lastIndexOf("_"));

			String baseUrl = "com.ralnobex.xdna.client.msgCenter.action.";

			try
			{
				// A new instance is made for every message. A missing class, a failed cast or an
				// exception from act is swallowed, and that message adds nothing.
				Action action = (Action) Class.forName(baseUrl + actName).newInstance();
				XMLElement result = action.act(xml);
				if (result != null)
				{
					feels.add(result);
				}
			}
			catch (Exception e)
			{
			}
		}

		// Returns null, not an empty array, when nothing was collected, and callers test for this.
		if (feels.size() > 0)
		{
			return (XMLElement[]) feels.toArray(new XMLElement[0]);
		}
		else
		{
			return null;
		}
	}

	public static XMLElement[] doFeedback(XMLElement[] xmls)
	{
		List feels = new ArrayList();

		for (int i = 0; i < xmls.length; i++)
		{
			XMLElement xml = xmls[i];

			XMLElement act = (XMLElement) xml.getChildren().get(0);
			String actName = (String) act.getAttribute("ID").toString();
			// Uses the same class lookup as doAct; only the Action method called is different.
			actName = actName.substring(0, actName.lastIndexOf("_"));

			String baseUrl = "com.ralnobex.xdna.client.msgCenter.action.";

			try
			{
				Action action = (Action) Class.forName(baseUrl + actName).newInstance();
				XMLElement result = action.feedback(xml);
				if (result != null)
				{
					feels.add(result);
				}
			}
			catch (Exception e)
			{
			}
		}

		if (feels.size() > 0)
		{
			return (XMLElement[]) feels.toArray(new XMLElement[0]);
		}
		else
		{
			return null;
		}
	}
}

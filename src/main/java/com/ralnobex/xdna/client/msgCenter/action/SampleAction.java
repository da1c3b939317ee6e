/*
 * A sample Action that prints the SENDER attribute of the message's first child. On act, it
 * returns that child inside a FeeMes element that carries the message's CREATETIME.
 */
package com.ralnobex.xdna.client.msgCenter.action;

import com.ralnobex.xdna.action.Action;

import nanoxml.XMLElement;

public class SampleAction implements Action
{
	private static final String classname = "SampleAction";
	
	public SampleAction()
	{
		super();
	}
	
	public XMLElement act(XMLElement src)
	{
		XMLElement currentNode = (XMLElement) src.getChildren().get(0);
		System.out.println(currentNode.getAttribute("SENDER").toString());
		
		XMLElement feeMes = new XMLElement();
		feeMes.setName("FeeMes");
		feeMes.setAttribute("CREATETIME", src.getAttribute("CREATETIME").toString());
		feeMes.addChild(currentNode);
		
		return feeMes;
	}

	public XMLElement feedback(XMLElement src)
	{
		XMLElement currentNode = (XMLElement) src.getChildren().get(0);
		System.out.println(currentNode.getAttribute("SENDER").toString());
		
		// Returning null means doFeedback collects nothing for this message.
		return null;
	}

	public String getClassName()
	{
		return classname;
	}
}

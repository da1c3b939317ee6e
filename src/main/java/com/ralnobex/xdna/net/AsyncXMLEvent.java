/*
 * Carries one streaming event to AsyncXMLStreamListener instances: the message type and command,
 * the underlying StAX XMLEvent, and optionally the parsed stream unit. Type, command and event are
 * fixed at construction.
 */
package com.ralnobex.xdna.net;

import javax.xml.stream.events.XMLEvent;

import nanoxml.XMLElement;

/**
 * 當接上AsyncHttpConnectManager等非同步連線,從中取出資料供外部
 * 非同步顯示用
 *
 */
public class AsyncXMLEvent {

	/**
	 * /Message/Type
	 */
	private String type;
	
	/**
	 * /Message/Command
	 */
	private String command;
	
	/**
	 * XMLEvent
	 */
	private XMLEvent xmlEvent;
	
	/**
	 * Null until setXMLStreamUnitData is called.
	 */
	private XMLElement xmlMessage;
	

	

	public AsyncXMLEvent(String type, String command, XMLEvent xmlEvent) {
		this.type = type;
		this.command = command;
		this.xmlEvent = xmlEvent;
	}
	
	public String getType() {
		return type;
	}

	public String getCommand() {
		return command;
	}
	
	public XMLEvent getXMLEvent() {
		return xmlEvent;
	}

	public void setXMLStreamUnitData(XMLElement xmlMessage) {
		this.xmlMessage = xmlMessage;
	}
	
	public XMLElement getXMLStreamUnitData() {
		return xmlMessage;
	}
	

}

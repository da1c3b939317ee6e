package com.ralnobex.xdna.net;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public abstract class ConnectManager {
	private static Logger log = Logger.getLogger(ConnectManager.class);

	protected String host;
	protected int port;
	protected XMLMessage outmsg;
	protected XMLMessage inmsg;

	private String type;
	private String sessionKey;
	private String sid;

	public ConnectManager(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public abstract boolean setAttachement(byte[] data);

	public abstract boolean addAttachement(byte[] data);

	public abstract Vector getAttachements(String header, String value) throws NetworkException;

	public abstract byte[] getAttachement(String header, String value) throws NetworkException;

	public abstract void sendMsg() throws NetworkException, SessionExpiredException;

	public abstract void close();

	public boolean setType(String type) {
		this.type = type;
		if (outmsg != null)
			outmsg.createNode("/Type", type);
		return true;
	}

	public String getType() {
		return inmsg.getNodeText("/Type");
	}

	public boolean setCommand(String command) throws SessionInvalidException {
		outmsg = new XMLMessage();
		outmsg.init("Message", "UTF-8");
		if (type != null)
			outmsg.createNode("/Type", type);
		outmsg.createNode("/Command", command);
		setMessageNode("/SessionKey", sessionKey);
		setMessageNode("/SID", sid);
		return true;
	}

	public String getCommand() {
		return inmsg.getNodeText("/Command");
	}

	public void setData(String key, String value) {
		outmsg.createNode("/Data/" + key, value);
	}

	public void addData(String key, String value) {
		if (!outmsg.addNode("/Data/" + key, value))
			outmsg.createNode("/Data/" + key, value);
	}

	public void setDataArray(String key, String[] values) {
		for (int i = 0; i < values.length; i++)
			addData(key, values[i]);
	}

	public void setNode(String path, XMLElement node) {
		outmsg.createNode(path, node);
	}

	public void setDataNode(String path, XMLElement node) {
		outmsg.createNode("/Data" + path, node);
	}

	public void getMsg() {
		String sid = inmsg.getNodeText("/SID");
		if (sid != null) {
			setSID(sid);
			try {
				ConnectManagerFactory.setSID(host, sid);
			} catch (SessionInvalidException e) {
				log.error("getMsg error", e);
			}
		}
	}

	public String getData(String key) {
		return inmsg.getNodeText("/Data/" + key);
	}

	public String[] getDatalist(String key) {
		return inmsg.getNodeTextArray("/Data/" + key);
	}

	public XMLElement getNode(String path) {
		return inmsg.getNode("/" + path);
	}

	public XMLElement getDataNode(String key) {
		return inmsg.getNode("/Data/" + key);
	}

	public XMLElement[] getDataNodes(String key) {
		return (XMLElement[]) inmsg.getNodes("/Data/" + key).toArray(new XMLElement[0]);
	}

	public XMLMessage getinmsg() {
		return inmsg;
	}

	public XMLMessage getOutmsg() {
		return outmsg;
	}

	public String getHost() {
		return host;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
		if (outmsg != null)
			setMessageNode("/SessionKey", sessionKey);
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSID(String sid) {
		this.sid = sid;
		if (outmsg != null)
			setMessageNode("/SID", sid);
	}

	private void setMessageNode(String path, String value) {
		if (value == null)
			outmsg.delNode(path);
		else
			outmsg.createNode(path, value);
	}
}

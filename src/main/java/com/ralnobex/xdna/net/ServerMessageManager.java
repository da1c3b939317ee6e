package com.ralnobex.xdna.net;

import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Hashtable;
import java.util.Vector;

public class ServerMessageManager {
	private static ServerMessageManager manager = new ServerMessageManager();

	private Hashtable listeners = new Hashtable();

	private ServerMessageManager() {

	}

	public static ServerMessageManager getManager() {
		return manager;
	}

	public synchronized void addListener(String type, ServerMessageListener listener) {
		Vector v = (Vector) listeners.get(type);
		if (v == null) {
			v = new Vector();
			listeners.put(type, v);
		}
		v.add(listener);
	}

	public void dispatch(XMLMessage msg, Vector info) {
		Vector v = (Vector) listeners.get(msg.getNodeText("/Type"));
		if (v == null)
			return;
		Object[] l = v.toArray();
		for (int i = 0; i < l.length; i++)
			((ServerMessageListener) l[i]).incomeMessage(msg, info);
	}
}

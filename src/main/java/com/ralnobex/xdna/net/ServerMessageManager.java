package com.ralnobex.xdna.net;

import com.ralnobex.xdna.message.MessageQueue;
import com.ralnobex.xdna.message.MessageQueueManager;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ServerMessageManager implements Runnable {
	private static Logger log = Logger.getLogger(ServerMessageManager.class);

	private static final String TOPIC = "ServerMessage";

	private static ServerMessageManager manager = new ServerMessageManager();

	private Hashtable listeners = new Hashtable();
	// messages of a type nobody listens to yet
	private Vector pending = new Vector();
	private MessageQueue queue = MessageQueueManager.getMessageQueue();

	private ServerMessageManager() {
		queue.registerTopic(TOPIC);
		Thread thread = new Thread(this, "ServerMessageManager");
		thread.setDaemon(true);
		thread.start();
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
		Object[] p = pending.toArray();
		pending.clear();
		for (int i = 0; i < p.length; i++)
			queue.setTopicMessage(TOPIC, p[i]);
	}

	/**
	 * hands msg to the listeners of its /Type on the manager's own thread, so the
	 * caller (the CONST_HTTP reader) is free to read the replies the listeners wait for
	 */
	public void dispatch(XMLMessage msg, Vector info) {
		queue.setTopicMessage(TOPIC, new Object[] { msg, info });
	}

	public void run() {
		while (true) {
			Object[] msgs = queue.getTopicMessage(TOPIC);
			for (int i = 0; i < msgs.length; i++) {
				Object[] m = (Object[]) msgs[i];
				XMLMessage msg = (XMLMessage) m[0];
				Object[] l;
				synchronized (this) {
					Vector v = (Vector) listeners.get(msg.getNodeText("/Type"));
					if (v == null) {
						pending.add(m);
						continue;
					}
					l = v.toArray();
				}
				for (int j = 0; j < l.length; j++) {
					try {
						((ServerMessageListener) l[j]).incomeMessage(msg, (Vector) m[1]);
					} catch (RuntimeException e) {
						log.error("server message " + msg.getNodeText("/Type") + " failed", e);
					}
				}
			}
		}
	}
}

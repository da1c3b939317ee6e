package com.ralnobex.xdna.net.status;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NetAnt implements Runnable {
	private static Logger log = Logger.getLogger(NetAnt.class);

	public static final String CONNECTED = "CONNECTED";
	public static final String DISCONNECTED = "DISCONNECTED";
	public static final String CONNECTED_SESSION_EXPRIED = "CONNECTED_SESSION_EXPRIED";

	private static final long INTERVAL = 30 * 1000;

	private static Hashtable ants = new Hashtable();

	private String host;
	private int port;
	private String mode;
	private volatile String netStatus;
	private Vector listeners = new Vector();
	private boolean running = true;
	private boolean shot = false;

	private NetAnt(String host, int port, String mode) {
		this.host = host;
		this.port = port;
		this.mode = mode;
		Thread thread = new Thread(this, "NetAnt " + host + ":" + port);
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized NetAnt getNetAnt(String host, int port, String mode) {
		String key = host + ":" + port + ":" + mode;
		NetAnt ant = (NetAnt) ants.get(key);
		if (ant == null) {
			ant = new NetAnt(host, port, mode);
			ants.put(key, ant);
		}
		return ant;
	}

	public String getNetStatus() {
		return netStatus == null ? DISCONNECTED : netStatus;
	}

	public void addNetstatusListener(NetstatusListener listener) {
		listeners.add(listener);
	}

	public void removeNetstatusListener() {
		listeners.clear();
	}

	public synchronized void oneShot() {
		shot = true;
		notify();
	}

	public synchronized void stop() {
		running = false;
		notify();
	}

	public void run() {
		while (true) {
			probe();
			synchronized (this) {
				if (!shot && running) {
					try {
						wait(INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
				shot = false;
				if (!running)
					return;
			}
		}
	}

	private void probe() {
		String status;
		try {
			ConnectManager cm = ConnectManagerFactory.getConnectManager(host, port, mode);
			cm.setType("System");
			cm.setCommand("Dummy");
			cm.setData("appliance", GlobalInfo.getLoginProvider());
			try {
				cm.sendMsg();
			} finally {
				cm.close();
			}
			if ("success".equals(cm.getCommand()) || cm.getSessionKey() == null)
				status = CONNECTED;
			else
				status = CONNECTED_SESSION_EXPRIED;
		} catch (Exception e) {
			log.debug("probe " + host + ":" + port + " failed: " + e);
			status = DISCONNECTED;
		}
		if (!status.equals(netStatus)) {
			netStatus = status;
			Object[] l = listeners.toArray();
			for (int i = 0; i < l.length; i++)
				((NetstatusListener) l[i]).actionPerformed(status);
		}
	}
}

/*
 * Builds a ConnectManager for a host from a mode given either as an int constant or as a mode
 * string, and hands each new manager the session key and SID cached for that host. The static
 * sessions table maps a host to one SessionInfo. setSessionKey and setSID create or update that
 * entry, and unsetSessionKey drops it. Each getConnectManager call reads the entry once, right
 * after building the manager. The two-argument overloads choose a default port and delegate to the
 * three-argument ones.
 */
package com.ralnobex.xdna.net;

import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;

import java.util.Hashtable;

public class ConnectManagerFactory {
	// session cache
	public static Hashtable sessions = new Hashtable();

	// communication mode constants
	public static final int TCP = 1;
	/**
	 * The int overloads handle only HTTP and CONST_HTTP; TCP and SSL reach the
	 * NotImplementedException.
	 */
	public static final int HTTP = 2;
	public static final int CONST_HTTP = 4;
	public static final int SSL = 3;

	public static final String TCP_MODE = "TCP";
	public static final String HTTP_MODE = "HTTP";
	public static final String ASYNC_HTTP_MODE = "ASYNC_HTTP";
	public static final String CONST_HTTP_MODE = "CONST_HTTP";
	public static final String SSL_MODE = "SSL";

	// communication port constants
	private static final int TCP_PORT = 8001;
	private static final int HTTP_PORT = 80;
	private static final int CONST_HTTP_PORT = 82;
	private static final int SSL_PORT = 8002;

	private ConnectManagerFactory() {

	}

	/**
	 * get default port according the ConnectManager type
	 * have only implemented HTTP,CONST_HTTP mode, the others will throw exception;
	 * 
	 * @param host
	 * @param mode
	 * @return ConnectManager
	 * @throws NotImplementedException
	 */
	public static ConnectManager getConnectManager(String host, int mode)
			throws NotImplementedException {
		// Every mode except CONST_HTTP gets port 80, so TCP or SSL is given port 80 here and then
		// throws in the delegate.
		int port = 80;
		if (mode == CONST_HTTP) {
			port = CONST_HTTP_PORT;
		}
		return ConnectManagerFactory.getConnectManager(host, port, mode);
	}

	public static ConnectManager getConnectManager(String host,int port, int mode) 
			throws NotImplementedException {

		if (mode == HTTP) {
			HttpConnectManager hcm = new HttpConnectManager(host, port);
			SessionInfo sesInfo = (SessionInfo) ConnectManagerFactory.sessions
					.get(host);

			// With no cached entry the manager is returned without a session key or SID.
			if (sesInfo == null)
				return hcm;

			hcm.setSessionKey(sesInfo.getSessionKey());
			hcm.setSID(sesInfo.getSID());
			return hcm;
		}

		if (mode == CONST_HTTP) {
			ConstHttpConnectManager cm = new ConstHttpConnectManager(host, port);
			SessionInfo sesInfo = (SessionInfo) ConnectManagerFactory.sessions
					.get(host);

			if (sesInfo == null)
				return cm;

			cm.setSessionKey(sesInfo.getSessionKey());
			cm.setSID(sesInfo.getSID());
			return cm;
		}

		// Reached for TCP, SSL and any other int value.
		throw new NotImplementedException(
				"this connect mode not implemented yet!");
	}

	/**
	 * get default port according the ConnectManager type
	 * have implemented HTTP,ASYNC_HTTP,CONST_HTTP mode, the others will throw exception;
	 * 
	 * @param host
	 * @param mode
	 * @return ConnectManager
	 * @throws NotImplementedException
	 */
	public static ConnectManager getConnectManager(String host, String mode)
			throws NotImplementedException {
		int port = 80;
		// A null mode throws NullPointerException here; CONST_HTTP maps to 82, while HTTP and
		// ASYNC_HTTP map to 80.
		if (mode.equals(CONST_HTTP_MODE)) {
			port = CONST_HTTP_PORT;
		}
		return ConnectManagerFactory.getConnectManager(host, port, mode);
	}

	public static ConnectManager getConnectManager(String host,int port, String mode)
			throws NotImplementedException {
		ConnectManager cm = null;

		// Matching is exact and case-sensitive, so "http" is rejected.
		if (mode.equals(HTTP_MODE))
			cm = new HttpConnectManager(host, port);
		else if (mode.equals(ASYNC_HTTP_MODE))
			cm = new AsyncHttpConnectManager(host, port);
		else if (mode.equals(CONST_HTTP_MODE))
			cm = new ConstHttpConnectManager(host, port);
		else
			throw new NotImplementedException(
					"this connect mode not implemented yet!");

		// The cache is read only after a manager is built, so an unknown mode throws before any
		// lookup.
		SessionInfo sesInfo = (SessionInfo) ConnectManagerFactory.sessions
				.get(host);
		if (sesInfo != null) {
			cm.setSessionKey(sesInfo.getSessionKey());
			cm.setSID(sesInfo.getSID());
		}
		return cm;
	}

	/**
	 * Key and SID share one entry, so this clears both for the host.
	 */
	public static void unsetSessionKey(String host) {
		ConnectManagerFactory.sessions.remove(host);
	}

	public static void setSessionKey(String host, String sessionKey) {
		SessionInfo sesInfo = (SessionInfo) ConnectManagerFactory.sessions
				.get(host);
		// A new entry gets a null SID until setSID is called for the same host.
		if (sesInfo == null) {
			sesInfo = new SessionInfo(sessionKey, null);
			ConnectManagerFactory.sessions.put(host, sesInfo);
		} else {
			sesInfo.setSessionkey(sessionKey);
			ConnectManagerFactory.sessions.put(host, sesInfo);
		}
	}

	/**
	 * Package-private, so only classes in this package record the SID; a first call leaves the
	 * session key null.
	 */
	static void setSID(String host, String sid) throws SessionInvalidException {
		SessionInfo sesInfo = (SessionInfo) ConnectManagerFactory.sessions
				.get(host);
		if (sesInfo == null) {
			sesInfo = new SessionInfo(null, sid);
			ConnectManagerFactory.sessions.put(host, sesInfo);
		} else {
			sesInfo.setSID(sid);
			ConnectManagerFactory.sessions.put(host, sesInfo);
		}
	}

	/**
	 * Either field may be null, depending on which setter created the entry.
	 */
	static class SessionInfo {
		String sessionKey;
		String sid;

		SessionInfo(String key, String sid) {
			this.sessionKey = key;
			this.sid = sid;
		}

		String getSessionKey() {
			return sessionKey;
		}

		String getSID() {
			return this.sid;
		}

		void setSessionkey(String key) {
			this.sessionKey = key;
		}

		void setSID(String sid) {
			this.sid = sid;
		}
	}
}

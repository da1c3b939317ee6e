/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import org.w3c.dom.Element;

/**
 * Type ClientMonitorModule (apps.admin.UI.SystemClientMonitor): ListClient answers
 * the live sessions of the sessions table, each a Client with userID (user@domain),
 * userIP, status (milliseconds since its login) and desc (appliance and MAC).
 */
public class ClientMonitorModule implements ModuleHandler {

	/* the stand-in listens on 127.0.0.1 only, so every client comes from there */
	private static final String CLIENT_IP = "127.0.0.1";

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"ListClient".equals(req.getCommand()))
			return false;
		reply.success();
		Element list = reply.addDataElement("ClientList");
		long now = System.currentTimeMillis();
		for (Object[] row : store.query("select id, domain, appliance, mac, created from sessions order by created")) {
			Element client = reply.add(list, "Client", null);
			reply.add(client, "userID", row[0] + "@" + row[1]);
			reply.add(client, "userIP", CLIENT_IP);
			reply.add(client, "status", String.valueOf(now - ((Number)row[4]).longValue()));
			reply.add(client, "desc", (row[2] == null ? "" : row[2]) + " " + (row[3] == null ? "" : row[3]));
		}
		return true;
	}
}

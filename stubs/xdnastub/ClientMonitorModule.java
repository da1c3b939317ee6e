/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import org.w3c.dom.Element;

/**
 * Type ClientMonitorModule (apps.admin.UI.SystemClientMonitor): ListClient answers
 * the live sessions of the sessions table, each a Client with userID (user@domain),
 * userIP (the address of its login), status (milliseconds since its login) and
 * desc (appliance and MAC).
 */
public class ClientMonitorModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"ListClient".equals(req.getCommand()))
			return false;
		reply.success();
		Element list = reply.addDataElement("ClientList");
		long now = System.currentTimeMillis();
		for (Object[] row : store.query("select id, domain, appliance, mac, created, ip from sessions order by created")) {
			Element client = reply.add(list, "Client", null);
			reply.add(client, "userID", row[0] + "@" + row[1]);
			reply.add(client, "userIP", (String)row[5]);
			reply.add(client, "status", String.valueOf(now - ((Number)row[4]).longValue()));
			reply.add(client, "desc", (row[2] == null ? "" : row[2]) + " " + (row[3] == null ? "" : row[3]));
		}
		return true;
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Type DbConfigModule (apps.admin.UI.DBSetting): the database settings of each
 * enterprise in the enterprises table. ListEnterprise lists all enterprises;
 * AddDBProperties gives settings to one that has none (a new one is added),
 * UpdateDBProperties changes them (an empty connPassword keeps the old one),
 * DelDBProperties takes them away. The stand-in keeps its own data in SQLite
 * whatever the settings say.
 */
public class DbConfigModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(DbConfigModule.class);

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		String eid = req.getData("enterprise");
		List<Object[]> rows = store.query("select driver_name, conn_url, conn_name, conn_password from enterprises where eid = ?", eid);
		boolean set = !rows.isEmpty() && rows.get(0)[0] != null;
		if ("ListEnterprise".equals(command)) {
			reply.success();
			for (Object[] row : store.query("select eid from enterprises order by eid"))
				reply.addData("Enterprise", (String)row[0]);
			return true;
		} else if ("ListSpecialDBProperties".equals(command)) {
			if (!set) {
				reply.error("No database settings for " + eid);
				return true;
			}
			reply.success();
			reply.addData("enterprise/driverName", (String)rows.get(0)[0]);
			reply.addData("enterprise/connURL", (String)rows.get(0)[1]);
			reply.addData("enterprise/connName", (String)rows.get(0)[2]);
			reply.addData("enterprise/connPassword", (String)rows.get(0)[3]);
			return true;
		} else if ("AddDBProperties".equals(command)) {
			if (set) {
				reply.error(eid + " has database settings already");
				return true;
			}
			store.update("insert or replace into enterprises (eid, driver_name, conn_url, conn_name, conn_password) values (?, ?, ?, ?, ?)",
					eid, req.getData("driverName"), req.getData("connURL"), req.getData("connName", ""), req.getData("connPassword", ""));
		} else if ("UpdateDBProperties".equals(command)) {
			if (!set) {
				reply.error("No database settings for " + eid);
				return true;
			}
			store.update("update enterprises set driver_name = ?, conn_url = ?, conn_name = ?, conn_password = coalesce(?, conn_password)"
					+ " where eid = ?", req.getData("driverName"), req.getData("connURL"), req.getData("connName", ""),
					req.getData("connPassword", null), eid);
		} else if ("DelDBProperties".equals(command)) {
			if (!set) {
				reply.error("No database settings for " + eid);
				return true;
			}
			store.update("update enterprises set driver_name = null, conn_url = null, conn_name = null, conn_password = null where eid = ?",
					eid);
		} else
			return false;
		log.info("database settings of " + eid + ": " + command);
		reply.success();
		return true;
	}
}

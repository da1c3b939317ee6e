/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Type ServiceConfigModule (apps.admin.update.ServiceViewer): the applications and
 * their service modules in the services table. ListApps answers AppList, ListModules
 * the ModuleList of AppName, ModuleInfo the description, service numbers, vendor and
 * copyright of ModuleName.
 */
public class ServiceConfigModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		if ("ListApps".equals(command)) {
			reply.success();
			Element list = reply.addDataElement("AppList");
			for (Object[] row : store.query("select distinct app from services order by app"))
				reply.add(list, "App", (String)row[0]);
		} else if ("ListModules".equals(command)) {
			reply.success();
			Element list = reply.addDataElement("ModuleList");
			for (Object[] row : store.query("select module from services where app = ? order by module", req.getData("AppName")))
				reply.add(list, "Module", (String)row[0]);
		} else if ("ModuleInfo".equals(command)) {
			List<Object[]> rows = store.query("select description, initial_num, best_num, max_num, vendor, copyright from services"
					+ " where app = ? and module = ?", req.getData("AppName"), req.getData("ModuleName"));
			if (rows.isEmpty()) {
				reply.error("No module " + req.getData("ModuleName") + " in " + req.getData("AppName"));
				return true;
			}
			Object[] row = rows.get(0);
			reply.success();
			reply.addData("Descript", (String)row[0]);
			reply.addData("Initial_service_num", String.valueOf(row[1]));
			reply.addData("Best_service_num", String.valueOf(row[2]));
			reply.addData("Max_service_num", String.valueOf(row[3]));
			reply.addData("Vendor", (String)row[4]);
			reply.addData("Copyright", (String)row[5]);
		} else
			return false;
		return true;
	}
}

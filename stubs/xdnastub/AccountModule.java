/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import org.w3c.dom.Element;

/**
 * Type System, account administration (UserManager): Account_create,
 * Account_delete, Account_changepasswd, Account_changelevel and Account_query on
 * the users table of a domain. Other System commands go to the module it wraps.
 */
public class AccountModule implements ModuleHandler {

	private final ModuleHandler system;

	public AccountModule(ModuleHandler system) {
		this.system = system;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		String domain = req.getData("domain", req.getDomain());
		String id = req.getData("id");
		int changed = 1;
		if ("Account_create".equals(command)) {
			store.update("insert into users (domain, id, passwd, userlevel) values (?, ?, ?, ?)", domain, id,
					req.getData("passwd"), req.getData("userlevel", "1"));
		} else if ("Account_delete".equals(command)) {
			changed = store.update("delete from users where domain = ? and id = ?", domain, id);
		} else if ("Account_changepasswd".equals(command)) {
			changed = store.update("update users set passwd = ? where domain = ? and id = ?", req.getData("passwd"), domain, id);
		} else if ("Account_changelevel".equals(command)) {
			changed = store.update("update users set userlevel = ? where domain = ? and id = ?", req.getData("userlevel"), domain, id);
		} else if ("Account_query".equals(command)) {
			for (Object[] row : store.query("select id, strftime('%s', created) * 1000, userlevel from users where domain = ? order by id",
					domain)) {
				Element user = reply.addDataElement("user");
				user.setAttribute("NAME", (String)row[0]);
				reply.add(user, "date", String.valueOf(row[1]));
				reply.add(user, "userlevel", (String)row[2]);
			}
		} else
			return system.handle(req, reply, store);
		if (changed == 0) {
			reply.error("No account " + id + " in " + domain);
			return true;
		}
		reply.success();
		return true;
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

/**
 * Type G2BSubCall, asked by the document sub-system without a session:
 * docEmailNotify (isEmailNotify TRUE or FALSE) and docUserEmail (Email) of the
 * account setuser, from g2b_accounts of the default domain.
 */
public class G2BSubCallModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BData.ensure(store);
		String user = req.getData("setuser", "");
		if ("docEmailNotify".equals(req.getCommand())) {
			long flags = G2BData.flags(store, SystemModule.DEFAULT_DOMAIN, user);
			reply.success();
			reply.addData("isEmailNotify", (flags & G2BAccountModule.EMAIL_NOTIFY) != 0 ? "TRUE" : "FALSE");
		} else if ("docUserEmail".equals(req.getCommand())) {
			Object email = store.queryValue("select email from g2b_accounts where domain = ? and id = ?", SystemModule.DEFAULT_DOMAIN, user);
			reply.success();
			reply.addData("Email", email == null ? "" : (String) email);
		} else
			return false;
		return true;
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

/**
 * Type LicenseCtrlModule (apps.admin.UI.LicenseSetting): GetLicenseInfo answers the
 * licence in force from the license table. The stand-in of the licence server holds
 * no key to verify a licence with, so UploadLicenseFiles always refuses.
 */
public class LicenseCtrlModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if ("GetLicenseInfo".equals(req.getCommand())) {
			List<Object[]> rows = store.query("select mac_address, time_limit, max_users from license");
			if (rows.isEmpty()) {
				reply.error("No license");
				return true;
			}
			reply.success();
			reply.addData("MacAddress", (String)rows.get(0)[0]);
			reply.addData("TimeLimit", (String)rows.get(0)[1]);
			reply.addData("MaxUsers", (String)rows.get(0)[2]);
		} else if ("UploadLicenseFiles".equals(req.getCommand())) {
			reply.error("License refused: the license server cannot verify it");
		} else
			return false;
		return true;
	}
}

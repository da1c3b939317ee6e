/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.ArrayList;

/**
 * Type ProfileModule: getUserProfile answers the user's profile XML documents of
 * one Type from the profiles table as a serialized ArrayList&lt;String&gt;;
 * getUserProfileDir answers the ids of all the user's profiles.
 */
public class ProfileModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String user = req.getData("UserName", req.getUserId());
		String domain = req.getData("Domain", req.getDomain());
		ArrayList<String> profiles = new ArrayList<String>();
		if ("getUserProfile".equals(req.getCommand())) {
			for (Object[] row : store.query("select xml from profiles where domain = ? and user_id = ? and type = ? order by seq, pid",
					domain, user, req.getData("Type", "")))
				profiles.add((String)row[0]);
		} else if ("getUserProfileDir".equals(req.getCommand())) {
			for (Object[] row : store.query("select pid from profiles where domain = ? and user_id = ? order by seq, pid", domain, user))
				profiles.add(String.valueOf(row[0]));
		} else
			return false;
		reply.success();
		reply.addData("dataSize", String.valueOf(profiles.size()));
		reply.addObjectAttachment(profiles);
		return true;
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.ArrayList;
import java.util.List;

/**
 * Type ProfileModule: getUserProfile answers the user's profile XML documents of
 * one Type from the profiles table as a serialized ArrayList&lt;String&gt;: those of
 * the user's groups (function menus in the order of sorted_functions), then the
 * user's own; getUserProfileDir answers the ids of all the user's own profiles.
 * getProfiles and getGroupProfile answer the profiles given to groups as an
 * XResultSetImpl (id, type, xml, name, dir); updateGroupProfile sets a group's
 * profiles, getSortedFunction and updateSortedFunction the order of the menus.
 */
public class ProfileModule implements ModuleHandler {

	private static final String PROFILE_COLUMNS = "select p.pid, p.type, p.xml, p.name, p.dir from profiles p";

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String user = req.getData("UserName", req.getUserId());
		String domain = req.getData("Domain", req.getDomain());
		String gid = req.getData("GroupId");
		ArrayList<String> profiles = new ArrayList<String>();
		if ("getUserProfile".equals(req.getCommand())) {
			for (Object[] row : store.query("select p.xml from profiles p left join sorted_functions s on s.dir = p.dir where p.type = ?"
					+ " and (p.domain = ? and p.user_id = ? or p.domain is null and p.pid in (select gp.pid from group_profiles gp"
					+ " join group_members gm on gm.gid = gp.gid where gm.domain = ? and gm.user_id = ?))"
					+ " order by p.domain is not null, s.pos is null, s.pos, p.seq, p.pid", req.getData("Type", ""), domain, user, domain, user))
				profiles.add((String)row[0]);
		} else if ("getUserProfileDir".equals(req.getCommand())) {
			for (Object[] row : store.query("select pid from profiles where domain = ? and user_id = ? order by seq, pid", domain, user))
				profiles.add(String.valueOf(row[0]));
		} else if ("getProfiles".equals(req.getCommand())) {
			reply.success().addObjectAttachment(UserModule.resultSet(store, PROFILE_COLUMNS + " where p.domain is null order by p.pid"));
			return true;
		} else if ("getGroupProfile".equals(req.getCommand())) {
			reply.success().addObjectAttachment(UserModule.resultSet(store,
					PROFILE_COLUMNS + " join group_profiles gp on gp.pid = p.pid where gp.gid = ? order by p.pid", gid));
			return true;
		} else if ("updateGroupProfile".equals(req.getCommand())) {
			if (store.queryValue("select gid from user_groups where gid = ?", gid) == null) {
				reply.error("No group " + gid);
				return true;
			}
			final List ids = (List)req.getObjectAttachment(0, null);
			UserModule.inTransaction(store, () -> {
				store.update("delete from group_profiles where gid = ?", gid);
				for (Object id : ids) {
					if (id != null)
						store.update("insert or ignore into group_profiles (gid, pid) values (?, ?)", gid, id);
				}
			});
			reply.success();
			return true;
		} else if ("getSortedFunction".equals(req.getCommand())) {
			for (Object[] row : store.query("select dir from sorted_functions order by pos"))
				profiles.add((String)row[0]);
		} else if ("updateSortedFunction".equals(req.getCommand())) {
			final List dirs = (List)req.getObjectAttachment(0, null);
			UserModule.inTransaction(store, () -> {
				store.update("delete from sorted_functions");
				for (int i = 0; i < dirs.size(); i++)
					store.update("insert into sorted_functions (pos, dir) values (?, ?)", i + 1, dirs.get(i));
			});
			reply.success();
			return true;
		} else
			return false;
		reply.success();
		reply.addData("dataSize", String.valueOf(profiles.size()));
		reply.addObjectAttachment(profiles);
		return true;
	}
}

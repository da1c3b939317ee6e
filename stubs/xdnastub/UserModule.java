/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import com.ralnobex.xdna.xsql.XResultSetImpl;

/**
 * Type UserModule (apps.admin.AdminUtility): the users of the users table with
 * their contact details, and the groups of user_groups with their members. A user
 * is named by UserName and Domain (the session's domain when absent); getUserInfo
 * finds the users whose name contains UserName. Lists go back as serialized
 * ArrayLists, getUsers and getGroupMember as XResultSetImpl.
 */
public class UserModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(UserModule.class);

	public UserModule(Store store) {
		try {
			store.execute("create trigger if not exists users_last_login after insert on sessions begin"
					+ " update users set last_login = new.created where domain = new.domain and id = new.id; end");
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		String user = req.getData("UserName");
		String domain = req.getData("Domain", req.getDomain());
		String gid = req.getData("GroupId");
		if ("addUser".equals(command)) {
			if (exists(store, domain, user)) {
				reply.error("Duplicated user name");
				return true;
			}
			store.update("insert into users (domain, id, passwd, email, phone, address, memo) values (?, ?, ?, ?, ?, ?, ?)", domain,
					user, req.getData("Password", ""), req.getData("EMail", ""), req.getData("Phone", ""), req.getData("Address", ""),
					req.getData("Memo", ""));
			for (String id : req.getDataList("roleId/Id"))
				store.update("insert into group_members (gid, domain, user_id) values (?, ?, ?)", id, domain, user);
			log.info("user added: " + user + "@" + domain);
		} else if ("checkUserName".equals(command)) {
			if (exists(store, domain, user)) {
				reply.error("Duplicated user name");
				return true;
			}
		} else if ("modifyUser".equals(command)) {
			if (store.update("update users set email = ?, phone = ?, address = ?, memo = ?, passwd = coalesce(?, passwd)"
					+ " where domain = ? and id = ?", req.getData("EMail", ""), req.getData("Phone", ""), req.getData("Address", ""),
					req.getData("Memo", ""), req.getData("Password", null), domain, user) == 0) {
				reply.error("No user " + user + "@" + domain);
				return true;
			}
			log.info("user modified: " + user + "@" + domain);
			reply.success();
			addUsers(reply, store.query(USER_INFO + " where domain = ? and id = ?", domain, user));
			return true;
		} else if ("deleteUser".equals(command)) {
			if (store.update("delete from users where domain = ? and id = ?", domain, user) == 0) {
				reply.error("No user " + user + "@" + domain);
				return true;
			}
			log.info("user deleted: " + user + "@" + domain);
		} else if ("getUserInfo".equals(command)) {
			String pattern = "%" + user.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
			List<Object[]> rows = req.getData("Domain") == null
					? store.query(USER_INFO + " where id like ? escape '\\' order by id, domain", pattern)
					: store.query(USER_INFO + " where id like ? escape '\\' and domain = ? order by id", pattern, domain);
			if (rows.isEmpty()) {
				reply.error("No user matches " + user);
				return true;
			}
			reply.success();
			addUsers(reply, rows);
			return true;
		} else if ("getUsers".equals(command)) {
			reply.success().addObjectAttachment(resultSet(store, "select domain, userlevel, id from users order by id, domain"));
			return true;
		} else if ("getUserGroup".equals(command)) {
			reply.success().addObjectAttachment(column(store.query(
					"select gid from group_members where domain = ? and user_id = ? order by gid", domain, user)));
			return true;
		} else if ("updateUserGroup".equals(command)) {
			if (!exists(store, domain, user)) {
				reply.error("No user " + user + "@" + domain);
				return true;
			}
			final List ids = (List)req.getObjectAttachment(0, null);
			inTransaction(store, () -> {
				store.update("delete from group_members where domain = ? and user_id = ?", domain, user);
				for (Object id : ids)
					store.update("insert into group_members (gid, domain, user_id) values (?, ?, ?)", id, domain, user);
			});
		} else if ("getGroups".equals(command)) {
			ArrayList<String[]> groups = new ArrayList<String[]>();
			for (Object[] row : store.query("select gid, name, description from user_groups order by gid"))
				groups.add(new String[] { String.valueOf(row[0]), (String)row[1], (String)row[2] });
			reply.success().addObjectAttachment(groups);
			return true;
		} else if ("createGroup".equals(command)) {
			if (store.queryValue("select gid from user_groups where name = ?", req.getData("GroupName")) != null) {
				reply.error("Duplicated group name");
				return true;
			}
			store.update("insert into user_groups (name, description) values (?, ?)", req.getData("GroupName"),
					req.getData("GroupDescription", ""));
			log.info("group created: " + req.getData("GroupName"));
		} else if ("updateGroup".equals(command)) {
			if (store.queryValue("select gid from user_groups where name = ? and gid <> ?", req.getData("GroupName"), gid) != null) {
				reply.error("Duplicated group name");
				return true;
			}
			if (store.update("update user_groups set name = ?, description = ? where gid = ?", req.getData("GroupName"),
					req.getData("GroupDescription", ""), gid) == 0) {
				reply.error("No group " + gid);
				return true;
			}
		} else if ("deleteGroup".equals(command)) {
			if (store.update("delete from user_groups where gid = ?", gid) == 0) {
				reply.error("No group " + gid);
				return true;
			}
			log.info("group deleted: " + gid);
		} else if ("getGroupMember".equals(command)) {
			reply.success().addObjectAttachment(resultSet(store,
					"select user_id || '@' || domain from group_members where gid = ? order by user_id, domain", gid));
			return true;
		} else if ("updateGroupMember".equals(command)) {
			if (store.queryValue("select gid from user_groups where gid = ?", gid) == null) {
				reply.error("No group " + gid);
				return true;
			}
			final List members = (List)req.getObjectAttachment(0, null);
			inTransaction(store, () -> {
				store.update("delete from group_members where gid = ?", gid);
				for (Object member : members) {
					String key = (String)member;
					int at = key.lastIndexOf('@');
					store.update("insert into group_members (gid, domain, user_id) values (?, ?, ?)", gid, key.substring(at + 1),
							key.substring(0, at));
				}
			});
		} else
			return false;
		reply.success();
		return true;
	}

	private static final String USER_INFO = "select id, domain, last_login, email, phone, address, memo from users";

	private static boolean exists(Store store, String domain, String user) throws SQLException {
		return store.queryValue("select id from users where domain = ? and id = ?", domain, user) != null;
	}

	/** /Data/User per row of USER_INFO. */
	private static void addUsers(XDNAReply reply, List<Object[]> rows) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (Object[] row : rows) {
			Element e = reply.addDataElement("User");
			reply.add(e, "UserName", (String)row[0]);
			reply.add(e, "Domain", (String)row[1]);
			reply.add(e, "LastLoginDate", row[2] == null ? "" : format.format(new Date(((Number)row[2]).longValue())));
			reply.add(e, "Email", (String)row[3]);
			reply.add(e, "Phone", (String)row[4]);
			reply.add(e, "Address", (String)row[5]);
			reply.add(e, "Memo", (String)row[6]);
		}
	}

	private static ArrayList<String> column(List<Object[]> rows) {
		ArrayList<String> list = new ArrayList<String>();
		for (Object[] row : rows)
			list.add(String.valueOf(row[0]));
		return list;
	}

	/** All rows of a query as the XResultSetImpl the client casts to XResultSet. */
	static XResultSetImpl resultSet(Store store, String sql, Object... args) throws SQLException {
		synchronized (store) {
			PreparedStatement ps = store.getConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < args.length; i++)
					ps.setObject(i + 1, args[i]);
				XResultSetImpl result = new XResultSetImpl();
				result.setSQL(sql);
				result.populate(ps.executeQuery(), 1, 0);
				return result;
			} finally {
				ps.close();
			}
		}
	}

	interface Work {
		void run() throws Exception;
	}

	/** Runs work in one transaction of the store. */
	static void inTransaction(Store store, Work work) throws Exception {
		synchronized (store) {
			Connection conn = store.getConnection();
			conn.setAutoCommit(false);
			try {
				work.run();
				conn.commit();
			} catch (Exception e) {
				conn.rollback();
				throw e;
			} finally {
				conn.setAutoCommit(true);
			}
		}
	}
}

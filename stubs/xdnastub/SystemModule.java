/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import com.ralnobex.apps.g2bea.common.Message;

/**
 * Type System: Login, Logout, Dummy, getServerTime. Sessions live in the sessions
 * table, with the address each login came from. A login of a user on trial queues
 * a TrialNoticeAction message; past the trial's expiry the login is refused.
 */
public class SystemModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(SystemModule.class);
	private static final SecureRandom random = new SecureRandom();

	public static final String DEFAULT_DOMAIN = "default";

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		if ("Login".equals(command))
			login(req, reply, store);
		else if ("Logout".equals(command))
			logout(req, reply, store);
		else if ("Dummy".equals(command))
			reply.success(); // the server let it through, so the session is live
		else if ("getServerTime".equals(command))
			reply.success().addData("ServerTime", String.valueOf(System.currentTimeMillis()));
		else
			return false;
		return true;
	}

	private void login(XDNARequest req, XDNAReply reply, Store store) throws SQLException {
		String id = req.getData("id");
		String passwd = req.getData("passwd");
		String domain = req.getData("domain", DEFAULT_DOMAIN);
		if (id == null || passwd == null) {
			reply.error(req.getAttachments().isEmpty() ? "Missing user ID or password"
					: "Certificate login is not supported");
			return;
		}
		if (store.queryValue("select name from domains where name = ?", domain) == null) {
			reply.error("Unknown domain: " + domain);
			return;
		}
		List<Object[]> rows = store.query("select id, passwd, cid from users where domain = ? and id = ?", domain, id);
		if (rows.isEmpty() || !passwd.equals(rows.get(0)[1])) {
			log.info("login refused: " + id + "@" + domain);
			reply.error("Invalid user ID or password");
			return;
		}
		Object expires = store.queryValue("select expires from trials where domain = ? and user_id = ?", domain, rows.get(0)[0]);
		if (expires != null && ((Number)expires).longValue() < System.currentTimeMillis()) {
			log.info("login refused, trial expired: " + id + "@" + domain);
			reply.error(Message.MSG_TRIAL_ACC_EXPIRED_ERROR);
			return;
		}
		String skey = newSession(store, req, domain, rows.get(0)[0]);
		log.info("login: " + id + "@" + domain);
		req.setSession((String)rows.get(0)[0], domain);
		MessageModule.trialNotice(store, (String)rows.get(0)[0], domain);
		reply.success();
		reply.addData("skey", skey);
		reply.addData("xid", (String)rows.get(0)[0]);
		reply.addData("cid", rows.get(0)[2] == null ? "" : (String)rows.get(0)[2]);
	}

	/** Drops the request's session if it has one; success either way. */
	private void logout(XDNARequest req, XDNAReply reply, Store store) throws SQLException {
		String skey = req.getSessionKey();
		if (skey != null && store.update("delete from sessions where skey = ?", skey) > 0)
			log.info("logout: " + skey);
		reply.success();
	}

	/**
	 * The user id and domain of a live session key, null when there is none; marks
	 * the session used.
	 */
	public static String[] liveSession(Store store, String skey) throws SQLException {
		if (skey == null || skey.length() == 0)
			return null;
		List<Object[]> rows = store.query("select id, domain from sessions where skey = ?", skey);
		if (rows.isEmpty())
			return null;
		store.update("update sessions set last_used = ? where skey = ?", System.currentTimeMillis(), skey);
		return new String[] { (String)rows.get(0)[0], (String)rows.get(0)[1] };
	}

	/** Starts a session of id in domain for the request's client; its new key. */
	static String newSession(Store store, XDNARequest req, String domain, Object id) throws SQLException {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		String skey = sb.toString();
		long now = System.currentTimeMillis();
		store.update("insert into sessions (skey, domain, id, mac, appliance, created, last_used, ip) values (?, ?, ?, ?, ?, ?, ?, ?)",
				skey, domain, id, req.getData("MAC"), req.getData("appliance"), now, now, req.getAddress());
		return skey;
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Type MessageHandler: AddInfo queues a message for the caller, AddUserInfo for
 * each /Data/UserTable/User of the caller's domain; both are then pushed
 * (XDNAServer.deliver). Feedback and Feesuccess, the client's answers to a pushed
 * message, mark the user's delivered messages answered. A pushed message is
 * &lt;Command&gt;Action&lt;/Command&gt;&lt;Data&gt;&lt;Item CREATETIME&gt;&lt;Action ID="ActionName_mid"
 * SENDER&gt;&lt;Msg&gt;content&lt;/Msg&gt;&lt;Title&gt;title&lt;/Title&gt;&lt;/Action&gt;&lt;/Item&gt;&lt;/Data&gt;.
 */
public class MessageModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(MessageModule.class);
	private static final long DAY = 24L * 60 * 60 * 1000;
	/* the element a G2B EA action reads its content from; Msg for the others */
	private static final Map<Object, String> ACTION_ELEMENTS = Map.of("g2beaSrvMsgAction", "Command", "g2beaDocExAction", "Exec");

	private final XDNAServer server;

	public MessageModule(XDNAServer server) {
		this.server = server;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		List<String> users = new ArrayList<String>();
		String sender;
		if ("AddInfo".equals(command)) {
			users.add(req.getUserId());
			sender = req.getUserId();
		} else if ("AddUserInfo".equals(command)) {
			users = req.getDataList("UserTable/User");
			sender = req.getData("Sender", req.getUserId());
		} else if ("Feedback".equals(command) || "Feesuccess".equals(command)) {
			store.update("update messages set answered = ? where domain = ? and user_id = ? and delivered is not null and answered is null",
					System.currentTimeMillis(), req.getDomain(), req.getUserId());
			reply.success();
			return true;
		} else
			return false;
		String action = req.getData("Action_Name");
		if (action == null || action.length() == 0) {
			reply.error("Missing Action_Name");
			return true;
		}
		for (String user : users) {
			if (store.queryValue("select id from users where domain = ? and id = ?", req.getDomain(), user) == null) {
				reply.error("Unknown user: " + user);
				return true;
			}
		}
		for (String user : users)
			queue(store, req.getDomain(), user, action, sender, req.getData("Info_Title"), req.getData("Info_Content"),
					req.getData("Info_Show"), req.getData("Action_Feedback"));
		reply.success();
		for (String user : users)
			server.deliver(user, req.getDomain());
		return true;
	}

	static void queue(Store store, String domain, String user, String action, String sender, String title,
			String content, String show, String feedback) throws SQLException {
		store.update("insert into messages (domain, user_id, action, sender, title, content, show, feedback, created)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", domain, user, action, sender, title, content, show, feedback,
				System.currentTimeMillis());
		log.info("queued " + action + " for " + user + "@" + domain);
	}

	/** Queues the trial notice of a login: FirstLogin once, then Notice:days left. */
	static void trialNotice(Store store, String user, String domain) {
		try {
			List<Object[]> rows = store.query("select expires, first_login from trials where domain = ? and user_id = ?", domain, user);
			if (rows.isEmpty())
				return;
			long now = System.currentTimeMillis();
			long left = (((Number)rows.get(0)[0]).longValue() - now + DAY - 1) / DAY;
			if (rows.get(0)[1] == null) {
				store.update("update trials set first_login = ? where domain = ? and user_id = ?", now, domain, user);
				queue(store, domain, user, "TrialNoticeAction", "System", null, "FirstLogin", "true", "false");
			} else if (left >= 0)
				queue(store, domain, user, "TrialNoticeAction", "System", null, "Notice:" + left, "true", "false");
		} catch (SQLException e) {
			log.warn("trial notice for " + user + " failed", e);
		}
	}

	/** The undelivered messages of a user, oldest first: {mid, the pushed XDNAReply}. */
	static List<Object[]> queued(Store store, String user, String domain) throws SQLException {
		List<Object[]> list = new ArrayList<Object[]>();
		for (Object[] row : store.query("select mid, action, sender, title, content, created from messages"
				+ " where domain = ? and user_id = ? and delivered is null order by mid", domain, user)) {
			XDNAReply push = new XDNAReply("MessageHandler").setCommand("Action");
			Element item = push.addDataElement("Item");
			item.setAttribute("CREATETIME", String.valueOf(row[5]));
			Element action = push.add(item, "Action", null);
			action.setAttribute("ID", row[1] + "_" + row[0]);
			action.setAttribute("SENDER", row[2] == null ? "" : (String)row[2]);
			push.add(action, ACTION_ELEMENTS.getOrDefault(row[1], "Msg"), row[4] == null ? "" : (String)row[4]);
			if (row[3] != null)
				push.add(action, "Title", (String)row[3]);
			list.add(new Object[] { row[0], push });
		}
		return list;
	}
}

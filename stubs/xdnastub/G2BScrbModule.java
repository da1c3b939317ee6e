/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Types G2BPowerScrb and g2beaGovProcInfo, the subscriptions (g2b_scrbs) to bid
 * announcements (g2b_bids) by agency or by kind, and to the broadcast messages of
 * a sender: getMajorList and getMinorList answer what can be subscribed (a
 * serialized ArrayList of classes; a HashMap of "Ref" = the item kinds and, for
 * each kind, the items first seen after FromDate; none for a class that is no
 * major one); setScrb, unsetScrb, getScrbList
 * and getScrb keep a user's subscriptions and their filters; getMsgList answers,
 * for each MsgClass asked, the announcements or messages of that subscription
 * published after its FromDate.
 */
public class G2BScrbModule implements ModuleHandler {

	private static final String[][] FILTERS = { { "DeptNo", "dept_no" }, { "DeptName", "dept_name" },
			{ "BidCaseAttribute", "case_attribute" } };

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BMsgData.ensure(store);
		String command = req.getCommand();
		String user = req.getUserId();
		String domain = req.getDomain();
		String scrbId = req.getData("ScrbID", "");
		String msgClass = req.getData("MsgClass", "");
		if ("getMajorList".equals(command)) {
			ArrayList<String> majors = new ArrayList<String>();
			for (Object[] row : store.query("select msg_class from g2b_scrb_classes order by msg_class"))
				majors.add((String) row[0]);
			reply.success().addObjectAttachment(majors);
		} else if ("getMinorList".equals(command)) {
			Object refs = store.queryValue("select refs from g2b_scrb_classes where msg_class = ?", msgClass);
			long from = G2BMsgData.number(req.getData("FromDate", "0"), 0);
			HashMap<String, Object> minors = new HashMap<String, Object>();
			ArrayList<String> kinds = new ArrayList<String>();
			for (String kind : refs == null ? new String[0] : ((String) refs).split(";")) {
				ArrayList<String> items = new ArrayList<String>();
				for (Object[] row : minorItems(store, domain, msgClass, kind, from))
					items.add((String) row[0]);
				kinds.add(kind);
				minors.put(kind, items);
			}
			minors.put("Ref", kinds);
			reply.success().addObjectAttachment(minors);
		} else if ("setScrb".equals(command)) {
			store.update("insert or replace into g2b_scrbs (domain, user_id, msg_class, scrb_id, filter, created) values (?, ?, ?, ?, ?, ?)",
					domain, user, msgClass, scrbId, req.getData("Filter", ""), System.currentTimeMillis());
			reply.success();
		} else if ("unsetScrb".equals(command)) {
			if (store.update("delete from g2b_scrbs where domain = ? and user_id = ? and msg_class = ? and scrb_id = ?",
					domain, user, msgClass, scrbId) == 0)
				reply.error("未訂閱此項目");
			else
				reply.success();
		} else if ("getScrbList".equals(command)) {
			reply.success();
			Element data = reply.getData();
			for (Object[] row : store.query("select msg_class, scrb_id from g2b_scrbs where domain = ? and user_id = ? order by created",
					domain, user))
				reply.add(data, "ScrbID", (String) row[1]).setAttribute("MSGCLASS", (String) row[0]);
		} else if ("getScrb".equals(command)) {
			Object filter = store.queryValue("select filter from g2b_scrbs where domain = ? and user_id = ? and scrb_id = ?"
					+ " and (msg_class = ? or ? = '')", domain, user, scrbId, msgClass, msgClass);
			if (filter == null)
				reply.error("未訂閱此項目");
			else
				reply.success().addData("Filter", (String) filter);
		} else if ("getMsgList".equals(command)) {
			reply.success();
			Element data = reply.getData();
			for (Element asked : req.getDataNodes("MsgClasses/MsgClass")) {
				String cls = asked.getTextContent().trim();
				String id = G2BSrvMsgModule.attr(asked, "ScrbID");
				Object filter = store.queryValue("select filter from g2b_scrbs where domain = ? and user_id = ? and msg_class = ? and scrb_id = ?",
						domain, user, cls, id);
				if (filter == null)
					continue;
				Element mc = reply.add(data, "MsgClass", null);
				mc.setAttribute("NAME", cls);
				mc.setAttribute("SCRBID", id);
				Element entries = reply.add(mc, "Data", null);
				long from = G2BMsgData.number(G2BSrvMsgModule.attr(asked, "FromDate"), 0);
				if (cls.startsWith("公告."))
					bids(reply, entries, store, cls, (String) filter, from);
				else
					G2BSrvMsgModule.broadcasts(reply, entries, store, domain, cls, id, from);
			}
		} else
			return false;
		return true;
	}

	/** The items of one kind of a class with the time they first appeared, those after from. */
	private static List<Object[]> minorItems(Store store, String domain, String msgClass, String kind, long from) throws Exception {
		if (msgClass.startsWith("公告.")) {
			String column = "機關".equals(kind) ? "dept_name" : "case_attribute";
			return store.query("select " + column + ", min(pub_date) from g2b_bids where type = ? group by " + column
					+ " having min(pub_date) > ? order by " + column, type(msgClass), from);
		}
		return store.query("select sender_name, min(created) from g2b_msgs where domain = ? and broadcast = 1 and msg_class = ?"
				+ " group by sender_name having min(created) > ? order by sender_name", domain, msgClass, from);
	}

	/** Entries of the announcements of a bid class matching a subscription filter, published after from. */
	private static void bids(XDNAReply reply, Element data, Store store, String msgClass, String filter, long from) throws Exception {
		StringBuilder sql = new StringBuilder("select type, case_no, case_name, dept_no, dept_name, case_attribute, publication_no,"
				+ " receipt_time_limit, pub_date, sender_name from g2b_bids where type = ? and pub_date > ?");
		List<Object> args = new ArrayList<Object>();
		args.add(type(msgClass));
		args.add(from);
		Map<String, List<String>> terms = new LinkedHashMap<String, List<String>>();
		if (filter.trim().length() > 0) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(filter.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			for (String[] f : FILTERS)
				for (Element e : XDNARequest.children(root, f[0])) {
					terms.computeIfAbsent(f[1], k -> new ArrayList<String>()).add(e.getTextContent().trim());
				}
		}
		for (Map.Entry<String, List<String>> term : terms.entrySet()) {
			sql.append(" and ").append(term.getKey()).append(" in (");
			for (int i = 0; i < term.getValue().size(); i++) {
				sql.append(i == 0 ? "?" : ", ?");
				args.add(term.getValue().get(i));
			}
			sql.append(")");
		}
		List<Object[]> rows = store.query(sql.append(" order by pub_date").toString(), args.toArray());
		data.setAttribute("TOTAL", String.valueOf(rows.size()));
		String[] names = { "Type", "BidCaseNo", "BidCaseName", "DeptNo", "DeptName", "BidCaseAttribute", "PublicationNo",
				"ReceiptTimeLimit", "PubDate", "SenderName" };
		int index = 0;
		for (Object[] row : rows) {
			Element entry = reply.add(data, "Entry", null);
			entry.setAttribute("INDEX", String.valueOf(++index));
			for (int i = 0; i < names.length; i++)
				reply.add(entry, names[i], row[i] == null ? "" : String.valueOf(row[i]));
		}
	}

	private static String type(String msgClass) {
		return msgClass.endsWith("決標公告") ? "Fin" : "Inv";
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import com.ralnobex.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Type g2beaSrvMsg, the service messages between G2B accounts (g2b_msgs):
 * sendMsg stores a message with its attachments (uploaded with FileHandler to
 * USER@DOMAIN/temp/NAME, or USER/temp/NAME when the client has no domain,
 * checked against their MD5 and, when the message is signed, against the
 * sender's signatures) for each receiver (an account, the
 * members of an address-book group, or ALL for a broadcast) and pushes a
 * g2beaSrvMsgAction to each; getMsgList and getSendMsgList list a user's
 * received and sent messages after FromDate; getMsg, getSendMsg, getMsgAttachList,
 * getMsgAttach (attachments put at USER/temp/CONTID for XFile) read one (the
 * client reads no empty attachment: an unsigned message comes without the
 * sender's certificate and signature);
 * setMsgStatus and
 * ackMsg (a card-signed receipt of the MID) set the receiver's status bits;
 * getMsgStatus answers them; checkNewMsg tells whether anything came after a time.
 */
public class G2BSrvMsgModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(G2BSrvMsgModule.class);

	public static final long READ = 0x1;
	public static final long ACKED = 0x8;
	public static final String DEFAULT_CLASS = "訊息.會員訊息";

	private final XDNAServer server;

	public G2BSrvMsgModule(XDNAServer server) {
		this.server = server;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BMsgData.ensure(store);
		G2BToolsData.ensure(store);
		String command = req.getCommand() == null ? "" : req.getCommand();
		String user = req.getUserId();
		String domain = req.getDomain();
		if ("sendMsg".equals(command))
			sendMsg(req, reply, store, user, domain);
		else if ("getMsgList".equals(command) || "getSendMsgList".equals(command))
			list(req, reply, store, user, domain, "getSendMsgList".equals(command));
		else if ("checkNewMsg".equals(command)) {
			long since = G2BMsgData.number(req.getData("Timestamp", "0"), 0);
			Object msgs = store.queryValue("select count(*) from g2b_msgs m join g2b_msg_receivers r on r.mid = m.mid"
					+ " where m.domain = ? and r.receiver_id = ? and m.created > ?", domain, user, since);
			Object docs = store.queryValue("select count(*) from g2b_docs where domain = ? and receiver_id = ? and send_date > ?",
					domain, user, since);
			reply.success();
			reply.addData("Timestamp", String.valueOf(System.currentTimeMillis()));
			reply.addData("NewMsg", ((Number) msgs).intValue() + ((Number) docs).intValue() > 0 ? "Y" : "N");
		} else if (!isMessageCommand(command))
			return false;
		else {
			List<Object[]> rows = store.query("select mid, sender_id, sender_name, title, msg_class, msg_type, checksum, prev_mid,"
					+ " body, cert, signature, broadcast, created, receiver_text from g2b_msgs where mid = ? and domain = ?",
					G2BMsgData.number(req.getData("MID", ""), -1), domain);
			if (rows.isEmpty()) {
				reply.error("查無此訊息");
				return true;
			}
			Object[] msg = rows.get(0);
			long mid = ((Number) msg[0]).longValue();
			boolean sender = user.equals(msg[1]);
			boolean receiver = store.queryValue("select receiver_id from g2b_msg_receivers where mid = ? and receiver_id = ?", mid, user) != null;
			if (!sender && !receiver && ((Number) msg[11]).intValue() == 0) {
				reply.error("無權讀取此訊息");
				return true;
			}
			if ("getMsg".equals(command) || "getSendMsg".equals(command)) {
				reply.success();
				header(reply, msg);
				for (Object[] a : store.query("select filename, checksum, type from g2b_msg_attachs where mid = ? order by seq", mid)) {
					Element e = reply.addData("Attach/FileName", (String) a[0]);
					e.setAttribute("CHECKSUM", (String) a[1]);
					e.setAttribute("TYPE", String.valueOf(a[2]));
				}
				reply.addAttachment((byte[]) msg[8]);
				if ("getMsg".equals(command) && bytes(msg[9]).length > 0)
					reply.addAttachment(bytes(msg[9]));
				if (bytes(msg[10]).length > 0)
					reply.addAttachment(bytes(msg[10]));
			} else if ("getMsgAttachList".equals(command) || "getMsgAttach".equals(command)) {
				reply.success();
				Element list = reply.addDataElement("AttachList");
				for (Object[] a : store.query("select seq, filename, checksum, type, data from g2b_msg_attachs where mid = ? order by seq", mid)) {
					Element e = reply.add(list, "Attach", null);
					e.setAttribute("FILENAME", (String) a[1]);
					e.setAttribute("CHECKSUM", (String) a[2]);
					e.setAttribute("TYPE", String.valueOf(a[3]));
					if ("getMsgAttach".equals(command)) {
						String contId = "M" + mid + "-" + a[0] + "-" + System.nanoTime();
						G2BMsgData.put(server.getFileRoot(), user + "/temp/" + contId, (byte[]) a[4]);
						e.setAttribute("CONTID", contId);
					}
				}
			} else if ("getMsgStatus".equals(command)) {
				reply.success();
				Element list = reply.addDataElement("StatusList");
				for (Object[] r : store.query("select receiver_id, status, ack_date from g2b_msg_receivers where mid = ? order by receiver_id", mid)) {
					Element e = reply.add(list, "Status", String.valueOf(r[1]));
					e.setAttribute("RECEIVERID", (String) r[0]);
					e.setAttribute("RECEIVERNAME", G2BMsgData.name(store, domain, (String) r[0]));
					e.setAttribute("ACKDATE", r[2] == null ? "" : String.valueOf(r[2]));
				}
				if (((Number) msg[11]).intValue() != 0)
					reply.add(list, "Status", "0").setAttribute("RECEIVERID", "ALL");
			} else if (!receiver) {
				reply.error("您不是此訊息的收訊人");
			} else if ("setMsgStatus".equals(command)) {
				store.update("update g2b_msg_receivers set status = status | ? where mid = ? and receiver_id = ?",
						G2BMsgData.number(req.getData("MsgStatus", "0"), 0), mid, user);
				reply.success();
			} else
				ackMsg(req, reply, store, mid, user);
		}
		return true;
	}

	private static boolean isMessageCommand(String command) {
		return "getMsg".equals(command) || "getSendMsg".equals(command) || "getMsgAttachList".equals(command)
				|| "getMsgAttach".equals(command) || "getMsgStatus".equals(command) || "setMsgStatus".equals(command)
				|| "ackMsg".equals(command);
	}

	private void sendMsg(XDNARequest req, XDNAReply reply, Store store, String sender, String domain) throws Exception {
		byte[] body = req.getAttachment(0);
		String checksum = req.getData("Checksum", "");
		if (body == null || !checksum.equals(md5(body))) {
			reply.error("訊息內容檢查碼不符");
			return;
		}
		String cert = string(req.getAttachment(1));
		String signature = string(req.getAttachment(2));
		if (cert.length() > 0 && !G2BMsgData.verify(cert, checksum, signature)) {
			reply.error("訊息簽章驗證失敗");
			return;
		}
		boolean broadcast = false;
		Set<String> receivers = new LinkedHashSet<String>();
		for (Element r : req.getDataNodes("ReceiverList/ReceiverID")) {
			String id = r.getTextContent().trim();
			String type = attr(r, "Type");
			if ("G".equals(type) && "ALL".equals(id))
				broadcast = true;
			else if ("G".equals(type)) {
				for (Object[] m : store.query("select member from g2b_group_members where gid = ?", id))
					receivers.add((String) m[0]);
			} else if (store.queryValue("select id from g2b_accounts where domain = ? and id = ?", domain, id) != null
					|| store.queryValue("select id from users where domain = ? and id = ?", domain, id) != null)
				receivers.add(id);
			else {
				reply.error("查無收訊人：" + id);
				return;
			}
		}
		if (!broadcast && receivers.isEmpty()) {
			reply.error("請選擇收訊人");
			return;
		}
		List<Object[]> attachs = new ArrayList<Object[]>();
		for (Element a : req.getDataNodes("AttachList/Attach")) {
			String name = attr(a, "Filename");
			File file = new File(server.getFileRoot(), sender + "@" + domain + "/temp/" + name);
			if (!file.isFile())
				file = new File(server.getFileRoot(), sender + "/temp/" + name);
			if (name == null || name.contains("/") || name.contains("\\") || !file.isFile()) {
				reply.error("找不到附件：" + name);
				return;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			String sum = attr(a, "Checksum");
			int sigId = (int) G2BMsgData.number(attr(a, "SigID"), -1);
			String sig = sigId < 0 ? "" : string(req.getAttachment(sigId));
			if (!md5(data).equals(sum) || cert.length() > 0 && !G2BMsgData.verify(cert, sum, sig)) {
				reply.error("附件檢查碼或簽章不符：" + name);
				return;
			}
			attachs.add(new Object[] { name, sum, G2BMsgData.number(attr(a, "Type"), 0), sig, data, file });
		}
		String msgClass = req.getData("MsgClass", DEFAULT_CLASS);
		long now = System.currentTimeMillis();
		long mid;
		synchronized (store) {
			store.update("insert into g2b_msgs (domain, sender_id, sender_name, title, msg_class, msg_type, checksum, prev_mid,"
					+ " receiver_text, body, cert, signature, broadcast, created) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					domain, sender, G2BMsgData.name(store, domain, sender), req.getData("Title", ""), msgClass,
					G2BMsgData.number(req.getData("MsgType", "0"), 0), checksum, req.getData("PrevMID"),
					req.getData("ReceiverText", ""), body, cert, signature, broadcast ? 1 : 0, now);
			mid = ((Number) store.queryValue("select last_insert_rowid()")).longValue();
		}
		for (String r : receivers)
			store.update("insert into g2b_msg_receivers (mid, receiver_id) values (?, ?)", mid, r);
		for (int i = 0; i < attachs.size(); i++) {
			Object[] a = attachs.get(i);
			store.update("insert into g2b_msg_attachs (mid, seq, filename, checksum, type, signature, data) values (?, ?, ?, ?, ?, ?, ?)",
					mid, i, a[0], a[1], a[2], a[3], a[4]);
			((File) a[5]).delete();
		}
		reply.success();
		reply.addData("MID", String.valueOf(mid));
		log.info(sender + " sent message " + mid + " (" + msgClass + ") to " + (broadcast ? "ALL" : receivers.toString()));
		for (String r : receivers) {
			MessageModule.queue(store, domain, r, "g2beaSrvMsgAction", sender, req.getData("Title"),
					msgClass.startsWith("公文") ? "notifyDoc" : "getMsgList", "true", "false");
			server.deliver(r, domain);
		}
	}

	private void list(XDNARequest req, XDNAReply reply, Store store, String user, String domain, boolean sent) throws Exception {
		long from = G2BMsgData.number(req.getData("Filter/FromDate", "0"), 0);
		long to = G2BMsgData.number(req.getData("Filter/ToDate", String.valueOf(Long.MAX_VALUE)), Long.MAX_VALUE);
		String classes = req.getData("MsgClasses");
		List<Object[]> rows = sent
				? store.query("select mid, sender_id, sender_name, title, msg_class, msg_type, receiver_text, created from g2b_msgs"
						+ " where domain = ? and sender_id = ? and created > ? and created <= ? order by created", domain, user, from, to)
				: store.query("select m.mid, sender_id, sender_name, title, msg_class, msg_type, receiver_text, created from g2b_msgs m"
						+ " join g2b_msg_receivers r on r.mid = m.mid where m.domain = ? and r.receiver_id = ? and m.created > ?"
						+ " and m.created <= ? order by m.created", domain, user, from, to);
		List<Object[]> entries = new ArrayList<Object[]>();
		for (Object[] row : rows)
			if (classes == null || (";" + classes + ";").contains(";" + row[4] + ";"))
				entries.add(row);
		reply.success();
		Element data = reply.getData();
		data.setAttribute("TOTAL", String.valueOf(entries.size()));
		int index = 0;
		for (Object[] row : entries) {
			Element entry = reply.add(data, "Entry", null);
			entry.setAttribute("INDEX", String.valueOf(++index));
			reply.add(entry, "SendDate", String.valueOf(row[7]));
			reply.add(entry, "MID", String.valueOf(row[0]));
			reply.add(entry, "Title", (String) row[3]);
			reply.add(entry, "MsgClass", (String) row[4]);
			reply.add(entry, "MsgType", String.valueOf(row[5]));
			if (sent)
				reply.add(entry, "ReceiverText", (String) row[6]);
			else {
				reply.add(entry, "SenderID", (String) row[1]);
				reply.add(entry, "SenderName", (String) row[2]);
			}
		}
	}

	/** Entries of broadcast messages of msgClass from the sender named scrbId, after from (G2BPowerScrb). */
	static void broadcasts(XDNAReply reply, Element data, Store store, String domain, String msgClass, String scrbId, long from)
			throws Exception {
		List<Object[]> rows = store.query("select mid, sender_id, sender_name, title, msg_class, msg_type, created from g2b_msgs"
				+ " where domain = ? and broadcast = 1 and msg_class = ? and sender_name = ? and created > ? order by created",
				domain, msgClass, scrbId, from);
		data.setAttribute("TOTAL", String.valueOf(rows.size()));
		int index = 0;
		for (Object[] row : rows) {
			Element entry = reply.add(data, "Entry", null);
			entry.setAttribute("INDEX", String.valueOf(++index));
			reply.add(entry, "SendDate", String.valueOf(row[6]));
			reply.add(entry, "SenderID", (String) row[1]);
			reply.add(entry, "SenderName", (String) row[2]);
			reply.add(entry, "Title", (String) row[3]);
			reply.add(entry, "MID", String.valueOf(row[0]));
			reply.add(entry, "MsgClass", (String) row[4]);
			reply.add(entry, "MsgType", String.valueOf(row[5]));
		}
	}

	private static void header(XDNAReply reply, Object[] msg) {
		reply.addData("MID", String.valueOf(msg[0]));
		reply.addData("SendDate", String.valueOf(msg[12]));
		reply.addData("SenderID", (String) msg[1]);
		reply.addData("SenderName", (String) msg[2]);
		reply.addData("Title", (String) msg[3]);
		reply.addData("MsgClass", (String) msg[4]);
		reply.addData("MsgType", String.valueOf(msg[5]));
		reply.addData("Checksum", (String) msg[6]);
		reply.addData("PrevMID", msg[7] == null ? "" : (String) msg[7]);
		reply.addData("ReceiverText", msg[13] == null ? "" : (String) msg[13]);
	}

	/** The receipt: the card's signed XML of the MID, as the text of Credential or as the node itself. */
	private void ackMsg(XDNARequest req, XDNAReply reply, Store store, long mid, String user) throws Exception {
		Element sign = null;
		String credential = req.getData("Credential");
		if (credential != null && credential.trim().length() > 0)
			sign = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(credential.trim().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		else if (!req.getDataNodes("XmlSign").isEmpty())
			sign = req.getDataNodes("XmlSign").get(0);
		String data = child(sign, "Data");
		if (!String.valueOf(mid).equals(data) || !G2BMsgData.verify(child(sign, "X509Cert"), data, child(sign, "DigitalSignature"))) {
			reply.error("回執簽章驗證失敗");
			return;
		}
		store.update("update g2b_msg_receivers set status = status | ?, ack_date = ?, credential = ? where mid = ? and receiver_id = ?",
				READ | ACKED, System.currentTimeMillis(), credential, mid, user);
		reply.success();
	}

	private static String child(Element parent, String name) {
		if (parent == null)
			return "";
		List<Element> found = XDNARequest.children(parent, name);
		return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
	}

	/** An attribute as the client writes it (upper-case) or as named. */
	static String attr(Element e, String name) {
		String value = e.getAttribute(name.toUpperCase());
		return value.length() > 0 ? value : e.getAttribute(name);
	}

	static String md5(byte[] data) throws Exception {
		return MD5.asHex(MessageDigest.getInstance("MD5").digest(data));
	}

	private static String string(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8).trim();
	}

	private static byte[] bytes(Object s) {
		return s == null ? new byte[0] : ((String) s).getBytes(StandardCharsets.UTF_8);
	}
}

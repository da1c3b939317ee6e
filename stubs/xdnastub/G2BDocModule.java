/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.sql.Timestamp;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Type g2beaDocEx2, the official documents the exchange gateway delivered to an
 * account (g2b_docs): getDocList and getDocList2 list those delivered or signed
 * after FromDate; getDoc answers one with the certificate of the sending agency
 * (g2b_agencies) and puts its body at temp/USER/NAME.N for XFile, getDocAttach does the same for an attachment; signDoc2 stores the
 * receiver's signed receipt (the Digest must be the body's MD5) and isDocSigned
 * tells whether there is one. deliver() is the gateway: it files a new document
 * and pushes a g2beaDocExAction to its receiver.
 */
public class G2BDocModule implements ModuleHandler {

	private final XDNAServer server;

	public G2BDocModule(XDNAServer server) {
		this.server = server;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BMsgData.ensure(store);
		String command = req.getCommand();
		String user = req.getUserId();
		String domain = req.getDomain();
		if ("getDocList".equals(command) || "getDocList2".equals(command)) {
			long from = time(req.getData("Filter/FromDate", "0"));
			List<Object[]> rows = store.query("select send_date, sender_id, doc_id, subject, txn_no, doc_type, signed_at from g2b_docs"
					+ " where domain = ? and receiver_id = ? and (send_date > ? or signed_at > ?) order by send_date", domain, user, from, from);
			reply.success();
			Element data = reply.getData();
			data.setAttribute("TOTAL", String.valueOf(rows.size()));
			int index = 0;
			for (Object[] row : rows) {
				Element entry = reply.add(data, "Entry", null);
				entry.setAttribute("INDEX", String.valueOf(++index));
				reply.add(entry, "SendDate", new Timestamp(((Number) row[0]).longValue()).toString());
				reply.add(entry, "SenderID", (String) row[1]);
				reply.add(entry, "DocID", (String) row[2]);
				reply.add(entry, "Subject", (String) row[3]);
				reply.add(entry, "docTxnNo", (String) row[4]);
				reply.add(entry, "DocType", String.valueOf(row[5]));
				reply.add(entry, "isConfirmOk", row[6] == null ? "N" : "Y");
			}
			return true;
		}
		if ("getDocAttach".equals(command)) {
			List<Object[]> rows = store.query("select a.filename, a.data from g2b_doc_attachs a join g2b_docs d on d.txn_no = a.txn_no"
					+ " where a.attach_id = ? and d.domain = ? and d.receiver_id = ?", req.getData("AttachID", ""), domain, user);
			if (rows.isEmpty()) {
				reply.error("查無此附件");
				return true;
			}
			String name = rows.get(0)[0] + "." + System.currentTimeMillis();
			G2BMsgData.put(server.getFileRoot(), "temp/" + user + "/" + name, (byte[]) rows.get(0)[1]);
			reply.success().addData("Filename", name);
			return true;
		}
		if (!"getDoc".equals(command) && !"isDocSigned".equals(command) && !"signDoc2".equals(command))
			return false;
		String txnNo = "getDoc".equals(command) ? req.getData("docTxnNo", "") : req.getData("DocTxnNo", "");
		List<Object[]> rows = store.query("select doc_id, d.sender_id, send_date, subject, filename, body, cert, signed_at from g2b_docs d"
				+ " left join g2b_agencies a on a.sender_id = d.sender_id where txn_no = ? and domain = ? and receiver_id = ?", txnNo, domain, user);
		if (rows.isEmpty()) {
			reply.error("查無此公文");
			return true;
		}
		Object[] doc = rows.get(0);
		if ("isDocSigned".equals(command)) {
			reply.success().addData("isDocSigned", doc[7] == null ? "N" : "Y");
		} else if ("signDoc2".equals(command)) {
			if (!G2BSrvMsgModule.md5((byte[]) doc[5]).equals(req.getData("Digest", ""))
					|| req.getData("Signature", "").length() == 0) {
				reply.error("公文摘要或簽章不符");
				return true;
			}
			store.update("update g2b_docs set signature = ?, digest = ?, signed_at = ? where txn_no = ?", req.getData("Signature"),
					req.getData("Digest"), System.currentTimeMillis(), txnNo);
			reply.success();
		} else if (doc[6] == null) {
			reply.error("查無發文機關憑證");
		} else {
			String name = doc[4] + "." + System.currentTimeMillis();
			G2BMsgData.put(server.getFileRoot(), "temp/" + user + "/" + name, (byte[]) doc[5]);
			reply.success();
			reply.addData("DocID", (String) doc[0]);
			reply.addData("SenderID", (String) doc[1]);
			reply.addData("SendDate", new Timestamp(((Number) doc[2]).longValue()).toString());
			reply.addData("Subject", (String) doc[3]);
			reply.addData("Filename", name);
			Element attachs = reply.addDataElement("Attachs");
			for (Object[] a : store.query("select attach_id, filename from g2b_doc_attachs where txn_no = ? order by attach_id", txnNo))
				reply.add(attachs, "AttachID", (String) a[0]).setAttribute("FILENAME", (String) a[1]);
			reply.addAttachment((byte[]) doc[6]);
		}
		return true;
	}

	/**
	 * The gateway delivering a document: files it for receiver with its attachments
	 * ({name, bytes} pairs) and pushes g2beaDocExAction getDocList to the receiver.
	 */
	public static void deliver(XDNAServer server, String domain, String receiver, String txnNo, String docId, String subject,
			String senderId, String filename, byte[] body, Object[][] attachments) throws Exception {
		Store store = server.getStore();
		G2BMsgData.ensure(store);
		store.update("insert into g2b_docs (txn_no, domain, receiver_id, doc_id, subject, sender_id, doc_type, send_date, filename, body)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", txnNo, domain, receiver, docId, subject, senderId,
				attachments.length > 0 ? 0x2000 : 0, System.currentTimeMillis(), filename, body);
		for (int i = 0; i < attachments.length; i++)
			store.update("insert into g2b_doc_attachs (attach_id, txn_no, filename, data) values (?, ?, ?, ?)", txnNo + "-" + (i + 1),
					txnNo, attachments[i][0], attachments[i][1]);
		MessageModule.queue(store, domain, receiver, "g2beaDocExAction", senderId, null, "getDocList", "true", "false");
		server.deliver(receiver, domain);
	}

	/** FromDate as milliseconds or as a java.sql.Timestamp text. */
	private static long time(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return Timestamp.valueOf(s.trim()).getTime();
			} catch (IllegalArgumentException e2) {
				return 0;
			}
		}
	}
}

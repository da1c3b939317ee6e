/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

/**
 * Type G2bExport, export: zips what the client lacks of the user's messages and
 * documents (ExportType bit 1: the whole message or document; bit 8: the
 * Attachment children named; a document not yet read comes as a SrvMsg with its
 * transaction number, which names no message, and is left out) in the layout of the client's cache folder
 * (訊息/MID/..., 公文/DOCID/..., attachment/ below each) and puts the zip at
 * USER/temp/NAME for XFile; the answer is its FileName.
 */
public class G2BExportModule implements ModuleHandler {

	private static final long ALL = 0x01;
	private static final long ATTACHMENTS = 0x08;

	private final XDNAServer server;

	public G2BExportModule(XDNAServer server) {
		this.server = server;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"export".equals(req.getCommand()))
			return false;
		G2BMsgData.ensure(store);
		String user = req.getUserId();
		String domain = req.getDomain();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes, StandardCharsets.UTF_8);
		for (Element e : req.getDataNodes("SrvMsg")) {
			String mid = G2BSrvMsgModule.attr(e, "Mid");
			long type = G2BMsgData.number(G2BSrvMsgModule.attr(e, "ExportType"), 0);
			List<Object[]> rows = store.query("select body, checksum, signature, cert from g2b_msgs m where mid = ? and domain = ?"
					+ " and (sender_id = ? or broadcast = 1 or exists (select 1 from g2b_msg_receivers r where r.mid = m.mid and receiver_id = ?))",
					G2BMsgData.number(mid, -1), domain, user, user);
			if (rows.isEmpty())
				continue;
			String dir = "訊息/" + mid + "/";
			if ((type & ALL) != 0) {
				Object[] msg = rows.get(0);
				add(zip, dir + mid + ".msg", (byte[]) msg[0]);
				add(zip, dir + mid + ".cks", text(msg[1]));
				if (msg[2] != null && !"".equals(msg[2]))
					add(zip, dir + mid + ".sig", text(msg[2]));
				if (msg[3] != null && !"".equals(msg[3]))
					add(zip, dir + user + "." + mid + ".cer", hex((String) msg[3]));
			}
			for (Object[] a : store.query("select filename, data from g2b_msg_attachs where mid = ? order by seq", G2BMsgData.number(mid, -1)))
				if ((type & ALL) != 0 || (type & ATTACHMENTS) != 0 && named(e, "FileName", (String) a[0]))
					add(zip, dir + "attachment/" + a[0], (byte[]) a[1]);
		}
		for (Element e : req.getDataNodes("Doc")) {
			String txnNo = G2BSrvMsgModule.attr(e, "Txnno");
			long type = G2BMsgData.number(G2BSrvMsgModule.attr(e, "ExportType"), 0);
			List<Object[]> rows = store.query("select doc_id, filename, body from g2b_docs where txn_no = ? and domain = ? and receiver_id = ?",
					txnNo, domain, user);
			if (rows.isEmpty())
				continue;
			String dir = "公文/" + rows.get(0)[0] + "/";
			if ((type & ALL) != 0)
				add(zip, dir + rows.get(0)[1], (byte[]) rows.get(0)[2]);
			for (Object[] a : store.query("select attach_id, filename, data from g2b_doc_attachs where txn_no = ? order by attach_id", txnNo))
				if ((type & ALL) != 0 || (type & ATTACHMENTS) != 0 && named(e, "AttachId", (String) a[0]))
					add(zip, dir + "attachment/" + a[1], (byte[]) a[2]);
		}
		zip.close();
		String name = "export-" + System.currentTimeMillis() + ".zip";
		G2BMsgData.put(server.getFileRoot(), user + "/temp/" + name, bytes.toByteArray());
		reply.success().addData("FileName", name);
		return true;
	}

	private static boolean named(Element e, String attribute, String value) {
		for (Element a : XDNARequest.children(e, "Attachment"))
			if (value.equals(G2BSrvMsgModule.attr(a, attribute)))
				return true;
		return false;
	}

	private static void add(ZipOutputStream zip, String name, byte[] data) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data == null ? new byte[0] : data);
		zip.closeEntry();
	}

	private static byte[] text(Object s) {
		return s == null ? new byte[0] : ((String) s).getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}

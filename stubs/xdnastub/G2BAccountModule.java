/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The G2B account of the session's user (g2b_accounts): Types G2beaAccFlag
 * (getAccFlags, getDocExAgree, setDocExAgree, setEmailNotify, modifyDocExCert),
 * G2beaAccRegister3 (getAccInfo, setAccInfo: storing the contact details
 * registers the account) and G2beaAccRegister2 (queryAccInfo_member: accounts
 * by id, name, phone or address).
 */
public class G2BAccountModule implements ModuleHandler {

	public static final long REGISTERED = 0x1;
	public static final long DOCEX_AGREED = 0x2;
	public static final long EMAIL_NOTIFY = 0x40;

	private static final String[][] FIELDS = { { "Email", "email" }, { "Phone", "phone" }, { "Address", "address" },
			{ "CanonicalName", "canonical_name" }, { "Fax", "fax" }, { "Contact", "contact" }, { "ContactUnit", "contact_unit" },
			{ "ContactTitle", "contact_title" }, { "ContactMobile", "contact_mobile" }, { "ContactPostal", "contact_postal" } };

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BData.ensure(store);
		String command = req.getCommand();
		String domain = req.getDomain();
		String id = req.getUserId();
		if ("getAccFlags".equals(command)) {
			reply.success();
			reply.addData("Flags", String.valueOf(G2BData.flags(store, domain, id)));
		} else if ("getDocExAgree".equals(command)) {
			reply.success();
			reply.addData("DocEx_Agree", String.valueOf((G2BData.flags(store, domain, id) & DOCEX_AGREED) != 0));
			Object serial = store.queryValue("select doc_ex_cert_serial from g2b_accounts where domain = ? and id = ?", domain, id);
			reply.addData("DocEx_CertSerialNo", serial == null ? "" : (String) serial);
		} else if ("setDocExAgree".equals(command)) {
			G2BData.setFlags(store, domain, id, DOCEX_AGREED, "true".equals(req.getData("DocEx_Agree")));
			reply.success();
		} else if ("setEmailNotify".equals(command)) {
			G2BData.setFlags(store, domain, id, EMAIL_NOTIFY, "Enable".equals(req.getData("Enable")));
			reply.success();
		} else if ("modifyDocExCert".equals(command)) {
			if ((G2BData.flags(store, domain, id) & DOCEX_AGREED) == 0)
				reply.error("尚未同意公文交換");
			else
				reply.success();
		} else if ("getAccInfo".equals(command)) {
			List<Object[]> rows = store.query("select email, phone, address, canonical_name, fax, contact, contact_unit, contact_title,"
					+ " contact_mobile, contact_postal from g2b_accounts where domain = ? and id = ?", domain, id);
			reply.success();
			for (int i = 0; i < FIELDS.length; i++)
				reply.addData(FIELDS[i][0], rows.isEmpty() || rows.get(0)[i] == null ? "" : (String) rows.get(0)[i]);
		} else if ("setAccInfo".equals(command)) {
			store.update("insert or ignore into g2b_accounts (domain, id) values (?, ?)", domain, id);
			for (String[] field : FIELDS)
				if (req.getData(field[0]) != null)
					store.update("update g2b_accounts set " + field[1] + " = ? where domain = ? and id = ?", req.getData(field[0]), domain, id);
			G2BData.setFlags(store, domain, id, REGISTERED, true);
			reply.success();
		} else if ("queryAccInfo_member".equals(command)) {
			queryMembers(req, reply, store, domain);
		} else
			return false;
		return true;
	}

	/** Accounts whose name, phone or address contains the value given, or the one with the id given. */
	private void queryMembers(XDNARequest req, XDNAReply reply, Store store, String domain) throws Exception {
		String sql = "select id, canonical_name from g2b_accounts where domain = ? and id = ?";
		String value = null;
		for (Element e : req.getDataNodes("OwnerId"))
			value = e.getTextContent();
		for (String[] field : new String[][] { { "CanonicalName", "canonical_name" }, { "Phone", "phone" }, { "Address", "address" } })
			if (req.getData(field[0]) != null) {
				sql = "select id, canonical_name from g2b_accounts where domain = ? and " + field[1] + " like '%' || ? || '%'";
				value = req.getData(field[0]);
			}
		reply.success();
		for (Object[] row : store.query(sql + " order by id", domain, value)) {
			Element member = reply.addDataElement("Member");
			reply.add(member, "Id", (String) row[0]);
			reply.add(member, "Name", row[1] == null ? "" : (String) row[1]);
		}
	}
}

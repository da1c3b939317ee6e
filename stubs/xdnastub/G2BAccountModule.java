/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

/**
 * The G2B account of the session's user (g2b_accounts): Types G2beaAccFlag
 * (getAccFlags, getDocExAgree, setDocExAgree, setEmailNotify, modifyDocExCert;
 * setDocExAgree marks the agreement answered and applies for or withdraws the
 * document exchange, the flags of register.AccInfo),
 * and G2beaAccRegister3 (getAccInfo, setAccInfo: storing the contact details
 * registers the account).
 */
public class G2BAccountModule implements ModuleHandler {

	public static final long REGISTERED = 0x1;
	public static final long DOCEX_AGREED = 0x2;
	public static final long DOCEX = 0x4;
	public static final long EMAIL_NOTIFY = 0x40;

	/* the document exchange goes with the certificate of the account's last certificate login */
	private static final String DOCEX_CERT = "update g2b_accounts set doc_ex_cert_serial ="
			+ " (select serial from g2b_login_certs where domain = ? and id = ?) where domain = ? and id = ?";

	private static final String[][] FIELDS = { { "Email", "email" }, { "Phone", "phone" }, { "Address", "address" },
			{ "CanonicalName", "canonical_name" }, { "Fax", "fax" }, { "Contact", "contact" }, { "ContactUnit", "contact_unit" },
			{ "ContactTitle", "contact_title" }, { "ContactMobile", "contact_mobile" }, { "ContactPostal", "contact_postal" } };

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BToolsData.ensure(store);
		String command = req.getCommand();
		String domain = req.getDomain();
		String id = req.getUserId();
		if ("getAccFlags".equals(command)) {
			reply.success();
			reply.addData("Flags", String.valueOf(G2BData.flags(store, domain, id)));
		} else if ("getDocExAgree".equals(command)) {
			reply.success();
			reply.addData("DocEx_Agree", String.valueOf((G2BData.flags(store, domain, id) & DOCEX) != 0));
			Object serial = store.queryValue("select doc_ex_cert_serial from g2b_accounts where domain = ? and id = ?", domain, id);
			reply.addData("DocEx_CertSerialNo", serial == null ? "" : (String) serial);
		} else if ("setDocExAgree".equals(command)) {
			G2BData.setFlags(store, domain, id, DOCEX_AGREED, true);
			G2BData.setFlags(store, domain, id, DOCEX, "true".equals(req.getData("DocEx_Agree")));
			if ("true".equals(req.getData("DocEx_Agree")))
				store.update(DOCEX_CERT, domain, id, domain, id);
			reply.success();
		} else if ("setEmailNotify".equals(command)) {
			G2BData.setFlags(store, domain, id, EMAIL_NOTIFY, "Enable".equals(req.getData("Enable")));
			reply.success();
		} else if ("modifyDocExCert".equals(command)) {
			if ((G2BData.flags(store, domain, id) & DOCEX) == 0)
				reply.error("尚未同意公文交換");
			else {
				store.update(DOCEX_CERT, domain, id, domain, id);
				reply.success();
			}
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
		} else
			return false;
		return true;
	}
}

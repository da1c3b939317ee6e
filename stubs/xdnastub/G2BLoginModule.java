/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Type System, certificate login of the G2B EA client: Login with no id and a
 * serialized String attachment, the credential XML of the card (Data = a nonce of
 * G2BNonceModule, X509Cert = hex DER certificate, DigitalSignature = Base64
 * SHA256withRSA signature of Data). The signature, the certificate's dates and
 * the nonce are checked; the account is the G2B account (g2b_accounts) whose id
 * is the subject's serial number, or, in a trustee login (domain = a company's id),
 * an agent that company's saved trust list (g2b_trust_lists) names. Other System
 * requests go to the module it wraps.
 */
public class G2BLoginModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(G2BLoginModule.class);

	private final ModuleHandler system;

	public G2BLoginModule(ModuleHandler system) {
		this.system = system;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"Login".equals(req.getCommand()) || req.getData("id") != null || req.getAttachments().isEmpty())
			return system.handle(req, reply, store);
		G2BToolsData.ensure(store);
		String credential = (String) req.getObjectAttachment(0, ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(credential.getBytes(StandardCharsets.UTF_8)));
		String data = text(doc, "Data");
		String certHex = text(doc, "X509Cert");
		String signature = text(doc, "DigitalSignature");
		if (data == null || certHex == null || signature == null) {
			reply.error("憑證登入資料不完整");
			return true;
		}
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(hex(certHex)));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert.getPublicKey());
		verifier.update(data.getBytes(StandardCharsets.UTF_8));
		if (!verifier.verify(Base64.getDecoder().decode(signature))) {
			log.info("certificate login refused: bad signature");
			reply.error("憑證簽章驗證失敗");
			return true;
		}
		if (store.update("delete from g2b_nonces where nonce = ? and created >= ?", data,
				System.currentTimeMillis() - G2BNonceModule.NONCE_LIFE) == 0) {
			reply.error("簽章號碼牌無效或已過期");
			return true;
		}
		try {
			cert.checkValidity();
		} catch (Exception e) {
			reply.error("憑證已過期或尚未生效");
			return true;
		}
		String domain = req.getData("domain", SystemModule.DEFAULT_DOMAIN);
		String id = subject(cert, "SERIALNUMBER");
		Object name = store.queryValue("select canonical_name from g2b_accounts where domain = ? and id = ?", domain, id);
		if (id == null || store.queryValue("select id from g2b_accounts where domain = ? and id = ?", domain, id) == null
				&& store.queryValue("select agent_id from g2b_trust_lists where domain = ? and trustee = ? and agent_id = ?",
						SystemModule.DEFAULT_DOMAIN, domain, id) == null) {
			log.info("certificate login refused: no account for " + cert.getSubjectX500Principal());
			reply.error("此憑證尚未申請企業e幫手帳號");
			return true;
		}
		String skey = SystemModule.newSession(store, req, domain, id);
		String serial = String.format("%0" + 2 * cert.getSerialNumber().toByteArray().length + "x", cert.getSerialNumber());
		store.update("insert or replace into g2b_login_certs (domain, id, serial) values (?, ?, ?)", domain, id,
				serial.substring(Math.max(0, serial.length() - 32)));
		log.info("certificate login: " + id + "@" + domain);
		reply.success();
		reply.addData("skey", skey);
		reply.addData("xid", id);
		reply.addData("cid", name == null ? subject(cert, "CN") : (String) name);
		return true;
	}

	private static String text(Document doc, String name) {
		return doc.getElementsByTagName(name).getLength() == 0 ? null
				: doc.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	private static String subject(X509Certificate cert, String type) throws Exception {
		for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName(X500Principal.RFC2253,
				Collections.singletonMap("2.5.4.5", "SERIALNUMBER"))).getRdns())
			if (rdn.getType().equalsIgnoreCase(type) && rdn.getValue() instanceof String)
				return (String) rdn.getValue();
		return null;
	}
}

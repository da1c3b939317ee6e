/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputFilter;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import tw.com.zhanxin.util.ValidatorUtility;

/**
 * Type CertAuthor, the agents a company authorises to act with its certificate
 * (g2b_trust_lists): getTrustList (Query = the company) answers a serialized list
 * of CertauthorVo; setTrustList stores the list when Credential, signed by the
 * company's card, verifies and names the session's company (Result OK, else the
 * reason), and makes a user account for a new agent (password = birthday);
 * verifyCitizen answers True when the personal ID has a user account, False when
 * not, the reason when the ID is not a Taiwan personal ID.
 */
public class G2BCertAuthorModule implements ModuleHandler {

	private static final ObjectInputFilter TYPES = ObjectInputFilter.Config.createFilter(
			"com.ralnobex.apps.g2bea.modules.CertAuthor.vo.CertauthorVo;java.security.cert.Certificate$CertificateRep;sun.security.x509.X509CertImpl;java.sql.Timestamp;java.util.*;java.lang.*;!*");

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		G2BToolsData.ensure(store);
		String domain = req.getDomain();
		if ("getTrustList".equals(req.getCommand())) {
			ArrayList list = new ArrayList();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			for (Object[] row : store.query("select agent_id, agent_name, cert, created from g2b_trust_lists where domain = ? and trustee = ? order by created",
					domain, req.getData("Query"))) {
				CertauthorVo vo = new CertauthorVo();
				vo.setTrustee(req.getData("Query"));
				vo.setAgentid((String) row[0]);
				vo.setAgentname((String) row[1]);
				if (row[2] != null)
					vo.setCert((X509Certificate) cf.generateCertificate(new ByteArrayInputStream((byte[]) row[2])));
				vo.setDate(new Timestamp(((Number) row[3]).longValue()));
				list.add(vo);
			}
			reply.success();
			reply.addObjectAttachment(list);
		} else if ("setTrustList".equals(req.getCommand())) {
			String trustee = req.getData("Trustee");
			String reason = checkCredential(req.getData("Credential"), trustee, req.getUserId());
			if (reason == null) {
				List list = (List) req.getObjectAttachment(0, TYPES);
				store.update("delete from g2b_trust_lists where domain = ? and trustee = ?", domain, trustee);
				for (Object o : list) {
					CertauthorVo vo = (CertauthorVo) o;
					store.update("insert or replace into g2b_trust_lists (domain, trustee, agent_id, agent_name, cert, created) values (?, ?, ?, ?, ?, ?)",
							domain, trustee, vo.getAgentid(), vo.getAgentname(), vo.getCert() == null ? null : vo.getCert().getEncoded(),
							vo.getDate() == null ? System.currentTimeMillis() : vo.getDate().getTime());
					if (vo.getPassword() != null)
						store.update("insert or ignore into users (domain, id, passwd, cid) values (?, ?, ?, ?)", domain, vo.getAgentid(),
								vo.getPassword(), vo.getAgentname());
				}
			}
			reply.success();
			reply.addData("Result", reason == null ? "OK" : reason);
		} else if ("verifyCitizen".equals(req.getCommand())) {
			String id = req.getData("CitizenID", "");
			reply.success();
			if (!ValidatorUtility.isValidTWPID(id))
				reply.addData("Result", "身分證字號格式錯誤");
			else
				reply.addData("Result", store.queryValue("select id from users where domain = ? and id = ?", domain, id) == null ? "False" : "True");
		} else
			return false;
		return true;
	}

	/** Why the credential does not authorise for the company, null when it does. */
	private static String checkCredential(String credential, String trustee, String user) throws Exception {
		if (credential == null || !user.equals(trustee))
			return "授權公司與登入帳號不符";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(credential.getBytes(StandardCharsets.UTF_8)));
		String hex = doc.getElementsByTagName("X509Cert").item(0).getTextContent().trim();
		byte[] der = new byte[hex.length() / 2];
		for (int i = 0; i < der.length; i++)
			der[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert.getPublicKey());
		verifier.update(doc.getElementsByTagName("Data").item(0).getTextContent().getBytes(StandardCharsets.UTF_8));
		if (!verifier.verify(Base64.getDecoder().decode(doc.getElementsByTagName("DigitalSignature").item(0).getTextContent().trim())))
			return "憑證簽章驗證失敗";
		try {
			cert.checkValidity();
		} catch (Exception e) {
			return "憑證已過期或尚未生效";
		}
		for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName(X500Principal.RFC2253,
				Collections.singletonMap("2.5.4.5", "SERIALNUMBER"))).getRdns())
			if (rdn.getType().equalsIgnoreCase("SERIALNUMBER") && trustee.equals(rdn.getValue()))
				return null;
		return "憑證不屬於授權公司";
	}
}

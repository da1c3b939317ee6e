/*
 * Stand-in for the government certificate helper of tw.com.zhanxin, which cannot
 * be had here; written from its callers in com.ralnobex.apps.g2bea. Not the real
 * library. It reads the issuer and subject names of the certificate.
 */
package tw.com.zhanxin.security.cert;

import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

public class GovCertificate {

	public static final int MOICA = 1;
	public static final int MOEACA = 2;

	/** 1 for a natural-person certificate of MOICA, 2 for a company one of MOEACA, 0 otherwise. */
	public static int GetCertType(X509Certificate cert) {
		String issuer = value(cert.getIssuerX500Principal().getName(), "OU");
		if ("內政部憑證管理中心".equals(issuer))
			return MOICA;
		if ("工商憑證管理中心".equals(issuer))
			return MOEACA;
		return 0;
	}

	/** The last four characters of the holder's ID (the subject's serial number). */
	public static String GetID(X509Certificate cert) {
		String id = value(cert.getSubjectX500Principal().getName(X500Principal.RFC2253,
				Collections.singletonMap("2.5.4.5", "SERIALNUMBER")), "SERIALNUMBER");
		return id == null || id.length() < 4 ? id : id.substring(id.length() - 4);
	}

	/** The holder's name (the subject's common name). */
	public static String getMainName(X509Certificate cert) {
		return value(cert.getSubjectX500Principal().getName(), "CN");
	}

	private static String value(String dn, String type) {
		try {
			for (Rdn rdn : new LdapName(dn).getRdns())
				if (rdn.getType().equalsIgnoreCase(type))
					return rdn.getValue().toString();
		} catch (Exception e) {
		}
		return null;
	}
}

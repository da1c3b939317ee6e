/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * The tables of the message centre's modules: made from g2bmsg.sql (beside this
 * class) the first time one of them uses a data file; and what they share.
 */
public class G2BMsgData {

	public static void ensure(Store store) throws Exception {
		G2BData.ensure(store);
		G2BData.ensure(store, "g2b_msgs", "g2bmsg.sql");
	}

	/** The account's company name, or its id when it has none. */
	static String name(Store store, String domain, String id) throws Exception {
		Object name = store.queryValue("select canonical_name from g2b_accounts where domain = ? and id = ?", domain, id);
		return name == null || "".equals(name) ? id : (String) name;
	}

	/** Whether signature (Base64 SHA256withRSA) signs data with the certificate given as hex of its DER bytes. */
	static boolean verify(String certHex, String data, String signature) {
		try {
			byte[] der = new byte[certHex.length() / 2];
			for (int i = 0; i < der.length; i++)
				der[i] = (byte) Integer.parseInt(certHex.substring(2 * i, 2 * i + 2), 16);
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(cert.getPublicKey());
			verifier.update(data.getBytes(StandardCharsets.UTF_8));
			return verifier.verify(Base64.getDecoder().decode(signature.trim()));
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes data to the FileHandler file at path (below root), for the client to fetch with XFile. */
	static void put(File root, String path, byte[] data) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data == null ? new byte[0] : data);
		} finally {
			out.close();
		}
	}

	static long number(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}

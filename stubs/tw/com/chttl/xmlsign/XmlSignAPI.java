/*
 * Stand-in for the smart-card XML signing library (tw.com.chttl.xmlsign), which
 * cannot be had here; written from its callers in com.ralnobex.apps.g2bea. Not the
 * real library. The card in the reader is a PKCS#12 file: by default the one
 * beside this class (card.p12, PIN 123456: a company certificate of its own),
 * or the file named by the system property tw.com.chttl.xmlsign.card. Beside it,
 * moica.p12 (PIN 123456) is a natural-person card of A123456789. Their issuers
 * are named as the government CAs (OU=工商憑證管理中心 / 內政部憑證管理中心,
 * O=行政院, C=TW).
 */
package tw.com.chttl.xmlsign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Enumeration;

/**
 * Signs data with the key on the card: generateXML(pin, data) answers
 * &lt;XmlSign&gt;&lt;Data/&gt;&lt;X509Cert/&gt;&lt;DigitalSignature/&gt;&lt;/XmlSign&gt;, the certificate as
 * hex of its DER bytes, the SHA256withRSA signature of the UTF-8 data in Base64.
 * On failure it throws and getError() tells why: 2004 wrong PIN, 4001 no card,
 * 9001 the card could not be read.
 */
public class XmlSignAPI {

	public static final String CARD_PROPERTY = "tw.com.chttl.xmlsign.card";
	public static final int WRONG_PIN = 2004;
	public static final int NO_CARD = 4001;
	public static final int READER_ERROR = 9001;

	private int error = 0;

	public String generateXML(String pin, String data) throws Exception {
		error = 0;
		KeyStore card = KeyStore.getInstance("PKCS12");
		InputStream in = openCard();
		try {
			card.load(in, pin == null ? new char[0] : pin.toCharArray());
		} catch (IOException e) {
			error = e.getCause() instanceof UnrecoverableKeyException || pin == null ? WRONG_PIN : READER_ERROR;
			throw new Exception(error == WRONG_PIN ? "wrong PIN" : "card unreadable: " + e.getMessage(), e);
		} finally {
			in.close();
		}
		Enumeration<String> aliases = card.aliases();
		String alias = aliases.hasMoreElements() ? aliases.nextElement() : null;
		if (alias == null || !card.isKeyEntry(alias)) {
			error = READER_ERROR;
			throw new Exception("no key on the card");
		}
		PrivateKey key = (PrivateKey) card.getKey(alias, pin.toCharArray());
		X509Certificate cert = (X509Certificate) card.getCertificate(alias);
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key);
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		return "<XmlSign><Data>" + escape(data) + "</Data><X509Cert>" + hex(cert.getEncoded()) + "</X509Cert><DigitalSignature>"
				+ signature + "</DigitalSignature></XmlSign>";
	}

	/** The code of the last failure, 0 after a success. */
	public int getError() {
		return error;
	}

	private InputStream openCard() throws Exception {
		String path = System.getProperty(CARD_PROPERTY);
		InputStream in = null;
		if (path == null)
			in = XmlSignAPI.class.getResourceAsStream("card.p12");
		else if (new File(path).isFile())
			in = new FileInputStream(path);
		if (in == null) {
			error = NO_CARD;
			throw new Exception("no card in the reader");
		}
		return in;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xff));
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

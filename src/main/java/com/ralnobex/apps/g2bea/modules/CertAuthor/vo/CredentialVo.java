/*
 * Wraps an XML credential string together with the X.509 certificate parsed from it at
 * construction. The constructor reads the text of the /X509Cert node, decodes it as pairs of hex
 * digits into bytes, and builds the certificate with the standard X.509 CertificateFactory, so a
 * malformed credential throws from the constructor. getCertType then classifies the certificate by
 * matching its issuer name exactly against five known issuers.
 */
package com.ralnobex.apps.g2bea.modules.CertAuthor.vo;

import com.ralnobex.xdna.xml.XMLBasic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CredentialVo implements Serializable	{

	private static final String GTESTCA_ISSUER = "OU=政府測試憑證管理中心,O=行政院,C=TW";
	private static final String MOEACA_ISSUER = "OU=工商憑證管理中心,O=行政院,C=TW";
	private static final String MOICA_ISSUER = "OU=內政部憑證管理中心,O=行政院,C=TW";
	private static final String XCA_ISSUER = "OU=組織及團體憑證管理中心,O=行政院,C=TW";
	private static final String GCA_ISSUER = "OU=政府憑證管理中心,O=行政院,C=TW";

	public static final int NO_DEFINE = 0;
	public static final int GTESTCA = 1;
	public static final int MOEACA = 2;
	public static final int MOICA = 3;
	public static final int XCA = 4;
	public static final int GCA = 5;

	/**
	 * While this is false, a certificate from the test issuer is classed as NO_DEFINE rather than
	 * GTESTCA.
	 */
	private static final boolean ENABLED_GTESTCA = false;

	private String credential;
	private X509Certificate cert;

	public CredentialVo(String credential) throws Exception, ClassNotFoundException {
		this.credential = credential;
		System.out.println(credential);
		cert = parseCert();
	}

	public X509Certificate getCert() {
		return cert;
	}

	public void setCert(X509Certificate cert) {
		this.cert = cert;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	private X509Certificate parseCert() throws Exception, ClassNotFoundException {
		XMLBasic xmlBasic = new XMLBasic();
		xmlBasic.init(credential);
		final String certString = xmlBasic.getNodeText("/X509Cert");
		final byte[] byteArray = stringToBytes(certString); 
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(byteArray));
		return cert;
	}

	private byte[] stringToBytes(String x509CertBase64) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads two characters at a time, and each pair is one hexadecimal byte; e.g. "3082"
		// yields 0x30 and then 0x82. An input shorter than two characters throws from this first
		// substring.
		String parserStr = x509CertBase64.substring(0,0+2);
		int lenSave = 0;
		while(!parserStr.equals("")){
			final byte[] data = parserStr.getBytes();  
			int h1 = Character.digit(data[0],16);			
			int h2 = Character.digit(data[1],16);			
			int value = h1 * 16 + h2;
			baos.write(value);
			lenSave++;			
			// Stops once fewer than two characters remain, so a trailing odd digit is dropped; for
			// "308" only 0x30 is written.
			if( x509CertBase64.length() < ((lenSave*2)+2) ) break; 
			parserStr = x509CertBase64.substring((lenSave*2),(lenSave*2)+2);
		}
		return baos.toByteArray();
	}

	public int getCertType() throws Exception {
		// getName gives the RFC 2253 form, so each constant must match that ordering and spacing
		// exactly; any other issuer yields NO_DEFINE.
		final String issuer = cert.getIssuerX500Principal().getName();
		if(ENABLED_GTESTCA && GTESTCA_ISSUER.equals(issuer))
			return GTESTCA;
		if(GCA_ISSUER.equals(issuer))
			return GCA;
		if(XCA_ISSUER.equals(issuer) )
			return XCA;
		if(MOEACA_ISSUER.equals(issuer) )
			return MOEACA;
		if(MOICA_ISSUER.equals(issuer))
			return MOICA;
		return NO_DEFINE;
	}
}

/*
 * Turns hex text into bytes and into an X.509 certificate, and turns bytes back into lowercase hex
 * text. Both parsing methods read the string two characters at a time and write one byte per pair,
 * and return null instead of throwing. getX509Cert hands the decoded bytes to the standard X.509
 * CertificateFactory.
 */
package com.ralnobex.apps.g2bea.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Utility {
	public static synchronized byte[] x509CertHexStringToBytes(String x509CertHex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// A string shorter than two characters throws here, and the catch makes the method
			// return null.
			String parserStr = x509CertHex.substring(0, 2);
			
			// Each pair of hex digits becomes one byte
			for (int lenSave = 0; !parserStr.equals(""); parserStr = x509CertHex.substring(lenSave * 2, lenSave * 2 + 2)) {
				byte[] data = parserStr.getBytes();
				int h1 = Character.digit(data[0], 16);
				int h2 = Character.digit(data[1], 16);
				
				int value = h1 * 16 + h2;
				baos.write(value);
				lenSave++;
				// The loop stops once fewer than two characters remain, so a trailing odd
				// character is dropped; "0a1f" gives bytes 10 and 31, then 4 < 6 ends the loop.
				if (x509CertHex.length() < lenSave * 2 + 2) {
					break;
				}
			}
			return baos.toByteArray();
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static X509Certificate getX509Cert(String X509CertString) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			String parserStr = X509CertString.substring(0, 2);
			// Each pair of hex digits becomes one byte
			for (int lenSave = 0; !parserStr.equals(""); parserStr = X509CertString.substring(lenSave * 2, lenSave * 2 + 2)) {
				byte[] data = parserStr.getBytes();
				
				int h1 = Character.digit(data[0], 16);
				int h2 = Character.digit(data[1], 16);
				
				int value = h1 * 16 + h2;
				out.write(value);
				lenSave++;
				if (X509CertString.length() < lenSave * 2 + 2) {
					break;
				}
			}
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			try {
				// A parse failure prints the stack trace and falls through to the final return
				// null.
				X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
				return cert;
			} catch (CertificateException ex2) {
				ex2.printStackTrace();
				out.close();
				in.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	private static final char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };
	
	public static String byteToHex(byte[] b) {
		int len = b.length;
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < len; i++) {
			// Masking with 255 turns a negative byte such as -1 into 255, so it prints as "ff" and
			// never indexes the table with a negative value.
			int c = b[i] & 255;
			s.append(HEXCHAR[c >> 4 & 15]);
			s.append(HEXCHAR[c & 15]);
		}
		return s.toString();
	}
}

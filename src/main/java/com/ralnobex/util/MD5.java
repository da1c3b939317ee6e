package com.ralnobex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class MD5 {
	private static Logger log = Logger.getLogger(MD5.class);

	public static String asHex(byte[] hash) {
		StringBuffer buf = new StringBuffer(hash.length * 2);
		for (int i = 0; i < hash.length; i++) {
			buf.append(Character.forDigit((hash[i] >> 4) & 0x0f, 16));
			buf.append(Character.forDigit(hash[i] & 0x0f, 16));
		}
		return buf.toString();
	}

	public static String generator(String text) {
		try {
			return asHex(MessageDigest.getInstance("MD5").digest(text.getBytes()));
		} catch (Exception e) {
			log.error("MD5 error", e);
			return null;
		}
	}

	public static String generator(File file) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1)
				md.update(buf, 0, len);
			in.close();
			return asHex(md.digest());
		} catch (Exception e) {
			log.error("MD5 error: " + file, e);
			return null;
		}
	}
}

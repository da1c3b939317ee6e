/*
 * Signs and checks files with SHA1withDSA through the SUN provider, using Base64 key files like
 * those DSAKeyPair writes. generate decodes a PKCS#8 private key, feeds the license file to the
 * signer in 1024-byte chunks and stores the Base64 signature. Every verify overload ends in the
 * byte-array form, which decodes the X.509 public key and the Base64 signature; the file-based
 * forms only load bytes first. generate and each verify catch and print their own exceptions, so
 * failure shows only as false or as a missing signature file.
 */
package com.ralnobex.util;

import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class DigiSig {

	private DigiSig() {
	}

	public static void generate(String key, String license, String sGN) {

		try {

			//===============生成签名
			FileInputStream keyfis = new FileInputStream(key);
			byte[] keyBytes = new byte[keyfis.available()];
			keyfis.read(keyBytes);
			keyfis.close();
			
	
			// The key file is Base64 text, and trim drops surrounding whitespace such as a
			// trailing newline before decoding.
			PKCS8EncodedKeySpec keyspec =
				new PKCS8EncodedKeySpec(BASE64DecoderStream.decode(new String(keyBytes).trim().getBytes()));
	
			KeyFactory keyfac = KeyFactory.getInstance("DSA", "SUN");
	
			PrivateKey priKey = keyfac.generatePrivate(keyspec);
	
			Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
			sig.initSign(priKey);

			FileInputStream mfis = new FileInputStream(license);
			BufferedInputStream bufin = new BufferedInputStream(mfis);
			byte[] buffer = new byte[1024];
			int len;

			// Each update passes only the len bytes just read, so a short final chunk adds no
			// leftover buffer bytes.
			while (bufin.available() != 0) {
				len = bufin.read(buffer);

				sig.update(buffer, 0, len);
			};

			bufin.close();
			
			byte[] realSig = sig.sign();
	
			//保存签名
			FileOutputStream sigfos = new FileOutputStream(sGN);
			sigfos.write(BASE64EncoderStream.encode(realSig));
			sigfos.close();
	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the key, signature and license files whole into memory and hands them to the
	 * byte-array overload. Any I/O failure returns false.
	 */
	public static boolean verify(String key, String license, String sGN) {

		int count = 0;
		try {
			/* get PublicKey */

			FileInputStream keyfis = new FileInputStream(key);
			byte[] keyBytes = new byte[keyfis.available()];
			keyfis.read(keyBytes);
			keyfis.close();

			/* get signature */
			FileInputStream sigfis = new FileInputStream(sGN);
			byte[] sigToVerify = new byte[sigfis.available()];
			sigfis.read(sigToVerify);
			sigfis.close();

			/* get License */
			FileInputStream mfis =
			new FileInputStream(license);

			BufferedInputStream bufin = new BufferedInputStream(mfis);

			byte[] mBytes = new byte[bufin.available()];
			count = bufin.read(mBytes);
			bufin.close();
			
			//==============psrse PublicKey and verify signature
			
			return verify(keyBytes, mBytes, sigToVerify);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;

	}

	/**
	 * pubKeyBts and signatureBts are Base64 text, while licenseBts is the raw signed content. A
	 * bad key, a malformed signature or a mismatch all return false.
	 */
	public static boolean verify(byte[] pubKeyBts, byte[] licenseBts, byte[] signatureBts) {

		int count = 0;
		try {
			

			/* Parse the PublicKey */
			X509EncodedKeySpec keyspec =new X509EncodedKeySpec(BASE64DecoderStream.decode(new String(pubKeyBts).trim().getBytes()));

			KeyFactory keyfac = KeyFactory.getInstance("DSA", "SUN");

			PublicKey pubKey = keyfac.generatePublic(keyspec);
					

			/* Verify */

			Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
			sig.initVerify(pubKey);

			byte[] licenseBytes = (byte[]) licenseBts.clone();
			sig.update(licenseBytes, 0, licenseBytes.length);

			return sig.verify(BASE64DecoderStream.decode(new String(signatureBts).trim().getBytes()));
			

		} 

		catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return false;

	}
	
	/**
	 * Works like the byte-array form, but the public key comes from a file; a missing key file
	 * returns false.
	 */
	public static boolean verify(String keyfile, byte[] licenseBts, byte[] signatureBts) {

		int count = 0;
		try {

			/* get PublicKey */

			FileInputStream keyfis = new FileInputStream(keyfile);
			byte[] pubKeyBts = new byte[keyfis.available()];
			keyfis.read(pubKeyBts);
			keyfis.close();
			
			return verify(pubKeyBts,licenseBts, signatureBts);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;

	}

	/**
	 * The signature path is always the license path plus ".sig", as license.xml and
	 * license.xml.sig. A wrong argument count only prints usage, while an unknown command exits
	 * with status 1.
	 */
	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println(
				"Usage: GenSig <generate|verify> Key licenseFile");
		} else if (args[0].equals("generate")) {
			generate(args[1], args[2], args[2]+".sig");
		} else if (args[0].equals("verify")) {
			boolean verify = verify(args[1], args[2], args[2]+".sig");
			System.out.println("verify:"+verify);
		} else {
			System.out.println("unknown command");
			System.exit(1);

		}
	}

}

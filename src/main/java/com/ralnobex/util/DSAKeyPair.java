/*
 * Generates a 1024-bit DSA key pair using the SUN provider and a SHA1PRNG random source. Each key
 * is written as Base64 text to its own file: the public key to the first path and the private key
 * to the second.
 */
package com.ralnobex.util;

import com.sun.mail.util.BASE64EncoderStream;

import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public class DSAKeyPair {

/**
 * dsa密钥对生成器
 *
 */

    private DSAKeyPair() {
    }

    /**
    *创建密钥
    */

    public static void genkeys(String etx_partner_pk, String xdna_vm_pk) {
        try {

            KeyPairGenerator keyGen =
            KeyPairGenerator.getInstance("DSA", "SUN");

            SecureRandom random =
            SecureRandom.getInstance("SHA1PRNG", "SUN");

            keyGen.initialize(1024, random);

            KeyPair pair = keyGen.generateKeyPair();
            PrivateKey priv = pair.getPrivate();
            PublicKey pub = pair.getPublic();

            byte[] prikey, pubkey;

            // getEncoded gives the X.509 form for the public key and PKCS#8 for the private key,
            // which are the forms DigiSig decodes.
            pubkey = pub.getEncoded();
            FileOutputStream out = new FileOutputStream(etx_partner_pk);
            out.write(BASE64EncoderStream.encode(pubkey));
            out.close();
            
            prikey = priv.getEncoded();
            out = new FileOutputStream(xdna_vm_pk);
            out.write(BASE64EncoderStream.encode(prikey));
            out.close();
        }
        catch (Exception e) {
        	// Failures are only printed, so the public key file can exist without its private key
        	// file.
        	e.printStackTrace();
        }
    }

    /**
     * Exactly two arguments choose the output paths; any other count falls back to key.pub and
     * key.prv.
     */
    public static void main(String[] argv) {
    	if(argv.length == 2)
    		genkeys(argv[0], argv[1]);
    	else
    		genkeys("key.pub","key.prv");
    }
}

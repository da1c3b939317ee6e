/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.security.SecureRandom;

/**
 * Type Nonce: getNonce answers a fresh random Nonce, kept in g2b_nonces until a
 * certificate login signs it (G2BLoginModule), for at most NONCE_LIFE ms.
 */
public class G2BNonceModule implements ModuleHandler {

	public static final long NONCE_LIFE = 5 * 60 * 1000L;
	private static final SecureRandom random = new SecureRandom();

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"getNonce".equals(req.getCommand()))
			return false;
		G2BData.ensure(store);
		byte[] b = new byte[20];
		random.nextBytes(b);
		StringBuilder nonce = new StringBuilder();
		for (byte x : b)
			nonce.append(String.format("%02x", x & 0xff));
		long now = System.currentTimeMillis();
		store.update("delete from g2b_nonces where created < ?", now - NONCE_LIFE);
		store.update("insert into g2b_nonces (nonce, created) values (?, ?)", nonce.toString(), now);
		reply.success();
		reply.addData("Nonce", nonce.toString());
		return true;
	}
}

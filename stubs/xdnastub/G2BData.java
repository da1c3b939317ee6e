/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The tables of the G2B EA modules: made from g2bea.sql (beside this class) the
 * first time a module of them uses a data file.
 */
public class G2BData {

	private static final Set<Store> ready = Collections.newSetFromMap(new WeakHashMap<Store, Boolean>());

	public static synchronized void ensure(Store store) throws Exception {
		if (ready.contains(store))
			return;
		if (store.query("select name from sqlite_master where type = 'table' and name = 'g2b_accounts'").isEmpty()) {
			InputStream in = G2BData.class.getResourceAsStream("g2bea.sql");
			try {
				store.runScript(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		}
		ready.add(store);
	}

	/** The flags of an account, 0 when it has no row yet. */
	public static long flags(Store store, String domain, String id) throws Exception {
		Object flags = store.queryValue("select flags from g2b_accounts where domain = ? and id = ?", domain, id);
		return flags == null ? 0 : ((Number) flags).longValue();
	}

	/** Sets (on) or clears the bits of mask in the account's flags, making its row when missing. */
	public static void setFlags(Store store, String domain, String id, long mask, boolean on) throws Exception {
		store.update("insert or ignore into g2b_accounts (domain, id) values (?, ?)", domain, id);
		store.update(on ? "update g2b_accounts set flags = flags | ? where domain = ? and id = ?"
				: "update g2b_accounts set flags = flags & ~? where domain = ? and id = ?", mask, domain, id);
	}
}

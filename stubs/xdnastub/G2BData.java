/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The tables of the G2B EA modules: made from g2bea.sql (beside this class) the
 * first time a module of them uses a data file.
 */
public class G2BData {

	private static final Map<Store, Set<String>> ready = new WeakHashMap<Store, Set<String>>();

	public static void ensure(Store store) throws Exception {
		ensure(store, "g2b_accounts", "g2bea.sql");
	}

	/** Runs script (beside this class) on store the first time it is asked for there, unless store has table already. */
	static synchronized void ensure(Store store, String table, String script) throws Exception {
		Set<String> tables = ready.get(store);
		if (tables == null)
			ready.put(store, tables = new HashSet<String>());
		if (tables.contains(table))
			return;
		if (store.query("select name from sqlite_master where type = 'table' and name = ?", table).isEmpty()) {
			InputStream in = G2BData.class.getResourceAsStream(script);
			try {
				store.runScript(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		}
		tables.add(table);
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

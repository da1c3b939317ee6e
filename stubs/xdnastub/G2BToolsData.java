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
 * The tables of the G2B EA tools' modules: made from g2btools.sql (beside this
 * class), after those of G2BData, the first time a module of them uses a data file.
 */
public class G2BToolsData {

	private static final Set<Store> ready = Collections.newSetFromMap(new WeakHashMap<Store, Boolean>());

	public static synchronized void ensure(Store store) throws Exception {
		if (ready.contains(store))
			return;
		G2BData.ensure(store);
		if (store.query("select name from sqlite_master where type = 'table' and name = 'g2b_groups'").isEmpty()) {
			InputStream in = G2BToolsData.class.getResourceAsStream("g2btools.sql");
			try {
				store.runScript(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		}
		ready.add(store);
	}
}

/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

/**
 * The tables of the G2B EA tools' modules: made from g2btools.sql (beside this
 * class), after those of G2BData, the first time a module of them uses a data file.
 */
public class G2BToolsData {

	public static void ensure(Store store) throws Exception {
		G2BData.ensure(store);
		G2BData.ensure(store, "g2b_groups", "g2btools.sql");
	}
}

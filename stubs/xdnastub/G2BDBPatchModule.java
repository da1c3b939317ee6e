/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.List;

/**
 * Type G2bDBPatch, command getDBScript: the rows of g2b_dbpatch (made from
 * g2bdbpatch.sql beside this class when missing) as one script of
 * --[VERSION:v](EID:x) sections (dbscript) and the last version (version);
 * an error when there is none.
 */
public class G2BDBPatchModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"getDBScript".equals(req.getCommand()))
			return false;
		G2BData.ensure(store, "g2b_dbpatch", "g2bdbpatch.sql");
		List<Object[]> rows = store.query("select version, eid, script from g2b_dbpatch order by version");
		if (rows.isEmpty()) {
			reply.error("no DB script");
			return true;
		}
		StringBuilder script = new StringBuilder();
		for (Object[] r : rows)
			script.append("--[VERSION:").append(r[0]).append("](EID:").append(r[1]).append(")\n").append(r[2]).append('\n');
		reply.success();
		reply.addData("dbscript", script.toString());
		reply.addData("version", (String) rows.get(rows.size() - 1)[0]);
		return true;
	}
}

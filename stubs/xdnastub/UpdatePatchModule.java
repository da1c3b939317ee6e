/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.ralnobex.util.GUID;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateFileInfo;

/**
 * Type Update, the patches of apps.admin.update; other Update commands go to the
 * module it wraps. startPatch takes a package (the UpdateFileInfo list of
 * SimpleUpdate, its PackageInformations last): the files added (opCode 3) or
 * changed (1) must have been uploaded to their source in the FileHandler folder
 * (files/ beside the data file); it adds, changes and deletes (2) the update_files
 * rows (source File://PATH, which the client downloads through FileHandler), adds
 * or replaces the package's profiles, runs its server script on the database of
 * its EID and makes it the app's row of updateNewVersion in eid
 * XDNA_LC. testPatch does the same and rolls it all back.
 */
public class UpdatePatchModule implements ModuleHandler {

	private final ModuleHandler update;
	private final DbHandler eids = new DbHandler();

	public UpdatePatchModule(ModuleHandler update) {
		this.update = update;
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if (!"startPatch".equals(req.getCommand()) && !"testPatch".equals(req.getCommand()))
			return update.handle(req, reply, store);
		patch((List)req.getObjectAttachment(0, null), "startPatch".equals(req.getCommand()), reply, store);
		return true;
	}

	private void patch(List list, boolean start, XDNAReply reply, Store store) throws Exception {
		PackageInformations info = (PackageInformations)list.get(list.size() - 1);
		List files = list.subList(0, list.size() - 1);
		File root = new File(new File(store.getFile()).getAbsoluteFile().getParentFile(), "files");
		for (Object o : files) {
			UpdateFileInfo f = (UpdateFileInfo)o;
			if ((f.getOpCode() == 1 || f.getOpCode() == 3) && !new File(root, f.getSource()).isFile()) {
				reply.error("File not uploaded: " + f.getSource());
				return;
			}
		}
		String script = info.getServerScript();
		List<Connection> conns = new ArrayList<Connection>();
		synchronized (store) {
			conns.add(store.getConnection());
			conns.add(eids.database(store, "XDNA_LC"));
			if (script != null && script.trim().length() > 0)
				conns.add(eids.database(store, info.getEID()));
			for (Connection conn : conns)
				conn.setAutoCommit(false);
			try {
				updateFiles(store, files);
				updateProfiles(store, info.getProfileDefinition());
				PreparedStatement ps = conns.get(1).prepareStatement("delete from updateNewVersion where app = ?");
				ps.setString(1, info.getAppName());
				ps.executeUpdate();
				ps.close();
				ps = conns.get(1).prepareStatement("insert into updateNewVersion (app, version, dbscript,"
						+ " changelog, dbscriptserver, removeclientdbscript, removeserverdbscript, properties, majorversion, status, updatedate)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, 'Running', ?)");
				Object[] values = { info.getAppName(), info.getVersion(), info.getClientScript(), info.getChangeLog(), script,
						info.getRemoveClientScript(), info.getRemoveServerScript(), info.toString(), info.getMajorVersion(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
				for (int i = 0; i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				ps.executeUpdate();
				ps.close();
				if (conns.size() > 2) {
					Statement st = conns.get(2).createStatement();
					for (String sql : Store.splitScript(script))
						st.execute(sql);
					st.close();
				}
				for (Connection conn : conns) {
					if (start)
						conn.commit();
					else
						conn.rollback();
				}
			} catch (Exception e) {
				for (Connection conn : conns)
					conn.rollback();
				throw e;
			} finally {
				for (Connection conn : conns)
					conn.setAutoCommit(true);
			}
		}
		reply.success();
	}

	/** Adds (3), changes (1) and deletes (2) the update_files rows of a package. */
	private static void updateFiles(Store store, List files) throws SQLException {
		for (Object o : files) {
			UpdateFileInfo f = (UpdateFileInfo)o;
			if (f.getOpCode() == 3)
				store.update("insert into update_files (id, version, app, filename, source, dest, md5, size, vendor, place)"
						+ " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new GUID().toString(), f.getVersion(), f.getApp(), f.getFilename(),
						"File://" + f.getSource(), f.getDest(), f.getMd5(), f.getSize(), f.getVendor(), f.getPlace());
			else if (f.getOpCode() == 1)
				store.update("update update_files set version = ?, source = ?, md5 = ?, size = ?, vendor = ? where id = ?", f.getVersion(),
						"File://" + f.getSource(), f.getMd5(), f.getSize(), f.getVendor(), f.getId());
			else if (f.getOpCode() == 2)
				store.update("delete from update_files where id = ?", f.getId());
		}
	}

	/** Adds the package's profiles, or replaces those of the same dir. */
	private static void updateProfiles(Store store, Map definitions) throws SQLException {
		for (Iterator it = definitions.values().iterator(); it.hasNext();) {
			Map p = (Map)it.next();
			if (store.update("update profiles set type = ?, name = ?, xml = ? where domain is null and dir = ?", p.get("type"),
					p.get("description"), p.get("content"), p.get("dir")) == 0)
				store.update("insert into profiles (type, name, dir, xml) values (?, ?, ?, ?)", p.get("type"), p.get("description"),
						p.get("dir"), p.get("content"));
		}
	}
}

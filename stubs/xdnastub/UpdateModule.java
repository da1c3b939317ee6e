/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ralnobex.xdna.update.UpdateFileInfo;

/**
 * Type Update: GetVersionList answers the update_files rows of the requested
 * Apps (with MajVers[i], only versions whose major part is MajVers[i]) as a
 * serialized ArrayList of UpdateFileInfo.
 */
public class UpdateModule implements ModuleHandler {

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if ("GetUserAppliances".equals(req.getCommand())) {
			List<?> profiles = (List<?>)req.getObjectAttachment(0, null);
			HashMap<String, String> appliances = new HashMap<String, String>();
			for (Object pid : profiles)
				for (Object[] r : store.query("select a.name, a.major_version from profile_appliances p join appliances a on a.name = p.app"
						+ " where p.pid = ?", pid))
					appliances.put((String)r[0], (String)r[1]);
			reply.success();
			reply.addObjectAttachment(appliances);
			return true;
		}
		if (!"GetVersionList".equals(req.getCommand()))
			return false;
		List<String> apps = req.getDataList("Apps");
		List<String> majors = req.getDataList("MajVers");
		ArrayList<UpdateFileInfo> files = new ArrayList<UpdateFileInfo>();
		for (int i = 0; i < apps.size(); i++) {
			String major = i < majors.size() ? majors.get(i) : "";
			List<Object[]> rows = store.query("select id, version, app, filename, source, dest, md5, size, vendor, place"
					+ " from update_files where app = ? order by fid", apps.get(i));
			for (Object[] r : rows) {
				String version = (String)r[1];
				if (major.length() > 0 && !major.equals(version.split("\\.")[0]))
					continue;
				files.add(new UpdateFileInfo((String)r[0], version, (String)r[2], (String)r[3], (String)r[4], (String)r[5],
						(String)r[6], ((Number)r[7]).longValue(), (String)r[8], (String)r[9]));
			}
		}
		reply.success();
		reply.addData("dataSize", String.valueOf(files.size()));
		reply.addObjectAttachment(files);
		return true;
	}
}

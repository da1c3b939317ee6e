/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Type SysLogSettingModule (apps.admin.UI.SystemLogSetting): the level of the
 * stand-in's own log (a java.util.logging name, set on the xdnastub loggers, so it
 * decides what LogManageModule records) and its archive schedule, kept in
 * log_settings. SetSysLog takes LogLevel, WithArchConf and, while archiving is on,
 * Schedule/ArchInterval (days) and Schedule/KeepPeriod (months);
 * getSysLogSetting answers SysLogLevel, and ArchInterval and KeepPeriod while
 * archiving is on.
 */
public class SysLogSettingModule implements ModuleHandler {

	private static Logger log = Logger.getLogger(SysLogSettingModule.class);

	public SysLogSettingModule(Store store) {
		try {
			setLevel(settings(store).get("LogLevel"));
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		if ("getSysLogSetting".equals(req.getCommand())) {
			Map<String, String> settings = settings(store);
			reply.success();
			reply.addData("SysLogLevel", settings.get("LogLevel"));
			if ("true".equals(settings.get("WithArchConf"))) {
				reply.addData("ArchInterval", settings.get("ArchInterval"));
				reply.addData("KeepPeriod", settings.get("KeepPeriod"));
			}
		} else if ("SetSysLog".equals(req.getCommand())) {
			String level = req.getData("LogLevel", "INFO");
			boolean archive = "true".equals(req.getData("WithArchConf"));
			String interval = req.getData("Schedule/ArchInterval", "");
			String keep = req.getData("Schedule/KeepPeriod", "");
			if (archive && !(interval.matches("\\d+") && keep.matches("\\d+"))) {
				reply.error("ArchInterval and KeepPeriod must be numbers");
				return true;
			}
			store.update("update log_settings set value = ? where name = 'LogLevel'", level);
			store.update("update log_settings set value = ? where name = 'WithArchConf'", String.valueOf(archive));
			if (archive) {
				store.update("update log_settings set value = ? where name = 'ArchInterval'", interval);
				store.update("update log_settings set value = ? where name = 'KeepPeriod'", keep);
			}
			setLevel(level);
			log.info("log level " + level + (archive ? ", archive every " + interval + " days, keep " + keep + " months" : ""));
			reply.success();
		} else
			return false;
		return true;
	}

	static Map<String, String> settings(Store store) throws SQLException {
		Map<String, String> settings = new HashMap<String, String>();
		for (Object[] row : store.query("select name, value from log_settings"))
			settings.put((String)row[0], (String)row[1]);
		return settings;
	}

	/** Sets the level of the xdnastub loggers from a java.util.logging level name. */
	private static void setLevel(String name) {
		Level level = Level.INFO;
		if ("ALL".equals(name))
			level = Level.ALL;
		else if ("FINEST".equals(name) || "FINER".equals(name))
			level = Level.TRACE;
		else if ("FINE".equals(name) || "CONFIG".equals(name))
			level = Level.DEBUG;
		else if ("WARNING".equals(name))
			level = Level.WARN;
		else if ("SEVERE".equals(name))
			level = Level.ERROR;
		else if ("OFF".equals(name))
			level = Level.OFF;
		Logger.getLogger("xdnastub").setLevel(level);
	}
}

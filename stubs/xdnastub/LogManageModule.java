/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.w3c.dom.Element;

/**
 * Type LogManageModule (apps.admin.UI.LogSearch, LogResults, LogArchives): the
 * stand-in's own log. Every event its loggers (xdnastub.*) let through becomes a
 * row of log_records: category User for the account modules (types LOW, NORMAL,
 * HIGH), Server for the others (INFO, WARNING, SEVERE). A LogArchive is sys_log or
 * user_log (the current Server or User records) or the name of an archive. While
 * archiving is on (SysLogSettingModule), the first request after each ArchInterval
 * days moves the current records into the archives sys_log_STAMP and
 * user_log_STAMP and drops the archives older than KeepPeriod months. exportLog
 * writes a LogArchive as text into the FileHandler folder (files/ beside the data
 * file) and answers its path there.
 */
public class LogManageModule implements ModuleHandler {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final Set<String> USER_LOGGERS = new HashSet<String>(Arrays.asList(SystemModule.class.getName(),
			AccountModule.class.getName(), UserModule.class.getName()));

	public LogManageModule(Store store) {
		Logger.getLogger("xdnastub").addAppender(new Recorder(store));
	}

	public boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		String archive = req.getData("LogArchive", "");
		archiveDue(store);
		if ("searchLog".equals(command)) {
			reply.success();
			addRecords(reply, store.query("select category, type, time, description from log_records where archive is null"
					+ " and category = ? and type = ? order by rid", req.getData("Category"), req.getData("Type")));
		} else if ("getLogDetail".equals(command)) {
			reply.success();
			addRecords(reply, records(store, archive));
		} else if ("listLog".equals(command)) {
			reply.success();
			Element list = reply.addDataElement("LogList");
			for (Object[] row : store.query("select distinct archive from log_records where archive is not null"
					+ " order by substr(archive, -14) desc, archive"))
				reply.add(reply.add(list, "Log", null), "LogArchive", (String)row[0]);
		} else if ("clearLog".equals(command)) {
			String category = category(archive);
			store.update("delete from log_records where " + (category == null ? "archive = ?" : "archive is null and category = ?"),
					category == null ? archive : category);
			reply.success();
		} else if ("exportLog".equals(command)) {
			if (!archive.matches("\\w+")) {
				reply.error("No log " + archive);
				return true;
			}
			StringBuilder sb = new StringBuilder();
			for (Object[] row : records(store, archive))
				sb.append(time(row[2])).append('\t').append(row[0]).append('\t').append(row[1]).append('\t').append(row[3]).append('\n');
			File file = new File(new File(new File(store.getFile()).getAbsoluteFile().getParentFile(), "files"), "log/" + archive + ".txt");
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
			reply.success();
			reply.addData("LogFile", "log/" + archive + ".txt");
		} else
			return false;
		return true;
	}

	/** The Category of the current log sys_log or user_log, null for an archive. */
	private static String category(String archive) {
		return "sys_log".equals(archive) ? "Server" : "user_log".equals(archive) ? "User" : null;
	}

	/** The rows of a LogArchive: category, type, time, description. */
	private static List<Object[]> records(Store store, String archive) throws SQLException {
		String category = category(archive);
		return store.query("select category, type, time, description from log_records where "
				+ (category == null ? "archive = ?" : "archive is null and category = ?") + " order by rid", category == null ? archive : category);
	}

	private static void addRecords(XDNAReply reply, List<Object[]> rows) {
		Element records = reply.addDataElement("LogRecords");
		for (Object[] row : rows) {
			Element record = reply.add(records, "Record", null);
			reply.add(record, "Category", (String)row[0]);
			reply.add(record, "Type", (String)row[1]);
			reply.add(record, "Time", time(row[2]));
			reply.add(record, "Desc", (String)row[3]);
		}
	}

	private static String time(Object millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number)millis).longValue()));
	}

	/** Archives the current records when archiving is on and ArchInterval days have passed since the last time. */
	private static void archiveDue(Store store) throws SQLException {
		Map<String, String> settings = SysLogSettingModule.settings(store);
		long now = System.currentTimeMillis();
		long last = Long.parseLong(settings.get("LastArchive"));
		if (!"true".equals(settings.get("WithArchConf")) || last > 0 && now < last + Long.parseLong(settings.get("ArchInterval")) * DAY)
			return;
		SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss");
		store.update("update log_records set archive = case category when 'Server' then 'sys_log_' else 'user_log_' end || ?"
				+ " where archive is null", stamp.format(new Date(now)));
		store.update("delete from log_records where archive is not null and substr(archive, -14) < ?",
				stamp.format(new Date(now - Long.parseLong(settings.get("KeepPeriod")) * 30 * DAY)));
		store.update("update log_settings set value = ? where name = 'LastArchive'", String.valueOf(now));
	}

	/** Writes the events of the stand-in's loggers into log_records. */
	private static class Recorder extends AppenderSkeleton {

		private final Store store;

		Recorder(Store store) {
			this.store = store;
		}

		protected void append(LoggingEvent event) {
			boolean user = USER_LOGGERS.contains(event.getLoggerName());
			int level = event.getLevel().toInt();
			String type;
			if (user)
				type = level >= Level.WARN_INT ? "HIGH" : level >= Level.INFO_INT ? "NORMAL" : "LOW";
			else
				type = level >= Level.ERROR_INT ? "SEVERE" : level >= Level.WARN_INT ? "WARNING" : "INFO";
			String text = event.getRenderedMessage();
			if (event.getThrowableInformation() != null)
				text += ": " + event.getThrowableInformation().getThrowable();
			try {
				store.update("insert into log_records (category, type, time, description) values (?, ?, ?, ?)", user ? "User" : "Server",
						type, event.getTimeStamp(), text);
			} catch (SQLException e) {
				// the data file is closed: the server has stopped
			}
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	}
}

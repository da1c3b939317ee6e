/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The stand-in server's data: one SQLite file, made and filled from seed.sql
 * (beside this class in stubs/xdnastub/) when it has no tables yet. One
 * connection, used by one request at a time.
 */
public class Store {

	private static Logger log = Logger.getLogger(Store.class);

	static final String SEED_NAME = "seed.sql";

	private final Connection conn;
	private final String file;

	public Store(String file) throws SQLException, IOException {
		this.file = file;
		File f = new File(file).getAbsoluteFile();
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		conn = DriverManager.getConnection("jdbc:sqlite:" + f.getPath());
		try {
			execute("PRAGMA foreign_keys = ON");
			if (query("select name from sqlite_master where type = 'table' and name = 'users'").isEmpty()) {
				log.info("new data file " + f + ": loading the seed");
				runScript(readSeed());
			}
		} catch (SQLException | IOException | RuntimeException e) {
			conn.close();
			throw e;
		}
	}

	public String getFile() {
		return file;
	}

	/** Rows of a query, each an Object[] of its columns. */
	public synchronized List<Object[]> query(String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, args);
			ResultSet rs = ps.executeQuery();
			int n = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++)
					row[i] = rs.getObject(i + 1);
				rows.add(row);
			}
			rs.close();
			return rows;
		} finally {
			ps.close();
		}
	}

	/** First column of the first row, or null. */
	public Object queryValue(String sql, Object... args) throws SQLException {
		List<Object[]> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	/** insert / update / delete; returns the count of rows changed. */
	public synchronized int update(String sql, Object... args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			bind(ps, args);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	public synchronized void execute(String sql) throws SQLException {
		Statement st = conn.createStatement();
		try {
			st.execute(sql);
		} finally {
			st.close();
		}
	}

	/** For modules that need more than query/update; synchronize on the Store while using it. */
	public Connection getConnection() {
		return conn;
	}

	public synchronized void close() {
		try {
			conn.close();
		} catch (SQLException e) {
			log.warn("closing " + file, e);
		}
	}

	private static void bind(PreparedStatement ps, Object[] args) throws SQLException {
		for (int i = 0; i < args.length; i++)
			ps.setObject(i + 1, args[i]);
	}

	/** Runs a SQL script in one transaction: statements end with ';', "--" starts a comment. */
	synchronized void runScript(String script) throws SQLException {
		List<String> statements = splitScript(script);
		conn.setAutoCommit(false);
		try {
			Statement st = conn.createStatement();
			for (String sql : statements)
				st.execute(sql);
			st.close();
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			conn.setAutoCommit(true);
		}
	}

	static List<String> splitScript(String script) {
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < script.length(); i++) {
			char c = script.charAt(i);
			if (!quoted && c == '-' && i + 1 < script.length() && script.charAt(i + 1) == '-') {
				while (i < script.length() && script.charAt(i) != '\n')
					i++;
				sb.append('\n');
				continue;
			}
			if (c == '\'')
				quoted = !quoted;
			if (!quoted && c == ';') {
				if (sb.toString().trim().length() > 0)
					list.add(sb.toString().trim());
				sb.setLength(0);
				continue;
			}
			sb.append(c);
		}
		if (sb.toString().trim().length() > 0)
			list.add(sb.toString().trim());
		return list;
	}

	/** The seed: xdnastub/seed.sql on the class path. */
	static String readSeed() throws IOException {
		InputStream in = Store.class.getResourceAsStream(SEED_NAME);
		if (in == null)
			throw new IOException("seed not found: " + SEED_NAME);
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

}

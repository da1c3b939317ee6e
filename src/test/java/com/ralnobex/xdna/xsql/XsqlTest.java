package com.ralnobex.xdna.xsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.client.util.ClientHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/** The XSQL driver against the stand-in's eid XDNA, logged in as admin. */
public class XsqlTest extends TestServer {
	private static Connection conn;

	@BeforeClass
	public static void connect() throws Exception {
		assertTrue(SystemShell.getInstance().login("admin", "admin"));
		conn = ClientHelper.getConnection("XDNA");
	}

	@Test
	public void executeAnswersEachResultInTurn() throws Exception {
		Statement st = conn.createStatement();
		assertTrue(st.execute("select name from sql_example where id = 1; insert into sql_example (id, name) values (2, 'second');"
				+ " select count(*) from sql_example"));
		ResultSet rs = st.getResultSet();
		assertTrue(rs.next());
		assertEquals("example", rs.getString(1));
		assertEquals(-1, st.getUpdateCount());
		assertFalse(st.getMoreResults());
		assertEquals(1, st.getUpdateCount());
		assertTrue(st.getMoreResults());
		rs = st.getResultSet();
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
		assertFalse(st.getMoreResults());
		assertEquals(-1, st.getUpdateCount());
	}

	@Test
	public void pagedQueryReadsOnePageAtATime() throws Exception {
		conn.createStatement().execute("create table pages (n integer); insert into pages values (1); insert into pages values (2);"
				+ " insert into pages values (3); insert into pages values (4); insert into pages values (5)");
		Properties props = new Properties();
		props.setProperty("PAGESIZE", "2");
		Connection paged = DriverManager.getConnection("jdbc:xsql://127.0.0.1:" + server.getPort() + ":HTTP/XDNA", props);
		assertFalse(paged.isClosed());
		PreparedStatement ps = paged.prepareStatement("select n from pages where n > ? order by n");
		ps.setInt(1, 0);
		XResultSet rs = (XResultSet)ps.executeQuery();
		assertEquals(3, rs.getTotalPage());
		assertEquals("1 2", rows(rs));
		assertTrue(rs.nextPage());
		assertEquals("3 4", rows(rs));
		assertTrue(rs.nextPage());
		assertEquals(3, rs.getPageNumber());
		assertEquals("5", rows(rs));
		assertFalse(rs.nextPage());
		assertTrue(rs.previousPage());
		assertEquals("3 4", rows(rs));
	}

	private static String rows(ResultSet rs) throws Exception {
		String s = "";
		while (rs.next())
			s += (s.length() == 0 ? "" : " ") + rs.getInt(1);
		return s;
	}

	@Test
	public void callableStatementReturnsOutParameters() throws Exception {
		PreparedStatement ps = conn.prepareStatement("insert into hislogtable (username, type) values (?, ?)");
		ps.setString(1, "user1");
		ps.setString(2, "0");
		assertEquals(1, ps.executeUpdate());
		assertEquals(1, ps.executeUpdate());
		ps.setString(2, "2");
		assertEquals(1, ps.executeUpdate());
		CallableStatement cs = conn.prepareCall("{call log_count(?, ?, ?)}");
		cs.setString(1, "user1");
		cs.setString(2, "0");
		cs.registerOutParameter(3, Types.INTEGER);
		cs.executeUpdate();
		assertEquals(2, cs.getInt(3));
	}

	@Test
	public void aFailedQueryIsRaised() throws Exception {
		for (Statement st : new Statement[] { conn.prepareStatement("select 1"), conn.prepareCall("{call log_count(?, ?, ?)}") })
			try {
				st.executeQuery("select name from no_such_table");
				fail();
			} catch (SQLException e) {
			}
	}
}

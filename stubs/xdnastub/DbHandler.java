/*
 * Stand-in for the XDNA server, written for the tests and for the README's start
 * command (java -cp ... xdnastub.XDNAServer PORT DBFILE). Not the real server.
 */
package xdnastub;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import com.ralnobex.xdna.xsql.XResultSetImpl;
import com.ralnobex.xdna.xsql.wrapper.XCallableStatementParam;
import com.ralnobex.xdna.xsql.wrapper.XCallableWrapper;
import com.ralnobex.xdna.xsql.wrapper.XPreparedWrapper;

/**
 * Type DbHandler, the server side of the XSQL driver (com.ralnobex.xdna.xsql):
 * runs the request's SQL on the SQLite file of its eid and answers
 * XResultSetImpl objects, update counts and call wrappers (protocol.md sections
 * 10 and 11). The file of eid E lies beside the server's data file and is made
 * from eid-E.sql on first use; an eid without such a script is unknown.
 * Execute runs each ';'-separated statement and answers all their results.
 * Paged queries (Query, PQuery, CQuery) keep their rows: Query with PageNumber
 * and the first request's requestTime answers another page of them.
 * Procedures are rows of xsql_procedures (see eid-XDNA.sql).
 */
public class DbHandler implements ModuleHandler {

	private static final int KEPT_PAGED = 100;
	private static final Pattern CALL = Pattern.compile("CALL\\s*([^\\s(?]*)", Pattern.CASE_INSENSITIVE);

	private final Map<String, Connection> databases = new HashMap<String, Connection>();
	private final Map<String, CachedRowSet> paged = new LinkedHashMap<String, CachedRowSet>() {
		protected boolean removeEldestEntry(Map.Entry<String, CachedRowSet> eldest) {
			return size() > KEPT_PAGED;
		}
	};

	public synchronized boolean handle(XDNARequest req, XDNAReply reply, Store store) throws Exception {
		String command = req.getCommand();
		if ("Query".equals(command) && req.getData("PageNumber") != null) {
			CachedRowSet rows = paged.get(req.getSessionKey() + "/" + req.getData("requestTime"));
			if (rows == null)
				throw new SQLException("No paged result of " + req.getData("requestTime"));
			answer(reply, page(rows, Integer.parseInt(req.getData("PageNumber")), Integer.parseInt(req.getData("PageSize")),
					req.getData("sql"), Long.parseLong(req.getData("requestTime"))));
			return true;
		}
		Connection conn = database(store, req.getData("eid"));
		if ("Connection".equals(command)) {
			reply.success();
		} else if ("SimpleQuery".equals(command) || "Query".equals(command)) {
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(req.getData("sql"));
			if ("Query".equals(command))
				answer(reply, paged(req, rs, Integer.parseInt(req.getData("PageSize")), req.getData("sql"),
						Long.parseLong(req.getData("requestTime"))));
			else
				answer(reply, all(rs, req.getData("sql")));
			st.close();
		} else if ("Update".equals(command)) {
			Statement st = conn.createStatement();
			reply.success();
			reply.addData("num", String.valueOf(st.executeUpdate(req.getData("sql"))));
			st.close();
		} else if ("Execute".equals(command) || "PExecute".equals(command) || "CExecute".equals(command)) {
			execute(conn, reply, req.getData("sql"));
		} else if ("PSimpleQuery".equals(command) || "PQuery".equals(command) || "PUpdate".equals(command)) {
			XPreparedWrapper w = (XPreparedWrapper)req.getObjectAttachment(0, null);
			PreparedStatement ps = conn.prepareStatement(w.getSqlCommand());
			int[] types = w.getParaTypes();
			for (int i = 0; i < types.length; i++)
				bind(ps, i + 1, types[i], w.getParaValues().get(i));
			if ("PUpdate".equals(command)) {
				reply.success();
				reply.addData("num", String.valueOf(ps.executeUpdate()));
			} else if ("PQuery".equals(command))
				answer(reply, paged(req, ps.executeQuery(), w.getPageSize(), w.getSqlCommand(), w.getRequestTime()));
			else
				answer(reply, all(ps.executeQuery(), w.getSqlCommand()));
			ps.close();
		} else if ("CRetrieve".equals(command)) {
			XCallableWrapper w = (XCallableWrapper)req.getObjectAttachment(0, null);
			w.retrieveParametersInfo(procedureColumns(conn));
			reply.success();
			reply.addObjectAttachment(w);
		} else if ("CSimpleQuery".equals(command) || "CQuery".equals(command) || "CUpdate".equals(command)) {
			XCallableWrapper w = (XCallableWrapper)req.getObjectAttachment(0, null);
			int[] num = new int[1];
			CachedRowSet rows = call(conn, w, num);
			reply.success();
			reply.addData("num", String.valueOf(num[0]));
			reply.addData("dataSize", "1");
			reply.addObjectAttachment(w);
			if (rows != null && "CQuery".equals(command))
				reply.addObjectAttachment(paged(req, rows, w.getPageSize(), w.getSqlCommand(), w.getRequestTime()));
			else if (rows != null && "CSimpleQuery".equals(command))
				reply.addObjectAttachment(page(rows, 1, 0, w.getSqlCommand(), 0));
		} else
			return false;
		return true;
	}

	/** The connection of eid, opened (and on first use made from eid-EID.sql) beside the server's data file. */
	Connection database(Store store, String eid) throws Exception {
		Connection conn = databases.get(eid);
		if (conn != null)
			return conn;
		InputStream seed = eid == null || !eid.matches("\\w+") ? null : DbHandler.class.getResourceAsStream("eid-" + eid + ".sql");
		if (seed == null)
			throw new SQLException("Unknown eid: " + eid);
		File file = new File(store.getFile().replaceFirst("\\.db$", "") + "-" + eid + ".db");
		boolean fresh = !file.exists();
		conn = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		if (fresh) {
			Statement st = conn.createStatement();
			for (String sql : Store.splitScript(new String(seed.readAllBytes(), StandardCharsets.UTF_8)))
				st.execute(sql);
			st.close();
		}
		seed.close();
		databases.put(eid, conn);
		return conn;
	}

	private static void answer(XDNAReply reply, XResultSetImpl result) throws IOException {
		reply.success();
		reply.addData("dataSize", "1");
		reply.addObjectAttachment(result);
	}

	private static XResultSetImpl all(ResultSet rs, String sql) throws SQLException {
		XResultSetImpl result = new XResultSetImpl();
		result.setSQL(sql);
		result.populate(rs, 1, 0);
		return result;
	}

	/** Keeps all rows of rs for later pages; returns the first page. */
	private XResultSetImpl paged(XDNARequest req, ResultSet rs, int pageSize, String sql, long requestTime) throws SQLException {
		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
		rows.populate(rs);
		paged.put(req.getSessionKey() + "/" + requestTime, rows);
		return page(rows, 1, pageSize, sql, requestTime);
	}

	/** Page page (from 1) of rows; pageSize 0: all rows. */
	private static XResultSetImpl page(CachedRowSet rows, int page, int pageSize, String sql, long requestTime)
			throws SQLException {
		XResultSetImpl result = new XResultSetImpl();
		result.setSQL(sql);
		result.setExecuteTime(requestTime);
		if (pageSize > 0) {
			result.setPageSize(pageSize);
			result.setTotalPage((rows.size() + pageSize - 1) / pageSize);
		}
		rows.beforeFirst();
		result.populate(rows, pageSize > 0 ? (page - 1) * pageSize + 1 : 1, pageSize);
		return result;
	}

	/** Runs each statement of sql: an Object[] of XResultSetImpl and Integer update counts. */
	private void execute(Connection conn, XDNAReply reply, String sql) throws Exception {
		List<Object> results = new ArrayList<Object>();
		for (String one : Store.splitScript(sql)) {
			Statement st = conn.createStatement();
			if (st.execute(one))
				results.add(all(st.getResultSet(), one));
			else
				results.add(Integer.valueOf(st.getUpdateCount()));
			st.close();
		}
		reply.success();
		reply.addData("dataSize", results.isEmpty() ? "0" : "1");
		reply.addData("result", String.valueOf(!results.isEmpty() && results.get(0) instanceof XResultSetImpl));
		if (!results.isEmpty())
			reply.addObjectAttachment(results.toArray());
	}

	/** Binds a parameter as XPreparedWrapper and XCallableWrapper carry it (wrapper.WrapperConstrains). */
	private static void bind(PreparedStatement ps, int index, int type, Object value) throws SQLException {
		Object[] v = value instanceof Object[] ? (Object[])value : null;
		switch (type) {
		case 5:
			ps.setBytes(index, ((SerialBlob)value).getBytes(1, (int)((SerialBlob)value).length()));
			break;
		case 8:
			ps.setString(index, ((SerialClob)value).getSubString(1, (int)((SerialClob)value).length()));
			break;
		case 9:
		case 10:
		case 11:
			ps.setObject(index, v[0]);
			break;
		case 13:
			ps.setString(index, new String((byte[])value, StandardCharsets.US_ASCII));
			break;
		case 17:
			ps.setString(index, new String((char[])value));
			break;
		case 19:
			ps.setNull(index, ((Integer)v[0]).intValue());
			break;
		case 20:
			if (v.length == 1)
				ps.setObject(index, v[0]);
			else if (v.length == 2)
				ps.setObject(index, v[0], ((Integer)v[1]).intValue());
			else
				ps.setObject(index, v[0], ((Integer)v[1]).intValue(), ((Integer)v[2]).intValue());
			break;
		case 23:
			ps.setString(index, value.toString());
			break;
		default:
			ps.setObject(index, value);
		}
	}

	/** Metadata whose getProcedureColumns answers the parameters of xsql_procedure_params. */
	private static DatabaseMetaData procedureColumns(final Connection conn) {
		return (DatabaseMetaData)Proxy.newProxyInstance(DbHandler.class.getClassLoader(), new Class[] { DatabaseMetaData.class },
				(proxy, method, args) -> {
					if (!method.getName().equals("getProcedureColumns"))
						throw new SQLException(method.getName() + " is not supported");
					PreparedStatement ps = conn.prepareStatement(
							"select null, null, name, param, mode from xsql_procedure_params where name = ? order by seq");
					ps.setString(1, (String)args[2]);
					return ps.executeQuery();
				});
	}

	/**
	 * Runs the body of w's procedure: sets w's out-parameters and adds the update
	 * counts to num[0]; returns the rows of its last query, null when it has none.
	 */
	private static CachedRowSet call(Connection conn, XCallableWrapper w, int[] num) throws Exception {
		Matcher m = CALL.matcher(w.getSqlCommand());
		String name = m.find() ? m.group(1) : "";
		PreparedStatement body = conn.prepareStatement("select body from xsql_procedures where name = ?");
		body.setString(1, name);
		ResultSet rs = body.executeQuery();
		String script = rs.next() ? rs.getString(1) : null;
		body.close();
		if (script == null)
			throw new SQLException("Unknown procedure: " + name);
		CachedRowSet rows = null;
		for (String sql : Store.splitScript(script)) {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 1; i <= ps.getParameterMetaData().getParameterCount(); i++) {
				XCallableStatementParam p = w.getParameterInfo(i);
				if (p.isIn())
					bind(ps, i, p.getDesiredJdbcType(), p.getValue());
				else
					ps.setNull(i, Types.NULL);
			}
			if (ps.execute()) {
				rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(ps.getResultSet());
				setOutParameters(w, rows);
			} else
				num[0] += ps.getUpdateCount();
			ps.close();
		}
		return rows;
	}

	/** Each out-parameter of w that has a column of its name in the first row of rows takes its value. */
	private static void setOutParameters(XCallableWrapper w, CachedRowSet rows) throws SQLException {
		ResultSetMetaData md = rows.getMetaData();
		if (rows.next()) {
			for (Object o : w.getOutPutParameters()) {
				XCallableStatementParam p = (XCallableStatementParam)o;
				for (int c = 1; c <= md.getColumnCount(); c++) {
					if (md.getColumnLabel(c).equalsIgnoreCase(p.getParamName()))
						w.setOutParameter(p.getIndex(), outValue(rows, c, p.getRegiesteredSqlType()));
				}
			}
		}
		rows.beforeFirst();
	}

	/** A column's value as the type registered for an out-parameter. */
	private static Object outValue(ResultSet rs, int c, int sqlType) throws SQLException {
		Object value;
		switch (sqlType) {
		case Types.INTEGER:
			value = Integer.valueOf(rs.getInt(c));
			break;
		case Types.SMALLINT:
			value = Short.valueOf(rs.getShort(c));
			break;
		case Types.TINYINT:
			value = Byte.valueOf(rs.getByte(c));
			break;
		case Types.BIGINT:
			value = Long.valueOf(rs.getLong(c));
			break;
		case Types.REAL:
			value = Float.valueOf(rs.getFloat(c));
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			value = Double.valueOf(rs.getDouble(c));
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			value = Boolean.valueOf(rs.getBoolean(c));
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			value = rs.getString(c);
			break;
		default:
			value = rs.getObject(c);
		}
		return rs.wasNull() ? null : value;
	}
}

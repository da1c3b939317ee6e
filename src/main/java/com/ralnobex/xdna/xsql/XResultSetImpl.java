package com.ralnobex.xdna.xsql;

import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.net.ConnectManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class XResultSetImpl implements XResultSet, Serializable {

	private static final long serialVersionUID = 1L;

	private CachedRowSet crs;
	private transient ConnectManager connectManager;
	private int pageNumber;
	private int pageSize = DEFAULT_PAGESIZE;
	private int totalPage;
	private String sql;
	private long executeTime;
	private boolean autoPageDown;
	private boolean closed;

	public XResultSetImpl() throws SQLException {
		crs = RowSetProvider.newFactory().createCachedRowSet();
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setXDNAConnectManager(ConnectManager connectManager) {
		this.connectManager = connectManager;
	}

	public boolean previousPage() throws SQLException {
		return pageNumber > 1 && loadPage(pageNumber - 1);
	}

	public boolean nextPage() throws SQLException {
		return pageNumber < totalPage && loadPage(pageNumber + 1);
	}

	private boolean loadPage(int page) throws SQLException {
		try {
			connectManager.setCommand("Query");
			connectManager.setData("sql", sql);
			connectManager.setData("PageSize", pageSize + "");
			connectManager.setData("requestTime", executeTime + "");
			connectManager.setData("PageNumber", page + "");
			connectManager.sendMsg();
			connectManager.getMsg();
			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new SQLException(connectManager.getData("ecode"));
			}
			ByteArrayInputStream stream = new ByteArrayInputStream(connectManager.getAttachement("Content-ID", "bytearray"));
			XResultSetImpl next = (XResultSetImpl) AttachmentUtils.getObjectInputStream(stream).readObject();
			crs = next.crs;
			pageNumber = next.pageNumber;
			totalPage = next.totalPage;
			return true;
		}
		catch (SQLException e) {
			throw e;
		}
		catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public boolean populate(final ResultSet rs, int start, final int maxRows) throws SQLException {
		int row = 1;
		while (row < start && rs.next()) {
			row++;
		}
		crs.populate((ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ResultSet.class }, new InvocationHandler() {
			private int fetched = 0;

			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getName().equals("next") && maxRows > 0 && fetched++ >= maxRows) {
					return Boolean.FALSE;
				}
				try {
					return method.invoke(rs, args);
				}
				catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}));
		pageNumber = pageSize > 0 ? (start - 1) / pageSize + 1 : 1;
		return true;
	}

	public void setSQL(String sql) {
		this.sql = sql;
	}

	public void setExecuteTime(long executeTime) {
		this.executeTime = executeTime;
	}

	public void setPageSize(int size) throws SQLException {
		this.pageSize = size;
	}

	public void setAutoPageDown(boolean autoPageDown) {
		this.autoPageDown = autoPageDown;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() throws SQLException {
		crs.close();
		closed = true;
	}

	public boolean absolute(int row) throws SQLException {
		return crs.absolute(row);
	}

	public void afterLast() throws SQLException {
		crs.afterLast();
	}

	public void beforeFirst() throws SQLException {
		crs.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		crs.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		crs.clearWarnings();
	}

	public void deleteRow() throws SQLException {
		crs.deleteRow();
	}

	public int findColumn(String columnLabel) throws SQLException {
		return crs.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		return crs.first();
	}

	public Array getArray(int columnIndex) throws SQLException {
		return crs.getArray(columnIndex);
	}

	public Array getArray(String columnLabel) throws SQLException {
		return crs.getArray(columnLabel);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return crs.getAsciiStream(columnIndex);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return crs.getAsciiStream(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return crs.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return crs.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return crs.getBigDecimal(columnIndex, scale);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return crs.getBigDecimal(columnLabel, scale);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		if (crs.getMetaData().getColumnType(columnIndex) == Types.BLOB) {
			Object value = crs.getObject(columnIndex);
			if (value instanceof Blob) {
				return ((Blob) value).getBinaryStream();
			}
			return value == null ? null : new ByteArrayInputStream((byte[]) value);
		}
		return crs.getBinaryStream(columnIndex);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(crs.findColumn(columnLabel));
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return crs.getBlob(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return crs.getBlob(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return crs.getBoolean(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return crs.getBoolean(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return crs.getByte(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return crs.getByte(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return crs.getBytes(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return crs.getBytes(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return crs.getCharacterStream(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return crs.getCharacterStream(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return crs.getClob(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return crs.getClob(columnLabel);
	}

	public int getConcurrency() throws SQLException {
		return crs.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return crs.getCursorName();
	}

	public Date getDate(int columnIndex) throws SQLException {
		return crs.getDate(columnIndex);
	}

	public Date getDate(String columnLabel) throws SQLException {
		return crs.getDate(columnLabel);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return crs.getDate(columnIndex, cal);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return crs.getDate(columnLabel, cal);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return crs.getDouble(columnIndex);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return crs.getDouble(columnLabel);
	}

	public int getFetchDirection() throws SQLException {
		return crs.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return crs.getFetchSize();
	}

	public float getFloat(int columnIndex) throws SQLException {
		return crs.getFloat(columnIndex);
	}

	public float getFloat(String columnLabel) throws SQLException {
		return crs.getFloat(columnLabel);
	}

	public int getHoldability() throws SQLException {
		return crs.getHoldability();
	}

	public int getInt(int columnIndex) throws SQLException {
		return crs.getInt(columnIndex);
	}

	public int getInt(String columnLabel) throws SQLException {
		return crs.getInt(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return crs.getLong(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return crs.getLong(columnLabel);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return crs.getMetaData();
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return crs.getNCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return crs.getNCharacterStream(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return crs.getNClob(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return crs.getNClob(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException {
		return crs.getNString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return crs.getNString(columnLabel);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return crs.getObject(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return crs.getObject(columnLabel);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return crs.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return crs.getObject(columnIndex, map);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return crs.getObject(columnLabel, type);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return crs.getObject(columnLabel, map);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return crs.getRef(columnIndex);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return crs.getRef(columnLabel);
	}

	public int getRow() throws SQLException {
		return crs.getRow();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return crs.getRowId(columnIndex);
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return crs.getRowId(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return crs.getSQLXML(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return crs.getSQLXML(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return crs.getShort(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return crs.getShort(columnLabel);
	}

	public Statement getStatement() throws SQLException {
		return crs.getStatement();
	}

	public String getString(int columnIndex) throws SQLException {
		return crs.getString(columnIndex);
	}

	public String getString(String columnLabel) throws SQLException {
		return crs.getString(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return crs.getTime(columnIndex);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return crs.getTime(columnLabel);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return crs.getTime(columnIndex, cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return crs.getTime(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return crs.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return crs.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return crs.getTimestamp(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return crs.getTimestamp(columnLabel, cal);
	}

	public int getType() throws SQLException {
		return crs.getType();
	}

	public URL getURL(int columnIndex) throws SQLException {
		return crs.getURL(columnIndex);
	}

	public URL getURL(String columnLabel) throws SQLException {
		return crs.getURL(columnLabel);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return crs.getUnicodeStream(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return crs.getUnicodeStream(columnLabel);
	}

	public SQLWarning getWarnings() throws SQLException {
		return crs.getWarnings();
	}

	public void insertRow() throws SQLException {
		crs.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return crs.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return crs.isBeforeFirst();
	}

	public boolean isFirst() throws SQLException {
		return crs.isFirst();
	}

	public boolean isLast() throws SQLException {
		return crs.isLast();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return crs.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		return crs.last();
	}

	public void moveToCurrentRow() throws SQLException {
		crs.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		crs.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		if (crs.next()) {
			return true;
		}
		return autoPageDown && nextPage() && crs.next();
	}

	public boolean previous() throws SQLException {
		return crs.previous();
	}

	public void refreshRow() throws SQLException {
		crs.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		return crs.relative(rows);
	}

	public boolean rowDeleted() throws SQLException {
		return crs.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return crs.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return crs.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		crs.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		crs.setFetchSize(rows);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return crs.unwrap(iface);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		crs.updateArray(columnIndex, x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		crs.updateArray(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		crs.updateAsciiStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		crs.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		crs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		crs.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		crs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		crs.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		crs.updateBigDecimal(columnIndex, x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		crs.updateBigDecimal(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		crs.updateBinaryStream(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		crs.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		crs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		crs.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		crs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		crs.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		crs.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		crs.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		crs.updateBlob(columnLabel, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		crs.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		crs.updateBlob(columnIndex, x, length);
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		crs.updateBlob(columnLabel, x, length);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		crs.updateBoolean(columnIndex, x);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		crs.updateBoolean(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		crs.updateByte(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		crs.updateByte(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		crs.updateBytes(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		crs.updateBytes(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
		crs.updateCharacterStream(columnIndex, reader);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		crs.updateCharacterStream(columnLabel, reader);
	}

	public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
		crs.updateCharacterStream(columnIndex, reader, length);
	}

	public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		crs.updateCharacterStream(columnIndex, reader, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		crs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		crs.updateCharacterStream(columnLabel, reader, length);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		crs.updateClob(columnIndex, reader);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		crs.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		crs.updateClob(columnLabel, reader);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		crs.updateClob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		crs.updateClob(columnIndex, reader, length);
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		crs.updateClob(columnLabel, reader, length);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		crs.updateDate(columnIndex, x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		crs.updateDate(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		crs.updateDouble(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		crs.updateDouble(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		crs.updateFloat(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		crs.updateFloat(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		crs.updateInt(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		crs.updateInt(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		crs.updateLong(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		crs.updateLong(columnLabel, x);
	}

	public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
		crs.updateNCharacterStream(columnIndex, reader);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		crs.updateNCharacterStream(columnLabel, reader);
	}

	public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
		crs.updateNCharacterStream(columnIndex, reader, length);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		crs.updateNCharacterStream(columnLabel, reader, length);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		crs.updateNClob(columnIndex, reader);
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		crs.updateNClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		crs.updateNClob(columnLabel, reader);
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		crs.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		crs.updateNClob(columnIndex, reader, length);
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		crs.updateNClob(columnLabel, reader, length);
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		crs.updateNString(columnIndex, x);
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		crs.updateNString(columnLabel, x);
	}

	public void updateNull(int columnIndex) throws SQLException {
		crs.updateNull(columnIndex);
	}

	public void updateNull(String columnLabel) throws SQLException {
		crs.updateNull(columnLabel);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		crs.updateObject(columnIndex, x);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		crs.updateObject(columnLabel, x);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		crs.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		crs.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		crs.updateRef(columnIndex, x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		crs.updateRef(columnLabel, x);
	}

	public void updateRow() throws SQLException {
		crs.updateRow();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		crs.updateRowId(columnIndex, x);
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		crs.updateRowId(columnLabel, x);
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		crs.updateSQLXML(columnIndex, x);
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		crs.updateSQLXML(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		crs.updateShort(columnIndex, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		crs.updateShort(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		crs.updateString(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		crs.updateString(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		crs.updateTime(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		crs.updateTime(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		crs.updateTimestamp(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		crs.updateTimestamp(columnLabel, x);
	}

	public boolean wasNull() throws SQLException {
		return crs.wasNull();
	}
}

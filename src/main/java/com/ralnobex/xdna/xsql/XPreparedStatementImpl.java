/*
 * Implements the JDBC PreparedStatement interface by relaying each statement to a remote
 * "DbHandler" over a ConnectManager message channel. The constructors open a session by sending a
 * "Connection" command that carries the eid. Parameter setters store tagged values in an
 * XPreparedWrapper, which the prepared query and update methods serialize with Java object
 * serialization and send as an attachment. The plain-SQL methods send the SQL text as a data field
 * instead. Each reply must carry the command "success"; when its "dataSize" field is "1", a
 * serialized result object follows as an attachment. The latest result set is kept in pageData,
 * which is closed when a later call replaces it or when close() runs.
 */
package com.ralnobex.xdna.xsql;

import com.ralnobex.util.AttachmentUtils;
import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;
import com.ralnobex.xdna.xsql.internal.MutiResultSetImpl;
import javax.sql.rowset.serial.SerialArray;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;
import javax.sql.rowset.serial.SerialRef;
import com.ralnobex.xdna.xsql.wrapper.XPreparedWrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.util.Calendar;

public class XPreparedStatementImpl extends MutiResultSetImpl implements PreparedStatement {

	/**
	 * Stays -1 until executeUpdate() succeeds and then holds the server's "num" count; no other
	 * method writes it.
	 */
	private int updateCount = -1;
	/**
	 * Sent as the "eid" data field with every command, including the handshake; it is "default"
	 * unless the five-argument constructor supplies a value.
	 */
	private String eid = "default";
	
	/**
	 * One channel shared by every execute method. Each call overwrites its command, data fields
	 * and attachment before sending, so calls on one statement must not overlap.
	 */
	private ConnectManager connectManager;
	/**
	 * Holds the SQL text and every parameter collected by the setters. The prepared execute
	 * methods serialize this whole object as the request attachment.
	 */
	private XPreparedWrapper xPreparedWrapper;
		
	/**
	 * The most recent result set handed to a caller. A successful query closes the previous one
	 * before replacing it, so earlier result sets become closed.
	 */
	private XResultSet pageData = null;
	
	/**
	 * A value above 0 makes executeQuery() use the paged "PQuery" path. Any value of 0 or less,
	 * including the initial -1, selects the unpaged path.
	 */
	private int pageSize = -1;

	/**
	 * Opens the session with the default eid, in this order: type "DbHandler", command
	 * "Connection", eid, send, then receive.
	 */
	public XPreparedStatementImpl(String sqlCommand, String host, int port, String driverName) {
	    
		xPreparedWrapper = new XPreparedWrapper(sqlCommand);
		
		// A NotImplementedException is ignored and leaves connectManager null, so the setType call
		// below then throws NullPointerException.
		try {
			 connectManager = ConnectManagerFactory.getConnectManager(host, port, driverName);
		} catch (NotImplementedException e) {
		}
		connectManager.setType("DbHandler");
		try {
			connectManager.setCommand("Connection");
		} catch (SessionInvalidException e) {
		}
		connectManager.setData("eid", eid);
		try {
			connectManager.sendMsg();
			connectManager.getMsg();
			// A reply other than "success" only prints a message; the statement is still built and
			// later commands use the same manager.
			if (connectManager.getCommand().compareTo("success") != 0) {
				System.out.println("connection failed!");
			}
		} catch (NetworkException e) {
			throw new NullPointerException();
		} catch (SessionExpiredException e) {
			throw new NullPointerException();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the same handshake as the other constructor but with a caller-supplied eid. The field
	 * is assigned first, so the "Connection" command and all later commands carry that eid.
	 */
	public XPreparedStatementImpl(String sqlCommand,String eid, String host, int port, String driverName) {
		this.eid = eid;
		xPreparedWrapper = new XPreparedWrapper(sqlCommand);
		try {
			 connectManager = ConnectManagerFactory.getConnectManager(host, port, driverName);
		} catch (NotImplementedException e) {
		}
		connectManager.setType("DbHandler");
		try {
			connectManager.setCommand("Connection");
		} catch (SessionInvalidException e) {
		}
		connectManager.setData("eid", eid);
		try {
			connectManager.sendMsg();
			connectManager.getMsg();
			if (connectManager.getCommand().compareTo("success") != 0) {
				System.out.println("connection failed!");
			}
		} catch (NetworkException e) {
			throw new NullPointerException();
		} catch (SessionExpiredException e) {
			throw new NullPointerException();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Package-private route to paged mode. For example, setPageSize(100) makes the next
	 * executeQuery() send "PQuery" with a page size of 100.
	 */
	void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * Paged prepared query. The page size and current time are set on the wrapper, and
	 * wrapParameter() runs before serialization, so the packed parameters are part of the object
	 * written.
	 */
	public ResultSet executeQuery(int pageSize) throws Exception {
	    connectManager.setCommand("PQuery");
	    connectManager.setData("eid", eid);
		xPreparedWrapper.setPageSize(pageSize);
		xPreparedWrapper.setRequestTime(System.currentTimeMillis());
		xPreparedWrapper.wrapParameter();
		
		try {
			// The wrapper is serialized into a byte array that travels as the message attachment,
			// so everything it holds must be Serializable.
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
			objectoutputstream.writeObject(xPreparedWrapper);
			byte[] temp = bytearrayoutputstream.toByteArray();
			connectManager.setAttachement(temp);
			connectManager.sendMsg();
			connectManager.getMsg();
			// The reply's "Data" node is fetched before the command and the "ecode" and "dataSize"
			// fields are read.
			connectManager.getNode("Data");
			
			if (connectManager.getCommand().compareTo("success") != 0) {
	            // The server's "ecode" travels as an IOException. The catch clauses below do not
	            // handle it, so it propagates, and executeQuery() rewraps it as an SQLException
	            // with that message.
	            throw new IOException(connectManager.getData("ecode"));
	        }

	        String dataSize = connectManager.getData("dataSize");
	        
	        // The old result set is closed only after a "success" reply, so a failed query leaves
	        // the previous pageData open and unchanged.
	        if (pageData != null && (!pageData.isClosed()))
	    			pageData.close();
	        
	        // Only "1" (in any case) means a serialized XResultSet is attached; any other value
	        // gives an empty XResultSetImpl.
	        if(dataSize.equalsIgnoreCase("1")) {
	            byte[] resultRecv = connectManager.getAttachement("Content-ID", "bytearray");
	            ByteArrayInputStream inputBuffer = new ByteArrayInputStream(resultRecv);
	            ObjectInputStream inputObject = AttachmentUtils.getObjectInputStream(inputBuffer);
	            
	            pageData = (XResultSet)inputObject.readObject();
	            // Only this paged path hands the connect manager to the deserialized result set;
	            // the unpaged paths below do not.
	            pageData.setXDNAConnectManager(connectManager);
	        } else {
	        	pageData = new XResultSetImpl();
	        }
	        
		} catch (NetworkException e) {
			throw new SQLException("Can't overwrite the source file");
		} catch (SessionExpiredException e) {
			throw new SQLException("Can't overwrite the source file");
		}
		return pageData;
	}
	
	/**
	 * Chooses the path by pageSize. For example, setFetchSize(50) leads to a paged "PQuery" with
	 * 50, while setFetchSize(0) leads to "PSimpleQuery". Every exception is rewrapped as an
	 * SQLException that keeps only its message.
	 */
	public ResultSet executeQuery() throws SQLException {		
		try {
			if (pageSize > 0) {
				return executeQuery(pageSize);
			} else {
				return executeQueryInter();
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}			
	}
	
	/**
	 * Prepared update: the serialized wrapper is sent under "PUpdate", and the reply's "num" field
	 * becomes the update count.
	 */
	public int executeUpdate() throws SQLException {
		try {
		    connectManager.setCommand("PUpdate");
		    connectManager.setData("eid", eid);
		    xPreparedWrapper.wrapParameter();
			
		    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		    ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
			objectoutputstream.writeObject(xPreparedWrapper);
			byte[] temp = bytearrayoutputstream.toByteArray();
			connectManager.setAttachement(temp);
			connectManager.sendMsg();
			connectManager.getMsg();
			// The SQLException thrown here is caught by the final catch clause, so the caller
			// receives the fixed message rather than the server's "ecode".
			if(connectManager.getCommand().compareTo("success")!=0)
			    throw new SQLException(connectManager.getData("ecode"));
			
			// A non-numeric "num" throws NumberFormatException, which is also mapped to the
			// fixed-message SQLException; on success the count is kept in updateCount.
			updateCount = Integer.parseInt(connectManager.getData("num"));	
		} catch (NetworkException e) {
			throw new SQLException("Can't overwrite the source file");
		} catch (SessionExpiredException e) {
			throw new SQLException("Can't overwrite the source file");
		} catch (Exception e) {
			throw new SQLException("Can't overwrite the source file");
		}
				
		return updateCount;
	}
	
	/**
	 * First releases the results that execute() stored through the inherited setResults, then the
	 * current pageData; the inherited closed flag is set last.
	 */
	public void close() throws SQLException {		
		closeResults();
		if (pageData != null && (!pageData.isClosed()))
			pageData.close();
		closed = true;
	}
	
	/**
	 * Plain SQL query: the text goes in the "sql" data field under "SimpleQuery", and no wrapper
	 * parameters are sent. A null sql is rejected before any message is built.
	 */
	public ResultSet executeQueryInter(String sql) throws SQLException {
		if (sql == null)
			throw new SQLException("Can't overwrite the source file");
		try {
			connectManager.setCommand("SimpleQuery");
			connectManager.setData("sql", sql);
			connectManager.setData("eid", eid);
			connectManager.sendMsg();
			connectManager.getMsg();
			connectManager.getNode("Data");

			if (connectManager.getCommand().compareTo("success") != 0) {
	            throw new IOException(connectManager.getData("ecode"));
	        }
            
            String dataSize = connectManager.getData("dataSize");
	        
	        if (pageData != null && (!pageData.isClosed()))
	    			pageData.close();
            
            if(dataSize.equalsIgnoreCase("1")) {
                byte[] resultRecv = connectManager.getAttachement("Content-ID", "bytearray");
                ByteArrayInputStream inputBuffer = new ByteArrayInputStream(resultRecv);
                ObjectInputStream inputObject = AttachmentUtils.getObjectInputStream(inputBuffer);
                
                pageData = (XResultSet)inputObject.readObject();
            } else {
		    pageData = new XResultSetImpl();
            }
			
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
		return pageData;
	}
	
	/**
	 * Unpaged prepared query under "PSimpleQuery". It follows the same steps as the paged path,
	 * except that no page size or request time is set and the result set gets no connect manager.
	 */
	public ResultSet executeQueryInter() throws SQLException {
		try {
			connectManager.setCommand("PSimpleQuery");
			connectManager.setData("eid", eid);
			
			xPreparedWrapper.wrapParameter();
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		    ObjectOutputStream objectoutputstream = new ObjectOutputStream(bytearrayoutputstream);
			objectoutputstream.writeObject(xPreparedWrapper);
			byte[] temp = bytearrayoutputstream.toByteArray();
			connectManager.setAttachement(temp);
			connectManager.sendMsg();
			connectManager.getMsg();
			connectManager.getNode("Data");
			
			if (connectManager.getCommand().compareTo("success") != 0) {
	            throw new IOException(connectManager.getData("ecode"));
	        }

	        String dataSize = connectManager.getData("dataSize");
	        
	        if (pageData != null && (!pageData.isClosed()))
	    			pageData.close();
	        
	        if (dataSize.equalsIgnoreCase("1")) {
	            byte[] resultRecv = connectManager.getAttachement("Content-ID", "bytearray");
	            ByteArrayInputStream inputBuffer = new ByteArrayInputStream(resultRecv);
	            ObjectInputStream inputObject = AttachmentUtils.getObjectInputStream(inputBuffer);
	            
	            pageData = (XResultSet)inputObject.readObject();
	        } else {
		    pageData = new XResultSetImpl();
	        }
			
		} catch (NetworkException e) {
			throw new SQLException("Can't overwrite the source file");
		} catch (SessionExpiredException e) {
			throw new SQLException("Can't overwrite the source file");
		} catch (Exception e) {
			throw new SQLException("Can't overwrite the source file");
		}
		return pageData;
	}
	
	/**
	 * Delegates to the wrapper; the execute methods in this class never call it themselves.
	 */
	public void clearParameters() {
		xPreparedWrapper.clearParameter();
	}

	/**
	 * Each scalar setter boxes the primitive and stores it under a fixed code string. That code,
	 * not the Java class, labels the value kind inside the wrapper.
	 */
	public void setBoolean(int index, boolean x) {
		Boolean b = new Boolean(x);
		xPreparedWrapper.setParameter(index, "15", b);
	}

	public void setByte(int index, byte x) {
		Byte b = new Byte(x);
		xPreparedWrapper.setParameter(index, "7", b);
	}

	public void setShort(int index, short x) {
		Short s = new Short(x);
		xPreparedWrapper.setParameter(index, "6", s);
	}

	public void setInt(int index, int x) {
		Integer i = new Integer(x);
		xPreparedWrapper.setParameter(index, "1", i);
	}

	public void setLong(int index, long x) {
		Long l = new Long(x);
		xPreparedWrapper.setParameter(index, "18", l);
	}

	public void setFloat(int index, float x) {
		Float f = new Float(x);
		xPreparedWrapper.setParameter(index, "4", f);
	}

	public void setDouble(int index, double x) {
		Double d = new Double(x);
		xPreparedWrapper.setParameter(index, "3", d);
	}
	
	/**
	 * BigDecimal, String and byte[] values are stored as given, null included, each under its own
	 * code.
	 */
	public void setBigDecimal(int index, BigDecimal x) {
	    xPreparedWrapper.setParameter(index, "14", x);
	}
 	
 	public void setString(int index, String x) {
 	    xPreparedWrapper.setParameter(index, "2", x);
 	}
 	 	
 	public void setBytes(int index, byte[] x) {
 	    xPreparedWrapper.setParameter(index, "16", x);
 	}
 	
 	/**
 	 * The value is wrapped in a one-element array. The Calendar overloads below reuse the same
 	 * code with a two-element array, so the two forms differ only in array length.
 	 */
 	public void setDate(int index, java.sql.Date x) {
	    Object[] obj = new Object[1];
	    obj[0] = x;
	    xPreparedWrapper.setParameter(index, "10", obj);
	}

	public void setTime(int index, java.sql.Time x) {
	    Object[] obj = new Object[1];
	    obj[0] = x;
	    xPreparedWrapper.setParameter(index, "9", obj);
	}

	public void setTimestamp(int index, java.sql.Timestamp x) {
	    Object[] obj = new Object[1];
	    obj[0] = x;
	    xPreparedWrapper.setParameter(index, "11", obj);
	}
	
	/**
	 * Blob, Clob, Array and Ref arguments are copied into javax.sql.rowset.serial objects, which
	 * are Serializable and can travel inside the serialized wrapper. The copy is taken at set
	 * time, so later changes to the source are not sent.
	 */
	public void setBlob(int index, java.sql.Blob x) throws SQLException {
	    SerialBlob blob = new SerialBlob(x);
	    
	    xPreparedWrapper.setParameter(index, "5", blob);
	}
	
	public void setClob(int index, java.sql.Clob x) throws SQLException {
	    SerialClob clob = new SerialClob(x);
	    
	    xPreparedWrapper.setParameter(index, "8", clob);
	}
	
	public void setArray(int index, java.sql.Array x) throws SQLException {
	    SerialArray array = new SerialArray(x);
	    
	    xPreparedWrapper.setParameter(index, "12", array);
	}
	
	/**
	 * Describes the last result set, not the statement: it returns null before any query and after
	 * execute() reflects the empty XResultSetImpl put in place there.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
	    if(pageData!=null)
	        return pageData.getMetaData();
	    return null;
	}
	
	public void setRef(int index, Ref x) throws SQLException {
	    SerialRef ref = new SerialRef(x);
	    
	    xPreparedWrapper.setParameter(index, "21", ref);
	}
	
	/**
	 * The Calendar goes in slot 1 next to the value, under the same code as the one-argument
	 * setDate.
	 */
	public void setDate(int index, java.sql.Date x, Calendar c) {
	    Object[] obj = new Object[2];
	    obj[0] = x;
	    obj[1] = c;
	    xPreparedWrapper.setParameter(index, "10", obj);
	}

	public void setTime(int index, java.sql.Time x, Calendar c) {
	    Object[] obj = new Object[2];
	    obj[0] = x;
	    obj[1] = c;
	    xPreparedWrapper.setParameter(index, "9", obj);
	}

	public void setTimestamp(int index, java.sql.Timestamp x, Calendar c) {
	    Object[] obj = new Object[2];
	    obj[0] = x;
	    obj[1] = c;
	    xPreparedWrapper.setParameter(index, "11", obj);
	}
	
	/**
	 * The value, target SQL type and scale are packed as array slots; the shorter overloads drop
	 * the trailing slots but keep the same code.
	 */
	public void setObject(int index, Object x, int targetSqlType, int scale) {
		Object[] obj = new Object[3];
		obj[0] = x;
		obj[1] = new Integer(targetSqlType);
		obj[2] = new Integer(scale);
		xPreparedWrapper.setParameter(index, "20", obj);
	}

	public void setObject(int index, Object x, int targetSqlType) {
		Object[] obj = new Object[2];
		obj[0] = x;
		obj[1] = new Integer(targetSqlType);
		xPreparedWrapper.setParameter(index, "20", obj);
	}

	public void setObject(int index, Object x) {
		Object[] obj = new Object[1];
		obj[0] = x;
		xPreparedWrapper.setParameter(index, "20", obj);		 			
	}

	/**
	 * Makes one read into a buffer of the given length and stores the bytes. Closing the
	 * BufferedInputStream also closes the caller's stream, and a negative length surfaces as an
	 * SQLException.
	 */
	@SuppressWarnings("deprecation")
	public void setAsciiStream(int index, InputStream x, int length)
			throws SQLException {
		try {
			byte[] buffer = new byte[length];
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(x);
				is.read(buffer);
			} catch (IOException err) {
				throw err;
			} finally {
				if (is != null) {
					is.close();
				}
			}
			xPreparedWrapper.setParameter(index, "13", buffer);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Same approach as setAsciiStream, but with the buffer sized to length and a different code.
	 */
	public void setBinaryStream(int index, InputStream x, int length) throws SQLException
	{
		try {
			byte[] buffer = new byte[length];
			BufferedInputStream is = null;
			try {
				is = new BufferedInputStream(x, length);
				is.read(buffer);
			} catch (IOException err) {
				throw err;
			} finally {
				if (is != null) {
					is.close();
				}
			}
			xPreparedWrapper.setParameter(index, "24", buffer);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Reads characters the same way. An IOException becomes an SQLException, which the outer catch
	 * wraps again with the same message.
	 */
	public void setCharacterStream(int index, Reader reader, int length)
			throws SQLException {
		try {
			char[] buffer = new char[length];
			BufferedReader is = null;
			try {
				is = new BufferedReader(reader, length);
				is.read(buffer);
			}
			catch (IOException err) {
				throw new SQLException(err.getMessage());
			}
			finally {
				if (is != null) {
					is.close();
				}
			}	
			xPreparedWrapper.setParameter(index, "17", buffer);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * The SQL type is stored as an Integer in slot 0; the three-argument form adds the type name
	 * in slot 1 under the same code.
	 */
	public void setNull(int index, int sqlType) {
		Object[] obj = new Object[1];
		obj[0] = new Integer(sqlType);
		xPreparedWrapper.setParameter(index, "19", obj);
	}

	public void setNull(int index, int sqlType, String sqlTypeName) {
		Object[] obj = new Object[2];
		obj[0] = new Integer(sqlType);
		obj[1] = sqlTypeName;
		xPreparedWrapper.setParameter(index, "19", obj);
	}

	/**
	 * The URL is stored directly, without an array, under its own code.
	 */
	public void setURL(int index, URL x) {
		xPreparedWrapper.setParameter(index, "23", x);
	}

	/**
	 * This and the following unsupported methods throw the unchecked
	 * UnsupportedOperationException, so code that catches only SQLException will not catch it.
	 */
	public void setUnicodeStream(int index, InputStream x, int length) {
		throw new UnsupportedOperationException("Method getParameterMetaData() not yet implemented.");
	}

	public ParameterMetaData getParameterMetaData() {
		throw new UnsupportedOperationException("Method getParameterMetaData() not yet implemented.");
	}

	public int getMaxFieldSize() {
		throw new UnsupportedOperationException("Method getMaxFieldSize() not yet implemented.");
	}

	public void setMaxFieldSize(int max) {
		throw new UnsupportedOperationException("Method setMaxFieldSize() not yet implemented.");
	}

	public int getMaxRows() {
		throw new UnsupportedOperationException("Method getMaxRows() not yet implemented.");
	}

	public void setMaxRows(int max) {
		throw new UnsupportedOperationException("Method setMaxRows() not yet implemented.");
	}

	public void setEscapeProcessing(boolean enable) {
		throw new UnsupportedOperationException("Method setEscapeProcessing() not yet implemented.");
	}

	public int getQueryTimeout() {
		throw new UnsupportedOperationException("Method getQueryTimeout() not yet implemented.");
	}

	public void setQueryTimeout(int seconds) {
		throw new UnsupportedOperationException("Method setQueryTimeout() not yet implemented.");
	}

	public void cancel() {
		throw new UnsupportedOperationException("Method cancel() not yet implemented.");
	}

	public SQLWarning getWarnings() {
		throw new UnsupportedOperationException("Method getWarnings() not yet implemented.");
	}

	public void clearWarnings() {
		throw new UnsupportedOperationException("Method clearWarnings() not yet implemented.");
	}

	public void setCursorName(String name) {
		throw new UnsupportedOperationException("Method setCursorName() not yet implemented.");
	}

	public void setFetchDirection(int direction) {
		throw new UnsupportedOperationException("Method setFetchDirection() not yet implemented.");
	}

	public int getFetchDirection() {
		throw new UnsupportedOperationException("Method getFetchDirection() not yet implemented.");
	}

	/**
	 * The fetch size and the page size are the same field: any positive value switches
	 * executeQuery() to paged mode, and no range check is made.
	 */
	public void setFetchSize(int rows) {
		this.pageSize = rows;
	}

	public int getFetchSize() {
		return this.pageSize;
	}

	public int getResultSetConcurrency() {
		throw new UnsupportedOperationException("Method getResultSetConcurrency() not yet implemented.");
	}

	public int getResultSetType() {
		throw new UnsupportedOperationException("Method getResultSetType() not yet implemented.");
	}

	public void addBatch(String sql) {
		throw new UnsupportedOperationException("Method addBatch() not yet implemented.");
	}

	public void clearBatch() {
		throw new UnsupportedOperationException("Method clearBatch() not yet implemented.");
	}

	public int[] executeBatch() {
		throw new UnsupportedOperationException("Method executeBatch() not yet implemented.");
	}

	public java.sql.Connection getConnection() {
		throw new UnsupportedOperationException("Method getConnection() not yet implemented.");
	}

	public ResultSet getGeneratedKeys() {
		throw new UnsupportedOperationException("Method getGeneratedKeys() not yet implemented.");
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}

	public int executeUpdate(String sql, int[] columnIndexes) {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}
	
	/**
	 * Delegates to executeQueryInter(sql), prints any SQLException and rethrows the same instance.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		try {
			return executeQueryInter(sql);
		} catch(SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Sends the text under "Update" and returns "num" directly, without storing it in updateCount.
	 * A server "ecode" becomes an SQLException carrying that message.
	 */
	public int executeUpdate(String sql) throws SQLException {
		if (sql == null)
			throw new SQLException("Can't overwrite the source file");
		try {
			connectManager.setCommand("Update");
			connectManager.setData("sql", sql);
			connectManager.setData("eid", eid);
			connectManager.sendMsg();
			connectManager.getMsg();
			if (connectManager.getCommand().compareTo("success") != 0) {
				throw new Exception(connectManager.getData("ecode"));
			}
			return Integer.parseInt(connectManager.getData("num"));
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public int executeUpdate(String sql, String[] columnNames) {
		throw new UnsupportedOperationException("Method executeUpdate() not yet implemented.");
	}

	public boolean execute(String sql, int autoGeneratedKeys) {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}

	public boolean execute(String sql, int[] columnIndexes) {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}

	/**
	 * Sends the text under "PExecute". When "dataSize" is "1", the attachment must deserialize to
	 * an Object[], which is handed to the inherited setResults; otherwise a ClassCastException
	 * surfaces as an SQLException.
	 */
	public boolean execute(String sql) throws SQLException {
		if (sql == null)
			throw new SQLException("Can't overwrite the source file");
		try {
			connectManager.setCommand("PExecute");
			connectManager.setData("sql", sql);
			connectManager.setData("eid", eid);
			connectManager.sendMsg();
			connectManager.getMsg();
	
			if (connectManager.getCommand().compareTo("success") != 0) {
	            throw new IOException(connectManager.getData("ecode"));
	        }

	        String dataSize = connectManager.getData("dataSize");
	        
	        if (pageData != null && (!pageData.isClosed()))
	    			pageData.close();
	        
	        if (dataSize.equalsIgnoreCase("1")) {
	            byte[] resultRecv = connectManager.getAttachement("Content-ID", "bytearray");
	            ByteArrayInputStream inputBuffer = new ByteArrayInputStream(resultRecv);
	            ObjectInputStream inputObject = AttachmentUtils.getObjectInputStream(inputBuffer);
	            
	            Object[] obj = (Object[])inputObject.readObject();	            
	            setResults(obj);	            
	        }

	        // Whatever the reply, pageData is replaced by an empty XResultSetImpl after the old
	        // one is closed.
	        pageData = new XResultSetImpl();
	        // Boolean.valueOf yields true only for "true" in any case. Any other value, or null,
	        // yields false.
	        return Boolean.valueOf(connectManager.getData("result"));

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void addBatch() {
		throw new UnsupportedOperationException("Method addBatch() not yet implemented.");
	}

	/**
	 * Takes only the SQL text from the wrapper and sends it like execute(String). This method sets
	 * no attachment and does not call wrapParameter().
	 */
	public boolean execute() throws SQLException {
	    String sql = xPreparedWrapper.getSqlCommand();
	    if (sql == null)
			throw new SQLException("Can't overwrite the source file");
		try {
			connectManager.setCommand("PExecute");
			connectManager.setData("sql", sql);
			connectManager.setData("eid", eid);
			connectManager.sendMsg();
			connectManager.getMsg();
	
			if (connectManager.getCommand().compareTo("success") != 0) {
	            throw new IOException(connectManager.getData("ecode"));
	        }

	        String dataSize = connectManager.getData("dataSize");
	        
	        if (pageData != null && (!pageData.isClosed()))
	    			pageData.close();
	        
	        if (dataSize.equalsIgnoreCase("1")) {
	            byte[] resultRecv = connectManager.getAttachement("Content-ID", "bytearray");
	            ByteArrayInputStream inputBuffer = new ByteArrayInputStream(resultRecv);
	            ObjectInputStream inputObject = AttachmentUtils.getObjectInputStream(inputBuffer);
	            
	            Object[] obj = (Object[])inputObject.readObject();
	            setResults(obj);
	        }

	        pageData = new XResultSetImpl();
	        return Boolean.valueOf(connectManager.getData("result"));

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}
	
	public boolean execute(String sql, String[] columnNames) {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}

	public int getResultSetHoldability() {
		throw new UnsupportedOperationException("Method getResultSetHoldability() not yet implemented.");
	}

	/**
	 * The JDBC 4 stream, national-character, RowId and SQLXML setters throw the checked
	 * SQLFeatureNotSupportedException, unlike the unchecked exceptions above.
	 */
	public void setAsciiStream(int index, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setAsciiStream(int index, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setBinaryStream(int index, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setBinaryStream(int index, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setCharacterStream(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setCharacterStream(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setBlob(int index, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setBlob(int index, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setClob(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setClob(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setNCharacterStream(int index, Reader value, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNCharacterStream(int index, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNClob(int index, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(int index, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(int index, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNString(int index, String value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNString() not yet implemented.");
	}

	public void setRowId(int index, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setRowId() not yet implemented.");
	}

	public void setSQLXML(int index, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setSQLXML() not yet implemented.");
	}
	
}

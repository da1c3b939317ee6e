/*
 * Acts as a JDBC Statement that runs SQL on a remote server by exchanging messages through a
 * ConnectManager rather than a local driver. A constructor opens the session with a "Connection"
 * request. Every later call sets a command, the sql text and the eid on the same manager, then
 * calls sendMsg and getMsg. Any reply command other than "success" is a failure, and the reply's
 * "ecode" becomes the error text. Query and execute replies whose "dataSize" is "1" carry a
 * serialized result in an attachment. The pageSize field decides whether executeQuery asks for
 * paged or plain results, and pageData holds the last result, which is closed before each
 * replacement.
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

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Inherits setResults, closeResults and the closed flag from MutiResultSetImpl; execute and close
 * rely on them.
 */
public class XStatementImpl extends MutiResultSetImpl implements Statement {

    protected Logger log = Logger.getLogger(XStatementImpl.class.getName());
    /**
     * One manager serves all requests of this statement, and each call overwrites its command and
     * data, so requests must run one after another for a reply to match its request.
     */
    protected ConnectManager cm;
    /**
     * Holds the last result produced here. Each query and execute call closes it, if still open,
     * before replacing it, so a ResultSet returned earlier is closed once another query succeeds
     * on this statement.
     */
    private XResultSet pageData = null;
    /**
     * Sent as "eid" with the handshake and every request; it stays "default" unless the
     * four-argument constructor sets it.
     */
    protected String eid = "default";
    /**
     * Page size used by executeQuery. Only a value above zero selects the paged "Query" request,
     * so the default -1, zero and negative values all give a plain query.
     */
    private int pageSize = -1;


    /**
     * Creates no manager and sends nothing, leaving cm null; since cm is protected, a subclass
     * must assign it before any request method runs.
     */
    public XStatementImpl() {
    }

    /**
     * Performs the handshake under the default eid. It builds the manager for the host, port and
     * context, marks it as a "DbHandler" message with command "Connection", then sends and reads
     * the reply. Checked failures during the exchange are wrapped in RuntimeException, so the
     * constructor declares none.
     */
    public XStatementImpl(String host, int port, String context) {
        try {
            cm = ConnectManagerFactory.getConnectManager(host, port, context);
        }
        catch (NotImplementedException ex) {
        }
        cm.setType("DbHandler");
        try {
            cm.setCommand("Connection");
        }
        catch (SessionInvalidException ex) {
        }

        cm.setData("eid", eid);

        try {
            cm.sendMsg();
            cm.getMsg();

            // compareTo returns 0 only for an exact, case-sensitive match, so a reply of "Success"
            // also fails here.
            if (cm.getCommand().compareTo("success") != 0) {
                throw new RuntimeException("connection failed!");
            }
        }
        catch (NetworkException ex) {
            throw new RuntimeException(ex);
        }
        catch (SessionExpiredException ex) {
            throw new RuntimeException(ex);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public XStatementImpl(String eid, String host, int port, String context) {
        // Assigned before the handshake, so the "Connection" request and all later requests carry
        // the caller's eid rather than "default".
        this.eid = eid;
        try {
            cm = ConnectManagerFactory.getConnectManager(host, port, context);
        }
        catch (NotImplementedException ex) {
        }
        cm.setType("DbHandler");
        try {
            cm.setCommand("Connection");
        }
        catch (SessionInvalidException ex) {
        }

        cm.setData("eid", eid);
        try {
            cm.sendMsg();

            cm.getMsg();
            if (cm.getCommand().compareTo("success") != 0) {
                throw new RuntimeException("connection failure");
            }
        }
        catch (NetworkException ex) {
            throw new RuntimeException(ex);

        }
        catch (SessionExpiredException ex) {
            throw new RuntimeException(ex);
        }
        catch (Exception e) {
            throw new RuntimeException(e);

        }
    }

    /**
     * Example: after setFetchSize(20) this sends a "Query" request with PageSize "20"; with the
     * default -1 it sends "SimpleQuery". Any exception from either path becomes a new SQLException
     * holding only the original message, without the cause.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
      try{
        if (pageSize > 0){
          return executeQuery(sql, pageSize);
        }else{
          return executeQueryInter(sql);
        }
      }catch (Exception ex){
        throw new SQLException(ex.getMessage());
      }
    }

    /**
     * Runs a query without paging: sends "SimpleQuery", reads the "Data" node of the reply, then
     * checks the status. Every failure, including a non-success reply, is printed and rethrown as
     * an SQLException carrying only the message.
     */
    public ResultSet executeQueryInter(String sql) throws SQLException {
        ResultSet rs = null;
        if (sql == null)
            throw new SQLException("Can't overwrite the source file");
        try {
            // send SQL command to Server
            cm.setCommand("SimpleQuery");
            cm.setData("sql", sql);
            cm.setData("eid", eid);
            cm.sendMsg();
            cm.getMsg();
            // read status
            cm.getNode("Data");

            if (cm.getCommand().compareTo("success") != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            // A "dataSize" of "1", in any letter case, means the attachment holds a serialized
            // XResultSet; any other value yields an empty XResultSetImpl.
            String data = cm.getData("dataSize");

            // Once the status check has passed, the previous result is closed before the new one
            // is built, so a caller still reading it loses it even if reading the attachment then
            // fails.
            if (pageData != null && !pageData.isClosed()) {
                pageData.close();
            }
            if (data.equalsIgnoreCase("1")) {
                // The attachment bytes are read back as an object through AttachmentUtils; unlike
                // the paged path, this result gets no connect manager.
                ByteArrayInputStream stream = new ByteArrayInputStream(cm.getAttachement("Content-ID", "bytearray"));
                pageData = (XResultSet) AttachmentUtils.getObjectInputStream(stream).readObject();
            }
            else {
                pageData = new XResultSetImpl();
            }

            rs = (ResultSet) pageData;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.getMessage());
        }
        return rs;
    }

    /**
     * Paged query: sends "Query" with PageSize and requestTime as decimal strings, e.g. pageSize
     * 50 gives "50" along with the current epoch milliseconds. The method is declared to throw
     * Exception, so a non-success IOException and other failures reach a direct caller unwrapped.
     */
    public ResultSet executeQuery(String sql, int pageSize) throws Exception {
        ResultSet rs = null;
        if (sql == null)
            throw new SQLException("Can't overwrite the source file");

        cm.setCommand("Query");
        cm.setData("eid", eid);
        cm.setData("sql", sql);
        cm.setData("PageSize", pageSize + "");
        cm.setData("requestTime", System.currentTimeMillis() + "");

        try {
            cm.sendMsg();
            cm.getMsg();

            //read status
            if (cm.getCommand().compareTo("success") != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            String data = cm.getData("dataSize");
            if (pageData != null && !pageData.isClosed()) {
                pageData.close();
            }
            if (data.equalsIgnoreCase("1")) {    // got large data set
                ByteArrayInputStream stream = new ByteArrayInputStream(cm.getAttachement("Content-ID", "bytearray"));
                pageData = (XResultSet) AttachmentUtils.getObjectInputStream(stream).readObject();
                // Only this path hands the statement's manager to the result set, whose page moves
                // are documented to populate data from the server.
                pageData.setXDNAConnectManager(cm);
            }
            else {    // didn't get data
                pageData = new XResultSetImpl();
            }
            rs = (ResultSet) pageData;
        }
        catch (NetworkException ne) {
            // Network and session-expiry exceptions are rethrown unchanged; the index exception
            // below is printed first, then rethrown.
            throw ne;
        }
        catch (SessionExpiredException se) {
            throw se;
        }
        catch (ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return rs;


    }

    /**
     * Sends "Update" and returns the server's "num" field as the row count; for example, a reply
     * with num "3" returns 3. It is the only synchronized method here. A non-success reply, or a
     * "num" that is not a decimal integer, ends as an SQLException carrying only the message.
     */
    public synchronized int executeUpdate(String sql) throws SQLException {
        int count = 0;
        if (sql == null)
            throw new SQLException("Can't overwrite the source file");
        try {
            // send SQL command to Server
            cm.setCommand("Update");
            cm.setData("sql", sql);
            cm.setData("eid", eid);
            cm.sendMsg();
            cm.getMsg();

            if (cm.getCommand().compareTo("success") != 0) {

                throw new Exception(cm.getData("ecode"));

            }
            count = Integer.parseInt(cm.getData("num"));
        }
        catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
        return count;
    }

    /**
     * Closes the inherited results first, then the last page data, and finally sets the inherited
     * closed flag. The isClosed check keeps an already closed pageData from being closed again on
     * a second call.
     */
    public void close() throws SQLException {
        closeResults();
        if (pageData != null && !pageData.isClosed()) {
            pageData.close();
        }
        closed = true;
    }

    /**
     * Package-visible twin of setFetchSize; both store into pageSize with no range check.
     */
    void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

  /**
   * Reuses the JDBC fetch size as the page size, so this value picks the executeQuery path; any
   * int is accepted.
   */
  public void setFetchSize(int pageSize) {
    this.pageSize = pageSize;
  }

  /**
   * Returns -1 until a size is set.
   */
  public int getFetchSize() {
    return pageSize;
  }

    /************************* Not Currently Supported **************************/
    /**
     * getMaxFieldSize
     *
     * @return int
     * @throws SQLException
     */
    public int getMaxFieldSize() throws SQLException {
        // This method and every other one in this section except execute(String) throw
        // UnsupportedOperationException, which is unchecked, so a caller catching only
        // SQLException does not catch it.
        throw new java.lang.UnsupportedOperationException(
                "Method getMaxFieldSize() not yet implemented.");
    }

    /**
     * setMaxFieldSize
     *
     * @param max int
     * @throws SQLException
     */
    public void setMaxFieldSize(int max) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method setMaxFieldSize() not yet implemented.");
    }

    /**
     * getMaxRows
     *
     * @return int
     * @throws SQLException
     */
    public int getMaxRows() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getMaxRows() not yet implemented.");
    }

    /**
     * setMaxRows
     *
     * @param max int
     * @throws SQLException
     */
    public void setMaxRows(int max) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method setMaxRows() not yet implemented.");
    }

    /**
     * setEscapeProcessing
     *
     * @param enable boolean
     * @throws SQLException
     */
    public void setEscapeProcessing(boolean enable) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method setEscapeProcessing() not yet implemented.");
    }

    /**
     * getQueryTimeout
     *
     * @return int
     * @throws SQLException
     */
    public int getQueryTimeout() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getQueryTimeout() not yet implemented.");
    }

    /**
     * setQueryTimeout
     *
     * @param seconds int
     * @throws SQLException
     */
    public void setQueryTimeout(int seconds) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method setQueryTimeout() not yet implemented.");
    }

    /**
     * cancel
     *
     * @throws SQLException
     */
    public void cancel() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method cancel() not yet implemented.");
    }

    /**
     * getWarnings
     *
     * @return SQLWarning
     * @throws SQLException
     */
    public SQLWarning getWarnings() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getWarnings() not yet implemented.");
    }

    /**
     * clearWarnings
     *
     * @throws SQLException
     */
    public void clearWarnings() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method clearWarnings() not yet implemented.");
    }

    /**
     * setCursorName
     *
     * @param name String
     * @throws SQLException
     */
    public void setCursorName(String name) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method setCursorName() not yet implemented.");
    }

    /**
     * Executes the statement on the server and stores any returned results.
     * @param sql String
     * @return boolean
     * @throws SQLException
     */
    public boolean execute(String sql) throws SQLException {
        Boolean rsFlag = null;
        Object[] rset = null;

        if (sql == null) {
            throw new SQLException("Can't overwrite the source file");
        }

        try {

            // Sends "Execute"; the reply's "dataSize" and "result" fields decide what is stored
            // and what is returned.
            cm.setCommand("Execute");
            cm.setData("sql", sql);
            cm.setData("eid", eid);
            cm.sendMsg();
            cm.getMsg();

            if (cm.getCommand().compareTo("success") != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            String data = cm.getData("dataSize");

            if (pageData != null && !pageData.isClosed()) {
                pageData.close();
            }

            // With "dataSize" "1", the attachment is read as an Object[] and handed to the
            // inherited setResults.
            if (data.equalsIgnoreCase("1")) {
                ByteArrayInputStream stream = new ByteArrayInputStream(cm.getAttachement("Content-ID", "bytearray"));
                rset = (Object[])AttachmentUtils.getObjectInputStream(stream).readObject();
                setResults(rset);
            }
            // Runs on every successful reply, so after execute pageData holds only an empty
            // XResultSetImpl, never the returned data.
            pageData = new XResultSetImpl();
            // Boolean.valueOf gives true only for "true" in any letter case; any other value or a
            // missing field gives false.
            rsFlag = Boolean.valueOf(cm.getData("result"));
        }
        catch (Exception ex) {
            throw new SQLException(ex.getMessage());
        }
        return rsFlag.booleanValue();
    }

    /**
     * setFetchDirection
     *
     * @param direction int
     * @throws SQLException
     */
    public void setFetchDirection(int direction) throws SQLException {
        // Fetch size is stored by setFetchSize, but fetch direction is not supported.
        throw new java.lang.UnsupportedOperationException(
                "Method setFetchDirection() not yet implemented.");
    }

    /**
     * getFetchDirection
     *
     * @return int
     * @throws SQLException
     */
    public int getFetchDirection() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getFetchDirection() not yet implemented.");
    }

    /**
     * getResultSetConcurrency
     *
     * @return int
     * @throws SQLException
     */
    public int getResultSetConcurrency() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getResultSetConcurrency() not yet implemented.");
    }

    /**
     * getResultSetType
     *
     * @return int
     * @throws SQLException
     */
    public int getResultSetType() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getResultSetType() not yet implemented.");
    }

    /**
     * addBatch
     *
     * @param sql String
     * @throws SQLException
     */
    public void addBatch(String sql) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method addBatch() not yet implemented.");
    }

    /**
     * clearBatch
     *
     * @throws SQLException
     */
    public void clearBatch() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method clearBatch() not yet implemented.");
    }

    /**
     * executeBatch
     *
     * @return int[]
     * @throws SQLException
     */
    public int[] executeBatch() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method executeBatch() not yet implemented.");
    }

    /**
     * getConnection
     *
     * @return Connection
     * @throws SQLException
     */
    public java.sql.Connection getConnection() throws SQLException {
        // Code that gets the connection from a statement receives this exception instead.
        throw new java.lang.UnsupportedOperationException(
                "Method getConnection() not yet implemented.");
    }

    /**
     * getGeneratedKeys
     *
     * @return ResultSet
     * @throws SQLException
     */
    public ResultSet getGeneratedKeys() throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method getGeneratedKeys() not yet implemented.");
    }

    /**
     * executeUpdate
     *
     * @param sql String
     * @param autoGeneratedKeys int
     * @return int
     * @throws SQLException
     */
    public int executeUpdate(String sql, int autoGeneratedKeys) throws
            SQLException {
        // Only the one-argument executeUpdate reaches the server; this overload and the other
        // key-returning ones throw.
        throw new java.lang.UnsupportedOperationException(
                "Method executeUpdate() not yet implemented.");
    }

    /**
     * executeUpdate
     *
     * @param sql String
     * @param columnIndexes int[]
     * @return int
     * @throws SQLException
     */
    public int executeUpdate(String sql, int[] columnIndexes) throws
            SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method executeUpdate() not yet implemented.");
    }

    /**
     * executeUpdate
     *
     * @param sql String
     * @param columnNames String[]
     * @return int
     * @throws SQLException
     */
    public int executeUpdate(String sql, String[] columnNames) throws
            SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method executeUpdate() not yet implemented.");
    }

    /**
     * execute
     *
     * @param sql String
     * @param autoGeneratedKeys int
     * @return boolean
     * @throws SQLException
     */
    public boolean execute(String sql, int autoGeneratedKeys) throws
            SQLException {
        // Likewise, only execute(String) sends a request; these overloads throw.
        throw new java.lang.UnsupportedOperationException(
                "Method execute() not yet implemented.");
    }

    /**
     * execute
     *
     * @param sql String
     * @param columnIndexes int[]
     * @return boolean
     * @throws SQLException
     */
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method execute() not yet implemented.");
    }

    /**
     * execute
     *
     * @param sql String
     * @param columnNames String[]
     * @return boolean
     * @throws SQLException
     */
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new java.lang.UnsupportedOperationException(
                "Method execute() not yet implemented.");
    }

    /**
     * getResultSetHoldability
     *
     * @return int
     * @throws SQLException
     */
    public int getResultSetHoldability() throws SQLException {
        // Holdability is not reported either; JDBC callers that query it receive the unchecked
        // exception.
        throw new java.lang.UnsupportedOperationException(
                "Method getResultSetHoldability() not yet implemented.");
    }
}

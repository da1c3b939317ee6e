/*
 * Implements the JDBC CallableStatement contract for a remote server reached through a
 * ConnectManager, with no local database driver involved. Construction first sends a "Connection"
 * handshake carrying the eid. It then sends a "CRetrieve" request and stores the XCallableWrapper
 * the server returns, which holds the call's parameter information. Parameter setters and
 * registerOutParameter only change that wrapper. The execute methods serialize the wrapper, send
 * one command, require a "success" reply, close the previous result set, and replace the wrapper
 * and result set with objects deserialized from the reply. The getters then read output values
 * from the replaced wrapper, so the intended order is construct, set or register, execute, then
 * get.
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
import com.ralnobex.xdna.xsql.wrapper.XCallableWrapper;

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
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Vector;

/**
 * Inherits the multiple-result bookkeeping used here from MutiResultSetImpl: closeResults is
 * called by close, setResults by execute(String), and the closed flag is set by close.
 */
public class XCallableStatementImpl extends MutiResultSetImpl implements CallableStatement {

	/**
	 * Single message channel for every exchange this statement makes. Each call sets the command,
	 * data and attachment on this same object just before sendMsg and reads the reply from it just
	 * after getMsg.
	 */
	private ConnectManager cm;
	/**
	 * Result set from the latest query or execute. Each of those methods closes it, if still open,
	 * before assigning the next one, and close() closes it too.
	 */
	private XResultSet pageData = null;
	/**
	 * Holds the call name and parameter values. It is serialized as the request body and replaced
	 * by the copy the server sends back, so out-parameter getters read whatever the last reply
	 * carried.
	 */
	private XCallableWrapper xpw;
	/**
	 * Stays -1 until executeUpdate() stores the server's "num" count.
	 */
	private int updateCount = -1;
	private int lastIndex;
	/**
	 * Sent as the "eid" data field on the handshake and on every later command. The five-argument
	 * constructor overrides it before any message is sent.
	 */
	private String eid = "default";
	/**
	 * Values above zero make executeQuery() use the paged "CQuery" path; -1, 0 or any negative
	 * value use "CSimpleQuery". It is set through setPageSize or setFetchSize.
	 */
	private int pageSize = -1;
	
	/**
	 * Connects with the default eid and makes a failed handshake fatal. A non-"success" reply
	 * throws IllegalStateException, and any failure while retrieving parameter information is
	 * rethrown as IllegalStateException with the original as its cause.
	 */
	public XCallableStatementImpl(String callName, String ip, int port, String topic) {
        // create & connect a connectmanager to connect xdna server
		
        try {
            // The manager comes from a factory keyed by ip, port and topic. Every later step in
            // this constructor dereferences cm.
            cm = ConnectManagerFactory.getConnectManager(ip,port,topic);
            
        } catch (NotImplementedException e) {
        }
	    // set connection authentication information
        cm.setType("DbHandler");
        // "Connection" is the handshake command. Later methods overwrite the command on the same
        // manager, so the handshake has to finish before retrieveParaInfo runs.
        try {
            cm.setCommand("Connection");
        } catch (SessionInvalidException e) {
        }
        // The eid goes out with the handshake so the server can associate this connection with it.
        cm.setData("eid",eid);
	    
	    // connect to server or not 
	    try {
	    	
	        // Sends the message and blocks on the reply. The reply's command field is then
	        // compared with "success".
	        cm.sendMsg();
	        // get the response of connection
	        cm.getMsg();
	        // A null reply command would throw NullPointerException at compareTo; that exception
	        // falls to the generic catch below and is printed.
	        String response = cm.getCommand();
	        
	        // if the response is not success
	        if ((response.compareTo("success")) != 0) {
                // Thrown inside the try so that the dedicated IllegalStateException catch below
                // rethrows it unchanged.
                throw new IllegalStateException("connection failed!");
	        }
	    } catch (NetworkException e) {
	        // Network and expired-session failures during the handshake surface to the caller as
	        // an unchecked NullPointerException with no message or cause.
	        throw new NullPointerException();
	    } catch (SessionExpiredException e) {
	        throw new NullPointerException();
        } catch (IllegalStateException e) {
            // This catch must stay ahead of the generic Exception catch. Otherwise the
            // connection-failed exception would only be printed and construction would continue.
            throw e;
        } catch (Exception e) {
            // Any other failure is printed and construction goes on to build the wrapper and call
            // retrieveParaInfo.
            e.printStackTrace();
        }
	    
	    // wrap the call and fetch its parameter information
		this.xpw=new XCallableWrapper(callName);
		// The wrapper must exist before this call, because retrieveParaInfo serializes this.xpw as
		// the request body and then replaces it.
		try{
			retrieveParaInfo();
		}catch(Exception e){
			// Keeps the original exception as the cause, so the server's ecode text from
			// retrieveParaInfo stays visible to the caller.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	/**
	 * Same exchange as the four-argument constructor but with a caller-chosen eid and more lenient
	 * failure handling. A non-"success" handshake is only printed, and a failed parameter
	 * retrieval is only printed, so construction completes either way.
	 */
	public XCallableStatementImpl(String callName, String  anEid, String ip, int port, String topic) {
		// Assigned before the handshake so that "Connection" and every later command carry this
		// eid instead of "default".
		this.eid=anEid;

        // create & connect a connectmanager to connect xdna server
        try {
            cm = ConnectManagerFactory.getConnectManager(ip,port,topic);
        } catch (NotImplementedException e) {
        }
	    // set connection authentication information
        cm.setType("DbHandler");
        try {
            cm.setCommand("Connection");
        } catch (SessionInvalidException e) {
        }
        cm.setData("eid",eid);
	    
	    // connect to server or not 
	    try {
	        cm.sendMsg();
	        // get the response of connection
	        cm.getMsg();
	        String response = cm.getCommand();
	        // if the response is not success
	        if ((response.compareTo("success")) != 0) {
                // Unlike the other constructor, a refused connection does not stop construction
                // here; the parameter retrieval below still runs on the same manager.
                System.out.println("connection failed!");
	        }
	    } catch (NetworkException e) {
	        throw new NullPointerException();
	    } catch (SessionExpiredException e) {
	        throw new NullPointerException();
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	    // wrap the call and fetch its parameter information
		this.xpw=new XCallableWrapper(callName);
		try{
			retrieveParaInfo();
		}catch(Exception e){
			// When retrieval fails, xpw keeps the locally built wrapper that holds only the call
			// name, and construction completes normally.
			e.printStackTrace();
		}
	}
    /* 
     * send the call wrapper to the server and replace it with the one returned,
     * which carries the parameter information
     */
    private void retrieveParaInfo()throws Exception{
        // "CRetrieve" asks the server to return the call wrapper with its parameter information
        // filled in. A non-"success" reply becomes an IOException carrying the server's "ecode"
        // value.
        cm.setCommand("CRetrieve");
        cm.setData("eid",eid);
    	try {
            // serializable info
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            // The request body is the Java-serialized wrapper, so every parameter value stored in
            // it must be serializable at this point.
            ObjectOutputStream oos=new ObjectOutputStream(bos);
            // write the info into the message body
            oos.writeObject(this.xpw);
            byte[] content=bos.toByteArray();
            // Replaces the manager's attachment with the serialized wrapper before sending.
            cm.setAttachement(content);
            // send message
            cm.sendMsg();
            // get response
            cm.getMsg();
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                // Thrown before pageData or xpw are touched, so a refused retrieval leaves both as
                // they were.
                throw new IOException(cm.getData("ecode"));
            }
            // close the previous result set
            if (pageData != null && !pageData.isClosed()){
                // The old result set is closed only after the reply reports success.
                pageData.close();
            }
            // The reply carries one byte-array attachment. It is read through AttachmentUtils
            // instead of a plain ObjectInputStream.
            ByteArrayInputStream bis=new ByteArrayInputStream(cm.getAttachement("Content-ID","bytearray"));
            ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
            // The returned wrapper replaces the local one wholesale. A reply of another type
            // throws ClassCastException, which propagates because only NetworkException and
            // SessionExpiredException are caught below.
            this.xpw=(XCallableWrapper)ois.readObject();
		} catch (NetworkException ne) {
            // Network and session-expiry failures become an SQLException with a fixed message and
            // no cause; other exceptions pass through to the caller unchanged.
            throw new SQLException("Can't overwrite the source file");
        } catch (SessionExpiredException e) {
            throw new SQLException("Can't overwrite the source file");
		}
    }
    
	/**
	 * Paged form of the call query: sends "CQuery" with the requested page size and the current
	 * time stamped on the wrapper. The reply may carry a result set, an updated wrapper, or both.
	 * Errors other than network or session expiry propagate unwrapped, which is why the method
	 * declares Exception.
	 */
	public ResultSet executeQuery(int pageSize) throws Exception {
        cm.setCommand("CQuery");
        cm.setData("eid",eid);
        // The page size travels inside the serialized wrapper. The argument shadows the pageSize
        // field, which this method leaves unchanged.
        xpw.setPageSize(pageSize);
        // Stamps the wall-clock time in milliseconds at which the request is being built.
        xpw.setRequestTime(System.currentTimeMillis());
        
		try {
            // serializable info
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            ObjectOutputStream oos=new ObjectOutputStream(bos);
            // write the info into the message body
            oos.writeObject(this.xpw);
            byte[] content=bos.toByteArray();
            cm.setAttachement(content);
            // send message
            cm.sendMsg();
            
            // get response
            cm.getMsg();
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                // A refused query throws before the previous result set is closed, so that result
                // set stays usable.
                throw new IOException(cm.getData("ecode"));
            }
            // "1" marks a reply that carries attachments; anything else is treated as no data. A
            // missing field makes the equalsIgnoreCase call below throw NullPointerException.
            String dataSize=cm.getData("dataSize");
            
            // close the previous result set
            if (pageData != null && !pageData.isClosed()){
                // The previous result set is closed before its replacement is read, even if the
                // attachments later fail to deserialize.
                pageData.close();
            }
            // Compared without regard to case, so only the text "1" selects the attachment path.
            if(dataSize.equalsIgnoreCase("1")){
            	// Collects every byte-array attachment in reply order. One reply can hold both a
            	// result set and the updated wrapper.
            	Vector attachements=cm.getAttachements("Content-ID","bytearray");
            	// the reply may carry a result set and the updated call wrapper
            	if(attachements.size()>0){
            		// Each attachment is deserialized on its own and dispatched by runtime type.
            		// Objects that are neither an XResultSet nor an XCallableWrapper are skipped.
            		// If two result sets arrive, the later one wins.
            		for(int i=0;i<attachements.size();i++){
            			ByteArrayInputStream bis=new ByteArrayInputStream((byte[])attachements.get(i));
                        ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
                        Object obj=ois.readObject();
                        if(obj instanceof XResultSet){
	                        pageData=(XResultSet)obj;
	                        // The deserialized result set is given this statement's connect
	                        // manager, so it shares the same server channel.
	                        this.pageData.setXDNAConnectManager(this.cm);
                        }
                        else if(obj instanceof XCallableWrapper)
                        	this.xpw=(XCallableWrapper)obj;
            		}
            	}else{
            		// A reply that claims data but has no attachments is reported as an
            		// IOException, after the old result set has already been closed.
            		throw new IOException("network failure");
            	}
            }else{//if no data, construct an empty one
            	// With no data, callers get a fresh empty result set instead of null, so the
            	// return value is never null on the success path.
            	pageData=new XResultSetImpl();
            }
	        // Returns the same object held in pageData, so a later query or close() on this
	        // statement closes what the caller is holding.
	        return this.pageData;
		} catch (NetworkException ne) {
            throw new SQLException("Can't overwrite the source file");
        } catch (SessionExpiredException e) {
            throw new SQLException("Can't overwrite the source file");
		}
	}

	/**
	 * Runs the call as an update with "CUpdate". Takes the affected-row count from the "num" field
	 * and replaces the wrapper with the one attached to the reply, so registered out values become
	 * readable.
	 */
	@Override
	public int executeUpdate() throws SQLException {
        try {
        	
            cm.setCommand("CUpdate");
            cm.setData("eid",eid);
            // serializable info
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            ObjectOutputStream oos=new ObjectOutputStream(bos);
            // write the info into the message body
            oos.writeObject(this.xpw);
            byte[] content=bos.toByteArray();
            cm.setAttachement(content);

            cm.sendMsg();
            cm.getMsg();
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                // This SQLException is also caught by the generic catch below, so the caller
                // receives the fixed message instead of the server's ecode.
                throw new SQLException(cm.getData("ecode"));
            }
            // The count comes from a text field. A non-numeric or missing value throws
            // NumberFormatException, which the generic catch turns into SQLException. In that case
            // xpw is left unchanged, although updateCount may already have been set.
            updateCount = Integer.parseInt(cm.getData("num"));
            ByteArrayInputStream bis=new ByteArrayInputStream(cm.getAttachement("Content-ID","bytearray"));
            ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
            // Read after the count. The reply has to carry exactly one serialized XCallableWrapper
            // attachment, or the cast fails.
            this.xpw=(XCallableWrapper)ois.readObject();
            return updateCount;
        } catch (NetworkException ne) {
        	ne.printStackTrace();
            // Both catches print the stack trace and throw a new SQLException with a fixed message
            // and no cause attached.
            throw new SQLException("Can't overwrite the source file");
        } catch (Exception e) {
        	e.printStackTrace();
            // Reached by every other failure, including serialization errors, a bad "num" field
            // and a refused update.
            throw new SQLException("Can't overwrite the source file");
        }
	}
	
	/* 
     * clear all things about this statement, release all resources
     */
    public void close() throws SQLException {
        // Closes the inherited result collection first, then this statement's own result set, and
        // only then marks the statement closed. The connect manager is not closed here.
        this.closeResults();
        // close the current result set
        if (pageData != null && !pageData.isClosed()){
            pageData.close();
        }
        // Inherited flag, set only after both closes return. If either close throws, the statement
        // is not marked closed.
        closed = true;
    }
    
    /**
     * Package-private way to pick the paged path. For example, setPageSize(100) makes the next
     * executeQuery() send "CQuery" with a page size of 100.
     */
    void setPageSize(int pageSize){
        // set the page size
        this.pageSize=pageSize;
    }
	
    /**
     * Chooses between the paged and the simple call query based on pageSize. Every failure,
     * including SQLException from the simple path, is rewrapped into a new SQLException that keeps
     * only the message.
     */
    public ResultSet executeQuery() throws SQLException {
        try {
        	// For example, setFetchSize(20) leads to executeQuery(20) and "CQuery", while the
        	// initial -1 or a 0 goes to executeQueryInter() and "CSimpleQuery".
        	if(pageSize>0){
        		return executeQuery(this.pageSize);
        	}else{
        		return this.executeQueryInter();
        	}
		} catch (Exception e) {
			// The new exception carries only the message; the original type and stack trace are
			// dropped.
			throw new SQLException(e.getMessage());
		}
    }
    
    // simple query
    public ResultSet executeQueryInter(String sql) throws SQLException {
        // A null statement is rejected before anything is sent, so the manager's message state is
        // not touched.
        if(sql == null){
            throw new SQLException("Can't overwrite the source file");
        }
        try {
            // Sends raw SQL as message data instead of a serialized wrapper. Any attachment set by
            // an earlier call is not cleared here.
            cm.setCommand("SimpleQuery");
            cm.setData("sql",sql);
            cm.setData("eid",eid);
            // send message & get report
            cm.sendMsg();
            cm.getMsg();
            // The returned node is discarded, so this call only reads from the reply that getMsg
            // already loaded.
            cm.getNode("Data");
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            String dataSize=cm.getData("dataSize");
            
            // close the previous result set
            if (pageData != null && !pageData.isClosed()){
                pageData.close();
            }
            if(dataSize.equalsIgnoreCase("1")){
	            // get resultset object
	            ByteArrayInputStream bis=new ByteArrayInputStream(cm.getAttachement("Content-ID","bytearray"));
	            ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
	            // Exactly one attachment is expected and cast to XResultSet. Unlike the call-query
	            // paths, this result set is not given the connect manager, and xpw is not updated.
	            pageData=(XResultSet)ois.readObject();
            }else{//if no data, construct an empty one
            	pageData=new XResultSetImpl();
            }
	        return this.pageData;
        }catch(Exception e){
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Unpaged call query using "CSimpleQuery". It follows the same request and reply flow as
     * executeQuery(int) but does not set a page size or request time on the wrapper. Any failure
     * becomes an SQLException with a fixed message.
     */
    public ResultSet executeQueryInter() throws SQLException{
        try {
            // Uses the serialized wrapper as the request body. The wrapper still carries whatever
            // page size and request time an earlier paged query put on it.
            cm.setCommand("CSimpleQuery");
            cm.setData("eid",eid);
            // serializable info
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            ObjectOutputStream oos=new ObjectOutputStream(bos);
            // write the info into the message body
            oos.writeObject(this.xpw);
            byte[] content=bos.toByteArray();
            cm.setAttachement(content);
            // send message
            cm.sendMsg();
            cm.getMsg();
            cm.getNode("Data");
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            String dataSize=cm.getData("dataSize");
            
            // close the previous result set
            if (pageData != null && !pageData.isClosed()){
                pageData.close();
            }
            if(dataSize.equalsIgnoreCase("1")){
            	Vector attachements=cm.getAttachements("Content-ID","bytearray");
            	// the reply may carry a result set and the updated call wrapper
            	for(int i=0;i<attachements.size();i++){
        			ByteArrayInputStream bis=new ByteArrayInputStream((byte[])attachements.get(i));
                    ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
                    Object obj=ois.readObject();
                    if(obj instanceof XResultSet){
                        pageData=(XResultSet)obj;
                        // Shares this statement's manager with the new result set, as in the paged
                        // path.
                        this.pageData.setXDNAConnectManager(this.cm);
                    }
                    else if(obj instanceof XCallableWrapper)
                    	this.xpw=(XCallableWrapper)obj;
        		}
            }else{//if no data, construct an empty one
            	// With no data, an empty result set is returned instead of null.
            	pageData=new XResultSetImpl();
            }
	        return this.pageData;
		} catch (NetworkException ne) {
            throw new SQLException("Can't overwrite the source file");
        } catch (SessionExpiredException e) {
            throw new SQLException("Can't overwrite the source file");
        }catch(Exception e){
			throw new SQLException("Can't overwrite the source file");
		}
    }
    
	/**
	 * Clearing is done inside the wrapper. Registered out parameters are affected only if the
	 * wrapper's clearParameter clears them too.
	 */
	public void clearParameters() {
		this.xpw.clearParameter();
	}

	/**
	 * The index-based setters share one pattern: box or copy the value and store it in the wrapper
	 * under the index with a fixed type code. The value reaches the server only when an execute
	 * method serializes the wrapper.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		// Boxing is required because setInParameter takes an Object. Each setter passes its own
		// constant code alongside the value.
		Boolean inbool=new Boolean(x);
		this.xpw.setInParameter(parameterIndex,15 , inbool);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		Byte inbyte=new Byte(x);
		this.xpw.setInParameter(parameterIndex,7 ,inbyte);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		Short inshort=new Short(x);
		this.xpw.setInParameter(parameterIndex,6,inshort);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		Integer inint=new Integer(x);
		this.xpw.setInParameter(parameterIndex,1,inint);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		Long inlong=new Long(x);
		this.xpw.setInParameter(parameterIndex, 18, inlong);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		Float infloat=new Float(x);
		this.xpw.setInParameter(parameterIndex, 4, infloat);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		Double indouble=new Double(x);
		this.xpw.setInParameter(parameterIndex,3,indouble);
	}

	/**
	 * A null BigDecimal is passed through as is, with the same code used for non-null values.
	 */
	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		this.xpw.setInParameter(parameterIndex,14,x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		this.xpw.setInParameter(parameterIndex,2,x);
	}

	/**
	 * The array reference itself is stored, so changing the caller's array before execution
	 * changes what is sent.
	 */
	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		this.xpw.setInParameter(parameterIndex,16,x);
	}

	/**
	 * Date, time and timestamp values are stored as an Object array so that the Calendar forms can
	 * add a second element under the same code. Here the array has length 1.
	 */
	public void setDate(int parameterIndex, Date x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterIndex,10,params);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterIndex, 9,params);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterIndex, 11,params);
	}

	/**
	 * SerialBlob copies the blob's content into a serializable object, so the value can pass
	 * through the ObjectOutputStream used when the wrapper is sent.
	 */
	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		// Materializing the blob can fail, and that SQLException goes straight to the caller
		// before the wrapper is changed.
		SerialBlob sb=new SerialBlob(x);
		this.xpw.setInParameter(parameterIndex, 5,sb);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		SerialClob sc=new SerialClob(x);
		this.xpw.setInParameter(parameterIndex, 8, sc);
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		SerialArray sa=new SerialArray(x);
		this.xpw.setInParameter(parameterIndex, 12 , sa);
	}

	/**
	 * Returns null until a query or execute has assigned pageData. After execute(String), this
	 * describes the empty result set created there.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		if(this.pageData!=null){
			return this.pageData.getMetaData();
		}
		return null;
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		SerialRef sr=new SerialRef(x);
		this.xpw.setInParameter(parameterIndex, 21, sr);
	}

	/**
	 * Same code as the one-argument form, but with a two-element array {date, calendar}, so the
	 * receiver can tell the forms apart by array length.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterIndex, 10, params);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterIndex, 9, params);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterIndex,11, params);
	}

	/**
	 * The target SQL type and scale are boxed into a three-element array {value, type, scale},
	 * stored under the same code as the shorter setObject forms.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		Object []params=new Object[3];
		params[0]=x;
		params[1]=new Integer(targetSqlType);
		params[2]=new Integer(scale);
		// For example, setObject(2, "12.5", Types.DECIMAL, 1) stores {"12.5",
		// Integer(Types.DECIMAL), Integer(1)} at index 2.
		this.xpw.setInParameter(parameterIndex,20,params);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=new Integer(targetSqlType);
		this.xpw.setInParameter(parameterIndex,20,params);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterIndex, 20 ,params);
	}

	/**
	 * Reads the stream into a byte array of exactly length bytes and stores the array. The
	 * caller's stream is closed through the wrapping buffer whether or not the read succeeds.
	 */
	public void setAsciiStream(int parameterIndex, InputStream in, int length)
			throws SQLException {
		try {
			// A negative length throws NegativeArraySizeException before any read. The outer catch
			// turns it into an SQLException with that message.
			byte[] a = new byte[length];
			BufferedInputStream br = null;
			try {
				br = new BufferedInputStream(in);
				// Issues one read call into the array. Any slots it does not fill keep their
				// initial zero bytes.
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				// Closing the BufferedInputStream also closes the caller's stream.
				if (br != null)
					br.close();
			}
			// The stored value is the raw byte array; the stream itself is not kept.
			this.xpw.setInParameter(parameterIndex, 13 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Like setAsciiStream but stored under its own code and read through a buffer sized to length.
	 */
	public void setBinaryStream(int parameterIndex, InputStream in, int length)
			throws SQLException {
		try {
			byte[] a = new byte[length];
			BufferedInputStream br = null;
			try {
				// A buffer size of zero or less makes BufferedInputStream throw
				// IllegalArgumentException. For example, a length of 0 gives an empty array here,
				// then the constructor throws, and the outer catch reports it as SQLException.
				br = new BufferedInputStream(in, length);
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				if (br != null)
					br.close();
			}
			this.xpw.setInParameter(parameterIndex, 24 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Reads length characters from the reader into a char array and stores the array. The reader
	 * is closed through the BufferedReader wrapper in finally.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		try {
			char[] a = new char[length];
			BufferedReader br = null;
			try {
				// As with the binary form, BufferedReader rejects a buffer size of zero or less,
				// so a length of 0 ends in SQLException.
				br = new BufferedReader(reader, length);
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				if (br != null)
					br.close();
			}
			this.xpw.setInParameter(parameterIndex,17 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * A null is stored as the SQL type alone in a one-element array; the three-argument form
	 * appends the type name under the same code.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		Object []params=new Object[1];
		params[0]=new Integer(sqlType);
		this.xpw.setInParameter(parameterIndex, 19 , params);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=new Integer(sqlType);
		params[1]=typeName;
		this.xpw.setInParameter(parameterIndex, 19 , params);
	}

	/**
	 * The URL object is stored as given.
	 */
	public void setURL(int parameterIndex, URL x) throws SQLException {
		this.xpw.setInParameter(parameterIndex, 23 , x);
	}

	/**
	 * The name-based setters mirror the index-based ones one for one, with the same codes and
	 * value shapes. They call the wrapper's name-keyed setInParameter, so name lookup happens
	 * inside the wrapper.
	 */
	public void setBoolean(String parameterName, boolean x) throws SQLException {
		Boolean inbool=new Boolean(x);
		this.xpw.setInParameter(parameterName, 15, inbool);
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		Byte inbyte=new Byte(x);
		this.xpw.setInParameter(parameterName, 7, inbyte);
	}

	public void setShort(String parameterName, short x) throws SQLException {
		Short inshort=new Short(x);
		this.xpw.setInParameter(parameterName, 6, inshort);
	}

	public void setInt(String parameterName, int x) throws SQLException {
		Integer inint=new Integer(x);
		this.xpw.setInParameter(parameterName, 1, inint);
	}

	public void setLong(String parameterName, long x) throws SQLException {
		Long inlong=new Long(x);
		this.xpw.setInParameter(parameterName, 18, inlong);
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		Float infloat=new Float(x);
		this.xpw.setInParameter(parameterName, 4, infloat);
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		Double indouble=new Double(x);
		this.xpw.setInParameter(parameterName, 3, indouble);
	}

	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		this.xpw.setInParameter(parameterName, 14 , x);
	}

	public void setString(String parameterName, String x) throws SQLException {
		this.xpw.setInParameter(parameterName, 2 , x);
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		this.xpw.setInParameter(parameterName, 16 , x);
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterName, 10 , params);
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterName, 9,params);
	}

	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterName, 11,params);
	}

	/**
	 * Copied into a SerialBlob for the same serialization reason as the index form.
	 */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		SerialBlob sb=new SerialBlob(x);
		this.xpw.setInParameter(parameterName, 5 , sb);
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		SerialClob sc=new SerialClob(x);
		this.xpw.setInParameter(parameterName, 8 , sc);
	}

	public void setArray(String parameterName, Array x) throws SQLException {
		SerialArray sa=new SerialArray(x);
		this.xpw.setInParameter(parameterName, 12 , sa);
	}

	public void setRef(String parameterName, Ref x) throws SQLException {
		SerialRef sr=new SerialRef(x);
		this.xpw.setInParameter(parameterName, 21  , sr);
	}

	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterName, 10 , params);
	}

	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterName, 9, params);
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=cal;
		this.xpw.setInParameter(parameterName, 11, params);
	}

	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		Object []params=new Object[3];
		params[0]=x;
		params[1]=new Integer(targetSqlType);
		params[2]=new Integer(scale);
		this.xpw.setInParameter(parameterName, 20,params);
	}

	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=x;
		params[1]=new Integer(targetSqlType);
		this.xpw.setInParameter(parameterName, 20,params);
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		Object []params=new Object[1];
		params[0]=x;
		this.xpw.setInParameter(parameterName, 20 , params);
	}

	/**
	 * Same read-once-then-close behavior as the index form, stored under the parameter name.
	 */
	public void setAsciiStream(String parameterName, InputStream in, int length)
			throws SQLException {
		try {
			byte[] a = new byte[length];
			BufferedInputStream br = null;
			try {
				br = new BufferedInputStream(in);
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				if (br != null)
					br.close();
			}
			this.xpw.setInParameter(parameterName, 13 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void setBinaryStream(String parameterName, InputStream in, int length)
			throws SQLException {
		try {
			byte[] a = new byte[length];
			BufferedInputStream br = null;
			try {
				// A length of zero or less is rejected by the BufferedInputStream constructor and
				// reported as SQLException.
				br = new BufferedInputStream(in, length);
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				if (br != null)
					br.close();
			}
			this.xpw.setInParameter(parameterName, 24 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		try {
			char[] a = new char[length];
			BufferedReader br = null;
			try {
				br = new BufferedReader(reader, length);
				br.read(a);
			} catch (IOException e) {
				throw (e);
			} finally {
				if (br != null)
					br.close();
			}
			this.xpw.setInParameter(parameterName,17 , a);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Same array shapes as the index-based setNull forms.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		Object []params=new Object[1];
		params[0]=new Integer(sqlType);
		this.xpw.setInParameter(parameterName, 19 , params);
	}

	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		Object []params=new Object[2];
		params[0]=new Integer(sqlType);
		params[1]=typeName;
		this.xpw.setInParameter(parameterName, 19 , params);
	}

	public void setURL(String parameterName, URL val) throws SQLException {
		this.xpw.setInParameter(parameterName, 23 ,val);
	}

	public boolean wasNull() throws SQLException {
		throw new SQLException("Not support yet!");
	}

	/**
	 * Returns null when the stored value is null. Otherwise it returns the value's toString, so a
	 * numeric out value such as Integer 42 comes back as "42".
	 */
	public String getString(int parameterIndex) throws SQLException {
		Object value = this.xpw.getParameterValue(parameterIndex);
		return value == null ? null : value.toString();
	}

	/**
	 * The primitive getters cast and unbox the stored value. A null value throws
	 * NullPointerException and a value of another boxed type throws ClassCastException; neither is
	 * turned into SQLException.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return ((Boolean)this.xpw.getParameterValue(parameterIndex)).booleanValue();
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return ((Byte)this.xpw.getParameterValue(parameterIndex)).byteValue();
	}

	public short getShort(int parameterIndex) throws SQLException {
		return ((Short)this.xpw.getParameterValue(parameterIndex)).shortValue();
	}

	public int getInt(int parameterIndex) throws SQLException {
		return ((Integer)this.xpw.getParameterValue(parameterIndex)).intValue();
	}

	public long getLong(int parameterIndex) throws SQLException {
		return ((Long)this.xpw.getParameterValue(parameterIndex)).longValue();
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return ((Float)this.xpw.getParameterValue(parameterIndex)).floatValue();
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return ((Double)this.xpw.getParameterValue(parameterIndex)).doubleValue();
	}

	/**
	 * The reference-typed getters only cast, so a null value comes back as null.
	 */
	public byte[] getBytes(int parameterIndex) throws SQLException {
		return (byte[])this.xpw.getParameterValue(parameterIndex);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return (Date)this.xpw.getParameterValue(parameterIndex);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return (Time)this.xpw.getParameterValue(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return (Timestamp)this.xpw.getParameterValue(parameterIndex);
	}

	public Object getObject(int parameterIndex) throws SQLException {
		return this.xpw.getParameterValue(parameterIndex);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return (BigDecimal)this.xpw.getParameterValue(parameterIndex);
	}

	/**
	 * The scale argument is not consulted, and the stored BigDecimal is returned as is.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		return (BigDecimal)this.xpw.getParameterValue(parameterIndex);
	}

	public Blob getBlob(int i) throws SQLException {
		return (Blob)this.xpw.getParameterValue(i);
	}

	public Clob getClob(int i) throws SQLException {
		return (Clob)this.xpw.getParameterValue(i);
	}

	public Array getArray(int i) throws SQLException {
		return (Array)this.xpw.getParameterValue(i);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return (URL)this.xpw.getParameterValue(parameterIndex);
	}

	/**
	 * Unlike getString(int), there is no null check here, so a null value throws
	 * NullPointerException from toString.
	 */
	public String getString(String parameterName) throws SQLException {
		return this.xpw.getParameterValue(parameterName).toString();
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return ((Boolean)this.xpw.getParameterValue(parameterName)).booleanValue();
	}

	public byte getByte(String parameterName) throws SQLException {
		return ((Byte)this.xpw.getParameterValue(parameterName)).byteValue();
	}

	public short getShort(String parameterName) throws SQLException {
		return ((Short)this.xpw.getParameterValue(parameterName)).shortValue();
	}

	public int getInt(String parameterName) throws SQLException {
		return ((Integer)this.xpw.getParameterValue(parameterName)).intValue();
	}

	public long getLong(String parameterName) throws SQLException {
		return ((Long)this.xpw.getParameterValue(parameterName)).longValue();
	}

	public float getFloat(String parameterName) throws SQLException {
		return ((Float)this.xpw.getParameterValue(parameterName)).floatValue();
	}

	public double getDouble(String parameterName) throws SQLException {
		return ((Double)this.xpw.getParameterValue(parameterName)).doubleValue();
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return (byte[])this.xpw.getParameterValue(parameterName);
	}

	public Date getDate(String parameterName) throws SQLException {
		return (Date)this.xpw.getParameterValue(parameterName);
	}

	public Time getTime(String parameterName) throws SQLException {
		return (Time)this.xpw.getParameterValue(parameterName);
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return (Timestamp)this.xpw.getParameterValue(parameterName);
	}

	public Object getObject(String parameterName) throws SQLException {
		return this.xpw.getParameterValue(parameterName);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return (BigDecimal)this.xpw.getParameterValue(parameterName);
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return (Blob)this.xpw.getParameterValue(parameterName);
	}

	public Clob getClob(String parameterName) throws SQLException {
		return (Clob)this.xpw.getParameterValue(parameterName);
	}

	public Array getArray(String parameterName) throws SQLException {
		return (Array)this.xpw.getParameterValue(parameterName);
	}

	public URL getURL(String parameterName) throws SQLException {
		return (URL)this.xpw.getParameterValue(parameterName);
	}

	/**
	 * The type map is not consulted, and the stored value is returned unchanged.
	 */
	public Object getObject(int i, Map map) throws SQLException {
		return this.xpw.getParameterValue(i);
	}

	public Ref getRef(int i) throws SQLException {
		return (Ref)this.xpw.getParameterValue(i);
	}

	/**
	 * The Calendar is not consulted. The Calendar-taking getters return the same object as their
	 * plain forms.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return (Date)this.xpw.getParameterValue(parameterIndex);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return  (Time)this.xpw.getParameterValue(parameterIndex);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		return  (Timestamp)this.xpw.getParameterValue(parameterIndex);
	}

	public Object getObject(String parameterName, Map map) throws SQLException {
		return this.xpw.getParameterValue(parameterName);
	}

	public Ref getRef(String parameterName) throws SQLException {
		return (Ref)this.xpw.getParameterValue(parameterName);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return  (Date)this.xpw.getParameterValue(parameterName);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return  (Time)this.xpw.getParameterValue(parameterName);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		return (Timestamp)this.xpw.getParameterValue(parameterName);
	}

	/**
	 * Registration changes only the local wrapper. It has to happen before the execute call,
	 * because the wrapper is serialized at that moment and the server's copy replaces it
	 * afterward.
	 */
	public void registerOutParameter(int paramIndex, int sqlType)
			throws SQLException {
		this.xpw.registerOutParameter(paramIndex, sqlType);
	}

	/**
	 * Name-keyed counterpart, also stored only in the wrapper until the next execute.
	 */
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		this.xpw.registerOutParameter(parameterName, sqlType);
	}

	public void registerOutParameter(int paramIndex, int sqlType, int scale)
			throws SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}

	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}

	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}

	public void registerOutParameter(int paramIndex, int sqlType,
			String typeName) throws SQLException {
		throw new UnsupportedOperationException("Method registerOutParameter() not yet implemented.");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) {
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
	 * Shares the pageSize field with setPageSize. For example, setFetchSize(0) sends the next
	 * executeQuery() down the unpaged path.
	 */
	public void setFetchSize(int rows) {
		pageSize=rows;
	}

	/**
	 * Returns -1 until a page size has been set.
	 */
	public int getFetchSize() {
		return pageSize;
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
	 * Delegates to the raw-SQL query path and returns whatever it produced.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		ResultSet rs=null;
		try{
			rs=this.executeQueryInter(sql);
		}catch(SQLException e){
			// The exception is printed and then rethrown unchanged to the caller.
			e.printStackTrace();
			throw e;
		}  
		return rs;
	}

	public boolean execute() throws SQLException {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}

	public void addBatch() {
		throw new UnsupportedOperationException("Method addBatch() not yet implemented.");
	}

	/**
	 * Sends raw SQL with the "Update" command and returns the server's "num" count. It is the only
	 * synchronized method in the class, and it does not change xpw, pageData or updateCount.
	 */
	public synchronized int executeUpdate(String sql) throws SQLException {
        if(sql == null){
            throw new SQLException("Can't overwrite the source file");
        }
        try {
            cm.setCommand("Update");
            cm.setData("sql",sql);
            cm.setData("eid",eid);
            cm.sendMsg();
            cm.getMsg();

            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                throw new Exception(cm.getData("ecode"));
            }
            // Every failure, including a refused update, a non-numeric count and network errors,
            // is rethrown as SQLException keeping only the message.
            return Integer.parseInt(cm.getData("num"));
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
	 * Sends raw SQL with "CExecute". It hands any attached results to the inherited result
	 * handling and returns the server's "result" flag as a boolean.
	 */
	public boolean execute(String sql) throws SQLException {
        if(sql == null){
            throw new SQLException("Can't overwrite the source file");
        }
        try {
            cm.setCommand("CExecute");
            cm.setData("sql",sql);
            cm.setData("eid",eid);
		    // send message
	        cm.sendMsg();
            // get response
            cm.getMsg();
            String response = cm.getCommand();
            // if the response is not success
            if ((response.compareTo("success")) != 0) {
                throw new IOException(cm.getData("ecode"));
            }
            String dataSize=cm.getData("dataSize");
            // close the previous result set
            if (pageData != null && !pageData.isClosed()){
                pageData.close();
            }
            if (dataSize.equalsIgnoreCase("1")) {
	            ByteArrayInputStream bis=new ByteArrayInputStream(cm.getAttachement("Content-ID","bytearray"));
	            ObjectInputStream ois=AttachmentUtils.getObjectInputStream(bis);
	            // The single attachment must deserialize to an Object array, which becomes the
	            // inherited result list that closeResults clears.
	            setResults((Object[])ois.readObject());
            
        	}
            // Runs on both data paths, so after this call pageData is a fresh empty result set and
            // getMetaData describes that set.
            pageData=new XResultSetImpl();
            String result=cm.getData("result");
	        // Boolean.valueOf is true only for "true" ignoring case, so "TRUE" gives true while
	        // "yes", "1" or a missing field give false.
	        return Boolean.valueOf(result).booleanValue();
        }catch(Exception e){
        	throw new SQLException(e.getMessage());
        }
	}

	public boolean execute(String sql, String[] columnNames) {
		throw new UnsupportedOperationException("Method execute() not yet implemented.");
	}

	public int getResultSetHoldability() {
		throw new UnsupportedOperationException("Method getResultSetHoldability() not yet implemented.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNString() not yet implemented.");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setRowId() not yet implemented.");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setSQLXML() not yet implemented.");
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setAsciiStream() not yet implemented.");
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBinaryStream() not yet implemented.");
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setCharacterStream() not yet implemented.");
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setBlob() not yet implemented.");
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setClob() not yet implemented.");
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNCharacterStream() not yet implemented.");
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNClob(String parameterName, Reader reader) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNClob() not yet implemented.");
	}

	public void setNString(String parameterName, String value) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setNString() not yet implemented.");
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setRowId() not yet implemented.");
	}

	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method setSQLXML() not yet implemented.");
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getCharacterStream() not yet implemented.");
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNCharacterStream() not yet implemented.");
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNClob() not yet implemented.");
	}

	public String getNString(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNString() not yet implemented.");
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getRowId() not yet implemented.");
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getSQLXML() not yet implemented.");
	}

	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getObject() not yet implemented.");
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getCharacterStream() not yet implemented.");
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNCharacterStream() not yet implemented.");
	}

	public NClob getNClob(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNClob() not yet implemented.");
	}

	public String getNString(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getNString() not yet implemented.");
	}

	public RowId getRowId(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getRowId() not yet implemented.");
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getSQLXML() not yet implemented.");
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		throw new SQLFeatureNotSupportedException("Method getObject() not yet implemented.");
	}

}

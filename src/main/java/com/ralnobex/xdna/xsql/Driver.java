package com.ralnobex.xdna.xsql;

import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
    static
    {
	try
	{
	    // Runs once, when the class is initialised; a registration failure becomes a
	    // RuntimeException and so makes class initialisation fail.
	    DriverManager.registerDriver(new Driver());
	}
	catch (SQLException e)
	{
	    throw new RuntimeException(e);
	}
    }

    private String host;
    private int port;
    private String mode;
    private String eid;
    private int pageSize;

    public Driver ()
    {
	this.pageSize = -1;
    }
    public java.sql.Connection connect(String url, Properties props) throws SQLException
    {
	if (acceptsURL(url) == true)
	{
	    this.parserURL (url.substring (url.indexOf("//")+1, url.length()));
	    this.parserProp (props);
	    // If the URL part had neither three nor four tokens, these getters return what an earlier
	    // connect stored, or null and 0 on the first connect.
	    Connection connection = new Connection (this.getHost(), this.getPort(), this.getMode(), this.getEID());
	    connection.setPageSize(this.pageSize);
	    return connection;
	}
	else
	    throw new SQLException("Unsupported URL by XSQL!");
    }
    // input url: host:port:[HTTP|HTTPS]:eid
    private void parserURL (final String url)
    {
	StringTokenizer tokenizer;
	tokenizer = new StringTokenizer(url, ":/");
	// Four tokens are host, port, mode and eid; with three, the mode defaults to HTTP. A
	// non-numeric port throws NumberFormatException out of connect.
	if (tokenizer.countTokens() == 4)
	{
	    this.host  = tokenizer.nextToken();
	    this.port  = new Integer(tokenizer.nextToken()).intValue();
	    this.mode  = tokenizer.nextToken();
	    this.eid   = tokenizer.nextToken();
	}
	else
	if (tokenizer.countTokens() == 3)
	{
	    this.host  = tokenizer.nextToken();
	    this.port  = new Integer(tokenizer.nextToken()).intValue();
	    this.mode  = "HTTP";
	    this.eid   = tokenizer.nextToken();
	}
    }
    /**
     * This is only a case-sensitive prefix check; a null url throws NullPointerException.
     */
    public boolean acceptsURL(String url) throws SQLException
    {
	//jdbc:xsql://127.0.0.1:8000/<eid>
	if(url.startsWith("jdbc:xsql://"))
	    return true;
	return false;
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties properties) throws SQLException
    {
	return null;
    }

    public int getMajorVersion()
    {
	return 5;
    }

    public int getMinorVersion()
    {
	return 0;
    }

    public boolean jdbcCompliant()
    {
	return false;
    }
   
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
	return null;
    }

    private String getHost()
    {
	return this.host;
    }
    private int getPort()
    {
	return this.port;
    }
    private String getMode()
    {
	return this.mode;
    }
    private String getEID()
    {
	return this.eid;
    }
    private void parserProp (Properties props)
    {
	try
	{
	    // Null props, a missing PAGESIZE or a non-numeric one all throw here and leave -1; for
	    // example, PAGESIZE=50 gives 50 and PAGESIZE=abc gives -1.
	    this.pageSize = Integer.parseInt(props.getProperty ("PAGESIZE"));
	}
	catch (Exception e)
	{
	    this.pageSize = -1;
	}
    }
}

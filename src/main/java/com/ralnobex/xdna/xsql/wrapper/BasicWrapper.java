/*
 * Holds the SQL text, page size and request time that the prepared and callable wrappers below
 * extend; it stores the values as given and checks none of them.
 */
package com.ralnobex.xdna.xsql.wrapper;

import java.io.Serializable;

public class BasicWrapper implements Serializable{

    protected String sqlCommand;

    protected int pageSize;

    protected long requestTime;

    public BasicWrapper(String sql,int size)
    {
        setSqlCommand(sql);
        setPageSize(size);
    }

    /**
     * Only the SQL text is set here, so pageSize stays 0.
     */
    public BasicWrapper(String sql)
    {
        setSqlCommand(sql);
    }

    public String getSqlCommand() {
        return sqlCommand;
    }

    public void setSqlCommand(String sqlCommand) {
        this.sqlCommand = sqlCommand;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}

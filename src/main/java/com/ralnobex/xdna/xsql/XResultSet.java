package com.ralnobex.xdna.xsql;

import com.ralnobex.xdna.net.ConnectManager;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A ResultSet that provides paging is provided by the interface. It can
 * hold small size of the records that fetched from the DB.<br>
 *
 * To access the data in the current page, users can use the scrolling methods
 * predefined in the specification for JDBC 2.0. If it proceeds to the next page,
 * the method {@link #nextPage() nextPage} or {@link #previousPage() previousPage}
 * should be invoked.<br>
 */
public interface XResultSet extends ResultSet {

  /**
   * returns the current page index
   * @return pageNumber int
   */
  public int getPageNumber();

  /**
   * returns the maximum row count of the page. Each next page
   * contains the maximum row count records(actual row count
   * of the last page may be less than maximun pageSize)
   * @return pageSize int
   */
  public int getPageSize();

  /**
  * set connect manager
  * @param connectManager ConnectManager
  */
 public void setXDNAConnectManager(ConnectManager connectManager);

 /**
	 * Value for stored in the pageSize field if it was not set newly.
	 */
	public static final int DEFAULT_PAGESIZE = -1;

	/**
	 * <P>
	 * Moves the cursor to the previous page in this ResultSet object,
	 * if exists. The operation includes two parts:<br>
	 * 1.populate data from DB<br>
	 * 2.ordering the data previous to the current page. <br>
	 *
	 * An attempt to call <code>previousPage()</code> can be failed:
	 * 1.There is no previous page.
	 * 2.If autoScroll set <code>true</code>, the client ask the XDNA Server
	 * for the incremental data. But If the XDNA Server returned 0 rows,
	 * the operation failed, too. The client simply return <code>false<code>
	 * @return true if the new current index is before the first row;
	 *    false if there are no more rows
	 * @throws SQLException
	 */
	public boolean previousPage() throws SQLException;

	/**
	 * <P>
	 * Moves the cursor to the next page in this ResultSet object,
	 * making the next row its current row. The operation includes two parts:<br>
	 * 1. populate data from DB<br>
	 * 2. ordering the data after the current page. <br>
	 *
	 * An attempt to call <code>nextPage()</code> can be failed:
	 * 1.the ResultSet is empty.
	 * 2.There is no next page.
	 * @return true if the new current index is after the last row
	 * @throws SQLException
	 */
	public boolean nextPage() throws SQLException;

	/**
	 * get total page number of result set
	 * @return totalPage int
	 */
	public int getTotalPage();

	/**
	 * set total page number
	 * @param totalPage int
	 */
	public void setTotalPage(int totalPage);

	/**
	 * Put the current position in the ResultSet before its first row. Populate
	 * until AfterLast.
	 */
	public boolean populate(ResultSet rs, int start, int maxRows) throws SQLException;

	/**
	 * set SQL of statement
	 * @param sql String
	 */
	public void setSQL(String sql);

	/**
	 * set executeTime of statement
	 * @param executeTime long
	 */
	public void setExecuteTime(long executeTime);

	/**
	 * Sets the number of rows per page. If the size is changed, the current
	 * position of the cursor will be changed to BeforeFirst(paging may be
	 * incorrect at this situation).
	 * @param size of page
	 */
	public void setPageSize(int size ) throws SQLException;

	/**
	 * set the scrolling mode
	 * @param autoPageDown boolean
	 */
	public void setAutoPageDown(boolean autoPageDown);

	/**
	 * test the result set is closed
	 * @return boolean
	 */
	public boolean isClosed();

}

/*
 * Walks an array of statement outcomes, each a ResultSet or an Integer update count, to give
 * subclasses the JDBC multiple-results protocol. setResults loads the array and moves straight to
 * the first entry through proceedResult. getResultSet and getUpdateCount each consume the current
 * entry once, and getMoreResults advances the shared cursor. ResultSets already handed out are
 * kept in resultSetBuff so that getMoreResults(int) can close the latest one or all of them.
 */
package com.ralnobex.xdna.xsql.internal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class MutiResultSetImpl implements java.sql.Statement{
	private static final int Initial_Value=-1;
	private static final int No_More_Result=0;
	private static final int More_UpdateCount=1;
	private static final int More_ResultSet=2;
	
	private static final int Type_ResultSet=0;
	private static final int Type_UpdateCount=1;
	
	/**
	 * Index of the current entry in results; -1 before the first advance, so the first
	 * proceedResult moves to index 0.
	 */
	private int countting=Initial_Value;
	private int currentType=Initial_Value;
	
	//keeps the ResultSets already handed out so they can be closed later
	private ArrayList resultSetBuff=new ArrayList(10);
	private Object[] results=null;
	private Object currentResult=null;
	protected boolean closed = false;
	
	protected void setResults(Object[] results){
		this.results=results;
		countting=Initial_Value ;
		currentResult=null;
		currentType=Initial_Value;
		resultSetBuff.clear();
		// Advancing here makes the first entry current at once, so callers can read it without
		// calling getMoreResults first.
		proceedResult();
	}
	
	protected void closeResults(){
		resultSetBuff.clear();
		countting=Initial_Value;
		currentResult=null;
		currentType=Initial_Value;
		this.results=null;
	}
	

	/*
	 *(non-Javadoc)
	 *@see java.sql.Statement#getMoreResults(int) 
	 */
	public boolean getMoreResults(int current) throws SQLException {
	  	switch(current){
	  		case java.sql.Statement.CLOSE_CURRENT_RESULT:
	  			//release current parsed ResultSet
	  			if(resultSetBuff.size()>0){
	  				((ResultSet)resultSetBuff.get(resultSetBuff.size()-1)).close();
	  			}
	  			break;
	  		case java.sql.Statement.CLOSE_ALL_RESULTS:
	  			//release all parsed ResultSet
	  			Iterator iter=resultSetBuff.iterator();
	  			while(iter.hasNext()){
	  				((ResultSet)iter.next()).close();
	  			}
	  			break;
	  		case java.sql.Statement.KEEP_CURRENT_RESULT:
	  		default:
	  	}
	  	
		return this.getMoreResults();
	}

	/*
	 *(non-Javadoc)
	 *@see java.sql.Statement#getResultSet() 
	 */
	public ResultSet getResultSet() throws SQLException {
		if(this.results==null||this.currentResult==null){
			return null;
		}else if(this.currentType==Type_ResultSet){
			// Clearing the type and result makes a second call return null, so each ResultSet is
			// handed out at most once.
			currentType=Initial_Value;
			resultSetBuff.add(currentResult);
			ResultSet rs=(ResultSet)this.currentResult;
			this.currentResult=null;
			return rs;
		}
			return null;
	}

	/*
	 *(non-Javadoc)
	 *@see java.sql.Statement#getMoreResults() 
	 */
	public boolean getMoreResults() {
		
	    // An update-count entry also yields false, so callers must check getUpdateCount to tell it
	    // apart from the end.
	    if(proceedResult()==More_ResultSet){
	    		return true;
	    }else{
	    	return false;
	    }
	}

	/*
	 *(non-Javadoc)
	 *@see java.sql.Statement#getUpdateCount() 
	 */
	public int getUpdateCount() {
		// -1 is the JDBC value for "no update count here".
		int count=-1;
		if(this.currentResult!=null){
			if(this.currentType==Type_UpdateCount){
				count=((Integer)this.currentResult).intValue();
				currentType=Initial_Value;
				currentResult=null;
			}
		}
		return count;
	}
	

	private int proceedResult(){
		if(this.results==null){
			return No_More_Result;
		}
		else if(this.countting>=this.results.length-1){
			return No_More_Result;
		}else{			
			this.countting++;
			currentResult=this.results[countting];
			if(currentResult instanceof ResultSet){
				currentType=Type_ResultSet;
				return More_ResultSet;
			}else if(currentResult instanceof Integer){
				currentType=Type_UpdateCount;
				return More_UpdateCount;
			}
		}
		// Reached when the entry is neither a ResultSet nor an Integer; countting has still moved
		// past it.
		return No_More_Result;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public void setPoolable(boolean poolable) throws SQLException {
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	public void closeOnCompletion() throws SQLException {
		throw new SQLFeatureNotSupportedException("Method closeOnCompletion() not yet implemented.");
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Succeeds only for types this object itself is an instance of.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}
}

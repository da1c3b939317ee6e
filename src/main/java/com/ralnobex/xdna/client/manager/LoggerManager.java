/*
 * Stores, deletes and searches log rows in hislogtable through one JDBC Statement, opened from the
 * "XDNA" connection when an instance is built. Type and sort names live in two static vectors, and
 * each name's position is the numeric code written to the table. Every lookup fills these vectors
 * on first use through Initialize. Add and Search turn a sort name into its code, and Search
 * rebuilds each matching row as a LogInfo. Database failures are printed and swallowed.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.util.ClientHelper;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

public class LoggerManager
{
	/**
	 * Type codes kept as strings; each one equals the index of its name in typeString.
	 */
	public static final String INFO = "0";
	public static final String WARNING = "1";
	public static final String SEVERE = "2";

	public static Vector typeString = new Vector();

	public static Vector sortString = new Vector();
	
	public static boolean bInit = false;
	
	private Date fromDate;
	private Date toDate;	
	private String fromDateString;
	private String toDateString;
	private Statement state = null;

	public LoggerManager()
	{
		try
		{
			// If opening the connection fails, the trace is printed and state stays null.
			Connection conn = ClientHelper.getConnection("XDNA");			    
			state = conn.createStatement();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
	// doubles single quotes so a value cannot end its SQL string literal
	private static String escape(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	public void Add(String type, String sort, String event)
	{
		// The defaults give shop and user numbers of -1 and stamp the current date, time and local
		// host address as the source.
		LogInfo info = new LogInfo();
		String pre = "insert into hislogtable (domain,shopno,type,userno,username,date,time,source,sort,event) values ";
		info.setDomain("company.example");
		info.setType(type);
		// An unknown sort name gives -1, and nothing is inserted.
		int iSort = querySort(sort);
		if(iSort<0)
			return;
		info.setSort(iSort);
		info.setEvent(event);
		
		// Sign 0 keeps the raw codes, so the type string and sort index go into the row; each of
		// the ten values is quoted and escaped in insert-column order.
		String[] logInfoStringArray = info.toStringArray(0);
		String statement = pre + "('" + escape(logInfoStringArray[0]) + "'";
		for(int i=1;i<logInfoStringArray.length;i++)
			statement += ",'"+escape(logInfoStringArray[i])+"'";
		statement += ")";
		
		try 
		{
			state.executeUpdate(statement);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void Remove(String startDate,String endDate)
	{
		// valueOf rejects anything but yyyy-[m]m-[d]d before any SQL is built, and it throws
		// outside the try; both ends of the range are inclusive.
		fromDate = Date.valueOf(startDate);
		toDate = Date.valueOf(endDate);
		fromDateString = fromDate.toString();
		toDateString = toDate.toString();
		String statement = "delete from hislogtable where date>='"+fromDateString
			+"' and date <='"+toDateString+"'";
		
		try 
		{
			state.executeUpdate(statement);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	public Vector Search(String user,String type,String sort,String startDate, String endDate)
	{
		fromDate = Date.valueOf(startDate);
		toDate = Date.valueOf(endDate);	
		fromDateString = fromDate.toString();
		toDateString = toDate.toString();
		Vector info = new Vector();
		
		String typeString = type; 
		
		// Unlike Add, this does not reject an unknown sort; its -1 goes into the filter.
		int iSort = querySort(sort);
		String statement = "select * from hislogtable where date>='"+fromDateString
			+"' and date <='"+toDateString+"' and username ='"+escape(user)+"' and type = '"
			+escape(typeString)+"' and sort = '"+iSort+"'";
		
		try 
		{
			ResultSet rs = state.executeQuery(statement);
			while(rs.next())
			{
				// Column 3 is not read; columns 1, 2 and 4 to 11 fill the constructor's ten
				// parameters in order.
				LogInfo logInfo = new LogInfo(rs.getString(1),rs.getString(2),rs.getString(4),
						rs.getString(5),rs.getString(6),rs.getString(7),rs.getString(8),
						rs.getString(9),rs.getString(10),rs.getString(11));
				info.add(logInfo);
			}		 
		} 
		catch (Exception e) 
		{
			// A failure partway through the scan returns the rows collected so far.
			e.printStackTrace();
		}
		
		return info;
	}

	public static boolean isInit()
	{
		return bInit;
	}
	
	public static void Initialize()
	{		
		// Insertion order fixes the codes: INFO 0, WARNING 1 and SEVERE 2, then USER 0, NETWORK 1,
		// DEVICE 2 and SYSTEM 3.
		typeString.add("INFO");
		typeString.add("WARNING");
		typeString.add("SEVERE");
		sortString.add("USER");
		sortString.add("NETWORK");
		sortString.add("DEVICE");
		sortString.add("SYSTEM");
		bInit = true;
	}
	
	public static String queryType(int typeNumber)
	{
		if(!bInit)
			Initialize();
		
		if(typeString.size()==0)
			return "";
		// elementAt throws for an index outside 0..size-1, such as the -1 that an empty type
		// column parses to.
		return (String) typeString.elementAt(typeNumber);
	}
	
	public static int queryType(String typeType)
	{
		if(!bInit)
			Initialize();
		
		// Starts at -1 and pre-increments on a match, which gives a zero-based index, so "WARNING"
		// yields 1; the comparison is case-sensitive.
		int temp=-1;
		Iterator it = typeString.iterator();
		String o = null;
		while(it.hasNext()){
		
			o=(String)it.next();
			if(o.compareTo(typeType)==0)
				return ++temp;
			
			temp++;
		}
		return -1;
	}
	
	public static String querySort(int sortNumber)
	{
		if(!bInit)
			Initialize();
		
		if(sortString.size()==0)
			return "";
		return (String) sortString.elementAt(sortNumber);
	}
	
	public static int querySort(String sortType)
	{
		if(!bInit)
			Initialize();
		
		int temp=-1;
		Iterator it = sortString.iterator();
		String o = null;
		while(it.hasNext()){
		
			o=(String)it.next();
			
			if(o.compareTo(sortType)==0)
				return ++temp;
			
			temp++;
		}
		return -1;
	}
	
		
	public static String information()
	{
		if(!bInit)
			Initialize();
		
		return (String) typeString.elementAt(0);
	}
	
	public static String warning()
	{
		if(!bInit)
			Initialize();
		
		return (String) typeString.elementAt(1);
	}
	
	public static String severe()
	{
		if(!bInit)
			Initialize();
		
		return (String) typeString.elementAt(2);
	}
	
	public static String userLog()
	{
		if(!bInit)
			Initialize();
		
		return (String) sortString.elementAt(0);
	}
	
	public static String netLog()
	{
		if(!bInit)
			Initialize();
		
		return (String) sortString.elementAt(1);
	}
	public static String deviceLog()
	{
		if(!bInit)
			Initialize();
		
		return (String) sortString.elementAt(2);
	}
	
	public static String systemLog()
	{
		if(!bInit)
			Initialize();
		
		return (String) sortString.elementAt(3);
	}
	
}

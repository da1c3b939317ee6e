/*
 * Holds one ten-column log record and converts it between string arrays and typed fields. Both
 * string-based constructors go through parseStringArray, which turns the numeric columns into ints
 * (empty becomes -1) and parses the date and time. toStringArray writes the record back out in the
 * same column order and can swap the type and sort codes for names from LoggerManager. The
 * no-argument constructor fills in defaults and stamps the current moment and the local host
 * address.
 */
package com.ralnobex.xdna.client.manager;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.sql.Time;
import java.util.Date;

public class LogInfo
{
	/**
	 * Index order of a full record: domain, shopNo, type, userNo, user, date, time, source, sort,
	 * event.
	 */
	private static int numberOfColumn = 10;
	private static int numberOfDisplay = 5;
	
    private String domain;
	private int    userNo;
	private int    shopNo;
	private int    logNo;
	private String type;
	private int    sort;
	private String user;	
	private String source;
	private String event;
	private Date date;
	private Time time;
	
	public LogInfo(String domain, String shopNo, String type, String userNo, String user,
		 	       String date, String time, String source, String sort, String event)
	{
		// Arguments are packed in parameter order, which is also the column order that
		// parseStringArray reads.
		String[] tmp = new String[numberOfColumn];
		tmp[0] = domain;
		tmp[1] = shopNo;
		tmp[2] = type;
		tmp[3] = userNo;
		tmp[4] = user;
		tmp[5] = date;
		tmp[6] = time;
		tmp[7] = source;
		tmp[8] = sort;
		tmp[9] = event;
	    
		parseStringArray(tmp);
	}
	
    public LogInfo(String[] array)
    {
    	// Shorter arrays are ignored, so every field keeps its Java default (null or 0) rather
    	// than the -1 defaults.
    	if(array.length < numberOfColumn)
    		return;
    	parseStringArray(array);
    }
    
    public LogInfo()
    {
    	domain = "";
    	userNo = -1;
    	shopNo = -1;
    	type = "0";
    	sort = -1;
    	user = "";
    	event = "";
    	init();
    }
    
    public void init()
    {
    	long current = System.currentTimeMillis();
    	setDate(new java.sql.Date(current));
    	setTime(new Time(current));
    	try 
    	{
			// On failure the trace is printed and source keeps its previous value.
			setSource(Inet4Address.getLocalHost().getHostAddress());
		} 
    	catch (UnknownHostException e) 
		{
			e.printStackTrace();
		}
    }
    
    public int parseStringToInt(String intString)
    {
    	// Empty text maps to -1, the same sentinel the defaults use; other text is trimmed first,
    	// so " 12 " gives 12.
    	if(!"".equals(intString))
    		return Integer.parseInt(intString.trim());
        return -1;
    }

    public void parseStringArray(String[] array)
    {
    	domain = array[0];
    	shopNo = parseStringToInt(array[1]);
    	type = array[2];
    	userNo = parseStringToInt(array[3]);
    	user = array[4];
    	// valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException for anything
    	// else.
    	date = java.sql.Date.valueOf(array[5]);
    	// An empty time column becomes midnight instead of failing in Time.valueOf.
    	if(!"".equals(array[6]))
    		time = Time.valueOf(array[6]);
        else
        	time = Time.valueOf("00:00:00");
    	source = array[7];
    	sort = parseStringToInt(array[8]);
    	event = array[9];
    }
    
    public String[] toStringArray(int sign)
    {	
		String[] array = new String[numberOfColumn];
		array[0] = domain;
		array[1] = Integer.toString(shopNo);
		// Sign 0 keeps the raw codes, 1 looks up their names, and any other value blanks the
		// column; for example, type "2" with sort 3 under sign 1 gives "SEVERE" and "SYSTEM".
		if(sign==0)
		    array[2] = type;
		else if(sign==1)
			array[2] = LoggerManager.queryType(parseStringToInt(type));
		else
			array[2] = "";
		array[3] = Integer.toString(userNo);
		array[4] = user;
		array[5] = date.toString();
		array[6] = time.toString();
		array[7] = source;
		if(sign==0)
		    array[8] = Integer.toString(sort);
		else if(sign==1)
			array[8] = LoggerManager.querySort(sort);
		else
			array[8] = "";
		array[9] = event;
       
        return array;
    }

    public String[] toDisplayStringArray(int sign)
    {
		// Short form for display: user, date, source, type and event, with the time and the
		// numeric columns left out.
		String[] array = new String[numberOfDisplay];
		array[0] = user;
		array[1] = date.toString();
		array[2] = source;
		if(sign==0)
		    array[3] = type;
		else if(sign==1)
			array[3] = LoggerManager.queryType(parseStringToInt(type));
		else
			array[3] = "";
		array[4] = event;

        return array;
    }

	public void setDomain(String domain) 
	{
		this.domain = domain;
	}

	public String getDomain() 
	{
		return domain;
	}

	public void setShopNo(int shopNo) 
	{
		this.shopNo = shopNo;
	}

	public int getShopNo() 
	{
		return shopNo;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public int getUserNo() 
	{
		return userNo;
	}

	public void setType(String type) 
	{
		this.type = type;
	}

	public String getType() 
	{
		return type;
	}

	public void setSort(int sort) 
	{
		this.sort = sort;
	}

	public int getSort() 
	{
		return sort;
	}

	public void setUser(String user) 
	{
		this.user = user;
	}

	public String getUser() 
	{
		return user;
	}

	public void setSource(String source) 
	{
		this.source = source;
	}

	public String getSource() 
	{
		return source;
	}

	public void setEvent(String event) 
	{
		this.event = event;
	}

	public String getEvent() 
	{
		return event;
	}

	public void setDate(Date date) 
	{
		this.date = date;
	}

	public Date getDate() 
	{
		return date;
	}

	public void setTime(Time time) 
	{
		this.time = time;
	}

	public Time getTime() 
	{
		return time;
	}
}

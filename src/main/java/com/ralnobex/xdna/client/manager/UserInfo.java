/*
 * Holds one user account record and converts it to and from string arrays in two layouts. The full
 * layout is a nine-slot row: domain, shop number, user number, name, password, three dates and
 * memo. The other is a shorter seven-slot display row. The 7- and 9-argument constructors and the
 * array constructor fill fields through parseDisplayStringArray or parseStringArray, while the
 * no-argument constructor starts empty and calls init to stamp the creation date and domain. Dates
 * come in as strings of epoch milliseconds and go out as java.sql.Date text.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.configure.GlobalInfo;

import java.sql.Date;

public class UserInfo
{
	private static int numberOfColumn = 9;	//list column number
	private static int numberOfDisplay = 7;	//table column number for whole table
	private String domain;
	private String shopno;
	private String userno;
	private String username;
	private String passwd;
	private Date createdate; 
	private Date lastlogindate; 
	private Date lastlogoutdate; 
	private String memo;
	private String accounttype;

    /**
     * Starts with empty strings and a null password, then init sets createdate to now and domain
     * from GlobalInfo.
     */
    public UserInfo()
    {
    	domain = "";
        shopno = "";
		userno = "";
		username = "";
		passwd = null;
		
		memo = "";
		
        init();
    }

    /**
     * Takes values in display order: name, password, account type, then creation, last login and
     * last logout dates as millisecond strings, then memo. Domain, shop number and user number
     * stay null.
     */
    public UserInfo(String param1, String param2, String param3, String 
					param4, String param5, String param6, String param7)
    {
        String[] param = new String[numberOfDisplay];
		param[0] = param1;
		param[1] = param2;
		param[2] = param3;
		param[3] = param4;
		param[4] = param5;
		param[5] = param6;
		param[6] = param7;
		parseDisplayStringArray(param);
    }

    /**
     * Takes values in full-row order; see parseStringArray for the slot meanings.
     */
    public UserInfo(String param1, String param2, String param3, String
					param4, String param5, String param6, String param7, String
					param8, String param9)

    {
        String[] param = new String[numberOfColumn];
		param[0] = param1;
		param[1] = param2;
		param[2] = param3;
		param[3] = param4;
		param[4] = param5;
		param[5] = param6;
		param[6] = param7;
		param[7] = param8;
		param[8] = param9;
        parseStringArray(param);
    }

    /**
     * An array shorter than nine leaves every field null; elements past the ninth are ignored.
     */
    public UserInfo(String[] params)
    {
        // Check Parameters' length
        if(!(params.length >= numberOfColumn))
        	return;
        parseStringArray(params);
    }

    public void init()
    {
    	// Only createdate gets the current time; the login and logout dates are not touched.
    	long currentTime = System.currentTimeMillis();
        
		createdate = new Date(currentTime);
		
		try
		{
			// Only a NumberFormatException from GlobalInfo is caught, and domain then keeps its
			// earlier value.
			domain = GlobalInfo.getDomain();
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * Returns -1 for an empty string, otherwise the trimmed value as an int, e.g. ' 42' gives 42.
     * A blank string like '  ' is not empty, trims to '' and throws NumberFormatException.
     */
    public int parseStringToInt(String data)
    {
        if(!data.equals(""))
            return Integer.parseInt(data.trim());
        else
            return -1;
    }

    /**
     * Reads the text as epoch milliseconds; null, empty or non-numeric input yields null instead
     * of an exception.
     */
    public Date parseStringToDate(String data)
    {
    	Date result = null;

    	try
    	{
    		long datetimevalue = Long.parseLong(data);
    		result = new Date(datetimevalue);
    	}
    	catch(Exception e)
    	{
    		result = null;
    	}
    	return result;
    }


    /**
     * Needs at least seven elements, or an ArrayIndexOutOfBoundsException escapes; an empty date
     * string becomes a null date.
     */
    public void parseDisplayStringArray(String[] param)
    {
    	username = param[0];

		passwd = param[1];

    	accounttype = param[2];

    	createdate = parseStringToDate(param[3]);
    	
    	lastlogindate = parseStringToDate(param[4]);
    	lastlogoutdate = parseStringToDate(param[5]);

    	memo = param[6];
    }
    
    /**
     * Needs at least nine elements. A null login or logout string leaves that date unchanged
     * rather than clearing it, while the creation date is always replaced, by null when it can't
     * be parsed.
     */
    public void parseStringArray(String[] param)
    {
    	domain = param[0];
    	shopno = param[1];
    	userno = param[2];
    	username = param[3];

    	passwd = param[4];

    	createdate = parseStringToDate(param[5]);

    	if(param[6] != null)
    	{
    		lastlogindate = parseStringToDate(param[6]);
    	}

    	if(param[7] != null)
    	{
    		lastlogoutdate = parseStringToDate(param[7]);
    	}

    	memo = param[8];
    }


    /**
     * A missing creation date shows as a dashed placeholder and missing login and logout dates as
     * empty strings; the password is included as stored.
     */
    public String[] toStringArray()
    {
        String[] result = new String[numberOfColumn];
        result[0] = domain;
        result[1] = shopno;
        result[2] = userno;
        result[3] = username;
        result[4] = passwd;

        if(createdate != null)
        	result[5] = createdate.toString();
        else
        	result[5] = "    --    ";

        if(lastlogindate != null)
        	result[6] = lastlogindate.toString();
        else
        	result[6] = "";
        
        if(lastlogoutdate != null)
        	result[7] = lastlogoutdate.toString();
        else
        	result[7] = "";
        
        result[8] = memo;

        return result;
    }

    /**
     * Only slots 0 to 4 are filled (name, type and the three dates); slots 5 and 6 stay null and
     * the password is left out.
     */
    public String[] toDisplayStringArray()
    {
    	String[] result = new String[numberOfDisplay];
    	result[0] = username;
        result[1] = accounttype;

        if(createdate != null)
        	result[2] = createdate.toString();
        else
        	result[2] = "    --    ";
        
        if(lastlogindate != null)
        	result[3] = lastlogindate.toString();
        else
        	result[3] = "";

        if(lastlogoutdate != null)
        	result[4] = lastlogoutdate.toString();
        else
        	result[4] = "";
        return result;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getShopnop()
    {
        return shopno;
    }

    public void setShopno(String shopno)
    {
        this.shopno = shopno;
    }
    
    public String getUserno()
    {
        return userno;
    }

    public void setUserno(String userno)
    {
        this.userno = userno;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPasswd()
    {
        return passwd;
    }

    public void setPasswd(String passwd)
    {
        this.passwd = passwd;
    }

    public Date getCreatedate()
    {
        return createdate;
    }

    public void setCreatedate(Date createdate)
    {
        this.createdate = createdate;
    }
    
    public Date getLastlogindate()
    {
        return lastlogindate;
    }

    public void setLastlogindate(Date lastlogdate)
    {
        this.lastlogindate = lastlogdate;
    }

    public Date getLastlogoutdate()
    {
        return lastlogoutdate;
    }

    public void setLastlogoutdate(Date lastlogoutdate)
    {
        this.lastlogoutdate = lastlogoutdate;
    }

    public String getMemo()
    {
        return memo;
    }

    public void setMemo(String memo)
    {
        this.memo = memo;
    }

    public String getAccounttype()
    {
        return this.accounttype;
    }

    public void setAccounttype(String accounttype)
    {
        this.accounttype = accounttype;
    }
}

package com.ralnobex.apps.util;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class Utility {

	/**
	 * define the parameter for judge the size string if kb
	 */
	public static final char isKilo = 'k';

	/**
	 * define the parameter for judge the size string if is half kb
	 */
	public static final char isHalfKilo = 'H';

	/**
	 * define the parameter for judge the size string if is byte
	 */
	public static final char isByte = 'b';
	
	
	public static final String returnTB = "TB";
	
	public static final String returnGB = "GB";

	public static final String returnMB = "MB";

	public static final String returnKB = "KB";
	
	public static final String returnB = "B";


	private static Logger log = Logger.getLogger(Utility.class.getName());
	
	private Utility()
	{}

	/**
	 * Method toURL. This returns the system resource URL, a leading "/" is ignored.
	 * @param resource - the resource URL.
	 * @return URL - returns the URL.
	 */
	public static URL toURL(String resource) {
		// ClassLoader resource names carry no leading slash, so one is stripped if present.
		if (resource.startsWith("/"))
			return ClassLoader.getSystemResource(resource.substring(1));
		else
			return ClassLoader.getSystemResource(resource);
				
	}
	
	/**
	 * Method getResourceAsStream. This returns the input stream for specific resource.
	 * @param str String 
	 * @return InputStream returns the input stream.
	 */
	public static InputStream getResourceAsStream(String str){		
		// Unlike toURL, a leading slash is passed through unchanged.
		return ClassLoader.getSystemResourceAsStream(str);
	}

    /**
     * To test whether the parameter str is a hex number. 
     * @param str - the source object to test.
     * @return boolean - returns the testing result
     */
    public static boolean isHexNumber(String str) 
    {   
        // The * allows zero characters, so the empty string counts as hex.
        Pattern pattern = Pattern.compile("^[0-9a-fA-F]*$");
        Matcher isHexN = pattern.matcher(str);  
        if( isHexN.matches() ){
            return true;   
        }else{   
            return false;   
        }   
    }  
    
    /**
     * To test whether the parameter str is a Decimal number. 
     * @param str - the source object to test.
     * @return boolean - returns the testing result
     */
    public static boolean isNumber(String str) 
    {   
        // The empty string matches as well; signs and decimal points never do.
        Pattern pattern = Pattern.compile("^\\d*$");  
        Matcher isNum = pattern.matcher(str);  
        if( isNum.matches() ){
            return true;   
        }else{   
            return false;   
        }   
    }   

    /**    
     * To judge the domain name made out of English letter in upper case and lower case,<br>
     * number, and hyphens is valid or not.
     * @param strDomain - the strung to be judge.
     * @return bolean   - return true if the strString match the special need, or false will <br>
     *                   be returned if not.
     */
    public static boolean isDomainName(String strDomain)
    {
        String regExpLower = "^(com"
                + "|net|org|edu|int|mil|gov|arpa|biz|aero|name|coop|info|pro|museum|div)$";
        String regExpUpper = "^(COM"
                + "|NET|ORG|EDU|INT|MIL|GOV|ARPA|BIZ|AERO|NAME|COOP|INFO|PRO|MUSEUM|DIV)$";
        @SuppressWarnings("unused")
        int i, len, checkTld = 1;
        String atom = getatom();
        String regExp = "^" + atom + "$";
        
        // A dotted IPv4 address is accepted without the label and top-level checks.
        if (isIP(strDomain)) {
            return true;
        }
        
        // split drops trailing empty strings, so "host.com." is checked as "host.com". An empty
        // label in the middle, as in "a..b", fails the atom pattern.
        String[] domArr = strDomain.split("[.]");
        len = domArr.length;

        for (i = 0; i < len; i++){
            if (!domArr[i].matches(regExp)){
                log.warn("The domain name does not seem to be valid." + "("+strDomain+")");
                return false;
            }
        }

        if (checkTld != 0) {
         
            // The last label passes if it has exactly two characters of any kind, or is a listed
            // name written all lowercase or all uppercase; "Com" fails.
            if (domArr[domArr.length - 1].length() != 2
                    && !domArr[domArr.length - 1].matches(regExpLower) && !domArr[domArr.length - 1].matches(regExpUpper))
            {
                log.warn("The address must end in a well-known domain or two letter country." + "("+strDomain+")");
                return false;
            }
        }

        // This runs after the top-level check, so "localhost" fails with the top-level warning,
        // while "de" alone reaches this one.
        if (len < 2){
            log.warn("This address is missing a hostname!" + "("+strDomain+")");
            return false;
        }
        return true;
    }

    /**    
     * Judge whether the format of the strng like an IP Address, the pattern is 
     * 0-255.0-255.0-255.0-255, except 0.0.0.0 and 255.255.255.255.
     * @param strIP - the string to be judged
     * @return bolean - return true if the strIP  matchs the regular exprrssion format, or <br> 
     *                  return false if not 
     */
    public static boolean isIP(String strIP)
    {
        String regExp = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";
        int[] ipArr;
        int i;
        boolean isErr = false;
        // \d{1,3} also admits 256 to 999, which the loop below rejects, e.g. 10.0.0.256. Leading
        // zeros parse as decimal, so 010 is 10.
        if(strIP.matches(regExp)){
            
            // The all-zero and all-255 addresses are rejected outright.
            if(strIP.equals("0.0.0.0") || strIP.equals("255.255.255.255")){
                isErr = true;
                return !isErr;
            }

            String[] ipStrArr = strIP.split("[.]");
            ipArr = new int[ipStrArr.length];

            // The pattern guarantees exactly four parts, so indexes 0 to 3 are in bounds.
            for (i = 0; i < 4; i++){
                ipArr[i] = Integer.parseInt(ipStrArr[i]);
                if (ipArr[i] > 255) {
                    isErr = true;
                    break;
                }
            }
        } else {
            isErr = true;
        }
        return !isErr;
    }

    /**
     * Define the reg expression of the email address
     * @return string - return the reg expression
     */ 
    public static String getatom()
    {
        // One or more characters that are neither whitespace nor one of the listed specials.
        String strRegExp = "[^\\s";
        strRegExp += "\\(\\)><@@,;:\\\\\\\"\\.\\[\\]";
        strRegExp += "]";
        strRegExp += "+";

        return strRegExp;
    }
    
    /**
     * This function is used for judging whether the format of the string matches the regular expression like an email address 
     * @param strEmail - the string to be judge
     * @return boolean - return true if strEmail is in match with the required regular expression or return <br>
     *                   false if not         
     */
    public static boolean isEmail(String strEmail)
    {       
        String regExp1 = "^(.+)@@(.+)$";
        String regExp3 = "(\"[^\"]*\")";
        String atom = getatom();
        // Each dot-separated part is either an atom or a double-quoted string.
        String ipDomainPat = "(" + atom + "|" + regExp3 + ")";

        String validChars = "^" + ipDomainPat + "(\\." + ipDomainPat + ")*$";
        int i, len;
        boolean isErr = false;
        if (!strEmail.matches(regExp1)){
            isErr = true;
            log.warn("Email address seems incorrect (check @@ and .'s)" + "("+strEmail+")");
            return !isErr;
        }
        
        String[] emailArr = strEmail.split("[@@]");
        
        String user = emailArr[0];
        String domain = emailArr[1];

        // Any character above 127 in the user or domain part fails before the pattern checks.
        for (i = 0; i < user.length(); i++){
            if (user.charAt(i) > 127){
                isErr = true;
                log.warn("Ths username contains invalid characters." + "("+strEmail+")");
                return !isErr;
            }
        }

        for (i = 0; i < domain.length(); i++){
            if (domain.charAt(i) > 127){
                isErr = true;
                log.warn("Ths domain name contains invalid characters." + "("+strEmail+")");
                return !isErr;
            }
        }

        if (!user.matches(validChars)){
            isErr = true;
            return !isErr;
        }

        if (!isDomainName(domain)){
            isErr = true;
            return !isErr;
        }        
        return !isErr;
    }
	
	/**
	 * to format a number string followed by the given unit
	 * @param returnString, number string to format
	 * @param returnType, metric unit appended to the number
	 * @return String, returns the formatted string
	 */
	public static String getSizeString(String returnString,String returnType){
		
		// returnString must parse as a double, or NumberFormatException propagates. Output uses
		// default-locale grouping and at most one decimal, e.g. 1234.56 with MB gives "1,234.6
		// MB".
		double size = Double.parseDouble(returnString);
		DecimalFormat fmt=new DecimalFormat("###,###.# " + returnType);   
		return fmt.format(size);
	}
	
	/**
	 * according the string return parse the double value, -1 is returned if the string can't be parsed
	 * @param inputSize
	 * @return
	 */
	public static double isSizeString(String inputSize)
	{
		// Tries the KB, MB, GB and TB suffixes in that order and returns the number of the first
		// that parses, unscaled, so "1.5 GB" gives 1.5. A result of -1 means no suffix matched.
		double size = 0;
		
		String[] units = {returnKB, returnMB, returnGB, returnTB};
		
		String returnString ="";
		for (int i = 0; i < units.length;  i++)
		{
			DecimalFormat fmt=new DecimalFormat("###,###.# " + units[i]); 
			returnString = inputSize;
			Number countSize;
			
			try{
				countSize = fmt.parse(returnString);
				size = countSize.doubleValue();  
				
				return size;
			}catch(Exception e)
			{}
			
		}
		return -1;
	}
	
	
	/**
	 * apply the unit convert function 
	 * @param sSource, value to be converted
	 * @param sunit, unit of the source
	 * @return
	 */
	public static String SizeConvert(String sSource, char sunit)
	{
		return SizeConvert(sSource, sunit,"",true);
	}
	
	/**
	 * convert long value
	 * @param lSource
	 * @param sunit
	 * @return
	 */
	public static String SizeConvert(long lSource, char sunit)
	{
		return SizeConvert(lSource, sunit,"",true);
	}
	
	/*
	 * for string convert
	 */
	public static String SizeConvert(String sSource, char sunit, String limitationString)
	{
		return SizeConvert(sSource, sunit,limitationString,true);
	}

	/*
	 * get result after convert the long metric
	 */
	public static String SizeConvert(long source, char sunit, String limitationString,
			boolean withUnit)
	{
		// Afterwards, size holds kilobytes and sizekb holds bytes. 'k' input is KB, 'b' input is
		// bytes (KB rounded down), and any other unit counts 512-byte blocks: 3 blocks give 1536
		// bytes and 1 KB.
		long size = source;
		long sizekb = source;
		if(sunit == isKilo)
		{
			sizekb = size * 1024;
		}
		else
		{
			if(sunit == isByte)
			{
				size = size/1024;
			}
			else
			{
				sizekb = size * 512;
				size = (size * 512)/1024; 
			}
			
		}
		
		// Thresholds are in KB, so 1024^3 KB is 1 TB. A non-empty limitationString of TB, GB or MB
		// forces that unit whatever the size.
		if((size >= (1024 * 1024 * 1024) && limitationString.equals("")) || limitationString.equals(returnTB))
		{
			float tmpFlaot = size / (1024 * 1024 * 1024.0f);
			// Truncated, not rounded, to one decimal: 1587 KB is 1.549 MB and shows as 1.5.
			long sizekb1 = (long) (10.0f * tmpFlaot);
			String returnString = new String();
			returnString = String.valueOf(sizekb1 / 10.0f);
			if(withUnit)
			{
				returnString = getSizeString(returnString,returnTB);
			}
			return returnString;
		}
		else
		if((size >= (1024 * 1024) && limitationString.equals("")) || limitationString.equals(returnGB))
		{
			float tmpFlaot = size / (1024 * 1024.0f);
			long sizekb1 = (long) (10.0f * tmpFlaot);
			String returnString = new String();
			returnString = String.valueOf(sizekb1 / 10.0f);
			
			
			if(withUnit)
			{
				returnString = getSizeString(returnString,returnGB);
			}
			return returnString;

		}
		else
		if((size >= 1024 && limitationString.equals("")) || limitationString.equals(returnMB))
		{
			float tmpFlaot = size/1024.0f;
			long sizekb1 = (long) (10.0f * tmpFlaot);
			String returnString = new String();
			returnString = String.valueOf(sizekb1 / 10.0f);
			
			if (withUnit)
			{
				returnString = getSizeString(returnString,returnMB);
			}
			return returnString;
		}
		else
		if(sizekb > 1024)
		{
			// Below 1 MB, anything over 1024 bytes is shown in whole KB, chosen by sizekb alone.
			String returnString = new String();
			returnString = String.valueOf(size);
			if(withUnit)
			{
				returnString = getSizeString(returnString,returnKB);
			}			
				
			return returnString;
		}
		else
		{
			// 1024 bytes or fewer are shown as bytes, e.g. 1000 bytes gives "1,000 B".
			String returnString = new String();
			returnString = String.valueOf(sizekb);
			if(withUnit)
			{
				returnString = getSizeString(returnString,returnB);
			}
			return returnString;
		}
	
	}

	/**
	 * parse the string value of the long value
	 * @param size
	 * @param sunit
	 * @param limitationString
	 * @param withUnit
	 * @return
	 */
	public static String SizeConvert(String size, char sunit, String limitationString,
			boolean withUnit)
	{
		long lSize = 0l;
		try
		{
			// An unparsable string counts as 0, which gives "0 B" when a unit is added.
			lSize = Long.valueOf(size).longValue();
		}
		catch(Exception e)
		{
		}
		
		return SizeConvert(lSize, sunit,limitationString,withUnit);
	}
	
	/**
	 * Method re.	 
	 * @param strPattern
	 * @param strInput
	 * @return
	 */
	public static String re( String strPattern , String strInput )
	{
		return re( strPattern , strInput , 1 );
	}

	/**
	 * The whole input must match, otherwise the empty string is returned. re("(\\d+)kb", "12kb")
	 * gives "12", and a group that took no part in the match yields null.
	 */
	public static String re( String strPattern , String strInput , int pos )
	{
		Pattern pattern = Pattern.compile( strPattern );
		Matcher matcher = pattern.matcher( strInput );
		String result = "";
		if ( matcher.matches() )
			return matcher.group( pos );
		return result;
	}
}

package com.ralnobex.apps.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks Chinese ID numbers. A 15-character ID is checked by its birth date, an 18-character one
 * by its check code.
 */
public class ChineseIdChecker
{
    final static SimpleDateFormat sdf = new SimpleDateFormat();
    final static String pattern = "yyyyMMdd"; // the date format pattern.
    // the weightings.
    final static int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 }; // the last one is for checkcode weight.
    // the checkcodes for this module.
    final static char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

    /**
     * The shared formatter parses and formats exactly yyyyMMdd, e.g. 19800101.
     */
    static
    {
        sdf.applyPattern( pattern );
    }

    /**
     * The validation check.<br>
     * Check for validation of the given ID. For a 15 digits ID the birthday is checked,
     * for an 18 digits ID the check code is checked.
     * 
     * @param 	id	  		The Id to be checked,(both 15 and 18 digits ID are accepted.)
     * @return	boolean		true: ID false: not ID.
     * 	
     */
    public static boolean validationCheck( String id )
    {
        // Only lengths 15 and 18 can pass; every other length is invalid.
        if ( id.length() == 15 )
        { // 15 digits id.

            // check for birthday.
            Date date = null;
            // Positions 6 to 11 hold the birth date as yyMMdd and are read as a 19xx year, e.g.
            // 800101 becomes 19800101.
            String birthDate = "19" + id.substring( 6, 12 );
            try
            {
                date = sdf.parse( birthDate );
            } catch ( ParseException pe )
            {
                pe.printStackTrace();
                return false;
            }
            java.sql.Date sqlDate = new java.sql.Date( date.getTime() );
            if ( sqlDate == null )
            {
                return false;
            } else
            {
                // The parsed date is formatted back and compared, which rejects dates the lenient
                // parser rolled over. For example, 19800230 parses but formats as 19800301.
                String formt = sdf.format( date );

                if ( formt == null || !formt.equalsIgnoreCase( birthDate ) )
                {
                    return false;
                }
            }
        } else if ( id.length() == 18 )
        {
            // the summaries.
            int sum = 0;
            // parse the ID.
            for ( int i = 0; i < 17; i++ )
            {
                try
                {
                    // Each of the first 17 characters must be a digit; a non-digit makes parseInt
                    // throw and the ID invalid.
                    sum += Integer.parseInt( id.substring( i, i + 1 ) ) * WEIGHTS[i];
                } catch ( Exception e )
                {
                    return false;
                }
            }
            // remainder.
            int remainder = sum % 11;
            // validation check.
            if ( id.charAt( 17 ) == CHECK_CODES[remainder] )
            {
                // Reached only when the 18th character equals CHECK_CODES[sum % 11]. The remainder
                // is 0 to 10, so all 11 codes can occur, and a lowercase x never equals 'X'.
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return false;
        }
        // Reached only by a 15-character ID whose date survived both the parse and the round trip.
        return true;
    }
}

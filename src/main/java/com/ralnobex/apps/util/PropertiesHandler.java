/*
 * Loads delimiter-separated key/value lines from a text file into two parallel vectors, where the
 * key at position i pairs with the value at position i. Callers can read and overwrite existing
 * values and write every pair back in load order. The file is read once, in the constructor; a
 * missing or unreadable file leaves the handler empty without any error, and duplicate keys stay
 * as separate entries.
 */
package com.ralnobex.apps.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class PropertiesHandler
{

    private String PROPERTY_FILE_NAME = "";
    private String PROPERTY_DELIM = "=";
    private Vector keys = new Vector();
    private Vector values = new Vector();

    public PropertiesHandler( String filename )
    {
        this( filename, "=" );
    }

    public PropertiesHandler( String filename, String delim )
    {
        PROPERTY_FILE_NAME = filename;
        PROPERTY_DELIM = delim;
        readPropertiesFile();
    }

    public int getPropertyCount()
    {
        return keys.size();
    }

    public String getKeyAt( int index )
    {
        if ( index < 0 )
            return null;
        if ( index >= keys.size() )
            return null;

        return (String) keys.elementAt( index );
    }

    public String getProperty( String key )
    {
        int index = keys.indexOf( key );

        if ( index != -1 )
        {
            return (String) values.elementAt( index );
        } else
        {
            return null;
        }
    }

    /**
     * Starts the search at vector position index, not at the key's index-th occurrence. With keys
     * [a, b, a], getProperty("a", 1) returns the value at position 2.
     */
    public String getProperty( String key, int index )
    {
        int i = keys.indexOf( key, index );

        if ( i != -1 )
        {
            return (String) values.elementAt( i );
        } else
        {
            return null;
        }
    }

    /**
     * Replaces only the first entry with this key; an unknown key is ignored, never added.
     */
    public void setProperty( String key, String textData )
    {
        if ( getProperty( key ) != null )
        {
            int index = keys.indexOf( key );

            if ( index != -1 )
            {
                values.setElementAt( textData, index );
            }
        }
    }

    /**
     * Requires the key to exist somewhere, then replaces the first match at or after position
     * index.
     */
    public void setProperty( String key, String textData, int index )
    {
        if ( getProperty( key ) != null )
        {
            int i = keys.indexOf( key, index );

            if ( i != -1 )
            {
                values.setElementAt( textData, i );
            }
        }
    }

    private void readPropertiesFile()
    {
        try
        {
            BufferedReader rdr = new BufferedReader( new InputStreamReader(
                                                                           new FileInputStream( PROPERTY_FILE_NAME ) ) );
            String line = new String();

            while ( ( line = rdr.readLine() ) != null )
            {
                // Lines starting with '#' or '/' and lines without the delimiter are not kept, so
                // saving drops them from the file.
                if ( !line.startsWith( "#" ) && !line.startsWith( "/" ) &&
                     line.indexOf( PROPERTY_DELIM ) != -1 )
                {
                    // StringTokenizer treats each delimiter character as a separator and skips
                    // leading ones. The key is therefore the text up to the first delimiter
                    // character, trailing spaces included.
                    StringTokenizer in = new StringTokenizer( line, PROPERTY_DELIM );
                    String key = in.nextToken();

                    if ( key == null || key.startsWith( " " ) )
                        continue;

                    keys.addElement( key );
                    // a line without a value gives an empty value
                    int start = line.indexOf( key ) + key.length();
                    // Skips the delimiter characters after the key. The rest of the line,
                    // including leading spaces and later delimiters, becomes the value, so "host =
                    // a=b" gives key "host " and value " a=b".
                    while ( start < line.length() && PROPERTY_DELIM.indexOf( line.charAt( start ) ) != -1 )
                        start++;
                    String value = start < line.length() ? line.substring( start ) : null;

                    if ( value == null )
                        value = "";
                    values.addElement( value );
                }

            }
            rdr.close();
        } catch ( Exception e )
        {
        }
    }

    public void saveProperties()
    {
        try
        {
            FileOutputStream out = new FileOutputStream( PROPERTY_FILE_NAME );

            for ( int i = 0; i < keys.size(); i++ )
            {
                String key = (String) keys.elementAt( i );
                String val = key + PROPERTY_DELIM;
                val += (String) values.elementAt( i );
                // Each pair is written as key, delimiter, value and CRLF, in the platform's
                // default encoding.
                out.write( ( val + "\r\n" ).getBytes() );
            }
            out.flush();
            out.close();

        } catch ( Exception e )
        {
            System.out.println( "saveProperties() Exception\n" + e );
        }
    }
}

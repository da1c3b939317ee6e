package com.ralnobex.apps.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts files whose name, after its first dot, equals the chosen suffix ignoring case; the
 * suffix defaults to "csv". So "data.CSV" passes, "a.b.csv" yields "b.csv" and fails, and a name
 * without a dot is always rejected.
 */
class MyFileFilter implements FileFilter
{

    private String surfix = "csv";

    public MyFileFilter( String surfix )
    {
        this.surfix = surfix;
    }

    public MyFileFilter()
    {
    }

    public boolean accept( File f )
    {
        String path = f.getName();
        String surfix = null;

        int spot = path.indexOf( '.' );
        if ( spot != -1 )
        {
            surfix = path.substring( spot + 1 , path.length() );
        }

        if ( surfix != null )
        {
            if ( surfix.equalsIgnoreCase( this.surfix  ) )
            {
                return true;
            } else
                return false;
        }

        return false;
    }

}

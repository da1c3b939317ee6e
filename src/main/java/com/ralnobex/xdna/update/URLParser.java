package com.ralnobex.xdna.update;

import java.util.StringTokenizer;

public class URLParser
{
    private final static String FILE_TYPE = "File://";
    private final static String DB_TYPE = "DB://";

    public URLParser()
    {
    }

    public static URLDesc parserURL(String sourceName) throws IllegalFormatException
    {

        URLDesc ud = new URLDesc();
        if (sourceName.startsWith(FILE_TYPE))
        {
            ud.setType(1);
            ud.setFileName(sourceName.substring(FILE_TYPE.length()));
        }
        else if (sourceName.startsWith(DB_TYPE))
        {
            ud.setType(0);
            StringTokenizer st = new StringTokenizer(sourceName.substring(DB_TYPE.length()), "/");
            if (st.countTokens() != 3)
            {
                throw new IllegalFormatException("URLParser encountered an illegal DB sourceName!");
            }
            else
            {
                ud.setEID(st.nextToken());
                ud.setId(st.nextToken());
                ud.setVersion(st.nextToken());
            }
        }
        else
        {
            throw new IllegalFormatException("URLParser encountered an unknown sourceName!");
        }
        return ud;
    }
}

/*
 * Formats java.util.logging records as a "[Debug]" line with the level name and minute-precision
 * time, then the formatted message on its own line. Head and tail are empty, so output gets no
 * header or footer.
 */
package com.ralnobex.xdna.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

class DebugFormatter extends Formatter
{
    public String format(LogRecord record)
    {
        StringBuffer sb = new StringBuffer(1000);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMM-dd,EEE HH:mm");
        sb.append("[Debug] " + record.getLevel().getName() + " ");
        sb.append(sdf.format(new Date(record.getMillis())));
        sb.append(" :\n");
        sb.append(this.formatMessage(record));
        sb.append('\n');
        return sb.toString();
    }
    
    public String getHead(Handler h)
    {
        return("");
    }
    
    public String getTail(Handler h)
    {
        return("");
    }

}

/*
 * Checked exception whose message says why an update file could not be fetched.
 */
package com.ralnobex.xdna.update;

public class DownloadFileException extends Exception
{
    public DownloadFileException(String message)
    {
        super(message);
    }
}

/*
 * Checked exception raised for an update source string with an unknown prefix or the wrong number
 * of parts.
 */
package com.ralnobex.xdna.update;

public class IllegalFormatException extends Exception
{
    public IllegalFormatException(String massage)
    {
        super(massage);
    }
}

/*
 * Handles unstructured data: parser copies the whole input stream into compactdata, and composer
 * only reports whether such bytes are present.
 */
package com.ralnobex.xdna.net.http.handler;

import com.ralnobex.xdna.util.Debugger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawDataHandler extends AbstractDataHandler
{
	public RawDataHandler()
	{}

	public boolean parser(final InputStream in)
	{
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 512];
		int size = 0;

		try
		{
			// A read returning 0 also ends the loop, not only end of stream (-1).
			while ((size = in.read(buffer, 0, buffer.length)) > 0)
			{
				data.write(buffer, 0, size);
			}
			compactdata = data.toByteArray();
		}
		catch (IOException e)
		{
			Debugger.getDebugger().info(e.toString());
			return false;
		}
		return true;
	}
	
	public boolean composer()
	{
		if (compactdata!=null) return true;
		return false;
	}
}

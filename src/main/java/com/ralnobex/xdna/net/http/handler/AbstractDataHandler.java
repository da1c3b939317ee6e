/*
 * Holds a message in two forms: a byte buffer (compactdata) for the wire, and a parsed XML message
 * plus a vector of binary parts. Subclasses do the conversion: parser fills the fields from an
 * input stream, composer builds compactdata from them, and flushData writes compactdata out. The
 * encode bit set lets a subclass choose its output form.
 */
package com.ralnobex.xdna.net.http.handler;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.util.Debugger;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.BitSet;
import java.util.Vector;

public abstract class AbstractDataHandler
{
	/**
	 * XML_DATA is used as a bit index, not a mask, when SoapDataHandler.composer checks
	 * encode.get(XML_DATA).
	 */
	public static final int				DATA_TYPE				= 0x02;
	public static final int				XML_DATA				= 0x01;
	public static final int				BIN_DATA				= 0x02;

	protected byte[]					compactdata;

	protected XMLMessage				xmldata					= null;
	protected Vector					bin_nodes				= null;
	protected BitSet					encode					= null;

	public AbstractDataHandler()
	{
		resetData();
	}
	
	public void resetData()
	{
		compactdata = null;
		xmldata = null;
		// Clears the old vector before dropping the reference, so any other holder of the same
		// vector also sees it emptied.
		if (bin_nodes != null) bin_nodes.clear();
		bin_nodes = null;
		encode = null;
	}
	
	public final boolean flushData(OutputStream out) throws NetworkException
	{
		try
		{
			int offset = 0;
			int size = 0;
			// Writes in chunks of at most 1024 bytes and flushes after each, so 2500 bytes go out
			// as 1024, 1024 and 452. compactdata must already be set by composer or
			// setEncodedData.
			while (compactdata.length>offset)
			{
				if ((offset+1024)>compactdata.length)size = compactdata.length-offset; else size = 1024;
				out.write(compactdata, offset, size);
				offset += size;
				out.flush();
			}
		}
		catch (IOException e)
		{
			Debugger.getDebugger().info(e.toString());
			throw new NetworkException(e);
		}
		return true;
	}
	
	public final void setEncode(BitSet encode)
	{ this.encode = encode; }
	
	public final byte[] getEncodedData()
	{ return compactdata; }
	
	public final void setEncodedData(byte[] data)
	{ this.compactdata = data; }
	
	public final void setXMLMessage(XMLMessage xml)
	{ xmldata = xml; }
	
	public final XMLMessage getXMLMessage()
	{ return xmldata; }
	
	public final void setBinData(Vector bin)
	{ bin_nodes = bin; }
	
	public final Vector getBinData()
	{ return bin_nodes; }
	
	public abstract boolean parser(final InputStream in) throws NetworkException;
	public abstract boolean composer();
}

/*
 * Converts between bytes and an XMLMessage, optionally inside a SOAP envelope. xmlParser and
 * xmlComposer map a stream to xmldata and xmldata to compactdata. soapParser narrows the parsed
 * tree to the Message element under the SOAP body, and soapComposer wraps the composed XML in
 * fixed envelope text.
 */
package com.ralnobex.xdna.net.http.handler;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.util.Debugger;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import nanoxml.XMLElement;

public class XMLDataHandler extends AbstractDataHandler
{
	private static final String SOAP_WRAP_H = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Header/><SOAP-ENV:Body>";
	private static final String	SOAP_WRAP_E	= "</SOAP-ENV:Body></SOAP-ENV:Envelope>";

	public XMLDataHandler()
	{}
	
	public boolean parser(final InputStream in) throws NetworkException
	{
		return xmlParser(in);
	}		

	public boolean composer()
	{
		return xmlComposer();
	}

	public boolean xmlParser(final InputStream in)
	{
		try
		{
			xmldata = new XMLMessage();
			xmldata.init(in);
		}
		catch (Exception e)
		{
			Debugger.getDebugger().info(e.toString());
			return false;
		}
		return true;
	}

	public boolean xmlComposer()
	{
		if (xmldata==null) return false;
		compactdata = xmldata.toString().getBytes();
		return true;
	}

	public boolean soapParser(final InputStream in)
	{
		boolean flag = xmlParser(in);
		if (flag)
		{
			try
			{
				// Re-initialises xmldata from the Message node, so after success it holds only the
				// payload. A missing node or any failure returns false.
				XMLElement node = xmldata.getNode("/SOAP-ENV:Body/Message");
				xmldata.init(node);
			}
			catch (Exception e)
			{
				flag = false;
			}
		}
		return flag;
	}

	public boolean soapComposer()
	{
		boolean flag = xmlComposer();
		ByteArrayOutputStream wrapper = new ByteArrayOutputStream();
		try
		{
			// Writes opening text, XML bytes and closing text in order, so <Message/> ends up
			// between the Envelope, Header and Body tags and their closing tags, in one buffer
			// that replaces compactdata.
			wrapper.write(SOAP_WRAP_H.getBytes());
			wrapper.write(compactdata);
			wrapper.write(SOAP_WRAP_E.getBytes());
			compactdata = wrapper.toByteArray();
		}
		catch (IOException e)
		{
			flag = false;
		}
		return flag;
	}
}

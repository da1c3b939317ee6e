package com.ralnobex.xdna.net.http;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.http.handler.AbstractDataHandler;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.OutputStream;
import java.util.Vector;

import javax.mail.internet.MimeBodyPart;

public class RequestWrapper
{
	private AbstractDataHandler	handler;
	private XMLMessage			xmldata;
	private Vector				attachements	= new Vector();

	public RequestWrapper()
	{}

	public void resetData()
	{
		xmldata = null;
	}

	public void removeAllAttachement()
	{
		attachements.clear();
	}

	public void addAttchement(MimeBodyPart part)
	{
		attachements.add(part);
	}

	public void setHandler(AbstractDataHandler handler)
	{
		this.handler = handler;
	}

	public void setXMLData(XMLMessage xmldata)
	{
		this.xmldata = xmldata;
	}

	public boolean composer()
	{
		handler.setXMLMessage(xmldata);
		handler.setBinData(attachements);
		return handler.composer();
	}

	public void flushData(OutputStream out) throws NetworkException
	{
		handler.flushData(out);
	}
}

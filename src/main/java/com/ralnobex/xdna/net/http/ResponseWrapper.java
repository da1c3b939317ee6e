package com.ralnobex.xdna.net.http;

import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.http.handler.AbstractDataHandler;
import com.ralnobex.xdna.xml.XMLMessage;

import java.io.InputStream;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class ResponseWrapper
{
	private AbstractDataHandler	handler;
	private XMLMessage			xmldata;
	private Vector				attachements	= new Vector();

	public ResponseWrapper()
	{}

	public void resetData()
	{
		xmldata = null;
		attachements = new Vector();
	}

	public void setHandler(AbstractDataHandler handler)
	{
		this.handler = handler;
	}

	public boolean parser(InputStream in) throws NetworkException
	{
		boolean flag = handler.parser(in);
		xmldata = handler.getXMLMessage();
		attachements = new Vector(handler.getBinData());
		return flag;
	}

	public XMLMessage getXMLData()
	{
		return xmldata;
	}

	public MimeBodyPart[] getAttchement(String header, String value) throws MessagingException
	{
		Vector parts = new Vector();
		for (int i = 0; i < attachements.size(); i++)
		{
			MimeBodyPart part = (MimeBodyPart)attachements.get(i);
			String[] values = part.getHeader(header);
			if (values == null)
				continue;
			for (int j = 0; j < values.length; j++)
			{
				if (values[j].equals(value) || values[j].equals("<" + value + ">"))
				{
					parts.add(part);
					break;
				}
			}
		}
		return (MimeBodyPart[])parts.toArray(new MimeBodyPart[0]);
	}
}

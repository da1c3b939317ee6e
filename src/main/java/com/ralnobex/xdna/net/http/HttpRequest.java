package com.ralnobex.xdna.net.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HttpRequest
{
	private InputStream			in;
	private String				uri;
	private Hashtable			headers		= new Hashtable();
	private byte[]				body;

	public HttpRequest(InputStream in) throws IOException
	{
		this.in = in;
		shrink();
	}

	public void shrink() throws IOException
	{
		headers.clear();
		String line = readLine();
		while (line.length() == 0)
			line = readLine();
		StringTokenizer token = new StringTokenizer(line, " ");
		token.nextToken();
		uri = token.nextToken();

		int count = 0;
		while ((line = readLine()).length() > 0)
		{
			int i = line.indexOf(':');
			if (i <= 0)
				continue;
			String name = line.substring(0, i).trim().toLowerCase();
			String value = line.substring(i + 1).trim();
			if (name.equals("proxy-authenticate"))
			{
				count++;
				headers.put(name + "_" + count, value);
			}
			headers.put(name, value);
		}
		headers.put("proxy-authenticate_count", Integer.toString(count));

		String length = (String)headers.get("content-length");
		body = new byte[length == null ? 0 : Integer.parseInt(length)];
		new DataInputStream(in).readFully(body);
	}

	private String readLine() throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
				throw new EOFException("connection closed");
			if (c != '\r')
				line.write(c);
		}
		return line.toString("ISO-8859-1");
	}

	public String getURI()
	{
		return uri;
	}

	public String getHeader(String name)
	{
		return (String)headers.get(name);
	}

	public byte[] getbody()
	{
		return body;
	}
}

package com.ralnobex.xdna.net.http;

import javax.mail.util.ByteArrayDataSource;

public class ByteDataSource extends ByteArrayDataSource
{
	public ByteDataSource(byte[] data, String type)
	{
		super(data, type);
	}
}

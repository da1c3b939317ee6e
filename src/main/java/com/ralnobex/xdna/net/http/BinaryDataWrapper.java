package com.ralnobex.xdna.net.http;

import java.util.Vector;

import javax.mail.internet.MimeBodyPart;

public class BinaryDataWrapper
{
	private Vector				bin_nodes;

	public BinaryDataWrapper()
	{}

	public void setData(Vector bin_nodes)
	{
		this.bin_nodes = bin_nodes;
	}

	public void addAttchement(MimeBodyPart part)
	{
		bin_nodes.add(part);
	}

	public int countAttchement()
	{
		return bin_nodes.size();
	}
}

package com.ralnobex.xdna.client.util;

public interface SysInfoListener
{
	public String receiveInfo(String type);

	public void incomingInfo(String type, String info);
}

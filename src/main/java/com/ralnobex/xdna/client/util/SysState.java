package com.ralnobex.xdna.client.util;

public class SysState
{
	private int stateFlags;

	public SysState()
	{
	}

	public SysState(int flags)
	{
		this.stateFlags = flags;
	}

	public int getStateFlags()
	{
		return stateFlags;
	}

	public void setStateFlags(int flags)
	{
		this.stateFlags = flags;
	}
}

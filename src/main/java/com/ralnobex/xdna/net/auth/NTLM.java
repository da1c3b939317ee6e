package com.ralnobex.xdna.net.auth;

import java.io.IOException;

public class NTLM
{
	public NTLM()
	{}

	public String getResponseFor(String challenge, String user, String password, String host, String domain) throws IOException
	{
		throw new IOException("NTLM proxy authentication is not supported");
	}
}

package com.ralnobex.xdna.net.auth;

import java.io.IOException;

/**
 * NTLM proxy authentication: hands on to commons-httpclient's NTLM.
 */
public class NTLM
{
	public NTLM()
	{}

	public String getResponseFor(String challenge, String user, String password, String host, String domain) throws IOException
	{
		return new org.apache.commons.httpclient.NTLM().getResponseFor(challenge, user, password, host, domain);
	}
}

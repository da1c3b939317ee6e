package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertFalse;

import com.ralnobex.xdna.client.configure.GlobalInfo;

import org.junit.Test;

public class SystemShellTest extends TestServer {

	@Test
	public void unreachableServerFails() {
		GlobalInfo.setServPort(1, "HTTP");
		try {
			assertFalse(SystemShell.getInstance().login("user1", "user1"));
		} finally {
			GlobalInfo.setServPort(server.getPort(), "HTTP");
		}
	}
}

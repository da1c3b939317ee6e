package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertFalse;

import com.ralnobex.xdna.client.configure.GlobalInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xdnastub.XDNAServer;

public class SystemShellTest {
	private static XDNAServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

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

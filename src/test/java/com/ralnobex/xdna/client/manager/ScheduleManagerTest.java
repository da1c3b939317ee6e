package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xdnastub.XDNAServer;

public class ScheduleManagerTest {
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
	public void mainRunsTheNetworkSchedule() throws Exception {
		ScheduleManager.main(new String[0]);
		for (int i = 0; i < 100 && !"online".equals(ScheduleManager.getInstance().getCurrentStateName()); i++)
			Thread.sleep(50);
		assertEquals("online", ScheduleManager.getInstance().getCurrentStateName());
	}
}

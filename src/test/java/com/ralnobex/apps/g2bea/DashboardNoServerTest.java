package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.xdna.client.manager.TestServer;

import org.junit.Test;

/** With the server down the dashboard shows noServerDialog. */
public class DashboardNoServerTest {

	@Test
	public void job4ServerDownShowsNoServerDialog() throws Exception {
		TestServer.start().stop();
		DashboardMainFrame.main(new String[0]);
		assertTrue(Dashboard.closeDialog().startsWith("無法成功連線至企業e幫手伺服器"));
	}
}

package com.ralnobex.xdna.client.manager;

import com.ralnobex.apps.g2bea.Dashboard;

import org.junit.Test;

public class ScheduleManagerTest extends TestServer {

	@Test
	public void mainRunsTheNetworkSchedule() throws Exception {
		ScheduleManager.main(new String[0]);
		Dashboard.waitFor(() -> "online".equals(ScheduleManager.getInstance().getCurrentStateName()));
	}
}

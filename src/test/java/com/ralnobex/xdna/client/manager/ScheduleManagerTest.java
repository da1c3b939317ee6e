package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScheduleManagerTest extends TestServer {

	@Test
	public void mainRunsTheNetworkSchedule() throws Exception {
		ScheduleManager.main(new String[0]);
		for (int i = 0; i < 100 && !"online".equals(ScheduleManager.getInstance().getCurrentStateName()); i++)
			Thread.sleep(50);
		assertEquals("online", ScheduleManager.getInstance().getCurrentStateName());
	}
}

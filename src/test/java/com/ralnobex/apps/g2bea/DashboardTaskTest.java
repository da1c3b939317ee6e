package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertNotNull;

import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.xdna.client.manager.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dashboard started by the XDNA framework as a task: a WindowManager profile (the shape
 * PackageInformations generates) runs ralnobex.DashboardMainFrame.detectCardReader when the
 * main window opens; the dashboard's flow opens the frame and detection picks the account login.
 */
public class DashboardTaskTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		server.getStore().update("insert into profiles (domain, user_id, type, xml) values ('default', 'user1', 'WindowManager', ?)",
				"<XML><Task NAME=\"ralnobex.DashboardMainFrame.detectCardReader\" CLASS=\"" + DashboardMainFrame.class.getName() + "\"/>"
				+ "<Flow NAME=\"ralnobex.WindowManager.stateControl\"><State NAME=\"openingLayoutManager\"><Begin-actions>"
				+ "<Run NAME=\"ralnobex.DashboardMainFrame.detectCardReader\"/></Begin-actions></State></Flow></XML>");
		System.setProperty("loginpanel", "account");
		TestServer.startClient();
	}

	@Test
	public void profileStartsDashboardAtItsAccountLogin() throws Exception {
		TestServer.login("user1", "user1");
		assertNotNull(Dashboard.waitShown(LoginPanel.class));
	}
}

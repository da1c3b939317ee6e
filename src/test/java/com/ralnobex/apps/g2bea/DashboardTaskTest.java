package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertNotNull;

import com.ralnobex.apps.LoginFrame;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * The dashboard started by the XDNA framework as a task: a WindowManager profile (the shape
 * PackageInformations generates) runs ralnobex.DashboardMainFrame.detectCardReader when the
 * main window opens; the dashboard's flow opens the frame and detection picks the account login.
 */
public class DashboardTaskTest {
	private static XDNAServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.start();
		server.getStore().update("insert into profiles (domain, user_id, type, xml) values ('default', 'user1', 'WindowManager', ?)",
				"<XML><Task NAME=\"ralnobex.DashboardMainFrame.detectCardReader\" CLASS=\"" + DashboardMainFrame.class.getName() + "\"/>"
				+ "<Flow NAME=\"ralnobex.WindowManager.stateControl\"><State NAME=\"openingLayoutManager\"><Begin-actions>"
				+ "<Run NAME=\"ralnobex.DashboardMainFrame.detectCardReader\"/></Begin-actions></State></Flow></XML>");
		System.setProperty("loginpanel", "account");
		StateManager.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void profileStartsDashboardAtItsAccountLogin() throws Exception {
		JFrame login = (JFrame) LoginFrame.getInstance();
		Dashboard.waitFor(() -> login.isVisible() && login.getGlassPane() instanceof com.ralnobex.apps.LoginPanel);
		com.ralnobex.apps.LoginPanel panel = (com.ralnobex.apps.LoginPanel) login.getGlassPane();
		panel.tfUserName.setText("user1");
		panel.tfPassword.setText("user1");
		SwingUtilities.invokeAndWait(() -> panel.btnLogin.dispatchEvent(
				new MouseEvent(panel.btnLogin, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
		assertNotNull(Dashboard.waitShown(LoginPanel.class));
	}
}

package com.ralnobex.apps.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.admin.UI.DBSetting;
import com.ralnobex.apps.admin.UI.GroupManage;
import com.ralnobex.apps.demo.DemoAdminTitlePanel;
import com.ralnobex.apps.g2bea.Dashboard;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin user's main window: the admin title panel and the 系統管理 menu of its
 * LayoutManager profile, whose items open the admin screens in the working area.
 */
public class AdminMenuTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		TestServer.startClient();
	}

	private static <T> T waitFor(Class<T> type) throws Exception {
		Dashboard.waitFor(() -> MainWindow.getMainFrame() != null && Dashboard.in(MainWindow.getMainFrame().getContentPane(), type) != null);
		return Dashboard.in(MainWindow.getMainFrame().getContentPane(), type);
	}

	@Test
	public void adminMenuOpensTheAdminScreens() throws Exception {
		TestServer.login("admin", "admin");
		DemoAdminTitlePanel title = waitFor(DemoAdminTitlePanel.class);
		assertTrue(title.getHsLabel().getIcon().toString().endsWith("topbanner_admin.jpg"));
		JMenu menu = waitFor(JMenuBar.class).getMenu(1);
		assertEquals(SystemShell.getText("Admin_Menu"), menu.getText());
		assertEquals(11, menu.getItemCount());
		menu.getItem(0).doClick();
		waitFor(DBSetting.class);
		menu.getItem(1).doClick();
		waitFor(GroupManage.class);
	}
}

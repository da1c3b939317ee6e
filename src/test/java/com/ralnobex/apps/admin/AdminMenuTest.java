package com.ralnobex.apps.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.LoginFrame;
import com.ralnobex.apps.LoginPanel;
import com.ralnobex.apps.admin.UI.DBSetting;
import com.ralnobex.apps.admin.UI.GroupManage;
import com.ralnobex.apps.demo.DemoAdminTitlePanel;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * The admin user's main window: the admin title panel and the 系統管理 menu of its
 * LayoutManager profile, whose items open the admin screens in the working area.
 */
public class AdminMenuTest {
	private static XDNAServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.start();
		// MouseEvent's class initialiser takes the AWT lock: load it before a window can get X events
		MouseEvent.getMouseModifiersText(0);
		StateManager.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			Component found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static Component waitFor(Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (MainWindow.getMainFrame() != null && find(MainWindow.getMainFrame().getContentPane(), type) != null)
				return find(MainWindow.getMainFrame().getContentPane(), type);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getName() + " not shown");
	}

	@Test
	public void adminMenuOpensTheAdminScreens() throws Exception {
		for (int i = 0; i < 200 && !(((JFrame) LoginFrame.getInstance()).getGlassPane() instanceof LoginPanel); i++)
			Thread.sleep(50);
		final LoginPanel panel = (LoginPanel) ((JFrame) LoginFrame.getInstance()).getGlassPane();
		panel.tfUserName.setText("admin");
		panel.tfPassword.setText("admin");
		SwingUtilities.invokeAndWait(() -> panel.btnLogin.dispatchEvent(new MouseEvent(panel.btnLogin, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false)));
		DemoAdminTitlePanel title = (DemoAdminTitlePanel) waitFor(DemoAdminTitlePanel.class);
		assertTrue(title.getHsLabel().getIcon().toString().endsWith("topbanner_admin.jpg"));
		JMenu menu = ((JMenuBar) waitFor(JMenuBar.class)).getMenu(1);
		assertEquals(SystemShell.getText("Admin_Menu"), menu.getText());
		assertEquals(11, menu.getItemCount());
		menu.getItem(0).doClick();
		waitFor(DBSetting.class);
		menu.getItem(1).doClick();
		waitFor(GroupManage.class);
	}
}

package com.ralnobex.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.Dashboard;
import com.ralnobex.gui.component.bar.StatusBar;
import com.ralnobex.gui.manager.layout.dock.DockLayout;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A WindowManager profile on the server names another layout manager for a user: after login
 * the main window shows that manager (DockLayout, with its status bar, its own 4 items and the
 * admin's 11 function items, which name no icon).
 */
public class LayoutProfileTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		server.getStore().update("insert into profiles (domain, user_id, type, xml) values ('default', 'admin', 'WindowManager', ?)",
				"<XML><Task NAME=\"ralnobex.LayoutManager.startup\" CLASS=\"" + DockLayout.class.getName() + "\"/></XML>");
		TestServer.startClient();
	}

	private static int menuItems(Container c) {
		int n = 0;
		for (Component child : c.getComponents())
			n += child instanceof JButton && ((JButton) child).getToolTipText() != null ? 1 : child instanceof Container ? menuItems((Container) child) : 0;
		return n;
	}

	@Test
	public void profileOpensMainWindowWithDockLayout() throws Exception {
		TestServer.login("admin", "admin");
		Dashboard.waitFor(() -> MainWindow.getMainFrame() != null && Dashboard.in(MainWindow.getMainFrame().getContentPane(), DockLayout.class) != null);
		assertTrue(Dashboard.in(MainWindow.getMainFrame().getContentPane(), StatusBar.class) != null);
		assertEquals(15, menuItems(MainWindow.getMainFrame().getContentPane()));
	}
}

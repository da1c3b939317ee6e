package com.ralnobex.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.gui.component.bar.StatusBar;
import com.ralnobex.gui.manager.layout.dock.DockLayout;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * A WindowManager profile on the server names another layout manager for a user: after login
 * the main window shows that manager (DockLayout, with its status bar, its own 4 items and the
 * admin's 11 function items, which name no icon).
 */
public class LayoutProfileTest {
	private static XDNAServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.start();
		server.getStore().update("insert into profiles (domain, user_id, type, xml) values ('default', 'admin', 'WindowManager', ?)",
				"<XML><Task NAME=\"ralnobex.LayoutManager.startup\" CLASS=\"" + DockLayout.class.getName() + "\"/></XML>");
		// MouseEvent's class initialiser takes the AWT lock: load it before a window can get X events
		MouseEvent.getMouseModifiersText(0);
		StateManager.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static boolean holds(Container c, Class type) {
		for (Component child : c.getComponents())
			if (type.isInstance(child) || child instanceof Container && holds((Container) child, type))
				return true;
		return false;
	}

	private static int menuItems(Container c) {
		int n = 0;
		for (Component child : c.getComponents())
			n += child instanceof JButton && ((JButton) child).getToolTipText() != null ? 1 : child instanceof Container ? menuItems((Container) child) : 0;
		return n;
	}

	@Test
	public void profileOpensMainWindowWithDockLayout() throws Exception {
		for (int i = 0; i < 200 && !(((JFrame) LoginFrame.getInstance()).getGlassPane() instanceof LoginPanel); i++)
			Thread.sleep(50);
		final LoginPanel panel = (LoginPanel) ((JFrame) LoginFrame.getInstance()).getGlassPane();
		panel.tfUserName.setText("admin");
		panel.tfPassword.setText("admin");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.btnLogin.dispatchEvent(new MouseEvent(panel.btnLogin, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		});
		for (int i = 0; i < 200 && !(MainWindow.getMainFrame() != null && holds(MainWindow.getMainFrame().getContentPane(), DockLayout.class)); i++)
			Thread.sleep(50);
		assertTrue(holds(MainWindow.getMainFrame().getContentPane(), DockLayout.class));
		assertTrue(holds(MainWindow.getMainFrame().getContentPane(), StatusBar.class));
		assertEquals(15, menuItems(MainWindow.getMainFrame().getContentPane()));
	}
}

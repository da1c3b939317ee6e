package com.ralnobex.apps;

import static com.ralnobex.apps.g2bea.Dashboard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnobex.gui.manager.layout.menubar.MenuBar;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.security.Permission;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import xdnastub.XDNAServer;

/**
 * The start jobs in order, from StateManager.main against the stand-in server: login screen,
 * wrong password, login, logout (cancelled first), exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	private static XDNAServer server;
	private static Integer exitStatus;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.start();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
					if (e.getClassName().equals("java.lang.System") && e.getMethodName().equals("exit")) {
						exitStatus = Integer.valueOf(status);
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
		// MouseEvent's class initialiser takes the AWT lock: load it before a window can get X events
		MouseEvent.getMouseModifiersText(0);
		StateManager.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		System.setSecurityManager(null);
		server.stop();
	}

	private static boolean shows(JFrame frame, Class panel) {
		return frame.isVisible() && panel.isInstance(frame.getGlassPane());
	}

	private static void click(final Component c) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		});
	}

	private static void login(String user, String password) throws Exception {
		final LoginPanel panel = (LoginPanel) ((JFrame) LoginFrame.getInstance()).getGlassPane();
		panel.tfUserName.setText(user);
		panel.tfPassword.setText(password);
		click(panel.btnLogin);
	}

	private static void chooseMenuItem(String key) throws Exception {
		MenuBar layout = (MenuBar) MainWindow.getMainFrame().getContentPane().getComponent(0);
		JMenu menu = findMenuBar(layout).getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals(SystemShell.getText(key)))
				menu.getItem(i).doClick();
		}
	}

	private static JMenuBar findMenuBar(Component c) {
		if (c instanceof JMenuBar)
			return (JMenuBar) c;
		if (c instanceof JComponent) {
			for (int i = 0; i < ((JComponent) c).getComponentCount(); i++) {
				JMenuBar bar = findMenuBar(((JComponent) c).getComponent(i));
				if (bar != null)
					return bar;
			}
		}
		return null;
	}

	private static Boolean mainWindowShowsMenu() {
		JFrame frame = MainWindow.getMainFrame();
		return frame != null && frame.isVisible() && frame.getContentPane().getComponentCount() > 0
				&& frame.getContentPane().getComponent(0) instanceof MenuBar;
	}

	@Test
	public void job1LoginScreenAppears() throws Exception {
		waitFor(() -> shows((JFrame) LoginFrame.getInstance(), LoginPanel.class));
		assertEquals("login", StateManager.getInstance().getCurrentStateName());
	}

	@Test
	public void job2WrongPasswordKeepsLoginScreen() throws Exception {
		final Object before = ((JFrame) LoginFrame.getInstance()).getGlassPane();
		login("admin", "wrong");
		waitFor(() -> ((JFrame) LoginFrame.getInstance()).getGlassPane() != before);
		login("", "");
		Thread.sleep(500);
		assertTrue(shows((JFrame) LoginFrame.getInstance(), LoginPanel.class));
		assertEquals("login", StateManager.getInstance().getCurrentStateName());
	}

	@Test
	public void job3LoginOpensMainWindowWithMenu() throws Exception {
		login("admin", "admin");
		waitFor(() -> mainWindowShowsMenu());
		assertEquals("main", StateManager.getInstance().getCurrentStateName());
		JMenu menu = findMenuBar(MainWindow.getMainFrame().getContentPane()).getMenu(0);
		assertEquals(SystemShell.getText("MenuBar_System"), menu.getText());
		assertEquals(4, menu.getItemCount());
	}

	@Test
	public void job4LogoutReturnsToLoginScreen() throws Exception {
		final JFrame logout = (JFrame) LogoutFrame.getInstance();
		chooseMenuItem("MenuBar_Logout");
		waitFor(() -> shows(logout, LogoutPanel.class));
		// Cancel: the dialog closes when it loses the focus (a click on the main window)
		click(((LogoutPanel) logout.getGlassPane()).btnCancel);
		Thread.sleep(500);
		for (WindowFocusListener l : logout.getWindowFocusListeners())
			l.windowLostFocus(new WindowEvent(logout, WindowEvent.WINDOW_LOST_FOCUS));
		assertFalse(logout.isVisible());
		chooseMenuItem("MenuBar_Logout");
		waitFor(() -> shows(logout, LogoutPanel.class));
		click(((LogoutPanel) logout.getGlassPane()).btnOffline);
		waitFor(() -> "login".equals(StateManager.getInstance().getCurrentStateName()));
		waitFor(() -> shows((JFrame) LoginFrame.getInstance(), LoginPanel.class));
		assertEquals(0, StateManager.getInstance().getSysState().getStateFlags() & 1);
	}

	@Test
	public void job5ExitEndsWithCodeZero() throws Exception {
		login("user1", "user1");
		waitFor(() -> mainWindowShowsMenu());
		chooseMenuItem("MenuBar_Exit");
		waitFor(() -> shows((JFrame) ShutdownFrame.getInstance(), ShutdownPanel.class));
		click(((ShutdownPanel) ((JFrame) ShutdownFrame.getInstance()).getGlassPane()).btnExit);
		waitFor(() -> exitStatus != null);
		assertEquals(Integer.valueOf(0), exitStatus);
	}
}

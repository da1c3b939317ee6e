package com.ralnobex.apps;

import static com.ralnobex.apps.g2bea.Dashboard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.Dashboard;
import com.ralnobex.gui.manager.layout.menubar.MenuBar;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The start jobs in order, from StateManager.main against the stand-in server: login screen,
 * wrong password, login, logout (cancelled first), exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		TestServer.trapExit();
		TestServer.startClient();
	}

	@AfterClass
	public static void stop() {
		System.setSecurityManager(null);
	}

	private static boolean shows(JFrame frame, Class panel) {
		return frame.isVisible() && panel.isInstance(frame.getGlassPane());
	}

	private static void chooseMenuItem(String key) throws Exception {
		MenuBar layout = (MenuBar) MainWindow.getMainFrame().getContentPane().getComponent(0);
		JMenu menu = Dashboard.in(layout, JMenuBar.class).getMenu(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i).getText().equals(SystemShell.getText(key)))
				menu.getItem(i).doClick();
		}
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
		TestServer.login("admin", "wrong");
		waitFor(() -> ((JFrame) LoginFrame.getInstance()).getGlassPane() != before);
		TestServer.login("", "");
		Thread.sleep(500);
		assertTrue(shows((JFrame) LoginFrame.getInstance(), LoginPanel.class));
		assertEquals("login", StateManager.getInstance().getCurrentStateName());
	}

	@Test
	public void job3LoginOpensMainWindowWithMenu() throws Exception {
		TestServer.login("admin", "admin");
		waitFor(() -> mainWindowShowsMenu());
		assertEquals("main", StateManager.getInstance().getCurrentStateName());
		JMenu menu = Dashboard.in(MainWindow.getMainFrame().getContentPane(), JMenuBar.class).getMenu(0);
		assertEquals(SystemShell.getText("MenuBar_System"), menu.getText());
		assertEquals(4, menu.getItemCount());
	}

	@Test
	public void job4LogoutReturnsToLoginScreen() throws Exception {
		final JFrame logout = (JFrame) LogoutFrame.getInstance();
		chooseMenuItem("MenuBar_Logout");
		waitFor(() -> shows(logout, LogoutPanel.class));
		// Cancel: the dialog closes when it loses the focus (a click on the main window)
		TestServer.click(((LogoutPanel) logout.getGlassPane()).btnCancel);
		final Object hide = Dashboard.field(logout, "windowAdapter");
		waitFor(() -> Arrays.asList(logout.getWindowFocusListeners()).contains(hide));
		for (WindowFocusListener l : logout.getWindowFocusListeners())
			l.windowLostFocus(new WindowEvent(logout, WindowEvent.WINDOW_LOST_FOCUS));
		assertFalse(logout.isVisible());
		chooseMenuItem("MenuBar_Logout");
		waitFor(() -> shows(logout, LogoutPanel.class));
		TestServer.click(((LogoutPanel) logout.getGlassPane()).btnOffline);
		waitFor(() -> "login".equals(StateManager.getInstance().getCurrentStateName()));
		waitFor(() -> shows((JFrame) LoginFrame.getInstance(), LoginPanel.class));
		assertEquals(0, StateManager.getInstance().getSysState().getStateFlags() & 1);
	}

	@Test
	public void job5ExitEndsWithCodeZero() throws Exception {
		TestServer.login("user1", "user1");
		waitFor(() -> mainWindowShowsMenu());
		chooseMenuItem("MenuBar_Exit");
		waitFor(() -> shows((JFrame) ShutdownFrame.getInstance(), ShutdownPanel.class));
		TestServer.click(((ShutdownPanel) ((JFrame) ShutdownFrame.getInstance()).getGlassPane()).btnExit);
		waitFor(() -> TestServer.exitStatus != null);
		assertEquals(Integer.valueOf(0), TestServer.exitStatus);
	}
}

package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;

import com.ralnobex.apps.LoginFrame;
import com.ralnobex.apps.g2bea.certauthor.frame.AuthFrame;
import com.ralnobex.apps.g2bea.layout.G2BEALayout;
import com.ralnobex.apps.g2bea.login.G2BLoginPanel;
import com.ralnobex.apps.g2bea.login.G2BLogoutPanel;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 6 from StateManager.main: the seeded G2B user's profiles open G2BEALayout in the main
 * window; its 憑證授權 opens AuthFrame at the size it is laid out for (the table leaves its
 * buttons uncovered); its logout button shows G2BLogoutPanel there (cancel goes back, logout ends the
 * session), and the login screen that follows is G2BLoginPanel, whose account login opens
 * G2BEALayout again.
 */
public class G2BMainWindowTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		TestServer.startClient();
	}

	private static Component shown() {
		JFrame frame = MainWindow.getMainFrame();
		return frame != null && frame.isVisible() && frame.getContentPane().getComponentCount() > 0
				? frame.getContentPane().getComponent(0) : null;
	}

	private static void mouse(final Component c, final int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	@Test
	public void job6G2BLayoutWithItsLoginAndLogoutPanels() throws Exception {
		JFrame login = (JFrame) LoginFrame.getInstance();
		TestServer.login("g2b", "g2b");
		Dashboard.waitFor(() -> shown() instanceof G2BEALayout);
		JViewport functions = Dashboard.find((G2BEALayout) shown(), JViewport.class);
		mouse(((Container) functions.getView()).getComponent(0), MouseEvent.MOUSE_CLICKED);
		Dashboard.waitFor(() -> MessageCenterDriver.shown(AuthFrame.class) != null);
		Component table = (Component) Dashboard.field(MessageCenterDriver.shown(AuthFrame.class), "authListPane");
		Component add = (Component) Dashboard.field(MessageCenterDriver.shown(AuthFrame.class), "add");
		Dashboard.waitFor(() -> !table.getBounds().intersects(add.getBounds()) && add.getY() + add.getHeight() <= add.getParent().getHeight());

		mouse(((G2BEALayout) shown()).btnLogout, MouseEvent.MOUSE_RELEASED);
		Dashboard.waitFor(() -> shown() instanceof G2BLogoutPanel);
		mouse(((G2BLogoutPanel) shown()).btnCancel, MouseEvent.MOUSE_CLICKED);
		Dashboard.waitFor(() -> shown() instanceof G2BEALayout);

		mouse(((G2BEALayout) shown()).btnLogout, MouseEvent.MOUSE_RELEASED);
		Dashboard.waitFor(() -> shown() instanceof G2BLogoutPanel);
		mouse(((G2BLogoutPanel) shown()).btnLogout, MouseEvent.MOUSE_CLICKED);
		G2BLoginPanel g2bLogin = G2BLoginPanel.getInstance();
		Dashboard.waitFor(() -> login.isVisible() && login.getGlassPane() == g2bLogin
				&& g2bLogin.tfAccountPassword.isShowing() && g2bLogin.tfAccountPassword.isEditable() && g2bLogin.btnOk.isEnabled());
		assertEquals("login", StateManager.getInstance().getCurrentStateName());

		g2bLogin.tfAccount.setText("g2b");
		g2bLogin.tfAccountPassword.setText("g2b");
		mouse(g2bLogin.btnOk, MouseEvent.MOUSE_CLICKED);
		Dashboard.waitFor(() -> shown() instanceof G2BEALayout);
		assertEquals("main", StateManager.getInstance().getCurrentStateName());
	}
}

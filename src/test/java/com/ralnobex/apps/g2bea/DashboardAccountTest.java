package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.g2bea.common.Message;
import com.ralnobex.apps.g2bea.dashboard.BoardPanel;
import com.ralnobex.apps.g2bea.dashboard.DashboardMainFrame;
import com.ralnobex.apps.g2bea.dashboard.LoginPanel;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.TestServer;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The dashboard's account jobs in order, from DashboardMainFrame.main with
 * -Dloginpanel=account against the stand-in server: start panel then account login,
 * an expired trial account, wrong password, registration of a new account, the board,
 * logout, exit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DashboardAccountTest extends TestServer {

	@BeforeClass
	public static void launch() throws Exception {
		GlobalInfo.setLocalDBURL("jdbc:sqlite:" + File.createTempFile("g2bea", ".db").getPath());
		System.setProperty("loginpanel", "account");
		TestServer.trapExit();
		DashboardMainFrame.main(new String[0]);
	}

	@AfterClass
	public static void stop() {
		System.setSecurityManager(null);
	}

	@Test
	public void job1StartShowsAccountLogin() throws Exception {
		assertNotNull(Dashboard.waitShown(LoginPanel.class));
	}

	@Test
	public void job1TrialPastExpiryIsRefused() throws Exception {
		server.getStore().update("update trials set expires = ? where user_id = 'user1'", System.currentTimeMillis() - 1000);
		LoginPanel login = Dashboard.shown(LoginPanel.class);
		Dashboard.type(login, "tfId", "user1");
		Dashboard.type(login, "tfPw", "user1");
		Dashboard.press(login, "btLogin");
		assertEquals(Message.MSG_TRIAL_ACC_EXPIRED_ERROR, Dashboard.closeDialog());
		Dashboard.waitFor(() -> ((JTextComponent) Dashboard.field(login, "tfId")).getText().isEmpty());
		Dashboard.waitShown(LoginPanel.class);
		assertTrue(server.getStore().query("select * from sessions").isEmpty());
		server.getStore().update("update trials set expires = ? where user_id = 'user1'", System.currentTimeMillis() + 86400000L);
	}

	@Test
	public void job2AccountLoginRegistersNewAccountThenBoard() throws Exception {
		LoginPanel login = Dashboard.shown(LoginPanel.class);
		Dashboard.type(login, "tfId", "user1");
		Dashboard.type(login, "tfPw", "wrong");
		Dashboard.press(login, "btLogin");
		assertEquals("Invalid user ID or password", Dashboard.closeDialog());
		final LoginPanel again = Dashboard.waitShown(LoginPanel.class);
		Dashboard.waitFor(() -> ((JTextComponent) Dashboard.field(again, "tfId")).getText().isEmpty());
		Dashboard.accountLogin(login);
		Dashboard.waitShown(BoardPanel.class);
		List<Object[]> rows = server.getStore().query("select flags, contact, email from g2b_accounts where id = 'user1'");
		assertEquals(1, ((Number) rows.get(0)[0]).intValue());
		assertEquals("王小明", rows.get(0)[1]);
		assertEquals("wang@example.com", rows.get(0)[2]);
	}

	@Test
	public void job5LogoutThenExit() throws Exception {
		Dashboard.press(Dashboard.shown(BoardPanel.class), "btLogout");
		Dashboard.waitShown(LoginPanel.class);
		assertTrue(server.getStore().query("select * from sessions").isEmpty());
		final JComponent close = (JComponent) Dashboard.field(Dashboard.frame(), "btnClose");
		SwingUtilities.invokeLater(() -> close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false)));
		Dashboard.waitFor(() -> TestServer.exitStatus != null);
		assertEquals(Integer.valueOf(0), TestServer.exitStatus);
	}
}

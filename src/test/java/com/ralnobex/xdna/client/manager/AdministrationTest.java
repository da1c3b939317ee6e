package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** UserManager and LoggerManager against the stand-in, logged in as admin. */
public class AdministrationTest extends TestServer {

	@BeforeClass
	public static void login() throws Exception {
		assertTrue(SystemShell.getInstance().login("admin", "admin"));
	}

	@Test
	public void userManagerAdministersAccounts() {
		UserManager users = new UserManager();
		assertTrue(users.Add("clerk", "secret", "2", ""));
		Vector found = users.Search();
		assertEquals("admin", ((UserInfo)found.get(0)).getUsername());
		UserInfo clerk = (UserInfo)found.get(1);
		assertEquals("clerk", clerk.getUsername());
		assertEquals("2", clerk.getAccounttype());
		assertTrue(Math.abs(clerk.getCreatedate().getTime() - System.currentTimeMillis()) < 60000);
		assertTrue(users.Update("clerk", "changed", "1", ""));
		assertEquals("1", ((UserInfo)users.Search().get(1)).getAccounttype());
		assertTrue(users.Remove("clerk"));
		assertEquals(found.size() - 1, users.Search().size());
	}

	@Test
	public void loggerManagerKeepsTheLog() {
		LoggerManager logger = new LoggerManager();
		logger.Add(LoggerManager.WARNING, LoggerManager.netLog(), "server unreachable");
		String today = new Date(System.currentTimeMillis()).toString();
		Vector found = logger.Search("", LoggerManager.WARNING, LoggerManager.netLog(), today, today);
		assertEquals(1, found.size());
		String[] shown = ((LogInfo)found.get(0)).toDisplayStringArray(1);
		assertEquals("WARNING", shown[3]);
		assertEquals("server unreachable", shown[4]);
		logger.Remove("2000-01-01", "2999-12-31");
		assertEquals(0, logger.Search("", LoggerManager.WARNING, LoggerManager.netLog(), today, today).size());
	}
}

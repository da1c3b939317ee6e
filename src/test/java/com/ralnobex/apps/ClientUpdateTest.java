package com.ralnobex.apps;

import static org.junit.Assert.assertEquals;

import com.ralnobex.apps.util.SysInfoAdapter;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.launcher.XDNAStart;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.update.UpdateFileHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * The client update under the Launcher, in its own working folder: the stand-in offers a newer
 * doc/ChangeLog; the client downloads it, writes updateList.xml (READY) and asks to restart; the
 * Launcher applies it; the new start fails, so the Launcher puts the old file back.
 */
public class ClientUpdateTest {

	/** The launcher as Launcher.main runs it, with Client as entry class. */
	public static void main(String[] args) {
		XDNAStart start = new XDNAStart();
		start.setEntryClass(Client.class.getName());
		start.setSocketPort(Integer.parseInt(args[0]));
		start.start();
	}

	/**
	 * First start: logs in, runs the update and restarts (2). Later starts fail (1) while
	 * doc/ChangeLog is the new one. Each start adds a line to home/runs: the update status and
	 * whether a restart was asked for, then the file and the status.
	 */
	public static class Client {
		public static void main(String[] args) throws Exception {
			String line;
			int exit;
			if (UpdateFileHandler.getUpdateStatus().equals("FINISHED")) {
				SystemShell.getInstance().login("admin", "admin");
				NetAnt ant = NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
				while (!ant.getNetStatus().equals("CONNECTED"))
					Thread.sleep(50);
				UpdateHandler.getInstance().execute();
				line = UpdateFileHandler.getUpdateStatus() + " " + (SysInfoAdapter.getInstance().receiveInfo("Need_Reboot") != null);
				exit = 2;
			} else {
				line = new String(Files.readAllBytes(Paths.get("doc/ChangeLog")));
				exit = line.equals("new") ? 1 : 0;
				line += " " + UpdateFileHandler.getUpdateStatus();
			}
			Files.write(Paths.get("home/runs"), (line + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			System.exit(exit);
		}
	}

	@Test
	public void offeredFileIsDownloadedAppliedAndRolledBack() throws Exception {
		XDNAServer server = TestServer.start();
		File data = new File(server.getStore().getFile()).getParentFile();
		File dir = Files.createTempDirectory("update").toFile();
		TestServer.offerUpdate(server, dir, "changelog", "XDNA.default", "ChangeLog");
		new File(dir, "lib").mkdirs();
		new File(dir, "conf").mkdirs();
		Files.write(new File(dir, "conf/system.ini").toPath(), new String(Files.readAllBytes(new File(data, "conf/system.ini").toPath()), "UTF-8")
				.replace("<UpdateEnable>false", "<UpdateEnable>true").getBytes("UTF-8"));
		Files.createSymbolicLink(new File(dir, "classes").toPath(), Paths.get("target/classes").toAbsolutePath());
		Files.createSymbolicLink(new File(dir, "com").toPath(), Paths.get("target/test-classes/com").toAbsolutePath());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			if (entry.endsWith(".jar"))
				Files.createSymbolicLink(new File(dir, "lib/" + new File(entry).getName()).toPath(), Paths.get(entry).toAbsolutePath());
		try {
			Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), ClientUpdateTest.class.getName(), "24918")
					.directory(dir).inheritIO().start();
			assertEquals(0, launcher.waitFor());
		} finally {
			server.stop();
		}
		assertEquals("READY true\nnew OK\nold ROLLBACK\n", new String(Files.readAllBytes(new File(dir, "home/runs").toPath())));
	}
}

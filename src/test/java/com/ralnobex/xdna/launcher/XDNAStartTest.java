package com.ralnobex.xdna.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * XDNAStart in its own working folder: a child that exits with code 2 (SystemShell.reboot)
 * is started again, one that exits with 0 ends the launcher.
 */
public class XDNAStartTest {

	/** The launcher as Launcher.main runs it, with this test's child as entry class. */
	public static void main(String[] args) {
		XDNAStart start = new XDNAStart();
		start.setEntryClass(Child.class.getName());
		start.setSocketPort(Integer.parseInt(args[0]));
		start.start();
	}

	/** Exits with 2 on its first run and with 0 on its second. */
	public static class Child {
		public static void main(String[] args) throws Exception {
			File runs = new File("home/runs");
			int n = runs.exists() ? Files.readAllLines(runs.toPath()).size() : 0;
			Files.write(runs.toPath(), ("run " + n + "\n").getBytes(), java.nio.file.StandardOpenOption.CREATE,
					java.nio.file.StandardOpenOption.APPEND);
			System.exit(n == 0 ? 2 : 0);
		}
	}

	@Test
	public void rebootStartsTheClientAgain() throws Exception {
		File dir = Files.createTempDirectory("launcher").toFile();
		new File(dir, "home").mkdirs();
		Files.createSymbolicLink(new File(dir, "classes").toPath(), Paths.get(System.getProperty("user.dir"), "target", "test-classes"));
		Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), XDNAStartTest.class.getName(), "24917")
				.directory(dir).inheritIO().start();
		assertEquals(0, launcher.waitFor());
		assertEquals(2, Files.readAllLines(new File(dir, "home/runs").toPath()).size());
	}
}

package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.configure.GlobalInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import xdnastub.XDNAServer;

/**
 * Starts the stand-in XDNA server on a free port and points GlobalInfo at a copy of the
 * shipped conf/system.ini that names that port, with the update at login off (it writes
 * home/upgrade in the working directory). A test class that extends it has the server
 * running from its first test to its last.
 */
public class TestServer {
	protected static XDNAServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	public static XDNAServer start() throws Exception {
		File dir = Files.createTempDirectory("xdna").toFile();
		XDNAServer server = XDNAServer.start(0, new File(dir, "xdna.db").getPath());
		new File(dir, "conf").mkdirs();
		String ini = new String(Files.readAllBytes(new File("src/main/dist/conf/system.ini").toPath()), "UTF-8");
		Files.write(new File(dir, "conf/system.ini").toPath(),
				ini.replace("PORT=\"18091\"", "PORT=\"" + server.getPort() + "\"").replace("<UpdateEnable>true", "<UpdateEnable>false")
						.getBytes("UTF-8"));
		GlobalInfo.switchPath(dir.getPath() + File.separator);
		return server;
	}
}

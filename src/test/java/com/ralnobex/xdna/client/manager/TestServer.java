package com.ralnobex.xdna.client.manager;

import com.ralnobex.apps.LoginFrame;
import com.ralnobex.apps.LoginPanel;
import com.ralnobex.apps.g2bea.Dashboard;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.configure.GlobalInfo;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import xdnastub.XDNAServer;

/**
 * Starts the stand-in XDNA server on a free port and points GlobalInfo at a copy of the
 * shipped conf/system.ini that names that port, with the update at login off (it writes
 * home/upgrade in the working directory). A test class that extends it has the server
 * running from its first test to its last. The client's start and login screen, a trapped
 * System.exit and an offered update file are here for the tests that need them.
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

	/** Starts the client as StateManager.main does. */
	public static void startClient() {
		// MouseEvent's class initialiser takes the AWT lock: load it before a window can get X events
		MouseEvent.getMouseModifiersText(0);
		StateManager.main(new String[0]);
	}

	/** Waits for the login screen, fills it in and clicks its login button. */
	public static void login(String user, String password) throws Exception {
		JFrame frame = (JFrame) LoginFrame.getInstance();
		Dashboard.waitFor(() -> frame.isVisible() && frame.getGlassPane() instanceof LoginPanel);
		LoginPanel panel = (LoginPanel) frame.getGlassPane();
		panel.tfUserName.setText(user);
		panel.tfPassword.setText(password);
		click(panel.btnLogin);
	}

	public static void click(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	/** The status of the System.exit that trapExit stopped, null before one. */
	public static volatile Integer exitStatus;

	/** Makes System.exit keep its status in exitStatus and throw instead of ending the JVM. */
	public static void trapExit() {
		exitStatus = null;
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
	}

	/**
	 * Offers the file name, holding "new", as version 1.0.0.1 of app for ./doc/; the client in
	 * its folder has version 1.0.0.0, holding "old", in doc/ and home/upgrade/new_version.xml.
	 */
	public static void offerUpdate(XDNAServer server, File client, String id, String app, String name) throws Exception {
		File file = new File(server.getFileRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "new".getBytes());
		server.getStore().update("insert into update_files (id, version, app, filename, source, dest, md5, size, vendor)"
				+ " values (?, '1.0.0.1', ?, ?, ?, './doc/', ?, 3, 'ralnobex')", id, app, name, "File://" + name, MD5.generator(file));
		File old = new File(client, "doc/" + name);
		old.getParentFile().mkdirs();
		new File(client, "home/upgrade").mkdirs();
		Files.write(old.toPath(), "old".getBytes());
		Files.write(new File(client, "home/upgrade/new_version.xml").toPath(), ("<root><node ID=\"" + id + "\" VERSION=\"1.0.0.0\" APP=\"" + app
				+ "\" FILENAME=\"" + name + "\" SOURCE=\"None\" DEST=\"./doc/\" MD5=\"" + MD5.generator(old)
				+ "\" VENDOR=\"ralnobex\" PLACE=\"client\" OPCODE=\"-1\"/></root>").getBytes());
	}
}

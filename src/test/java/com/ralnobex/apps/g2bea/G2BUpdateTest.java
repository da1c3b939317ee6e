package com.ralnobex.apps.g2bea;

import static org.junit.Assert.assertEquals;

import com.ralnobex.apps.g2bea.update.G2BPatchClientDB;
import com.ralnobex.apps.g2bea.update.G2BUpdateHandler;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.launcher.XDNAStart;
import com.ralnobex.xdna.net.status.NetAnt;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * The dashboard's update in the working folder (surefire's update-test): the stand-in offers a
 * newer doc/G2B.txt and a DB script; G2BUpdateHandler with G2BClientUpdateImpl downloads the file,
 * checks its MD5 and writes home/upgrade/updateList.xml (READY); XDNAStart.upgrade applies it as
 * the Launcher does on restart; the next run finishes it; G2BPatchClientDB patches a database made
 * from the shipped schema.
 */
public class G2BUpdateTest {

	private static void pressInDialog(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				((AbstractButton) child).doClick();
			else if (child instanceof Container)
				pressInDialog((Container) child, text);
		}
	}

	@Test
	public void offeredFileAndDBScriptAreApplied() throws Exception {
		if (!new File("src").exists())
			Files.createSymbolicLink(new File("src").toPath(), new File(System.getProperty("basedir"), "src").toPath());
		XDNAServer server = TestServer.start();
		UpdateFileHandler.rmdir("home");
		UpdateFileHandler.rmdir("doc");
		TestServer.offerUpdate(server, new File("."), "g2btxt", "G2B.default", "G2B.txt");
		server.getStore().execute(new String(getClass().getClassLoader().getResourceAsStream("xdnastub/g2bdbpatch.sql").readAllBytes(),
				StandardCharsets.UTF_8));
		server.getStore().update("insert into g2b_dbpatch (version, script) values ('20071101', 'alter table Bid add column Note text')");
		server.getStore().update("insert into g2b_dbpatch (version, script) values ('20071221', 'insert into Bid (CaseNo, Note) values (''P1'', ''patched'')')");

		Dashboard.localDatabase(new File("home/g2bea.db"));
		Connection conn = DriverManager.getConnection(GlobalInfo.getLocalDBURL());
		Statement st = conn.createStatement();
		GlobalInfo.setUpdateEnable(true);
		GlobalInfo.setAppMajorVersion("G2B.default", "");
		try {
			SystemShell.getInstance().login("g2b", "g2b");
			NetAnt ant = NetAnt.getNetAnt(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode());
			Dashboard.waitFor(() -> ant.getNetStatus().equals("CONNECTED"));
			Thread clicker = new Thread(() -> {
				try {
					JOptionPane pane = Dashboard.waitOptionPane(Dashboard::optionPane);
					SwingUtilities.invokeAndWait(() -> pressInDialog(pane, "更新"));
				} catch (Exception e) {
				}
			});
			clicker.start();
			Hashtable param = new Hashtable();
			param.put("UpdateManageClass", "com.ralnobex.apps.g2bea.update.G2BClientUpdateImpl");
			G2BUpdateHandler.getInstance().initialTaskParameter(param);
			G2BUpdateHandler.getInstance().execute();
			assertEquals("READY", UpdateFileHandler.getUpdateStatus());

			XDNAStart.upgrade();
			assertEquals("new", new String(Files.readAllBytes(new File("doc/G2B.txt").toPath())));
			G2BUpdateHandler.getInstance().execute();
			assertEquals("FINISHED", UpdateFileHandler.getUpdateStatus());
			assertEquals("1.0.0.1", ((UpdateFileInfo) UpdateFileHandler.XMLFile2ListArray("home/upgrade/new_version.xml").get(0)).getVersion());

			new G2BPatchClientDB().executeThread();
			ResultSet rs = st.executeQuery("select Note from Bid where CaseNo = 'P1'");
			rs.next();
			assertEquals("patched", rs.getString(1));
			assertEquals("20071221", GlobalInfo.getAppVersion("G2B.default"));
		} finally {
			conn.close();
			server.stop();
		}
	}
}

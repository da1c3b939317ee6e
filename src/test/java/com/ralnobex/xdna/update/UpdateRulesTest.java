package com.ralnobex.xdna.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.xsql.XStatementImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import xdnastub.XDNAServer;

public class UpdateRulesTest {

	private static UpdateFileInfo info(String filename, String version, String md5) {
		return new UpdateFileInfo(filename, version, "XDNA.default", filename, "File://" + filename, "./lib/", md5, 3, "ralnobex", "client");
	}

	@Test
	public void versionsCompareByTheirFourNumericParts() {
		VersionCompareImpl vc = new VersionCompareImpl();
		assertTrue(vc.compare("1.2.3.4", "1.2.3.5"));
		assertTrue(vc.compare("1.2.3.4", "1.2.4.0"));
		assertTrue(vc.compare("1.2.3.4", "1.3.0.0"));
		assertTrue(vc.compare("1.2.3.4", "2.0.0.0"));
		assertTrue(vc.compare("1.9.0.0", "1.10.0.0"));
		assertTrue(vc.compare("XDNA-1.0.0.0", "XDNA-1.0.0.1"));
		assertFalse(vc.compare("1.2.3.4", "1.2.3.4"));
		assertFalse(vc.compare("1.2.3.4", "1.2.3.3"));
		assertFalse(vc.compare("2.0.0.0", "1.9.9.9"));
		assertEquals("3", vc.getMajVersion("3.1.0.0"));
	}

	@Test
	public void checkerUpdatesNewerFilesAddsNewOnesAndDeletesDroppedOnes() {
		List local = new ArrayList(Arrays.asList(info("a.jar", "1.0.0.0", "a1"), info("c.jar", "1.0.0.0", "c1"),
				info("d.jar", "1.0.0.0", "d1"), info("f.jar", "1.0.0.0", "f1"), info("g.jar", "1.0.0.0", "g1")));
		List remote = new ArrayList(Arrays.asList(info("a.jar", "1.0.0.1", "a2"), info("b.jar", "1.0.0.0", "b1"),
				info("d.jar", "1.0.0.1", "d1"), info("f.jar", "1.0.0.0", "f2"), info("g.jar", "bad", "g2")));
		StringBuffer ops = new StringBuffer();
		for (Object o : new VersionChecker(local, remote, new VersionCompareImpl()).getUpdateList())
			ops.append(((UpdateFileInfo) o).getFilename()).append(' ').append(((UpdateFileInfo) o).getVersion()).append(':')
					.append(((UpdateFileInfo) o).getOpCode()).append(' ');
		assertEquals("a.jar 1.0.0.1:1 a.jar 1.0.0.0:4 b.jar 1.0.0.0:3 f.jar 1.0.0.0:1 f.jar 1.0.0.0:4 c.jar 1.0.0.0:2 ", ops.toString());
	}

	@Test
	public void downloadKeepsAFileOnlyWhenItsMd5Matches() throws Exception {
		XDNAServer server = TestServer.start();
		try {
			assertTrue(SystemShell.getInstance().login("admin", "admin"));
			XStatementImpl st = new XStatementImpl("XDNA_LC", "127.0.0.1", server.getPort(), "HTTP");
			st.executeUpdate("insert into updateStorage (id, version, data) values ('notes', '1.0.0.2', X'6e6577')");
			st.close();
			File temp = Files.createTempDirectory("download").toFile();
			DownloadSourceFile.setTempDir(temp.getPath());
			UpdateFileInfo notes = info("notes", "1.0.0.2", MD5.generator("old"));
			notes.setSource("DB://XDNA_LC/notes/1.0.0.2");
			notes.setOpCode(3);
			try {
				new DownloadSourceFile("127.0.0.1", server.getPort(), "HTTP").downloadFile(notes);
				fail("a wrong MD5 was accepted");
			} catch (IOException e) {
				assertTrue(e.getMessage().endsWith("MD5_check Error!"));
			}
			assertEquals(0, temp.listFiles().length);
			notes.setMd5(MD5.generator("new"));
			new DownloadSourceFile("127.0.0.1", server.getPort(), "HTTP").downloadFile(notes);
			assertEquals("new", new String(Files.readAllBytes(new File(notes.getSource()).toPath())));
		} finally {
			server.stop();
		}
	}
}

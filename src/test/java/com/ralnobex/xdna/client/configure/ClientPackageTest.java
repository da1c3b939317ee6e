package com.ralnobex.xdna.client.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.util.MD5;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class ClientPackageTest {

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void mainBuildsTheUpdatePackage() throws Exception {
		File dir = Files.createTempDirectory("package").toFile();
		File pack = new File(dir, "pack");
		write(new File(pack, "package.properties"), "<XML><Name>XDNA.default</Name><Version>1.0.0.2</Version><MajorVersion>1</MajorVersion></XML>");
		write(new File(pack, "UPGRADE_CLIENT_DB_SCRIPT.SQL"), "--[VERSION:1.0.0.2](EID:XDNA_LC)\ncreate table notes (note text);\n");
		write(new File(pack, "UPGRADE_SERVER_DB_SCRIPT.SQL"), "--[VERSION:1.0.0.2](EID:XDNA)\ncreate table notices (notice text);\n");
		write(new File(pack, "ChangeLog"), "notes\n");
		write(new File(pack, "client/lib/notes.jar"), "jar");
		File zip = new File(dir, "update.zip");
		ClientPackage.zip(zip.getPath(), pack);
		String server = dir + "/server/";
		String client = dir + "/client/";
		write(new File(server, "package.properties"), "<XML><Name>XDNA.default</Name></XML>");
		write(new File(client, "conf/system.ini"), new String(Files.readAllBytes(new File("src/main/dist/conf/system.ini").toPath()), "UTF-8"));
		GlobalInfo.switchPath(client);

		ClientPackage.main(new String[] { "clientVersion=XDNA.default,1.0.0.2,vendorA," + server + ",XDNA,1",
				"setupUpdatefilesDB=XDNA.default,1.0.0.2," + zip + ",vendorA," + server + "," + client + ",false" });

		assertEquals("XDNA", new PackageInformations(UpdateFileHandler.getFileContent(server + "package.properties")).getEID());
		List files = UpdateFileHandler.XMLFile2ListArray(client + "home/upgrade/new_version.xml");
		assertEquals(1, files.size());
		UpdateFileInfo jar = (UpdateFileInfo)files.get(0);
		assertEquals("./lib/", jar.getDest());
		assertEquals(MD5.generator("jar"), jar.getMd5());
		assertTrue(UpdateFileHandler.getFileContent(client + "XDNA_APP.backup").contains("create table notes"));
		String serverSql = UpdateFileHandler.getFileContent(server + "XDNA_DB.backup");
		assertTrue(serverSql.contains("create table notices"));
		assertTrue(serverSql.contains("insert into updateNewVersion"));
		assertTrue(serverSql.contains("'" + jar.getId() + "','1.0.0.2', 'notes.jar'"));
		GlobalInfo.loadConfig();
		assertEquals("1.0.0.2", GlobalInfo.getAppVersion("XDNA.default"));
	}
}

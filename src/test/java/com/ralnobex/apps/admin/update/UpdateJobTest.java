package com.ralnobex.apps.admin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnobex.apps.admin.UI.AdminJobTest;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.update.DownloadSourceFile;
import com.ralnobex.xdna.update.PackageInformations;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.update.VersionChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Services and the update of an application from a local .zip, against the stand-in, logged in as admin. */
public class UpdateJobTest extends TestServer {

	@BeforeClass
	public static void login() throws Exception {
		assertTrue(SystemShell.getInstance().login("admin", "admin"));
		AdminJobTest.dismissDialogs();
	}

	@Test
	public void servicesAreListed() throws Exception {
		ServiceViewer viewer = new ServiceViewer();
		viewer.startup("startup");
		assertEquals("XDNA", viewer.cmbApps.getSelectedItem());
		assertEquals("ClientMonitorModule", viewer.tmServices.getValueAt(0, 0));
		assertEquals("用戶監測", viewer.tmServices.getValueAt(0, 1));
	}

	@Test
	public void packageIsReadTestedAndStarted() throws Exception {
		File dir = Files.createTempDirectory("update").toFile();
		File zip = new File(dir, "demo.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		String[][] entries = { { "package.properties", "<XML><Name>Demo.app</Name><Version>1.0.1</Version><Vendor>xdnastub</Vendor>"
				+ "<EID>XDNA</EID><MajorVersion>1</MajorVersion></XML>" }, { "client/", "" }, { "client/lib/", "" },
				{ "client/lib/demo.txt", "client" }, { "server/", "" }, { "server/conf/", "" }, { "server/conf/demo.conf", "server" }, { "UPGRADE_SERVER_DB_SCRIPT.SQL", "create table demo_app (id integer);" },
				{ "REMOVE_SERVER_DB_SCRIPT.SQL", "drop table demo_app;" } };
		for (String[] e : entries) {
			out.putNextEntry(new ZipEntry(e[0]));
			out.write(e[1].getBytes());
		}
		out.close();

		SimpleUpdate update = new SimpleUpdate();
		update.TEMP_DIR = new File(dir, "upload_temp").getPath();
		update.txtZipFile.setText(zip.getPath());
		update.packageInfo = UpdateFileHandler.readPackageInformation(zip);
		update.prepareUpdateFiles();
		Hashtable t = update.prepareFlowControlEventParameter(new EventObject(update.btnNext));
		List files = (List)t.get("UpdateFiles");
		assertEquals(2, files.size());
		SimpleUpdateConfirm confirm = AdminJobTest.started(new SimpleUpdateConfirm(), t);
		assertEquals("3", confirm.updateTable.getValueAt(0, 0));

		SimpleUpdateExecute execute = new SimpleUpdateExecute();
		execute.initialTaskParameter(t);
		PackageInformations info = (PackageInformations)t.get("PackageInfo");
		execute.prepareDBScript(info, update.TEMP_DIR);
		assertTrue(info.getRemoveServerScript().contains("drop table demo_app;"));
		File root = new File(new File(server.getStore().getFile()).getParentFile(), "files");
		List patch = new ArrayList();
		List<File[]> uploads = new ArrayList<File[]>();
		for (Object o : files) {
			UpdateFileInfo f = (UpdateFileInfo)o;
			File local = new File(update.TEMP_DIR, f.getSource());
			f.setSource("admin@default/update/UpdateFiles/Demo.app_1.0.1/test/" + f.getPlace() + "/" + f.getDest() + f.getFilename());
			uploads.add(new File[] { local, new File(root, f.getSource()) });
			patch.add(f);
		}
		patch.add(info);
		t.put("simulate", "yes");
		assertFalse(execute.runServerUpdate(info, patch));
		for (File[] u : uploads) {
			u[1].getParentFile().mkdirs();
			Files.copy(u[0].toPath(), u[1].toPath());
		}
		assertTrue(execute.runServerUpdate(info, patch));
		assertTrue(update.getServerUpdateFiles("Demo.app").isEmpty());

		t.put("simulate", "no");
		assertTrue(execute.runServerUpdate(info, patch));
		List offered = new VersionChecker(new ArrayList(), update.getServerUpdateFiles("Demo.app")).getUpdateList();
		DownloadSourceFile.setTempDir(dir.getPath());
		assertTrue(new DownloadSourceFile(GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode())
				.downloadFileList(offered));
		for (Object o : offered)
			assertEquals(((UpdateFileInfo)o).getPlace(), new String(Files.readAllBytes(new File(((UpdateFileInfo)o).getSource()).toPath())));
		update.startup("startup");
		int row = update.tableAppList.getRowCount() - 1;
		assertEquals("Demo.app", update.tableAppList.getValueAt(row, 0));
		update.tableAppList.changeSelection(row, 0, false, false);
		SimpleUpdateDetail detail = new SimpleUpdateDetail();
		detail.initialTaskParameter(update.prepareFlowControlEventParameter(new EventObject(update.tableAppList)));
		detail.startup("startup");
		assertEquals(2, detail.updateTable.getRowCount());
	}
}

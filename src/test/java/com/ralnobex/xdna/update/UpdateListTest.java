package com.ralnobex.xdna.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralnobex.xdna.client.update.ClientUpdateVerManImpl;
import com.ralnobex.xdna.launcher.XDNAStart;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The update list (home/upgrade/updateList.xml) and the rollback list
 * (home/upgrade/rollback/backupList.xml) in the working directory: startPatch writes both,
 * XDNAStart.upgrade applies the first and XDNAStart.rollback undoes it with the second.
 */
public class UpdateListTest {

	private static UpdateFileInfo info(String filename, String source, int opCode) {
		UpdateFileInfo info = new UpdateFileInfo(filename, "1.0.0.1", "XDNA.default", filename, source, "app", "", 3, "ralnobex", "client");
		info.setOpCode(opCode);
		return info;
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	private static String ops(String list) {
		StringBuffer ops = new StringBuffer();
		for (Object o : UpdateFileHandler.XMLFile2ListArray(list))
			ops.append(((UpdateFileInfo) o).getFilename()).append(':').append(((UpdateFileInfo) o).getOpCode()).append(' ');
		return ops.toString();
	}

	@Test
	public void startPatchWritesTheListsThatUpgradeAndRollbackRead() throws Exception {
		UpdateFileHandler.rmdir("home");
		UpdateFileHandler.rmdir("app");
		new File("home/download").mkdirs();
		new File("app").mkdirs();
		Files.write(new File("app/a.txt").toPath(), "old a".getBytes());
		Files.write(new File("app/c.txt").toPath(), "old c".getBytes());
		Files.write(new File("home/download/a").toPath(), "new a".getBytes());
		Files.write(new File("home/download/b").toPath(), "new b".getBytes());
		assertEquals("FINISHED", UpdateFileHandler.getUpdateStatus());

		UpdateFileHandler.checkFiles();
		List events = new ArrayList();
		ClientUpdateVerManImpl vm = new ClientUpdateVerManImpl();
		vm.setUpdateListener(e -> events.add(Integer.valueOf(e.getStatus())));
		vm.startPatch(Arrays.asList(info("a.txt", "home/download/a", 1), info("a.txt", "", 4), info("b.txt", "home/download/b", 3),
				info("c.txt", "", 2)));
		assertEquals("[5, 3]", events.toString());
		assertEquals("READY", UpdateFileHandler.getUpdateStatus());
		assertEquals("a.txt:1 a.txt:4 b.txt:3 c.txt:2 ", ops(UpdateFileHandler.UPDATE_LIST_XML));
		assertEquals("a.txt:4 b.txt:3 c.txt:2 ", ops(UpdateFileHandler.BACKUP_LIST_XML));

		XDNAStart.upgrade();
		assertEquals("OK", UpdateFileHandler.getUpdateStatus());
		assertEquals("new a", read("app/a.txt"));
		assertEquals("new b", read("app/b.txt"));
		assertFalse(new File("app/c.txt").exists());

		XDNAStart.rollback();
		assertEquals("ROLLBACK", UpdateFileHandler.getUpdateStatus());
		assertEquals("old a", read("app/a.txt"));
		assertFalse(new File("app/b.txt").exists());
		assertEquals("old c", read("app/c.txt"));
	}
}

package com.ralnobex.xdna.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.client.util.ClientHelper;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class XFileTest extends TestServer {

	@BeforeClass
	public static void login() throws Exception {
		assertTrue(SystemShell.getInstance().login("user1", "user1"));
	}

	@Test
	public void writeReadListDelete() throws Exception {
		assertTrue(ClientHelper.getXFile("docs").mkdirs());
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		XFileOutputStream out = ClientHelper.getXFileOutputStream("docs/a.bin");
		out.write(data, 0, data.length);
		out.writeInt(42);
		out.flush();
		out.close();

		XFileInputStream in = ClientHelper.getXFileInputStream("docs/a.bin");
		byte[] back = new byte[data.length];
		int n = 0;
		while (n < back.length)
			n += in.read(back, n, back.length - n);
		assertArrayEquals(data, back);
		assertEquals(42, in.readInt());
		assertEquals(-1, in.read(new byte[10]));
		in.close();

		XFile dir = ClientHelper.getXFile("docs");
		assertTrue(dir.isDirectory());
		assertEquals(Arrays.asList("a.bin"), Arrays.asList(dir.list()));
		XFile file = ClientHelper.getXFile("docs", "a.bin");
		assertEquals("docs/a.bin", file.getPath());
		assertEquals(data.length + 4, file.length());
		assertTrue(file.delete());
		assertFalse(file.exists());
		assertFalse(Arrays.asList(dir.list()).contains("a.bin"));
	}

	@Test
	public void closeWritesBufferAndFileAnswersItsKind() throws Exception {
		XFileOutputStream out = ClientHelper.getXFileOutputStream("kinds/.note");
		out.write(new byte[] { 1, 2, 3 }, 0, 3);
		out.close();
		XFile file = ClientHelper.getXFile("kinds/.note");
		assertEquals(3, file.length());
		assertTrue(file.isFile());
		assertTrue(file.isHidden());
		XFile dir = ClientHelper.getXFile("kinds");
		assertFalse(dir.isFile());
		assertFalse(dir.isHidden());
	}

	@Test
	public void missingFileGivesFileNotFound() throws Exception {
		try {
			ClientHelper.getXFileInputStream("docs/none.txt");
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("File not found: docs/none.txt", e.getMessage());
		}
	}
}

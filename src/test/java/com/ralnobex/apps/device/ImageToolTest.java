package com.ralnobex.apps.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

public class ImageToolTest {

	@Test
	public void mainWritesLabelAndBarcodeImages() throws Exception {
		new File("label.pcx").delete();
		new File("barcode.bar").delete();
		ImageTool.main(new String[0]);
		byte[] header = new byte[12];
		FileInputStream in = new FileInputStream("label.pcx");
		in.read(header);
		in.close();
		assertArrayEquals(new byte[] { 0x0A, 5, 1, 1, 0, 0, 0, 0, (byte) 279, 1, (byte) 199, 0 }, header);
		assertEquals(448 * 96 / 8, new File("barcode.bar").length());
	}
}

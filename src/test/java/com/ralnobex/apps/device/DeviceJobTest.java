package com.ralnobex.apps.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralnobex.xdna.client.device.Device;
import com.ralnobex.xdna.client.device.LineDisplay;
import com.ralnobex.xdna.client.manager.SystemDeviceManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import devicestub.DeviceStub;

/**
 * The device jobs through the real drivers and DevicePort against the stand-in device on COM6.
 */
public class DeviceJobTest {
	private DeviceStub stub;

	@BeforeClass
	public static void configure() throws Exception {
		StandIn.conf(StandIn.device("LINE_DISPLAY", "WD-304", "Wd304beLineDisplay", "COM6"));
	}

	@Before
	public void startDevice() throws Exception {
		stub = StandIn.start();
	}

	@After
	public void stopDevice() {
		if (stub != null)
			stub.close();
	}

	private static byte[] bytes(int... b) {
		byte[] r = new byte[b.length];
		for (int i = 0; i < b.length; i++)
			r[i] = (byte) b[i];
		return r;
	}

	@Test
	public void configuredLineDisplayShowsTextAndClock() throws Exception {
		Device display = SystemDeviceManager.getManager().getDevice(Device.LINE_DISPLAY);
		display.displayClear();
		display.displayText("AB", LineDisplay.DISP_DT_NORMAL);
		display.displayTextAt(1, 2, "X", LineDisplay.DISP_DT_REVERSE);
		display.displaySetTime(10, 10);
		display.displayTime();
		display.displaySetFont(Wd304beLineDisplay.BIG);
		display.close();
		byte[] expected = bytes(0x0C, 0x1F, 0x24, 0, 0, 0x1F, 0x72, 0, 0x1B, 0x11, 'A', 'B', 0x1F, 0x24, 1, 2, 0x1F, 0x72, 1,
				0x1B, 0x11, 'X', 0x1F, 0x54, 10, 10, 0x1F, 0x55, 0x1B, 0x21, 0x20);
		assertArrayEquals(expected, StandIn.received(expected.length));
	}

	@Test
	public void fiscalPrinterPrintsCutsAndOpensDrawer() throws Exception {
		Wpt800FiscalPrinter printer = new Wpt800FiscalPrinter();
		printer.open(1, "6", "tester");
		assertEquals("COM6", printer.getPort().getName());
		printer.printInit();
		printer.println("Hi\n");
		printer.println("R\n", Wpt800FiscalPrinter.RIGHT);
		printer.printSetVerticalFontSize(5);
		printer.printRollPaper(2);
		printer.printOpenCashBox();
		printer.printCutPaper();
		printer.printBarCode(73, "123");
		printer.close();
		byte[] expected = bytes(0x1B, 0x40, 'H', 'i', '\n', 0x1B, 0x61, 2, 'R', '\n', 0x1B, 0x61, 0, 0x1D, 0x21, 5, 0x0A, 0x0A,
				0x1B, 0x70, 0, 0x19, 0xFA, 0x1D, 0x56, 0, 0x1D, 0x6B, 73, '1', '2', '3', 0);
		assertArrayEquals(expected, StandIn.received(expected.length));
	}

	@Test
	public void rfidReaderReadsTagWritesAndReadsBlockAndSignals() throws Exception {
		HF14RFDevice reader = new HF14RFDevice();
		reader.open(1, "6", "tester");
		assertEquals("AA000500123456780DBB", reader.getTagID());
		assertEquals("AA00010001BB", reader.writeData("00112233445566778899aabbccddeeff"));
		assertEquals("AA00110000112233445566778899AABBCCDDEEFF11BB", reader.readData());
		reader.greenLDEOn();
		reader.hornOn();
		reader.close();
		byte[] got = StandIn.received(8 + 31 + 15 + 8 + 8);
		assertArrayEquals(bytes(0xAA, 0, 3, 0x88, 0x18, 1, 0x92, 0xBB, 0xAA, 0, 3, 0x89, 2, 1, 0x89, 0xBB),
				Arrays.copyOfRange(got, got.length - 16, got.length));
	}
}

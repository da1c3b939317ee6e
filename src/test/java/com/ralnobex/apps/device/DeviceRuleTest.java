package com.ralnobex.apps.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ralnobex.xdna.client.device.Device;
import com.ralnobex.xdna.client.device.DevicePort;
import com.ralnobex.xdna.client.manager.SystemDeviceManager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeviceRuleTest {

	@BeforeClass
	public static void configure() throws Exception {
		StandIn.conf(StandIn.device("LINE_DISPLAY", "WD-304", "Wd304beLineDisplay", "com6")
				+ StandIn.device("FISCAL_PRINTER", "WP-T800", "Wpt800FiscalPrinter", "LPT1")
				+ StandIn.device("LABEL_PRINTER", "OS-203", "Os203LabelPrinter", "NET127.0.0.1")
				+ StandIn.device("CASH_BOX", "Cashbox", "Wpt800FiscalPrinter", "OFF"));
	}

	@Test
	public void portNamesGiveTypeAndNumber() {
		SystemDeviceManager sdm = SystemDeviceManager.getManager();
		assertArrayEquals(new String[] { "1", "6" }, sdm.getPort(Device.LINE_DISPLAY));
		assertArrayEquals(new String[] { "2", "1" }, sdm.getPort(Device.FISCAL_PRINTER));
		assertArrayEquals(new String[] { "4", "127.0.0.1" }, sdm.getPort(Device.LABEL_PRINTER));
		assertArrayEquals(new String[] { "0", "0" }, sdm.getPort(Device.CASH_BOX));
		assertArrayEquals(new String[] { "0", "0" }, sdm.getPort(Device.BAR_CODE_READER));
	}

	@Test
	public void rfidFrameChecksumIsXorBetweenStartAndChecksum() {
		assertEquals(0x00, HF14RFDevice.CRCWithBeginEnd(new byte[] { (byte) 0xAA, 0, 3, 0x25, 0x26, 0, 0, (byte) 0xBB }));
		assertEquals((byte) 0x92, HF14RFDevice.CRCWithBeginEnd(new byte[] { (byte) 0xAA, 0, 3, (byte) 0x88, 0x18, 1, 0, (byte) 0xBB }));
		assertEquals(0x2B, HF14RFDevice.CRCWithBeginEnd(new byte[] { (byte) 0xAA, 0, 0x0A, 0x20, 1, 1, 1, -1, -1, -1, -1, -1, -1, 0,
				(byte) 0xBB }));
	}

	@Test
	public void fiscalPrinterPadsAlignedLinesTo42Columns() throws Exception {
		Wpt800FiscalPrinter printer = new Wpt800FiscalPrinter();
		printer.open(DevicePort.NET_PORT, "127.0.0.1", "tester");
		printer.println("left\n", Wpt800FiscalPrinter.AIM_LEFT);
		printer.println("center\n", Wpt800FiscalPrinter.AIM_CENTER);
		printer.println("right text\n", Wpt800FiscalPrinter.AIM_RIGHT);
		printer.close();
		assertEquals("left\n" + " ".repeat(18) + "center\n" + " ".repeat(32) + "right text\n",
				new String(Files.readAllBytes(Paths.get("NET127.0.0.1")), "UTF-8"));
	}
}

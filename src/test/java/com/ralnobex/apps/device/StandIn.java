package com.ralnobex.apps.device;

import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import devicestub.DeviceStub;

/**
 * The device tests' surroundings in their working directory: conf/system.ini and
 * conf/DeviceConfig.xml, and the stand-in device on COM6 (/dev/ttyS5) recording to device.bin.
 */
public class StandIn {
	static final String PORT = "/dev/ttyS5";

	static void conf(String devices) throws Exception {
		new File("conf").mkdirs();
		Files.copy(Paths.get(System.getProperty("basedir"), "src/main/dist/conf/system.ini"), Paths.get("conf/system.ini"),
				StandardCopyOption.REPLACE_EXISTING);
		Files.write(Paths.get("conf/DeviceConfig.xml"), ("<backup>" + devices + "</backup>").getBytes("UTF-8"));
	}

	static String device(String type, String serial, String driver, String port) {
		return "<device TYPE=\"" + type + "\"><deviceSerial>" + serial + "</deviceSerial><driverName>" + driver
				+ "</driverName><port>" + port + "</port></device>";
	}

	static DeviceStub start() throws Exception {
		assumeFalse("a real " + PORT + " is left alone", new File(PORT).exists() && !Files.isSymbolicLink(Paths.get(PORT)));
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT);
		return new DeviceStub(PORT, "device.bin");
	}

	static byte[] received(int length) throws Exception {
		for (int i = 0; i < 100 && new File("device.bin").length() < length; i++)
			Thread.sleep(50);
		return Files.readAllBytes(Paths.get("device.bin"));
	}
}

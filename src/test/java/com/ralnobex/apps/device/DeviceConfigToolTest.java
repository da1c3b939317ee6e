package com.ralnobex.apps.device;

import static org.junit.Assert.assertEquals;

import com.ralnobex.xdna.client.manager.SystemDeviceManager;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device configuration tool: choose a device and a port, save, and read the saved file back.
 */
public class DeviceConfigToolTest {

	@BeforeClass
	public static void configure() throws Exception {
		StandIn.conf("");
	}

	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	private static AbstractButton button(Container c, String tip) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (tip.equals(b.getToolTipText()) || tip.equals(b.getText()))
				return b;
		throw new AssertionError(tip);
	}

	@Test
	public void savedDeviceAndPortAreReloaded() throws Exception {
		final DeviceConfigTool tool = new DeviceConfigTool();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button(tool, "Fiscal Printer Configure").doClick();
				find(tool, JComboBox.class, new ArrayList<JComboBox>()).get(2).setSelectedIndex(2);
				button(tool, "Save").doClick();
			}
		});
		SystemDeviceManager.DeviceGroup saved = new SystemDeviceManager().getDeviceConfig(3);
		assertEquals("WinPOS WP-T800 Wpt800FiscalPrinter COM3",
				saved.companyName + " " + saved.deviceSerial + " " + saved.driverName + " " + saved.port);
		List<String> labels = new ArrayList<String>();
		for (JLabel l : find(tool, JLabel.class, new ArrayList<JLabel>()))
			labels.add(l.getText());
		assertEquals(true, labels.contains("Port : COM3"));
	}
}

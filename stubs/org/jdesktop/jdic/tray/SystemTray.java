/*
 * Stand-in for JDIC's tray (org.jdesktop.jdic.tray), which no package registry serves:
 * the members XTray calls, handing on to java.awt.SystemTray. Not the real JDIC.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {

	private static SystemTray tray = new SystemTray();

	public static SystemTray getDefaultSystemTray() {
		return tray;
	}

	public void addTrayIcon(TrayIcon icon) {
		try {
			java.awt.SystemTray.getSystemTray().add(icon.awtIcon);
		} catch (AWTException e) {
			throw new UnsupportedOperationException(e.getMessage());
		}
	}
}

package com.ralnobex.gui.component.dialog;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Opens a URL in the system browser, or a local file with its default program.
 */
public class BrowserControl {
	private static Logger log = Logger.getLogger(BrowserControl.class);

	public static void displayURL(String url) {
		try {
			if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:.*"))
				Desktop.getDesktop().browse(new URI(url));
			else
				Desktop.getDesktop().open(new File(url));
		} catch (Exception e) {
			log.error("Can not display " + url, e);
		}
	}
}

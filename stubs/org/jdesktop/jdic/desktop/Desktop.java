/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop (served by no registry), written
 * from the callers in com.ralnobex.apps.g2bea. Not the real library: it hands
 * the work on to java.awt.Desktop.
 */
package org.jdesktop.jdic.desktop;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Desktop {

	/** Opens url in the default browser. */
	public static void browse(URL url) throws DesktopException {
		try {
			desktop(java.awt.Desktop.Action.BROWSE).browse(url.toURI());
		} catch (DesktopException e) {
			throw e;
		} catch (Exception e) {
			throw new DesktopException("cannot browse " + url, e);
		}
	}

	/** Opens file with the application registered for it. */
	public static void open(File file) throws DesktopException {
		try {
			desktop(java.awt.Desktop.Action.OPEN).open(file);
		} catch (IOException | IllegalArgumentException e) {
			throw new DesktopException("cannot open " + file, e);
		}
	}

	/**
	 * Opens a new message of the default mailer with the subject and body; the
	 * mailto: URI cannot carry attachments, so their paths are listed in the body.
	 */
	public static void mail(Message message) throws DesktopException {
		StringBuilder body = new StringBuilder(message.getBody() == null ? "" : message.getBody());
		for (String path : message.getAttachments())
			body.append("\n").append(path);
		try {
			desktop(java.awt.Desktop.Action.MAIL).mail(new URI("mailto:?subject=" + encode(message.getSubject()) + "&body="
					+ encode(body.toString())));
		} catch (Exception e) {
			if (e instanceof DesktopException)
				throw (DesktopException) e;
			throw new DesktopException("cannot start the mailer", e);
		}
	}

	private static java.awt.Desktop desktop(java.awt.Desktop.Action action) throws DesktopException {
		if (!java.awt.Desktop.isDesktopSupported() || !java.awt.Desktop.getDesktop().isSupported(action))
			throw new DesktopException("the desktop cannot " + action, null);
		return java.awt.Desktop.getDesktop();
	}

	private static String encode(String s) {
		return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}

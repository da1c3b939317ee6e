/*
 * Stand-in for JDIC's org.jdesktop.jdic.desktop (served by no registry), written
 * from the callers in com.ralnobex.apps.g2bea. Not the real library.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

	public DesktopException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Stand-in for JDIC's org.jdesktop.jdic.browser (served by no registry), written
 * from its only caller, com.ralnobex.apps.g2bea.gui.G2bHtmlBrowser. Not the real library.
 */
package org.jdesktop.jdic.browser;

import java.util.EventObject;

/** An event of a WebBrowser; its data is the status text, the title or the error. */
public class WebBrowserEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String data;

	public WebBrowserEvent(WebBrowser source, String data) {
		super(source);
		this.data = data;
	}

	public String getData() {
		return data;
	}
}

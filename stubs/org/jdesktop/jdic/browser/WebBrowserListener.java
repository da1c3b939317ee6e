/*
 * Stand-in for JDIC's org.jdesktop.jdic.browser (served by no registry), written
 * from its only caller, com.ralnobex.apps.g2bea.gui.G2bHtmlBrowser. Not the real library.
 */
package org.jdesktop.jdic.browser;

/** What a WebBrowser tells its listeners while it loads and shows a page. */
public interface WebBrowserListener {

	void downloadStarted(WebBrowserEvent event);

	void downloadCompleted(WebBrowserEvent event);

	void downloadProgress(WebBrowserEvent event);

	void downloadError(WebBrowserEvent event);

	void documentCompleted(WebBrowserEvent event);

	void titleChange(WebBrowserEvent event);

	void statusTextChange(WebBrowserEvent event);
}

/*
 * Stand-in for JDIC's org.jdesktop.jdic.browser (served by no registry), written
 * from its only caller, com.ralnobex.apps.g2bea.gui.G2bHtmlBrowser. Not the real
 * library: the embedded browser is a Swing HTML pane.
 */
package org.jdesktop.jdic.browser;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * Shows the page of setURL in a JEditorPane. Pointing at a link reports its URL
 * as the status text; following a link starts a download of that page unless a
 * listener calls stop() first.
 */
public class WebBrowser extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final JEditorPane pane = new JEditorPane();
	private final List<WebBrowserListener> listeners = new CopyOnWriteArrayList<WebBrowserListener>();
	private volatile boolean stopped;

	public WebBrowser() {
		pane.setEditable(false);
		pane.addHyperlinkListener(e -> {
			String link = e.getURL() == null ? e.getDescription() : e.getURL().toString();
			if (e.getEventType() == HyperlinkEvent.EventType.ENTERED)
				fire(Kind.STATUS, link);
			else if (e.getEventType() == HyperlinkEvent.EventType.EXITED)
				fire(Kind.STATUS, "");
			else if (e.getURL() != null)
				setURL(e.getURL());
		});
		pane.addPropertyChangeListener("page", e -> {
			fire(Kind.PROGRESS, "100");
			fire(Kind.COMPLETED, null);
			fire(Kind.DOCUMENT, null);
			Object title = pane.getDocument().getProperty("title");
			fire(Kind.TITLE, title == null ? "" : title.toString());
		});
		setViewportView(pane);
	}

	public void addWebBrowserListener(WebBrowserListener listener) {
		listeners.add(listener);
	}

	/** Loads url unless a listener stops the download it is told of. */
	public void setURL(URL url) {
		stopped = false;
		fire(Kind.STARTED, url.toString());
		if (stopped)
			return;
		try {
			pane.setPage(url);
		} catch (IOException e) {
			fire(Kind.ERROR, e.toString());
		}
	}

	/** Stops the download being started. */
	public void stop() {
		stopped = true;
	}

	private enum Kind {
		STARTED, PROGRESS, COMPLETED, ERROR, DOCUMENT, TITLE, STATUS
	}

	private void fire(Kind kind, String data) {
		WebBrowserEvent event = new WebBrowserEvent(this, data);
		for (WebBrowserListener l : listeners) {
			switch (kind) {
			case STARTED:
				l.downloadStarted(event);
				break;
			case PROGRESS:
				l.downloadProgress(event);
				break;
			case COMPLETED:
				l.downloadCompleted(event);
				break;
			case ERROR:
				l.downloadError(event);
				break;
			case DOCUMENT:
				l.documentCompleted(event);
				break;
			case TITLE:
				l.titleChange(event);
				break;
			default:
				l.statusTextChange(event);
			}
		}
	}
}

/*
 * A label drawn as a hyperlink: blue text on light gray with a painted underline, red text and a
 * hand cursor while hovered. A click opens url through JDIC and falls back to an external browser
 * executable. mouseOutDefault carries the colour restored on mouse exit. Pressing or clicking sets
 * it to COLOR_ACTIVE.
 */
package com.ralnobex.apps.g2bea.dashboard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.jdesktop.jdic.desktop.Desktop;

public class JLinkLabel extends JLabel {
	private String url;
	private Logger log =Logger.getLogger("JLinkLabel");
	
	/**
	 * COLOR_ACTIVE equals COLOR_NORMAL, so the label turns blue again on exit after a click.
	 */
	final Color COLOR_NORMAL = Color.BLUE;
	final Color COLOR_HOVER = Color.RED;
	final Color COLOR_ACTIVE = COLOR_NORMAL;
	final Color COLOR_BG_NORMAL = Color.LIGHT_GRAY;
	final Color COLOR_BG_ACTIVE = Color.LIGHT_GRAY;

	Color mouseOutDefault;
	
	public JLinkLabel(String text, String url) {
		// this() adds the listener and colours and sets the size before the text and url are
		// assigned.
		this();
		setText(text);
		this.url =url;
	}

	public JLinkLabel() {
		addMouseListener();
		this.setForeground(COLOR_NORMAL);
		this.setBackground(COLOR_BG_NORMAL);
		mouseOutDefault = COLOR_NORMAL;
		// The size comes from the preferred size at construction, which in the two-argument path
		// is before setText runs.
		setSize((int) this.getPreferredSize().getWidth(), (int) this
				.getPreferredSize().getHeight());
		this.setOpaque(true);
	}

	public void setUrl(String url){
		this.url =url;
		// Concatenating with empty strings keeps the text as it is and only sets it again.
		setText(""+getText()+"");
	}
	public void setText(String text) {
		super.setText(text);
	}


	public void paint(Graphics g) {
		super.paint(g);
		// underline under the text
		g.drawLine(2, this.getHeight()-1, (int)this.getPreferredSize().getWidth()-2, this.getHeight()-1);
	}

	/**
	 * This no-argument overload adds a new anonymous listener on each call.
	 */
	public void addMouseListener() {
		this.addMouseListener(new MouseListener() {

			public void mouseReleased(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				JLinkLabel.this.mouseOutDefault = JLinkLabel.this.COLOR_ACTIVE;
			}

			public void mouseClicked(MouseEvent e) {
				JLinkLabel.this.setForeground(JLinkLabel.this.COLOR_ACTIVE);
				JLinkLabel.this.mouseOutDefault=JLinkLabel.this.COLOR_ACTIVE;
				try {
					// If url was never set, new URL(null) throws MalformedURLException, and the
					// catch sends the call to the fallback executable with the same url.
					Desktop.browse(new URL(JLinkLabel.this.url));
					log.debug("open "+JLinkLabel.this.url);
				}catch(Exception ex){
					try{
						Runtime.getRuntime().exec("C:\\Program Files\\Internet Explorer\\iexplore.exe "+JLinkLabel.this.url);
					}catch(Exception e2){log.error("Runtime exec error",e2);}
				}
			}

			public void mouseEntered(MouseEvent e) {
				JLinkLabel.this.setForeground(JLinkLabel.this.COLOR_HOVER);
				JLinkLabel.this.setBackground(JLinkLabel.this.COLOR_BG_ACTIVE);
				JLinkLabel.this.getCursor();
				JLinkLabel.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				JLinkLabel.this.setForeground(JLinkLabel.this.mouseOutDefault);
				JLinkLabel.this.setBackground(JLinkLabel.this.COLOR_BG_NORMAL);
				JLinkLabel.this.getCursor();
				JLinkLabel.this.setCursor(Cursor.getDefaultCursor());
			}
		});
	}
}

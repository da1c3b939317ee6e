/*
 * Stand-in for JDIC's tray (org.jdesktop.jdic.tray), which no package registry serves:
 * the members XTray calls, handing on to java.awt.TrayIcon. Not the real JDIC.
 */
package org.jdesktop.jdic.tray;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/** A tray icon with a caption (the tool tip) and a Swing popup menu on the popup trigger. */
public class TrayIcon {

	final java.awt.TrayIcon awtIcon;

	public TrayIcon(Icon icon, String caption, final JPopupMenu menu) {
		awtIcon = new java.awt.TrayIcon(((ImageIcon) icon).getImage(), caption);
		awtIcon.setImageAutoSize(true);
		awtIcon.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showMenu(e);
			}

			public void mouseReleased(MouseEvent e) {
				showMenu(e);
			}

			private void showMenu(MouseEvent e) {
				if (menu != null && e.isPopupTrigger()) {
					menu.setLocation(e.getX(), e.getY());
					menu.setInvoker(menu);
					menu.setVisible(true);
				}
			}
		});
	}

	public void addActionListener(ActionListener l) {
		awtIcon.addActionListener(l);
	}

	/** A click on a message of the icon reaches the icon's action listeners too. */
	public void addBalloonActionListener(ActionListener l) {
		awtIcon.addActionListener(l);
	}

	public void removeBalloonActionListener(ActionListener l) {
		awtIcon.removeActionListener(l);
	}

	public void setCaption(String caption) {
		awtIcon.setToolTip(caption);
	}

	public void setIcon(Icon icon) {
		awtIcon.setImage(((ImageIcon) icon).getImage());
	}
}

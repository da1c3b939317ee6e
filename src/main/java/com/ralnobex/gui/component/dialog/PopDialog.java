/*
 * Builds a modal, undecorated popup owned by a frame, showing HTML text over a background image
 * near the bottom-right of the screen. The caller's text is wrapped in an HTML body before it is
 * set on the editor pane. A click on the text or Escape disposes the popup, and an activated link
 * is opened through BrowserControl.
 */
package com.ralnobex.gui.component.dialog;

import com.ralnobex.gui.component.skinnable.ShadowBorder;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class PopDialog extends JDialog implements MouseListener, HyperlinkListener {
	private JPanel basePanel = new JPanel();
	private String text;
	private String prefix = "<HTML><BODY>";
	private String postfix = "</BODY></HTML>";

	JEditorPane content = new JEditorPane();
	JLabel background = new JLabel(new xImageIcon(SystemShell.getCommonImageFolder() + "popMessage.gif"));

	/**
	 * A null bgImage keeps the image loaded at field initialization, and a null contentRect places
	 * the text at (60,8), 160 by 113, inside it. jbInit sizes everything from the background, so
	 * both must be settled before it runs.
	 */
	public PopDialog(JFrame owner, xImageIcon bgImage, Rectangle contentRect, String text) {
		super(owner);
		if (bgImage != null) {
			background = new JLabel(bgImage);
		}

		if (contentRect == null) {
			content.setBounds(60, 8, 160, 113);
		} else {
			content.setBounds(contentRect);
		}
		this.text = prefix + text + postfix;

		try {
			jbInit();
			this.requestFocus();
			// pack resizes the dialog to the content pane's preferred size, which comes from the
			// background image set on basePanel.
			this.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only sets the owner; no panel, text, size or position is built.
	 */
	public PopDialog(JFrame frm) {
		super(frm);
	}

	private void jbInit() throws Exception {
		this.setUndecorated(true);
		basePanel.setLayout(null);
		this.getContentPane().add(basePanel);

		basePanel.setBorder(ShadowBorder.getShadowBorder());
		background.setBounds(0, 0, background.getPreferredSize().width, background.getPreferredSize().height);

		content.setOpaque(false);
		content.setEditable(false);
		content.addMouseListener(this);
		content.addHyperlinkListener(this);
		content.setEditorKit(new HTMLEditorKit());
		content.setText(text);

		basePanel.add(content);
		basePanel.add(background);
		basePanel.setPreferredSize(new Dimension(background.getPreferredSize().width, background.getPreferredSize().height));
		this.setSize(basePanel.getPreferredSize());

		this.setModal(true);

		Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Offsets are taken from the full screen size. For example, a 1920×1080 screen and a
		// 230×130 image put the top-left corner at (1670, 930).
		this.setLocation(frmSize.width - background.getPreferredSize().width - 20, frmSize.height - background.getPreferredSize().height - 20);

		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Only clicks on the text pane reach here, because this listener is added to content alone.
	 */
	public void mouseClicked(MouseEvent e) {
		dispose();
	}

	public void mouseReleased(MouseEvent e) {
	}

	protected void hyperlinkClicked(HyperlinkEvent e) {
		BrowserControl.displayURL(e.getURL().toString().trim());
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			hyperlinkClicked(e);
		}
	}

	public static void main(String[] args) {
		new PopDialog(new JFrame(), new xImageIcon(SystemShell.getCommonImageFolder() + "popMessage.gif"), new Rectangle(60, 8, 160, 113), "test").setVisible(true);
	}
}

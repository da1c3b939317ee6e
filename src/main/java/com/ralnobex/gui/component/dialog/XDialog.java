/*
 * Builds a modal, undecorated message box, centered on the screen, with a title image, an alert
 * icon, HTML text and one OK button. OK, Enter and Escape all go through actionPerformed, which
 * fires a "Hiding Dialog" property change, disposes the dialog and gives focus back to the
 * setJumpFrom component. Activated links open through BrowserControl, and building the dialog
 * calls TabManager's addDiscard.
 */
package com.ralnobex.gui.component.dialog;

import com.ralnobex.gui.component.skinnable.ShadowBorder;
import com.ralnobex.gui.component.tab.TabManager;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

public class XDialog extends JDialog implements ActionListener, HyperlinkListener {
	private JPanel titlePanel = new JPanel(new BorderLayout());
	private BorderLayout borderLayout1 = new BorderLayout();
	private String text = "";
	private JLabel titleLabel = new JLabel();
	private JButton okButton = new JButton(SystemShell.getComponentText("Ok"));

	private JComponent from;

	public XDialog(Frame frame, String text) {
		super(frame);
		try {
			this.text += text;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public XDialog(String text) throws HeadlessException {
		try {
			this.text += text;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setUndecorated(true);

		String sz = "ECE9D8";
		final Color bgcolor = new Color(Integer.parseInt(sz, 16));

		sz = "新細明體";
		final int style = Integer.parseInt("0");
		final int textsize = Integer.parseInt("14");

		final String commonimagfolder = SystemShell.getCommonImageFolder();

		JPanel content = new JPanel(null);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(content, BorderLayout.CENTER);
		content.setBorder(ShadowBorder.getShadowBorder());
		content.setBackground(bgcolor);

		titleLabel.setIcon(new xImageIcon(commonimagfolder + "alertTitlePic.jpg"));
		content.setPreferredSize(new Dimension(Integer.parseInt("385") + 10, Integer.parseInt("180")));
		titleLabel.setRequestFocusEnabled(false);

		titleLabel.addMouseListener(new MouseAdapter() {
			private int x, y;

			public void mousePressed(MouseEvent e) {
				x = e.getX();
				y = e.getY();
			}

			// Hides the dialog while moving it and shows it again afterwards. The new location is
			// the current one plus the drag distance between press and release, clamped at 0 on
			// each axis.
			public void mouseReleased(MouseEvent e) {
				XDialog.this.setVisible(false);
				int posdatx = e.getX() - x + XDialog.this.getX();
				if (posdatx < 0) {
					posdatx = 0;
				}
				int posdaty = e.getY() - y + XDialog.this.getY();
				if (posdaty < 0) {
					posdaty = 0;
				}
				XDialog.this.setLocation(posdatx, posdaty);
				XDialog.this.setVisible(true);

			}

		});

		JLabel iconLabel = new JLabel(new xImageIcon(commonimagfolder + "iconAlert.jpg"));
		iconLabel.setBounds(24, (24 + titleLabel.getPreferredSize().height), iconLabel.getPreferredSize().width, iconLabel.getPreferredSize().height);

		JEditorPane textLabel = new JEditorPane();
		textLabel.setOpaque(false);
		textLabel.setEditable(false);
		textLabel.addHyperlinkListener(this);
		textLabel.setEditorKit(new HTMLEditorKit());
		// The text goes into an HTML editor pane, so markup in it is rendered and anchors can be
		// activated.
		textLabel.setText(text);
		textLabel.setFont(new Font(sz, style, textsize));

		// The text pane starts 15 pixels right of the icon's right edge and 15 below the icon's
		// top, in a fixed 265 by 55 area.
		textLabel.setBounds((39 + iconLabel.getPreferredSize().width), 39 + titleLabel.getPreferredSize().height, 265, 55);

		titleLabel.setBounds(3, 3, titleLabel.getPreferredSize().width, titleLabel.getPreferredSize().height);
		// Centers OK horizontally; for example, a 60-pixel button in the 395-pixel panel starts at
		// (395-60)/2 = 167. Its bottom sits 24 pixels above the panel's bottom.
		okButton.setBounds((content.getPreferredSize().width - okButton.getPreferredSize().width) / 2,
				(content.getPreferredSize().height - 24 - okButton.getPreferredSize().height), okButton.getPreferredSize().width,
				okButton.getPreferredSize().height);
		okButton.addActionListener(this);

		content.add(titleLabel);
		content.add(iconLabel);
		content.add(textLabel);
		content.add(okButton);

		this.setSize(content.getPreferredSize());

		Dimension dlgSize = getPreferredSize();
		Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
		this.setModal(true);
		this.requestFocus();
		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				// The event built here has the key adapter as its source, and actionPerformed does
				// not read it.
				if (e.getKeyChar() == KeyEvent.VK_ENTER || e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					XDialog.this.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
				}
			}

		});

		// Runs while the dialog is built, not when it closes.
		TabManager.getManager().addDiscard();
	}

	public void actionPerformed(ActionEvent e) {
		// The values 1 and 2 differ, so the change is not dropped as equal.
		this.firePropertyChange("Hiding Dialog", 1, 2);
		this.dispose();
		if (from != null) {
			from.grabFocus();
		}
	}

	/**
	 * The component given here gets focus after the dialog closes; if none is set, focus is left
	 * to Swing.
	 */
	public void setJumpFrom(JComponent comp) {
		this.from = comp;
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
}

/*
 * Builds a modal, undecorated confirmation box, centered on the screen, with a title image, an
 * alert icon, wrapped text and OK/Cancel buttons. Building it disables tabs through TabManager.
 * Either button stores the answer in choice, re-enables tabs, fires a "Hiding Dialog" property
 * change, disposes the dialog and returns focus to the setJumpFrom component. Escape on the dialog
 * or on either button clicks Cancel and also calls addDiscard. setVisible is never called here;
 * since the dialog is modal, getChoice is meant to be read after showing it returns.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class InfoDialog extends JDialog {
	private String text = "";
	private JLabel titleLabel = new JLabel();
	private JButton okButton = new JButton(SystemShell.getComponentText("Ok"));
	private JButton cancelButton = new JButton(SystemShell.getComponentText("Cancel"));

	private JComponent from;

	/**
	 * OK sets it true and Cancel sets it false; it stays false if neither has run.
	 */
	boolean choice;

	public InfoDialog(String text) throws HeadlessException {
		try {
			// text starts empty, so this stores the argument; a null argument becomes the string
			// "null".
			this.text += text;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setUndecorated(true);

		String sz = "ECE9D8";
		// Parses the hex string as an RGB value, used for both the panel and the text background.
		final Color bgcolor = new Color(Integer.parseInt(sz, 16));

		sz = "新細明體";
		// Style 0 is Font.PLAIN; the text uses size 14 in the font family named by sz.
		final int style = Integer.parseInt("0");
		final int textsize = Integer.parseInt("14");

		final String commonimagfolder = SystemShell.getCommonImageFolder();

		JPanel content = new JPanel(null);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(content, BorderLayout.CENTER);
		content.setBorder(ShadowBorder.getShadowBorder());
		content.setBackground(bgcolor);

		titleLabel.setIcon(new xImageIcon(commonimagfolder + "alertTitlePic.jpg"));
		// The panel is 395 by 180 pixels, and the button positions below are computed from this
		// size.
		content.setPreferredSize(new Dimension(Integer.parseInt("385") + 10, Integer.parseInt("180")));
		titleLabel.setRequestFocusEnabled(false);

		this.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					cancelButton.doClick();
					TabManager.getManager().addDiscard();
				}
			}

		});

		titleLabel.addMouseListener(new MouseAdapter() {
			private int x, y;

			public void mousePressed(MouseEvent e) {
				x = e.getX();
				y = e.getY();
			}

			public void mouseReleased(MouseEvent e) {
				// Moves the dialog by the drag distance: the press offset is subtracted from the
				// release point and added to the current location. For example, pressing at (10,5)
				// and releasing at (110,45) with the dialog at (200,100) gives (300,140). Negative
				// results are clamped to 0.
				int posdatx = e.getX() - x + InfoDialog.this.getX();
				if (posdatx < 0) {
					posdatx = 0;
				}
				int posdaty = e.getY() - y + InfoDialog.this.getY();
				if (posdaty < 0) {
					posdaty = 0;
				}
				InfoDialog.this.setLocation(posdatx, posdaty);

			}

		});

		JLabel iconLabel = new JLabel(new xImageIcon(commonimagfolder + "iconAlert.jpg"));
		iconLabel.setBounds(24, (24 + titleLabel.getPreferredSize().height), iconLabel.getPreferredSize().width, iconLabel.getPreferredSize().height);
		JTextArea textLabel = new JTextArea(text);
		textLabel.setFont(new Font(sz, style, textsize));
		textLabel.setEditable(false);

		textLabel.setLineWrap(true);
		textLabel.setBackground(bgcolor);

		textLabel.setBounds((39 + iconLabel.getPreferredSize().width), 39 + titleLabel.getPreferredSize().height, 265, 55);
		textLabel.setFocusable(false);

		titleLabel.setBounds(3, 3, titleLabel.getPreferredSize().width, titleLabel.getPreferredSize().height);

		// Half of 395 is 197, so OK ends 5 pixels left of that point and Cancel starts at 202.
		// Both buttons' bottoms sit 24 pixels above the panel's bottom.
		okButton.setBounds((content.getPreferredSize().width / 2 - okButton.getPreferredSize().width - 5),
				(content.getPreferredSize().height - 24 - okButton.getPreferredSize().height), okButton.getPreferredSize().width,
				okButton.getPreferredSize().height);
		okButton.addActionListener(new okaction(this));
		okButton.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					cancelButton.doClick();
					TabManager.getManager().addDiscard();
				}
			}
		});

		cancelButton.setBounds((content.getPreferredSize().width / 2 + 5), (content.getPreferredSize().height - 24 - cancelButton
				.getPreferredSize().height), cancelButton.getPreferredSize().width, cancelButton.getPreferredSize().height);
		cancelButton.addActionListener(new cancelaction(this));
		cancelButton.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					cancelButton.doClick();
					TabManager.getManager().addDiscard();
				}
			}
		});

		content.add(titleLabel);
		content.add(iconLabel);
		content.add(textLabel);
		content.add(okButton);
		content.add(cancelButton);

		this.setSize(content.getPreferredSize());

		Dimension dlgSize = getPreferredSize();
		Dimension frmSize = Toolkit.getDefaultToolkit().getScreenSize();

		setLocation((frmSize.width - dlgSize.width) / 2, (frmSize.height - dlgSize.height) / 2);
		this.setModal(true);

		// Tabs stay disabled until OK or Cancel runs. Escape goes through cancelButton.doClick, so
		// it re-enables tabs as well.
		TabManager.getManager().enableTab(false);
	}

	public boolean getChoice() {
		return choice;
	}

	class okaction implements ActionListener {
		InfoDialog dl;

		public okaction(InfoDialog d) {
			dl = d;
		}

		public void actionPerformed(ActionEvent e) {
			choice = true;

			TabManager.getManager().enableTab(true);
			// The old and new values differ, so the change is not suppressed as unchanged.
			dl.firePropertyChange("Hiding Dialog", 1, 2);
			dl.dispose();
			if (dl.from != null) {
				dl.from.grabFocus();
			}
		}
	}

	class cancelaction implements ActionListener {
		InfoDialog dl;

		public cancelaction(InfoDialog d) {
			dl = d;
		}

		public void actionPerformed(ActionEvent e) {
			choice = false;

			TabManager.getManager().enableTab(true);
			dl.firePropertyChange("Hiding Dialog", 1, 2);
			dl.dispose();
			if (dl.from != null) {
				dl.from.grabFocus();
			}
		}
	}

	public void setJumpFrom(JComponent comp) {
		this.from = comp;
	}
}

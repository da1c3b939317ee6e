/*
 * Swing window showing a caption label above a horizontal progress bar. The constructor builds the
 * layout, then packs and shows the frame at once, so callers only need setMax, setValue and
 * setCaption afterwards.
 */
package com.ralnobex.xdna.update;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class UpdateProgressBar extends JFrame {
	JProgressBar jProgressBar1 = new JProgressBar(JProgressBar.HORIZONTAL);
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel lblCaption = new JLabel();

	public UpdateProgressBar(String caption) {
		super(caption);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The close button does nothing, so the window stays until code hides or disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.validate();
		this.repaint();
		this.setResizable(false);
		// pack resizes the frame to its components' preferred size, replacing the 440 by 66 set in
		// jbInit.
		this.pack();
		this.setVisible(true);
	}

	public void setValue(int val) {
		jProgressBar1.setValue(val);
	}

	/**
	 * Restores the 440 by 66 size, which pack may have changed, then sets the maximum. setValue is
	 * shown relative to it, e.g. 50 of 200 displays 25%.
	 */
	public void setMax(int max) {
		this.setSize(440, 66);
		this.validate();
		this.repaint();
		jProgressBar1.setMaximum(max);
	}

	public void setCaption(String caption) {
		lblCaption.setText(caption);
	}

	private void jbInit() throws Exception {
		try {
			// Sets the system look and feel for the whole application, not only this frame; on
			// failure the error is printed and the current look is kept.
			UIManager.setLookAndFeel(UIManager
					.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setSize(440, 66);
		this.getContentPane().setLayout(borderLayout1);
		jProgressBar1.setStringPainted(true);
		this.getContentPane().add(jProgressBar1, BorderLayout.CENTER);
		this.getContentPane().add(lblCaption, BorderLayout.NORTH);
		Toolkit kit = Toolkit.getDefaultToolkit();
		// Centers using the 440 by 66 size, e.g. a 1920 by 1080 screen gives origin (740, 507);
		// pack changes the size later but not this location.
		this.setLocation((kit.getScreenSize().width - this.getWidth()) / 2,
				(kit.getScreenSize().height - this.getHeight()) / 2);
		jProgressBar1.setForeground(Color.BLUE);
	}
}

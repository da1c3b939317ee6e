package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.gui.component.glasspane.ShadowGlassPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * 遮罩加上可選的進度列與文字
 */
public class G2BShadowGlassPane extends ShadowGlassPane {

	private JProgressBar progressBar = new JProgressBar(0, 100);

	public G2BShadowGlassPane() {
		super();
		setLayout(new BorderLayout());
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(300, 24));
		JPanel south = new JPanel();
		south.setOpaque(false);
		south.setBorder(BorderFactory.createEmptyBorder(0, 0, 40, 0));
		south.add(progressBar);
		add(south, BorderLayout.SOUTH);
		progressBar.setVisible(false);
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisible(visible);
		revalidate();
		repaint();
	}

	public void setProgressString(String progressString) {
		progressBar.setString(progressString);
	}

	public void setProgressValue(int progress) {
		progressBar.setValue(progress);
	}
}

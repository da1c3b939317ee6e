package com.ralnobex.gui.component.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A panel under a gradient title bar holding an icon and a title; the content is added to the
 * panel itself, below the bar.
 */
public class TTitledPanel extends JPanel {
	private JLabel titleLabel;

	public TTitledPanel(String title) {
		this(null, title);
	}

	public TTitledPanel(Icon icon, String title) {
		super(new BorderLayout());
		titleLabel = new JLabel(title, icon, JLabel.LEADING);
		titleLabel.setForeground(Color.white);
		JPanel header = new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				Color c = UIManager.getColor("SimpleInternalFrame.activeTitleBackground");
				if (c == null)
					c = UIManager.getColor("activeCaption");
				if (c == null)
					c = new Color(0, 51, 153);
				((Graphics2D) g).setPaint(new GradientPaint(0, 0, c, getWidth(), 0, getBackground()));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		header.add(titleLabel, BorderLayout.WEST);
		header.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 1));
		add(header, BorderLayout.NORTH);
		setBorder(BorderFactory.createLineBorder(Color.gray));
	}

	public void setTitle(String title) {
		titleLabel.setText(title);
	}

	public String getTitle() {
		return titleLabel.getText();
	}

	public void setFrameIcon(Icon icon) {
		titleLabel.setIcon(icon);
	}
}

/*
 * A titled panel whose header has a toggle icon. Clicking the icon, or double-clicking the header,
 * sends an enlarge or shrink request to the registered listeners; the panel never resizes itself.
 * The icon currently on the toggle label is the only record of which request comes next, and
 * firing a request swaps that icon. Callers put their content into getContentPane(), which fills
 * the center below the gradient header. The main method shows this by maximizing and restoring a
 * frame.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ResizableTitledPanel extends TTitledPanel {

	private static final long serialVersionUID = 7478283750409245511L;
	/**
	 * Listeners are notified in the order they registered, and the add method keeps out
	 * duplicates.
	 */
	private ArrayList<ResizableTitledPanelListener> listeners = new ArrayList<ResizableTitledPanelListener>();

	/**
	 * Callers add their content here rather than to the panel itself, because the panel's north
	 * slot holds the header.
	 */
	private Container contentPane = new Container();
	private xImageIcon imgEnlarge = new xImageIcon(
			"resource/images/common/up.png");
	private xImageIcon imgShrink = new xImageIcon(
			"resource/images/common/down.png");
	/**
	 * The label starts with the enlarge image, so the first request is an enlarge; afterwards its
	 * icon always shows the opposite of the last request fired.
	 */
	private JLabel lblSizeToggle = new JLabel(imgEnlarge);
	private JLabel lblTitle;

	public ResizableTitledPanel(Icon icon, String title) {
		super(icon, title);
		initComponent(icon, title);
	}

	private void initComponent(Icon icon, String title) {
		this.lblTitle = new JLabel(title, icon, JLabel.LEADING);

		lblTitle.setForeground(Color.white);
		lblSizeToggle.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				fireResizeRequest();
			}
		});
		// The gradient runs left to right, from the header background chosen by
		// getHeaderBackground to the look-and-feel "control" color.
		GradientPanel headerPanel = new GradientPanel(new BorderLayout(),
				getHeaderBackground());
		headerPanel.add(lblSizeToggle, BorderLayout.EAST);
		headerPanel.add(lblTitle, BorderLayout.WEST);
		headerPanel.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 1));
		// The header only reacts to double clicks, so a single click on the title does nothing;
		// the toggle label reacts to any click.
		headerPanel.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() == 2) {
							fireResizeRequest();
						}
					}
				});
		add(headerPanel, BorderLayout.NORTH);
		contentPane.setLayout(new BorderLayout());
		add(contentPane, BorderLayout.CENTER);
	}

	private void fireResizeRequest() {

		// The state is tested by comparing the icon object: while the enlarge image is showing, an
		// enlarge is requested, and any other icon leads to a shrink.
		if (imgEnlarge.equals(lblSizeToggle.getIcon())) {
			fireResizableTitledPanelEnlarge(new ResizableTitledPanelEvent(this));
		} else {
			fireResizableTitledPanelShrink(new ResizableTitledPanelEvent(this));
		}
	}

	/**
	 * Title and icon live on the header label built in initComponent, so these accessors read and
	 * write that label.
	 */
	public void setTitle(String title) {
		lblTitle.setText(title);
	}

	public String getTitle() {
		return lblTitle.getText();
	}

	public void setIcon(Icon icon) {
		lblTitle.setIcon(icon);
	}

	public Icon getIcon() {
		return lblTitle.getIcon();
	}

	public Container getContentPane() {
		return contentPane;
	}

	protected void fireResizableTitledPanelEnlarge(
			ResizableTitledPanelEvent evt) {

		// The icon is swapped before any listener runs, so the next click asks for the opposite
		// request even if a listener throws.
		lblSizeToggle.setIcon(imgShrink);
		for (ResizableTitledPanelListener listener : listeners) {
			// Writes one line to standard output per listener for every event.
			System.out.println("enlarge event firer="
					+ this.getClass().getName() + "  listener="
					+ listener.getClass().getName());
			listener.ResizableTitledPanelEnlarge(evt);
		}
	}

	protected void fireResizableTitledPanelShrink(
			ResizableTitledPanelEvent evt) {
		
		lblSizeToggle.setIcon(imgEnlarge);
		for (ResizableTitledPanelListener listener : listeners) {
			System.out.println("shrink event firer="
					+ this.getClass().getName() + "  listener="
					+ listener.getClass().getName());
			listener.ResizableTitledPanelShrink(evt);
		}
	}

	public void addResizableTitledPanelListener(
			ResizableTitledPanelListener l) {

		// contains() uses equals, so a listener registered twice is still notified only once per
		// event.
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeResizableTitledPanelListener(
			ResizableTitledPanelListener l) {

		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}

	/**
	 * Prefers the SimpleInternalFrame key and falls back to the standard InternalFrame key when
	 * the current look and feel leaves the first unset.
	 */
	protected Color getHeaderBackground() {
		Color c = UIManager
				.getColor("SimpleInternalFrame.activeTitleBackground");
		return c != null ? c : UIManager
				.getColor("InternalFrame.activeTitleBackground");
	}

	/**
	 * Demo entry point. If the Plastic look and feel cannot be loaded, the stack trace is printed
	 * and the default look and feel stays in use.
	 */
	public static void main(String[] args) {
		try {
			UIManager
					.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		xImageIcon viewContent = new xImageIcon(
				"resource/images/common/viewContent.png");
		ResizableTitledPanel rtp = new ResizableTitledPanel(viewContent, "test");
		JLabel jl = new JLabel("Hello World");
		jl.setHorizontalAlignment(JLabel.CENTER);

		rtp.getContentPane().add(jl, BorderLayout.CENTER);

		TestFrame frame = new TestFrame();
		rtp.addResizableTitledPanelListener(frame);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(rtp, BorderLayout.CENTER);
		frame.setSize(640, 540);
		frame.setVisible(true);
	}

	/**
	 * Demo listener that maximizes the frame on enlarge and restores it to normal size on shrink.
	 */
	private static class TestFrame extends JFrame implements
			ResizableTitledPanelListener {
		
		private static final long serialVersionUID = -6201611169793180366L;

		public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent e) {
			this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		public void ResizableTitledPanelShrink(ResizableTitledPanelEvent e) {
			this.setExtendedState(JFrame.NORMAL);
		}
	}

	private class GradientPanel extends JPanel {
		
		private static final long serialVersionUID = 2194053297144020544L;

		private GradientPanel(LayoutManager lm, Color background) {
			super(lm);
			setBackground(background);
		}

		/**
		 * Paints only when opaque. The horizontal gradient goes from the background at x=0 to the
		 * control color at x=width and does not change vertically. The previous Paint is restored
		 * so the child labels painted afterwards with the same Graphics are not affected.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (!isOpaque()) {
				return;
			}
			Color control = UIManager.getColor("control");
			int width = getWidth();
			int height = getHeight();
			Graphics2D g2d = (Graphics2D) g;
			Paint storedPaint = g2d.getPaint();
			g2d.setPaint(new GradientPaint(0, 0, getBackground(), width, 0,
					control));
			g2d.fillRect(0, 0, width, height);
			g2d.setPaint(storedPaint);
		}
	}
}

package com.ralnobex.apps.g2bea.effect;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;

/**
 * 處理中的遮罩: 半透明底色上有旋轉的光點與說明文字, 用作 glass pane
 */
public class InfiniteProgressPanel extends JComponent implements Runnable {

	private static final int DOTS = 12;

	private String text;

	private Thread animation;

	private volatile boolean running = false;

	private int step = 0;

	public InfiniteProgressPanel(String text) {
		this.text = text;
		setOpaque(false);
		addMouseListener(new MouseAdapter() {});
		addMouseMotionListener(new MouseAdapter() {});
	}

	/**
	 * 顯示並開始轉動
	 */
	public synchronized void start() {
		setVisible(true);
		running = true;
		if (animation == null || !animation.isAlive()) {
			animation = new Thread(this, "InfiniteProgressPanel");
			animation.setDaemon(true);
			animation.start();
		}
	}

	/**
	 * 停止轉動並隱藏
	 */
	public synchronized void stop() {
		running = false;
		setVisible(false);
	}

	/**
	 * 結束轉動的執行緒
	 */
	public synchronized void interrupt() {
		running = false;
		if (animation != null) {
			animation.interrupt();
			animation = null;
		}
	}

	public void run() {
		try {
			while (running) {
				step = (step + 1) % DOTS;
				repaint();
				Thread.sleep(80);
			}
		} catch (InterruptedException e) {
		}
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setComposite(AlphaComposite.SrcOver);
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		int r = Math.min(Math.min(getWidth(), getHeight()) / 8, 30);
		for (int i = 0; i < DOTS; i++) {
			double a = 2 * Math.PI * i / DOTS;
			int shade = 200 - 150 * ((i - step + DOTS) % DOTS) / DOTS;
			g2.setColor(new Color(shade, shade, shade));
			g2.fillOval(cx + (int) (r * Math.cos(a)) - 4, cy + (int) (r * Math.sin(a)) - 4, 8, 8);
		}
		if (text != null) {
			FontMetrics fm = g2.getFontMetrics();
			g2.setColor(Color.BLACK);
			g2.drawString(text, cx - fm.stringWidth(text) / 2, cy + r + fm.getHeight() + 4);
		}
		g2.dispose();
	}
}

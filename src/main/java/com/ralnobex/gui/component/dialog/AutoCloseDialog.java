/*
 * Shows an undecorated, always-on-top notice with HTML text over a background image. One
 * background thread, started by the constructor, slides it up at the bottom-right of the usable
 * screen area, holds it, slides it down and disposes it. The mouse listener and that thread share
 * the isUse flag, and they use the thread object as the monitor for wait and notify, so hovering
 * pauses the hold. Activated links open through BrowserControl.
 */
package com.ralnobex.gui.component.dialog;

import com.ralnobex.gui.component.skinnable.ShadowBorder;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * 彈出自動關閉的訊息視窗
 */
public class AutoCloseDialog extends JDialog implements HyperlinkListener {
	/**
	 * True while the pointer is inside the dialog; the motion thread reads it to choose between a
	 * counting timed wait and an untimed wait.
	 */
	boolean isUse = false;
	Thread motionWindow;
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	private JPanel basePanel = new JPanel();
	private String prefix = "<HTML><BODY>";
	private String postfix = "</BODY></HTML>";
	JLabel background = new JLabel(new xImageIcon(SystemShell.getCommonImageFolder() + "popMessage.gif"));
	JEditorPane content = new JEditorPane();

	public AutoCloseDialog(String text) {
		this(null, null, text);
	}

	/**
	 * Content bounds and the background label must be settled before jbInit, which sizes the panel
	 * and dialog from the background's preferred size. An exception from the look-and-feel switch
	 * or from jbInit is caught, and the dialog is still shown and animated.
	 */
	public AutoCloseDialog(ImageIcon bgImage, Rectangle innerBound, String text) {
		// 設置內文的範圍
		if (innerBound == null) {
			content.setBounds(60, 8, 160, 113);
		} else {
			content.setBounds(innerBound);
		}

		// 設置背景圖片
		if (bgImage != null) {
			background = new JLabel(bgImage);
		}

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			jbInit();
		} catch (Exception ignore) {
		}

		// Replaces the placeholder text that jbInit sets.
		content.setText(text);
		setVisible(true);
		validate();
		doMotionWindow();
	}

	/**
	 * 控制視窗移動
	 */
	public void doMotionWindow() {
		motionWindow = new Thread() {
			public void run() {
				validate();

				int showTime = 15;
				int rightPadding = 30; // 右邊距
				int downPadding = 1; // 下邊距
				// 上升(出現)
				try {
					// Rises one pixel per step with a 2 ms pause. With a usable height of 1040 and
					// a dialog height of 130, the top moves from 1039 to 909, so the bottom edge
					// sits downPadding pixels above the usable bottom.
					for (int i = 0; i <= getHeight(); i++) {
						setLocation(screenSize.width - getWidth() - rightPadding, screenSize.height - i - downPadding);
						sleep(2);
					}

					// 等待(停留)
					synchronized (this) {
						// With showTime 15 the loop makes 16 one-second waits, about 16 seconds
						// when untouched. Once isUse is true it waits with no timeout until
						// mouseExited notifies it. mouseEntered does not notify, so a pending
						// timed wait finishes first.
						while (showTime >= 0) {
							if (!isUse) {
								wait(1000L);
								showTime--;
							} else {
								wait();
							}
						}
					}

					// 下降(關閉)
					for (int i = getHeight(); i > 0; i--) {
						setLocation(screenSize.width - getWidth() - rightPadding, screenSize.height - i - downPadding);
						sleep(2);
					}
				} catch (Exception ignore) {
				}

				dispose();
			}
		};

		motionWindow.start();
	}

	/**
	 * 定義元件
	 */
	private void jbInit() throws Exception {
		GraphicsConfiguration gc = getGraphicsConfiguration();
		Insets ins = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// Subtracts the insets, so positions are computed against the usable area; for example, a
		// 40-pixel taskbar turns 1080 into 1040.
		screenSize.width -= ins.left + ins.right;
		screenSize.height -= ins.top + ins.bottom;
		this.setLocation(screenSize.width, screenSize.height);

		setUndecorated(true); // 無視窗裝飾
		basePanel.setLayout(null);
		getContentPane().add(basePanel); // 加入Panel到Dialog
		basePanel.setBorder(ShadowBorder.getShadowBorder()); // 設定陰影效果
		background.setBounds(0, 0, background.getPreferredSize().width, background.getPreferredSize().height);

		content.setOpaque(false);
		content.setEditable(false);
		content.addHyperlinkListener(this);
		content.setEditorKit(new HTMLEditorKit());
		content.setText("測試");

		basePanel.add(content);
		basePanel.add(background); // 增加背景圖片標籤
		basePanel.setPreferredSize(new Dimension(background.getPreferredSize().width, background.getPreferredSize().height)); // 設定Panel的尺寸
		this.setSize(basePanel.getPreferredSize()); // 設置Dialog的尺寸
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				isUse = true;
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// Only an exit whose point lies outside the dialog's size clears isUse and wakes
				// the thread. Notify needs the lock on motionWindow, which is the same monitor the
				// thread waits on as this.
				if (e.getX() < 0 || e.getY() < 0 || e.getX() >= AutoCloseDialog.this.getSize().getWidth() || e.getY() >= AutoCloseDialog.this.getSize().getHeight()) {
					System.out.println(e.getSource().toString());
					isUse = false;

					synchronized (motionWindow) {
						motionWindow.notify();
					}
				}
			}
		});

		setAlwaysOnTop(true);
		validate();
	}

	/**
	 * For Test
	 */
	public static void main(String[] args) {
		SystemShell.getInstance();
		new AutoCloseDialog(new xImageIcon(SystemShell.getCommonImageFolder() + "popMessage.gif"), new Rectangle(60, 8, 160, 113), SystemShell
				.getText("ClientUpdateVerManImpl_PREPARE_SUCCESS_REBOOT_SysInfo"));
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

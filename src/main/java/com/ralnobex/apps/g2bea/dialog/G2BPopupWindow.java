/*
 * Shows an HTML message in a popup panel handed to the shared TPopupWindow stack, and removes that
 * same panel when its close button is clicked. The outer class keeps one lazily created instance
 * and holds no state of its own. Each popupWindow call builds a new PopupContent, whose close
 * button calls back through getInstance to disposeWindow, passing itself. A main method opens a
 * small frame whose button raises a popup for manual testing.
 */
package com.ralnobex.apps.g2bea.dialog;

import com.ralnobex.gui.component.button.TButton;
import com.ralnobex.gui.component.popup.TPopupWindow;
import com.ralnobex.gui.component.xImageIcon;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

public class G2BPopupWindow {
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static G2BPopupWindow self = null;
	
	private G2BPopupWindow() {
		super();
	}
	
	public static G2BPopupWindow getInstance() {
		if (self == null)
			self = new G2BPopupWindow();
		return self;
	}
	
	public void popupWindow(String message) {
		// Each call builds and adds a separate PopupContent, so repeated calls give separate
		// popups.
		TPopupWindow.getStackInstance().createPopupWindow(new PopupContent(message));
	}
	
	/**
	 * 刪除popup window
	 * @param popupContent	從interface 回傳的popup content(pointer)
	 */
	private void disposeWindow(JComponent popupContent) {
		// PopupContent passes itself here, the same object that popupWindow handed to
		// createPopupWindow.
		TPopupWindow.getStackInstance().destoryPopupWindow(popupContent);
	}
	
	public static void main(String[] arg) {
		JFrame frame = new JFrame();
		frame.setSize(100, 100);
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				G2BPopupWindow.getInstance().popupWindow("<p>您有新的訊息您有新的訊息您有新的訊息");
			}
		});
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(button, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
	
	/**
	 * 可視廣告內容物件，包含廣告背景圖、關閉按鈕
	 */
	private class PopupContent extends JComponent implements ActionListener {
		private static final long serialVersionUID = 8805133365367912781L;
		private xImageIcon popupImage = new xImageIcon("resource/images/common/popup_window.png");
		private int titleHight = 30;
		private int margin = 10;
		
		public PopupContent(String content) {
			super();
			// With a null layout the children are placed by the setLocation and setBounds calls
			// below, and the component takes the background image's size.
			this.setLayout(null);
			this.setSize(popupImage.getIconWidth(), popupImage.getIconHeight());
			TButton closeBtn = new TButton("resource/images/common/cross.png");
			closeBtn.addActionListener(this);
			// Uses the button's current width to place it 3 pixels in from the image's top-right
			// corner.
			closeBtn.setLocation(popupImage.getIconWidth() - closeBtn.getWidth() - 3, 3);
			// content is inserted into the markup as is, so callers may pass HTML tags such as the
			// demo's <p>.
			String htmlContent = "<HTML><BODY>" +
			"<font style=\"font-family:細明體;font-size:13;\">" + 
			content + 
			"</Font>" +
			"</BODY></HTML>";
			JEditorPane p = new JEditorPane();
	        p.setEditable(false);
	        p.setOpaque(false);
	        p.setBorder(BorderFactory.createEmptyBorder());
	        p.setEditorKit( new HTMLEditorKit() );
	        p.setFont( new Font( "Dialog", Font.PLAIN, 12 ) );
	        p.setText( htmlContent );
	        JScrollPane s = new JScrollPane();
	        s.setBorder(BorderFactory.createEmptyBorder());
	        s.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	        s.setOpaque(false);
	        s.getViewport().setOpaque(false);
	        s.getViewport().add(p);
	        // Leaves a 30-pixel strip at the top for the title and 10-pixel margins elsewhere; for
	        // a 300x200 image the pane sits at (10, 30) and is 280 wide and 160 tall.
	        s.setBounds(margin, titleHight, popupImage.getIconWidth()-2*margin, popupImage.getIconHeight() - titleHight - margin);
	        
			this.add(s);
			this.add(closeBtn);
		}
		
		public void paint(Graphics g) {
			// The background is drawn first so that super.paint draws the text pane and close
			// button over it.
			g.drawImage(popupImage.getImage(), 0, 0, this);
			super.paint(g);
		}
		
		public void actionPerformed(ActionEvent e) {
			G2BPopupWindow.getInstance().disposeWindow(this);
		}
	}
}

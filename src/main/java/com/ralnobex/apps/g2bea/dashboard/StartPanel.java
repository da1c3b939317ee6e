/*
 * Shows a red welcome prompt at a fixed position in a transparent, absolutely positioned panel and
 * makes it blink through a TextTwinkleThread.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.xdna.client.framework.RunTaskException;

import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JLabel;

public class StartPanel extends InteractivePanel {

	private DashboardMainFrame parent;
	private JLabel lblPrompt = new JLabel("<HTML><font size=3 color=red>親愛的用戶歡迎您使用「企業e幫手」，我<br>們現在先檢查您的電腦，請稍待，謝謝您。</font></HTML>");
	public StartPanel(DashboardMainFrame parent){
		this.parent = parent;
		setLayout(null);
		setOpaque(false);
		initGUI();
	}
	
	public Hashtable prepareFlowControlEventParameter(EventObject eventobj) {
		return null;
	}

	public Object startup(String arg) throws RunTaskException {
		return null;
	}

	@Override
	protected void initGUI() {
		
		lblPrompt.setSize(250, 40);
		lblPrompt.setLocation(40, 250);
		
		add(lblPrompt);
		// The blinking starts as soon as the panel is built. The thread is kept in ttt, through
		// which stopTwinkle can end it.
		ttt = new TextTwinkleThread(lblPrompt);
		ttt.start();
	}

}

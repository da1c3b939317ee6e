/*
 * Undecorated singleton frame that runs the "stateControl" flow and shows a JPanel form as its
 * glass pane, centred on the screen. As in LoginFrame, hideFrame adds a hide-on-focus-loss
 * listener, and startup and showForms remove it. Here, though, startup runs directly and showForms
 * takes the last JPanel in the list. initialTaskParameter ignores its argument.
 */
package com.ralnobex.apps;

import com.ralnobex.xdna.client.framework.TFrame;
import com.ralnobex.xdna.client.framework.Task;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LogoutFrame extends TFrame implements Task {
	private static LogoutFrame self=new LogoutFrame();
	private WindowAdapter windowAdapter;

	protected LogoutFrame(){
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setUndecorated(true);
		windowAdapter=new WindowAdapter(){
			@Override
			public void windowLostFocus(WindowEvent e){
				self.setVisible(false);
			}
		};

	}
	public static Task getInstance() {
		return self;
	}
	public void hideFrame(){
		this.addWindowFocusListener(windowAdapter);
	}
	  public Object startup(String par) {
		  // Removing the listener before showing stops a pending hideFrame from hiding the frame
		  // once focus moves.
		  this.removeWindowFocusListener(windowAdapter);
		  this.initFlow("stateControl");
		  this.setVisible(true);
		  return this;
	  }

	  public void initialTaskParameter(Hashtable initParam){
	  }

	protected void showForms(Vector pages) {

		if (pages==null)
			return;

		JPanel pge=null;
		// With no break, the last JPanel wins. With no JPanel at all, the frame stays unchanged,
		// but the listener is still removed.
		for(Object p:pages){
			if(p instanceof JPanel){
				pge=(JPanel)p;
			}
		}

		if (pge!= null) {
			this.setGlassPane(pge);
			this.getGlassPane().setVisible(true);
			this.setSize(pge.getSize());
			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screenSize = kit.getScreenSize();
			// Centring example: a 500x200 panel on a 1280x1024 screen is placed at (390, 412).
			Point point = new Point((screenSize.width - pge.getWidth()) / 2,
					(screenSize.height - pge.getHeight()) / 2);
			this.setLocation(point.x, point.y);
			this.validate();
			this.repaint();
		}
		this.removeWindowFocusListener(windowAdapter);
	}

      /**
       * Builds its own frame rather than using getInstance.
       */
      public static void main(String[] args) {
    	  LogoutFrame apps = new LogoutFrame();
    	  apps.startup("");
    	  apps.setVisible(true);
      }
}

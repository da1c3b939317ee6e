/*
 * Undecorated singleton frame that runs the "stateControl" flow on startup and shows the last
 * JPanel among the given forms as its glass pane, centred on the screen. Unlike the login and
 * logout frames, it uses no focus listener, and hideFrame hides it at once.
 */
package com.ralnobex.apps;

import com.ralnobex.xdna.client.framework.TFrame;
import com.ralnobex.xdna.client.framework.Task;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ShutdownFrame extends TFrame implements Task {
	private static ShutdownFrame self=new ShutdownFrame();

	protected ShutdownFrame(){
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setUndecorated(true);
	}
	public static Task getInstance() {
		return self;
	}
	public void hideFrame(){
		this.setVisible(false);
	}
	  public Object startup(String par) {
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
		// With no break, the last JPanel in pages is used. A null list or a list with no JPanel
		// leaves the frame as it was.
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
			// Worked centring: a 300x100 panel on a 1024x768 screen sits at (362, 334). A panel
			// wider than the screen gets a negative x.
			Point point = new Point((screenSize.width - pge.getWidth()) / 2,
					(screenSize.height - pge.getHeight()) / 2);
			this.setLocation(point.x, point.y);
			this.validate();
			this.repaint();
		}
	}
      public static void main(String[] args) {
    	  ShutdownFrame apps = new ShutdownFrame();
    	  apps.startup("");
    	  apps.setVisible(true);
      }
}

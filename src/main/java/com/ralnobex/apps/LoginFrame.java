/*
 * Undecorated singleton frame that runs the "stateControl" flow and shows the first JPanel among
 * the forms it is given as its glass pane, centred on the screen. hideFrame does not hide the
 * frame at once: it adds a focus listener that hides the frame when it loses focus. startup,
 * initSpecificFlowState and showForms each remove that listener, so a frame shown again stays up.
 * The flow and state names can also come from the task parameters.
 */
package com.ralnobex.apps;

import com.ralnobex.gui.manager.window.MainWindowController;
import com.ralnobex.xdna.client.framework.TFrame;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LoginFrame extends TFrame implements Task {
	/**
	 * Created during class initialisation; the focus listener always hides this shared instance.
	 */
	private static LoginFrame self=new LoginFrame();
	private WindowAdapter windowAdapter;

	protected LoginFrame(){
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

	protected void showForms(Vector pages) {

		if (pages==null)
			return;

		JPanel pge=null;
		// Only the first JPanel counts; the break skips every later entry, JPanel or not.
		for(Object p:pages){
			if(p instanceof JPanel){
				pge=(JPanel)p;
				break;
			}
		}

		if (pge!= null) {
			this.setGlassPane(pge);
			this.getGlassPane().setVisible(true);
			this.setSize(pge.getSize());
			if(pge instanceof MainWindowController){
				MainWindowController mainWndController=(MainWindowController)pge;
				this.setTitle(mainWndController.definedMainWindowTitle());
				if(mainWndController.definedMainWindowIcon()!=null)
					this.setIconImage(mainWndController.definedMainWindowIcon());
			}

			Toolkit kit = Toolkit.getDefaultToolkit();
			Dimension screenSize = kit.getScreenSize();
			// Worked centring: a 400x300 panel on a 1920x1080 screen goes to (760, 390). A panel
			// larger than the screen gives a negative coordinate.
			Point point = new Point((screenSize.width - pge.getWidth()) / 2,
					(screenSize.height - pge.getHeight()) / 2);
			this.setLocation(point.x, point.y);
			this.validate();
			this.repaint();
		}
		this.removeWindowFocusListener(windowAdapter);
	}
	  public Object startup(String par) {
		new SwingWorker(){
			@Override
			public Object construct(){
				// The listener is removed before the flow starts, so a pending hideFrame cannot
				// hide the frame as it appears. startup returns this without waiting for the
				// worker.
				LoginFrame.this.removeWindowFocusListener(windowAdapter);
				LoginFrame.this.initFlow("stateControl");
				LoginFrame.this.setVisible(true);
				return null;
			}
		}.start();
		return this;
	  }

	  public Object initSpecificFlowState(){
		  this.removeWindowFocusListener(this.windowAdapter);
		  Hashtable hash=this.getParameter();
		  String flowName=(String)hash.get("Flow");
		  String stateName=(String)hash.get("State");
		  // With Flow and State, the flow opens at that state. With only Flow, initFlow gets the
		  // name alone. With no Flow, it falls back to "stateControl" and ignores any State.
		  if(flowName!=null){
		    if(stateName!=null)
		      this.initFlow(flowName,stateName);
		    else
		      this.initFlow(flowName);
		  }
		  else
		    this.initFlow("stateControl");
		   this.setVisible(true);
		   return this;

	  }

      /**
       * Builds its own frame rather than calling getInstance.
       */
      public static void main(String[] args) {
    	  LoginFrame apps = new LoginFrame();
    	  apps.startup("");
    	  apps.setVisible(true);
      }

}

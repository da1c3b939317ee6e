/*
 * Static registry that routes a task name either to a flow controller or to a task handler.
 * Registration records every name the object reports, and a later registration overwrites an
 * earlier one for the same name. runTask checks flows before tasks, so a name in both maps starts
 * as a flow. For a flow it calls initFlow and returns the controller. When that controller is a
 * LayoutPanel, it first places the first TPanel entry in the controller's working panel. For a
 * task it returns the handler's result, and unknown names give null.
 */
package com.ralnobex.xdna.client.framework;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class TaskAgent {

	/**
	 * Maps task name to the TaskHandler that reported it.
	 */
	private static Hashtable registeredTask = new Hashtable();

	/**
	 * Maps flow name to the FlowController that reported it.
	 */
	private static Hashtable registeredFlow = new Hashtable();
	
	private static Logger log = Logger.getLogger( TaskAgent.class.getName() );

	public static void registerTaskHandler(TaskHandler th) {
		for (Iterator it = th.getTaskNames().iterator(); it.hasNext();) {
			String taskname = (String) it.next();
			registeredTask.put(taskname, th);
			log.debug("Register task "+taskname);
		}
	};

	public static void registerFlowController(FlowController fc) {
		for (Iterator it = fc.getFlowNames().iterator(); it.hasNext();) {
			String flowname = (String) it.next();
			registeredFlow.put(flowname, fc);
			log.debug("Register flow "+flowname);
		}
	};

	public static void unregister(Object po) {
		registeredTask.remove(po);
		registeredFlow.remove(po);
	};
	
	public static Object runTask(String taskname) throws RunTaskException{
		// A null table reaches flows as an empty Hashtable but is passed unchanged to task
		// handlers.
		return runTask( taskname, null );
	}
	
	public static Object runTask( String taskname, String key, String value ) throws RunTaskException{
		Hashtable para = new Hashtable();
		para.put( key, value );
		
		return runTask( taskname, para );
	}

	public static Object runTask(String taskname, Hashtable par) throws RunTaskException {
		// A null name returns null without logging.
		if( taskname == null ) return null;

		if (registeredFlow.containsKey(taskname)) {
			Object fc = registeredFlow.get(taskname);
			if (fc instanceof FlowController) {
				Vector np = ((FlowController) fc).initFlow(taskname,
						(par == null ? new Hashtable() : par));
				if (fc instanceof LayoutPanel) {
					for (int idx = 0; idx < np.size(); idx++) {
						Object obj = np.get(idx);
						if (obj instanceof TPanel) {
							Container wp = ((LayoutPanel) fc)
									.getWorkingPanel();
							// Earlier contents of the working panel are cleared before the new
							// panel is added.
							wp.removeAll();
							
							//SET POSITION
							JComponent comp = (JComponent)obj;
							int width = comp.getWidth();
							int height = comp.getHeight();
							// A panel that has no size yet fills the working panel; a sized panel
							// keeps its size and is centred.
							if( width == 0 || height == 0 ){
								wp.add((JComponent) obj, BorderLayout.CENTER);
							}else{
								// centre the panel inside a null-layout align panel
								JPanel ap = new JPanel( null );
								ap.setName("alignPanel");
								wp.add( ap, BorderLayout.CENTER );
								// fall back to the window manager's working panel, then the screen, when not yet sized
								int w = wp.getWidth();
								int h = wp.getHeight();
								if( w == 0 || h == 0 ){
									try{
										// Any exception while reaching the window manager this
										// way, including a result that is not a WindowManager,
										// falls back to the screen size.
										Object wm = TaskAgent.runTask("ralnobex.SystemShell.getWindowManagerInstance");
										Container cp = ((WindowManager)wm).getLayoutManagerInstance().getWorkingPanel();
										w = cp.getWidth();
										h = cp.getHeight();
										
										wp.setSize( cp.getSize() );
									}catch(Exception ex){
										Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
										w = screenSize.width;
										h = screenSize.height;
										
										wp.setSize( screenSize );
									}
								}
								// For a 1000 by 800 area and a 400 by 300 panel, the bounds become
								// (300, 250, 400, 300). A panel larger than the area gets negative
								// offsets.
								comp.setBounds( (w-width)/2, (h-height)/2, width, height);
								ap.add(comp);
							}
							
							wp.validate();
							wp.repaint();
							break;
						}
					}
				}
				// The controller is returned whether or not a panel was placed.
				return fc;
			}
		} else if (registeredTask.containsKey(taskname)) {
			Object th = registeredTask.get(taskname);
			if (th instanceof TaskHandler) {
				return ((TaskHandler) th).runTask(taskname, par);
			}
		}

		log.debug("TaskAgent NOT Found:"+taskname);
		
		return null;
	}

	/**
	 * Returns null when no flow with this name is registered.
	 */
	public static FlowController getRegisteredFlowController(String taskname) {
		return (FlowController) registeredFlow.get(taskname);
	}

	/**
	 * Returns all registered task and flow names mapped to their handlers.
	 */
	public static Hashtable getRegistedTasks() {
		Hashtable allrt = new Hashtable();
		for (Enumeration enm = registeredTask.keys(); enm.hasMoreElements();) {
			Object key = enm.nextElement();
			allrt.put(key, registeredTask.get(key));
		}
		// Flows are copied after tasks, so a name present in both maps resolves to its flow
		// controller, matching runTask's precedence.
		for (Enumeration enm = registeredFlow.keys(); enm.hasMoreElements();) {
			Object key = enm.nextElement();
			allrt.put(key, registeredFlow.get(key));
		}

		return allrt;
	}

}

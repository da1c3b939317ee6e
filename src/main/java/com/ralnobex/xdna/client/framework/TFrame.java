/*
 * Abstract application frame that acts as a task handler and a flow controller. It does this by
 * delegating to a BaseTaskHandler and a BaseFlowController, then registers itself with TaskAgent.
 * After each flow control event, and after each initFlow that returns a non-null vector, showForms
 * swaps in the last JPanel among the entry tasks. As a Task it reads WIDTH and HEIGHT from its
 * parameters and applies them on startup, with a default of 400 by 200.
 */
package com.ralnobex.xdna.client.framework;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class TFrame extends JFrame implements TaskHandler,
		FlowController, FlowControlEventFirer, Task {
	private Logger log = Logger.getLogger(TFrame.class.getName());
	private BaseTaskHandler proxyth;
	private BaseFlowController proxyfc;
	private Hashtable par = new Hashtable();
	private int width = 400;
	private int height = 200;

	public TFrame() {
		proxyth = new BaseTaskHandler(this);

		// show the entry forms after each flow control event
		proxyfc = new BaseFlowController(this) {
			protected boolean flowControlEventProcess(FlowControlEvent e) {
				super.flowControlEventProcess(e);
				// The base processing runs first, then the event's entry tasks are passed to
				// showForms.
				TFrame.this.showForms(e.getEntryTasks());
				return true;
			}
		};

		// Both proxies must exist before registering, because registration calls getFlowNames and
		// getTaskNames, which delegate to them.
		TaskAgent.registerFlowController(this);
		TaskAgent.registerTaskHandler(this);
	}

	public String lookupTaskClass(String taskname) {
		return proxyth.lookupTaskClass(taskname);
	}

	public Task getRunTask(String taskname) {
		return proxyth.getRunTask(taskname);
	}

	public Object runTask(String taskname, Hashtable par) throws RunTaskException {
		return proxyth.runTask(taskname, par);
	}

	public Object runTask(String taskname) throws RunTaskException {
		return runTask(taskname, new Hashtable());
	}

	public Vector getTaskNames() {
		return proxyth.getTaskNames();
	}

	/**
	 * Only the last JPanel counts. For [task, panelA, panelB], panelB is shown, and a null vector
	 * or one without panels leaves the frame unchanged.
	 */
	protected void showForms(Vector np) {
		if (np == null)
			return;

		// find the last JPanel in Vector np
		JPanel workingpanel = null;
		for (Iterator it = np.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof JPanel)
				workingpanel = (JPanel) o;
		}

		if (workingpanel != null) {
			// replace the content pane with the found panel
			this.getContentPane().removeAll();
			this.getContentPane().add(workingpanel, BorderLayout.CENTER);

			// process UI
			this.validate();
			this.repaint();
		}
	}

	public void flowControlPerformed(FlowControlEvent arg0) {
		proxyfc.flowControlPerformed(arg0);
	}

	public Vector initFlow(String arg0) {
		Vector np = proxyfc.initFlow(arg0);
		if (np != null)
			showForms(np);
		return np;
	}

	public Vector initFlow(String arg0, Hashtable arg1) {
		Vector np = proxyfc.initFlow(arg0, arg1);
		if (np != null)
			showForms(np);
		return np;
	}

	public Vector initFlow(String arg0, String arg1) {
		Vector np = proxyfc.initFlow(arg0, arg1);
		if (np != null)
			showForms(np);
		return np;
	}

	public String getCurrentFlowName() {
		return proxyfc.getCurrentFlowName();
	}

	public String getCurrentStateName() {
		return proxyfc.getCurrentStateName();
	}

	public Vector getFlowNames() {
		return proxyfc.getFlowNames();
	}

	/**
	 * Applies the size set by initialTaskParameter and returns the frame without showing it, so
	 * parameters must be set before startup to take effect.
	 */
	public Object startup(String taskname) {
		this.setSize(width, height);
		return this;
	}

	/**
	 * Values must be decimal strings: "640" gives width 640, and a non-numeric value throws
	 * NumberFormatException.
	 */
	public void initialTaskParameter(Hashtable par) {
		this.par = par;
		if (par.get("WIDTH") != null)
			this.width = new Integer((String) par.get("WIDTH")).intValue();
		if (par.get("HEIGHT") != null)
			this.height = new Integer((String) par.get("HEIGHT")).intValue();
	}

	public void setCurrentStateName( String name ){
		proxyfc.setCurrentStateName( name );
	}
	
	public Hashtable getParameter() {
		return this.par;
	}

	public void addFlowController(FlowController fcl) {
		proxyfc.addFlowController(fcl);
	}

	public void removeFlowController(FlowController fcl) {
		proxyfc.removeFlowController(fcl);
	}

	public void removeallFlowControllers() {
		proxyfc.removeallFlowControllers();
	}

	public Object[] getFlowControllers() {
		return proxyfc.getFlowControllers();
	}

}

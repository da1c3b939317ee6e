/*
 * Abstract Swing panel that is both a Task and an EventMap. Event map and flow controller work is
 * delegated to a BaseEventMap created by initBaseEventMap during construction. It also holds a
 * data source object and the task parameter table. Subclasses supply startup and
 * prepareFlowControlEventParameter.
 */
package com.ralnobex.xdna.client.framework;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JPanel;

public abstract class TPanel extends JPanel implements EventMap, Task {
	private Object dataSource;
	private Hashtable parameter;

	protected BaseEventMap emproxy;

	public TPanel() {
		initBaseEventMap();
	}

	/**
	 * Runs from the constructor, so an override executes before subclass field initializers.
	 */
	protected void initBaseEventMap(){
		emproxy = new BaseEventMap(this);
	}
	public HashMap getEventMap() {
		return emproxy.getEventMap();
	}

	public void registerEventMap() {
		emproxy.registerEventMap();
	}

	public void addFlowController(FlowController fcl) {
		emproxy.addFlowController(fcl);
	}

	public void removeFlowController(FlowController fcl) {
		emproxy.removeFlowController(fcl);
	}

	public void removeallFlowControllers() {
		emproxy.removeallFlowControllers();
	}

	public Object[] getFlowControllers() {
		return emproxy.getFlowControllers();
	}

	protected void fireFlowControlEvent(FlowControlEvent e) {
		emproxy.fireFlowControlEvent(e);
	}

	public Object getDataSource() {
		return dataSource;
	}

	public void setDataSource(Object dataSource) {
		this.dataSource = dataSource;
	}

	public Hashtable getParameter() {
		return this.parameter;
	}

	/**
	 * Needs initialTaskParameter to have been called first; a missing key gives null.
	 */
	public Object getParameter(Object k) {
		if (parameter.containsKey(k)) {
			return parameter.get(k);
		}
		return null;
	}

	/**
	 * Since a Hashtable cannot store null, dfv is returned exactly when the key is absent.
	 */
	public Object getParameter(Object k, Object dfv) {
		Object obj = this.getParameter(k);
		return obj == null ? dfv : obj;
	}

	public void initialTaskParameter(Hashtable par) {
		this.parameter = par;
	}

	public abstract Object startup(String taskname) throws RunTaskException;

	public abstract Hashtable prepareFlowControlEventParameter(EventObject e);
}

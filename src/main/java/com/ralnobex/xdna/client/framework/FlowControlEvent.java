package com.ralnobex.xdna.client.framework;

import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class presents the event which is required by XDNA framework to determine a flow/state transaction sequence 
 * </p><p>&nbsp;</p>
 *  
 */
public class FlowControlEvent extends EventObject {
	private String flowControlCommand;
	private Hashtable parameter;
	
	// BEGIN : for flow flexibility
	private Vector transiteTasks;
	/**
	 * After an event is processed, LayoutPanel renders these tasks.
	 */
	private Vector entryTasks;
	private Vector exitTasks;
	
	public void setTransiteTasks(Vector transiteTasks) {
		this.transiteTasks = transiteTasks;
	}

	public void setEntryTasks(Vector entryTasks) {
		this.entryTasks = entryTasks;
	}

	public void setExitTasks(Vector exitTasks) {
		this.exitTasks = exitTasks;
	}
	
	public Vector getTransiteTasks() {
		return transiteTasks;
	}

	public Vector getEntryTasks() {
		return entryTasks;
	}

	public Vector setExitTasks() {
		return exitTasks;
	}
	// END : for flow flexibility.
	/**
	 * Create a flow control event instance, specifying which object fires this event with a flowControlCommand and a set of parameters. 
	 * @param source that fires this event
	 * @param flowControlCommand the command that requires the flow controller to perform
	 * @param parameter the parameters that are helpful to flow controller in order to perform the required command. The flow controller should get the parameter in a certain way.
	 */
	public FlowControlEvent(Object source, String flowControlCommand,
			Hashtable parameter) {
		super(source);
		this.flowControlCommand = flowControlCommand;
		// A null table is replaced by an empty one. This way getParameter(String) and setParameter
		// can always reach a table.
		this.parameter = (parameter == null) ? new Hashtable() : parameter;
	}

	/**
	 * Get the flow control command. 
	 * @return the name of the command 
	 */
	public String getFlowControlCommand() {
		return flowControlCommand;
	}

	/**
	 * Get the parameter using the parameter name. 
	 * @param name the name of the parameter 
	 * @return the value of the parameter. Return null if there is no parameter associated with the parameter name
	 */
	public Object getParameter(String name) {
		// Hashtable rejects a null key; that case returns null, the same as an absent name.
		try {
			return parameter.get(name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Set the parameter using the parameter name and parameter value. 
	 * @param name the name of the parameter
	 * @param parameter the actual parameter.  
	 */
	public void setParameter(String name, String parameter) {
		try {
			// A null name or value makes put throw. The call then changes nothing.
			this.parameter.put(name, parameter);
		} catch (Exception e) {
			// nothing to do
		}
	}

	/**
	 * Get parameters of the event. 
	 * @return parameters of the event 
	 */
	public Hashtable getParameter() {
		// Returns the live table, so changes to it affect this event.
		return parameter;
	}
}

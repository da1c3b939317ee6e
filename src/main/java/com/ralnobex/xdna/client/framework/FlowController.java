package com.ralnobex.xdna.client.framework;

import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class presents the flow control which can be performed based on the {@link FlowControlEvent}.
 * </p><p>&nbsp;</p>
 *  
 */

public interface FlowController extends EventListener {

	/**
	 * LayoutPanel delegates this and every initFlow overload to its BaseFlowController.
	 */
	Vector getFlowNames();

	/**
	 * Initialize the flow with a flow name and a set of parameters. 
	 * @param flowName name of the flow. 
	 * @param parameter the required parameters. 
	 */
	public Vector initFlow(String flowName, Hashtable parameter);

	/**
	 * LayoutPanel shows a wait cursor on the frame while any initFlow overload runs.
	 */
	public Vector initFlow(String flowName);

	public Vector initFlow(String flowName, String entryTaskName);

	/**
	 * Let the flow controller perform actions based on the event. 
	 */
	public void flowControlPerformed(FlowControlEvent event);

	/**
	 * Get the name of current flow. 
	 * @return the name of current flow. 
	 */
	public String getCurrentFlowName();

	/**
	 * Get the name of current state. 
	 * @return the name of current state. 
	 */
	public String getCurrentStateName();
}

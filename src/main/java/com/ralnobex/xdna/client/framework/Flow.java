package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class presents the flow, which we mean a group of tasks performed in a
 * sequenced order.
 * </p><p>&nbsp;</p>
 *  
 */
public class Flow implements Task {
	/**
	 * LayoutPanel.renderRunTasks shows the last TPanel found in this list.
	 */
	private Vector entryTasks = null;

	/**
	 * Create a flow instance with its entry tasks.
	 * @param entryTasks the tasks need to be executed in chaining.
	 */
	public Flow(Vector entryTasks) {
		this.entryTasks = entryTasks;
	}

	/**
	 * Retrieve the tasks that will be executed in the chain.
	 * @return the entry tasks of the flow. 
	 */
	public Vector getEntryTasks() {
		return entryTasks;
	}

	/**
	 * No startup work is done. runTask therefore returns the flow itself.
	 */
	public Object startup(String taskName) {
		return this;
	}

	public void initialTaskParameter(Hashtable table) {
	}
}

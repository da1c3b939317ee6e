package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;
import java.util.Vector;

public interface TaskHandler {
	
	/**
	 * return task class name
	 * @param taskname
	 * @return the task class name
	 */
	public String lookupTaskClass( String taskname );
	
	/**
	 * return task instance for taskname
	 * @param taskname
	 * @return the task instance
	 */
	public Task getRunTask( String taskname );

	/**
	 * TaskAgent.registerTaskHandler maps each of these names to this handler.
	 */
	public Vector getTaskNames();

	public Object runTask(String taskname) throws RunTaskException;
	public Object runTask(String taskname, Hashtable par) throws RunTaskException;
}

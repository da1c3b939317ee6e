/*
 * Contract for tasks: receive a parameter table, then start under a name.
 */
package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;

public interface Task{
	public Object startup( String taskname ) throws RunTaskException ;
	public void initialTaskParameter(Hashtable par);
}

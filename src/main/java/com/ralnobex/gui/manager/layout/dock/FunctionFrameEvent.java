/*
 * An event whose source is the frame that raised it and which carries the name of the task it
 * shows.
 */
package com.ralnobex.gui.manager.layout.dock;

import java.util.EventObject;

public class FunctionFrameEvent extends EventObject{

	private String task;
	
	public FunctionFrameEvent(Object source,String task){
		super(source);
		this.task = task;
	}
	
	public String getTaskName(){
		return this.task;
	}	
	
}

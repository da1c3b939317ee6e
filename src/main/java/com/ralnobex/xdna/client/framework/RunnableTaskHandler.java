package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;

/**
 * This class presents how we intent to use task handler and task flexiability. 
 * Task handler itself sometimes could have its logic so it can represent one of tasks.
 * </p><p>&nbsp;</p>
 *  
 */

public abstract class RunnableTaskHandler extends BaseTaskHandler implements Task{
	private Hashtable parameters;
	
	public void initialTaskParameter(Hashtable para){
		// runTask passes the caller's table here, already merged with the configured task
		// parameters.
		this.parameters = para;
	}
	
	public Hashtable getParameter(){
		return parameters;
	}
}

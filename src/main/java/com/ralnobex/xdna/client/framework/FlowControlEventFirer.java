package com.ralnobex.xdna.client.framework;

/**
 * This class is required to implement if the class wants to fire {@link FlowControlEvent}. 
 * The flow control, represented by {@link FlowController} instance, is responsible for 
 * managing a flow, which is a group of tasks that will be performed once at one time in sequence.
 * </p><p>&nbsp;</p>
 *  
 */
public interface FlowControlEventFirer {
	/**
	 * an object registers a flow controller
	 * 
	 * @param fcin
	 * @return void
	 */
	public void addFlowController(FlowController fcin);

	/**
	 * the flow controller removes its flow controller, who is used for
	 * register, from flow control event firer's controller list. Then, even
	 * syncronizer try to fire a flow control event, it will not be noticed by
	 * this flow controller
	 * 
	 * @param fcin
	 * @return void
	 */
	public void removeFlowController(FlowController fcin);

	/**
	 * clear all flow controllers registered or deregistered.
	 * 
	 * @return void
	 */
	public void removeallFlowControllers();

	/**
	 * get all flow controllers
	 * 
	 * @return Object[] all flow controllers
	 */
	public Object[] getFlowControllers();
}

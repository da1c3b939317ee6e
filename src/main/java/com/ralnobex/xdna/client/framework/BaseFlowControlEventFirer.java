package com.ralnobex.xdna.client.framework;

import javax.swing.event.EventListenerList;

/**
 * Holds FlowController listeners in an EventListenerList and delivers events to each of them in
 * turn.
 */
public class BaseFlowControlEventFirer implements FlowControlEventFirer
{
	/**
	 * The flow care who care for this event
	 */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Constructure
     */
    public BaseFlowControlEventFirer()
    {
    }

	/**
	 * add a flow controller
	 */
    public void addFlowController(FlowController flow)
    {
    	boolean isExisted = false;
    	Object[] li = getFlowControllers();
    	for(int i=0; i<li.length; i++)
    	{
    		// The array holds class and listener pairs, so this compares both; equals keeps a
    		// controller from being added twice.
    		if(li[i].equals(flow)) {isExisted = true; break;}
    	}

    	if(!isExisted) listenerList.add(FlowController.class, flow);
    }

	/**
	 * remove a flow care
	 */
    public void removeFlowController(FlowController flow)
    {
    	listenerList.remove(FlowController.class, flow);
    }

    /**
     * remove all flow care
     *
     */
    public void removeallFlowControllers()
    {
    	Object[] li = getFlowControllers();
    	for(int i=0; i<li.length; i++) {
    		// The check skips the Class entries of the pairs.
    		if(li[i] instanceof FlowController)
       			removeFlowController((FlowController)li[i]);
    	}
    }

	/**
	 * get flow care
     *
     * @return a FlowContorller array of flow care
     */
    public Object[] getFlowControllers() {
        // Returns pairs [FlowController.class, controller, ...], so the length is twice the
        // controller count.
        return listenerList.getListenerList();
    }

	/**
	 * fire a flow control event
	 */
    protected void fireFlowControlEvent(FlowControlEvent event)
    {
        Object[] listeners = listenerList.getListenerList();

        for (int i = 0; i < listeners.length; i+=2) {
            if (listeners[i] == FlowController.class) {
                ((FlowController)listeners[i+1]).flowControlPerformed(event);
            }
        }
    }
}

package com.ralnobex.xdna.client.framework;

import com.ralnobex.xdna.xml.MVCXMLMessage;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * A state machine read from the flow-control xml. Incoming events are queued and handled one at a
 * time on a thread of its own.
 */
public class BaseFlowController implements FlowController, EventListener, FlowControlEventFirer, Runnable
{
	private Logger log = Logger.getLogger(BaseFlowController.class.getName());

	/**
	 * Mvc Configure xml file message with flow-control ROOT tag
	 */
	protected XMLMessage flowControlXml; // current xml config file message

	/**
	 * Hashtable of state element
	 */
    private Hashtable stateDefinition = new Hashtable(); //<stateName, stateElement>

    /**
     * Hashtable of flow element
     */
    private Hashtable flowDefinition;

	/**
	 * Current flow name<br>
	 * unique in flow-control Hashtable
	 */
	private String curFlow;
	private String curState;
	private String initState;

    /**
     * Xdna client who use this
     */
	protected Object client;

	/**
	 * Event firer proxy
	 * <br>This should be assigned to target who is capable to fire a event
	 */
	private BaseFlowControlEventFirer efproxy;

	/**
	 * Event queue
	 */
	private FlowControlEventQueue eventQueue;
	private Thread eventConsumer;


	/**
	 * Constructor
	 */
	public BaseFlowController()
	{
		// Without a client, config lookup is done for this class itself.
		this.client = this; // set client as that has no client
		initFlowControllerXml(client);
		loadMvcConfig();
		// The consumer starts here but waits until the first initFlow marks the queue ready, so
		// events pushed earlier are held, not dropped.
		initFlowControlEventQueue();
	}

	/**
	 * Constructor
	 */
	public BaseFlowController(Object client)
	{
		this.client = client;
		initFlowControllerXml(client);
		loadMvcConfig();
		initFlowControlEventQueue();
	}

	/**
	 * Initiate event queue and consumer thread
	 *
	 */
	private void initFlowControlEventQueue()
	{
		eventQueue = new FlowControlEventQueue();
		eventConsumer = new Thread(this);
		eventConsumer.start();
	}

	/**
	 * override finalize method
	 * make sure thread will be stopped
	 */
	protected void finalize() throws Throwable
	{
		eventConsumer.interrupt();
		log.debug("eventConsumer has been finalized (" + this.hashCode() + ")");
		super.finalize();
	}

	/**
	 * Initiate Mvc Configure xml file message with flow-control ROOT tag
	 *
	 */
	protected void initFlowControllerXml(Object client)
	{
		flowControlXml = new MVCXMLMessage(client, 1);
	}

	/**
	 * Load mvc config xml file
	 */
	protected void loadMvcConfig()
	{
		flowDefinition = new Hashtable();
		// Recreated on every load, so calling loadMvcConfig again drops every registered
		// controller.
		efproxy = new BaseFlowControlEventFirer();

		try
		{
			XMLElement flowxml; String flowname;
			for( Enumeration f = flowControlXml.getNodes("/Flow").elements(); f.hasMoreElements(); )
			{
				flowxml = (XMLElement)f.nextElement();
				flowname = flowxml.getStringAttribute("NAME");
				// A repeated NAME replaces the earlier flow. A missing NAME throws
				// NullPointerException, which ends loading quietly with the flows read so far.
				flowDefinition.put(flowname, flowxml);
			}
		}
		catch(NullPointerException npe){} // no flow control xml
		catch(Exception e)
		{
			// For example, client class a.b.MyCard is reported as MyCard.xml.
			String filename = client.getClass().getName().replaceAll("^.*\\.","");
			log.error("Check xml syntax :"+filename+".xml");
		}
	}

	/**
	 * @see initFlow(String flowName, Hashtable initParam)
	 * init flow with a empty parameter table.
	 *
	 * @param flowName - flow name
	 * @return entry tasks list got from initiated state
	 * these entry tasks are defined in BEGIN/RUN tag in flow control xml
	 */
	public Vector initFlow(String flowName)
	{
		return initFlow(flowName, new Hashtable());
	}

	/**
	 * Initiate flow and entry the init state
	 *
	 * @param flowName - flow name
	 * @param initParam - parameters' Hashtable which will override
	 * default task tag parameter attribute
	 * @return execute entry tasks list got from initiated state
	 * these entry tasks are defined in BEGIN/RUN tag in flow control xml
	 */
	public Vector initFlow(String flowName, Hashtable initParam)
	{
		// Holds the consumer while the states are rebuilt, so queued events never run against a
		// half-built flow; ready is restored on both paths.
		eventQueue.setEventProcessNotReady();
		XMLElement flow = (XMLElement)flowDefinition.get(flowName);
		if(flow != null)
		{
			stateDefinition.clear();
			this.curFlow = flowName;

			// get all state of current flow
			initState = null;
			XMLElement statexml; String statename;
			for( Enumeration s = flow.getChildren().elements(); s.hasMoreElements(); )
			{
				statexml = (XMLElement)s.nextElement();
				statename = statexml.getStringAttribute("NAME");
				// Children without NAME are skipped. The first named state is the default initial
				// state, and INIT replaces it only when INIT names a defined state.
				if(statename == null)continue;
				stateDefinition.put(statename, statexml);

				if(initState == null) initState = statename;
			}
			// find out-of-box init element
			if(stateDefinition.containsKey(flow.getStringAttribute("INIT")))
			{
				initState = flow.getStringAttribute("INIT");
			}
			this.curState = initState;

			// prepare initParam if is null
			if(initParam == null) initParam = new Hashtable();

			// excute tasks
			Vector retv = entryState(initParam);
			eventQueue.setEventProcessReady();
			return retv;
		}
		else
		{
			log.warn("Failed to find flow:"+flowName);
		}

		eventQueue.setEventProcessReady();
		return null;
	}

	/**
	 * Initiate flow with a empty parameter table and entry the given state
	 *
	 * @param flowName - flow name
	 * @param initState - state to set as current state
	 * @return execute entry tasks list got from that state
	 * these entry tasks are defined in BEGIN/RUN tag in flow control xml
	 */
	public Vector initFlow(String flowName, String initState)
	{
		eventQueue.setEventProcessNotReady();
		XMLElement flow = (XMLElement)flowDefinition.get(flowName);
		if(flow != null)
		{
			stateDefinition.clear();
			this.curFlow = flowName;

			// get all state of current flow
			this.initState = null;
			// The parameter initState shadows the field, so this. is used for the default; the
			// bare name below sets curState to the state passed in.
			XMLElement statexml; String statename;
			for( Enumeration s = flow.getChildren().elements(); s.hasMoreElements(); )
			{
				statexml = (XMLElement)s.nextElement();
				statename = statexml.getStringAttribute("NAME");
				if(statename == null)continue;
				stateDefinition.put(statename, statexml);
				if(this.initState == null) this.initState = statename;
			}
			// find out-of-box init element
			if(stateDefinition.containsKey(flow.getStringAttribute("INIT")))
			{
				this.initState = flow.getStringAttribute("INIT");
			}
			// set the given state as current state
			this.curState = initState;

			// excute entry tasks
			Vector retv = entryState(new Hashtable());
			eventQueue.setEventProcessReady();
			return retv;
		}
		else
		{
			log.warn("Failed to find flow:"+flowName);
		}

		eventQueue.setEventProcessReady();
		return null;
	}

	/**
	 * get current flow name
	 * @return current flow name
	 */
	public String getCurrentFlowName()
	{
		return this.curFlow;
	}

	/**
	 * get current state name
	 * @return current state name
	 */
	public String getCurrentStateName()
	{
		return this.curState;
	}

	/**
	 * flow control event process method
	 * @param ev - target flow control event
	 * @return true - transite state ok, otherwise, return false
	 */
	protected boolean flowControlEventProcess(FlowControlEvent ev)
	{
		String fcc = ev.getFlowControlCommand();
		log.debug("Event["+fcc+"] " +
				  "Source:"+ev.getSource().getClass().getName()+" "+
				  "Controller:"+client.getClass().getName());

		// transit state and get the name of the new state
		String newStateName = transiteState(ev);

		if(newStateName != null)
		{
			// exit from last state
			exitState(ev);

			// If the target state is undefined, exit tasks have already run but curState is left
			// unchanged.
			if(stateDefinition.containsKey(newStateName))
			{
				curState = newStateName;
				// entry into this new state
				entryState(ev);
				return true;
			}
			else
			{
				log.error("State["+newStateName+"] not defined in flow "+this.curFlow);
			}
		}

		return false;
	}

	/**
	 * Event process method
	 *
	 * @param ev - flow control event
	 *
	 * change state and execute 'Begin' tasks in the next state configuration
	 */
	public void flowControlPerformed(FlowControlEvent ev)
	{
		/**
		 * delay the process of itself in order to avoid StackOverflowError.
		 * using a thread to process in sequence.
		 */
		eventQueue.push(ev);
	}

	/**
	 * Track cardLet command and current state, run tasks of
	 * BEGIN TAG under stateDefinition
	 *
	 * @param parameter - Parameters for current tasks,
	 * override tasks parameter under RUN/EXCEPTION tag
	 * @return exected tasks
	 */
	protected Vector entryState(Hashtable parameter)
	{
		Vector ticketList = new Vector();
		Object ticket;
		String taskName;
		XMLMessage xmlMsg = new XMLMessage();
		// A flow with no named state leaves curState null, so initFlow returns null just as for an
		// unknown flow.
		if(curState == null) return null;

		xmlMsg.init((XMLElement)stateDefinition.get(curState));

		// entry of the begin list of new state
		for( Enumeration s = xmlMsg.getNodes("/Begin-actions/Run").elements(); s.hasMoreElements(); )
		{
			XMLElement runxml = (XMLElement)s.nextElement();
			taskName = runxml.getStringAttribute("NAME");
			log.debug("Begin-action: runTask "+taskName);

			try {
				// A RunTaskException skips only that task; the other begin actions still run.
				ticket = TaskAgent.runTask(taskName, combineTaskParameter(parameter, runxml));
			} catch (RunTaskException hfe) {
				continue;
			}
			ticketList.add(ticket);
			// A task that fires events gets the client as listener, so its events come back into
			// this queue. This cast requires the client to be a FlowController.
			if(ticket instanceof FlowControlEventFirer && !client.equals(ticket))
				((FlowControlEventFirer)ticket).addFlowController((FlowController)client);
		}

		return ticketList;
	}

	/**
	 * entry state
	 *
	 * @param e - target flow control event
	 */
	private void entryState(FlowControlEvent e)
	{
		Vector entryTasks = entryState(e.getParameter());
		e.setEntryTasks(entryTasks);
	}

	/**
	 * @param xe - a xml element which tells what is default tag attributes
	 * @return Parameter combined with task default parameter
	 */
	private Hashtable combineTaskParameter(Hashtable parameter, XMLElement xe)
	{
		// combine special param
		for(Iterator pei = xe.getChildren().iterator(); pei.hasNext();)
		{
			try {
				XMLElement epe = (XMLElement)pei.next();
				// Mutates and returns the caller's table, and xml values overwrite existing keys.
				// Values set for one task stay visible to later tasks of the same event. A child
				// with a null NAME or VALUE is skipped.
				parameter.put(epe.getStringAttribute("NAME"), epe.getStringAttribute("VALUE"));
			}
			catch(Exception eee) {}
		}
		return parameter;
	}

	/**
	 * When exception during transition, some tasks take place.
	 *
	 * @param e - target flow control event
	 * @param xe - EXCEPTION configure element
	 */
	private void transitionExceptionTasks(FlowControlEvent e, XMLElement xe)
	{
		if(xe == null) return;

		for(Iterator s = xe.getChildren().iterator(); s.hasNext(); )
		{
			XMLElement ex = (XMLElement)s.next();
			String taskName = ex.getStringAttribute("NAME");
			log.debug("Exception Task: runTask "+taskName);

			try {
				// Failures are ignored so that every exception task is tried.
				TaskAgent.runTask(taskName, combineTaskParameter(e.getParameter(), ex));
			} catch (RunTaskException hfe) {}
		}
	}

	/**
	 * transite to new state
	 *
	 * this method will execute tasks defined in <RUN> tag under <Listen> tag
	 * listening target flow-control-command will trigger entire procedure
	 *
	 * @param e - target flow control event
	 * @return new state name
	 */
	protected String transiteState(FlowControlEvent e)
	{
		String fcc = e.getFlowControlCommand();

		// check whether Listen XMLElement defined
		// initialize a new xml object only once of current state
		if(curState == null) return null;
		XMLMessage xmlMsg = new XMLMessage();
		xmlMsg.init((XMLElement)stateDefinition.get(curState));

		// A Listen in the current state takes precedence; a flow-level Listen with the same ON
		// serves as the fallback for all states.
		XMLElement transiteDefinition = xmlMsg.getNode("/Listen/@ON="+fcc);
		if(transiteDefinition == null)
		{
			/**
			 * search in flow definition whether there is such
			 * no repeat set in state
			 */
			XMLMessage fxmlMsg = new XMLMessage();
			fxmlMsg.init((XMLElement)flowDefinition.get(this.curFlow));
			transiteDefinition = fxmlMsg.getNode("/Listen/@ON="+fcc);
		}
		Vector ticketList = new Vector();

		String newStateName = null;
		if(transiteDefinition != null)
		{
			// fire flow-control-command to outside as event
			String fire = transiteDefinition.getStringAttribute("FIRE");
			// FIRE goes out before any Run task, so it is sent even if a task later fails.
			if(fire != null)
			{
				FlowControlEvent ev = new FlowControlEvent(client, fire, null);
				fireFlowControlEvent(ev);
			}

			Vector trackList = transiteDefinition.getChildren();
			if(trackList.size() > 0)
			{
				// Children run in xml order. A failing task runs the Exception tasks and returns
				// null, so neither exit tasks nor a state change happen.
				for(int i=0; i<trackList.size(); i++)
				{
					XMLElement ee = (XMLElement)trackList.get(i);
					if(ee.getName().equals("Run"))
					{
						String taskName = ee.getStringAttribute("NAME");
						log.debug("Listen Task: runTask "+taskName);

						Object ticket;
						try {
							ticket = TaskAgent.runTask(taskName, combineTaskParameter(e.getParameter(), ee));
						} catch (RunTaskException hfe) {
							XMLMessage xdmsg = new XMLMessage();
							xdmsg.init(transiteDefinition);
							transitionExceptionTasks(e, xdmsg.getNode("/Exception"));
							return null;
						}

						ticketList.add(ticket);
						if(ticket instanceof FlowControlEventFirer && !client.equals(ticket))
							((FlowControlEventFirer)ticket).addFlowController((FlowController)client);
						// TO is taken only after a Run succeeds, so a Listen whose children are
						// only unmatched Conditions causes no transition.
						if(newStateName == null)
							newStateName = transiteDefinition.getStringAttribute("TO");
					}
					else if(ee.getName().equals("Condition"))
					{
						String name = ee.getStringAttribute("NAME");
						String value = ee.getStringAttribute("VALUE");
						String nextState = ee.getStringAttribute("TO");
						String param = (String)e.getParameter(name);
						// The first matching Condition ends processing; its TO wins, otherwise the
						// TO already taken from an earlier Run, possibly null, is kept.
						if(param!=null && param.equals(value))
						{
							Vector conditionTrackList = ee.getChildren();
							if(conditionTrackList.size() > 0)
							{
								for(int j=0; j<conditionTrackList.size(); j++)
								{
									XMLElement cee = (XMLElement)conditionTrackList.get(j);
									String taskName = cee.getStringAttribute("NAME");
									log.debug("Conditional Task: runTask "+taskName);

									Object ticket;
									try {
										ticket = TaskAgent.runTask(taskName, combineTaskParameter(e.getParameter(), cee));
									} catch (RunTaskException hfe) {
										XMLMessage xdmsg = new XMLMessage();
										xdmsg.init(transiteDefinition);
										transitionExceptionTasks(e, xdmsg.getNode("/Exception"));
										return null;
									}

									ticketList.add(ticket);
									if(ticket instanceof FlowControlEventFirer && !client.equals(ticket))
										((FlowControlEventFirer)ticket).addFlowController((FlowController)client);
								}
								e.setTransiteTasks(ticketList);
							}
							if( nextState != null) newStateName = nextState;
							return newStateName;
						}
					}
				}
				e.setTransiteTasks(ticketList);
			}
			else newStateName = transiteDefinition.getStringAttribute("TO");
		}

		return newStateName; // return new target state
	}


	/**
	 * Track cardLet command and current state, run tasks of
	 * END TAG under stateDefinition
	 *
	 * @param e - target flow control event
	 */
	protected void exitState(FlowControlEvent e)
	{
		// check whether Listen XMLElement defined
		// initialize a new xml object only once of current state
		if(curState == null) return;

		String taskName;
		Vector ticketList = new Vector();
		Object ticket;
		XMLMessage xmlMsg = new XMLMessage();
		xmlMsg.init((XMLElement)stateDefinition.get(curState));

		// end the begin list of last state
		for( Enumeration se = xmlMsg.getNodes("/End-actions/Run").elements(); se.hasMoreElements(); )
		{
			XMLElement runxml = (XMLElement)se.nextElement();
			taskName = runxml.getStringAttribute("NAME");
			log.debug("End-action: run "+taskName);

			try {
				ticket = TaskAgent.runTask(taskName, combineTaskParameter(e.getParameter(), runxml));
			} catch (RunTaskException hfe) {
				continue;
			}
			ticketList.add(ticket);
		}
		e.setExitTasks(ticketList);
	}

	/**
	 * Set current state name
	 */
	public void setCurrentStateName(String name)
	{
		// Only sets the name; no exit or entry tasks run.
		this.curState = name;
	}

	/**
	 * Get all flow names defined in flow control xml
	 */
	public Vector getFlowNames()
	{
		Vector v = new Vector();
		for(Enumeration e = flowDefinition.keys(); e.hasMoreElements();)
		{
			v.add(e.nextElement());
		}
		return v;
	}

	/**
	 * Set flow controller
	 */
	public void addFlowController(FlowController flow)
	{
		efproxy.addFlowController(flow);
	}

	/**
	 * Don't use it casually
	 * Becasue the event capability of BaseFlowController is used to communite between tasks
	 */
	public void removeFlowController(FlowController flow)
	{
		efproxy.removeFlowController(flow);
	}

	/**
	 * Don't use it casually
	 * Becasue the event capability of BaseFlowController is used to communite between tasks
	 */
	public void removeallFlowControllers()
	{
		efproxy.removeallFlowControllers();
	}

	/**
	 * Fire FlowControlEvent to target
	 */
	protected void fireFlowControlEvent(FlowControlEvent ev)
	{
		efproxy.fireFlowControlEvent(ev);
	}

	/**
	 * Get a list of FlowController who is monitoring this flow control event
	 */
	public Object[] getFlowControllers()
	{
		return efproxy.getFlowControllers();
	}

	/**
	 * Process event list in sequence on the consumer thread
	 */
	public void run()
	{
		while(true)
		{
			try
			{
				// Events are handled one at a time in push order. A failure is logged and the loop
				// goes on with the next event.
				flowControlEventProcess(eventQueue.pop_2());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				log.error("flow control event process failure");
			}
		}
	}

	/**
	 * event queue, consumed only while event processing is ready
	 *
	 */
	private class FlowControlEventQueue extends LinkedList
	{
		private boolean isEventProcessReady = false;

		public void setEventProcessNotReady()
		{
			isEventProcessReady = false;
		}

		public synchronized void setEventProcessReady()
		{
			isEventProcessReady = true;
			notifyAll();
		}

		/**
		 * Add a FlowControlEvent to event queue
		 */
		public synchronized void push(FlowControlEvent ev)
		{
			// Wakes the consumer waiting in pop_2.
			this.add(ev); notifyAll();
		}

		public FlowControlEvent pop_2()
		{
			synchronized(this) {
				// Waits while the queue is empty or an initFlow is rebuilding states; remove(0)
				// keeps the order first in, first out.
				while(size() == 0 || !isEventProcessReady) try {
					wait();
				}
				catch(Exception e){}
				return (FlowControlEvent)this.remove(0);
			}
		}

	}
}

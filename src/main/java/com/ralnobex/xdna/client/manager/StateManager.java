/*
 * A lazily created singleton that owns the system state flags and a flow controller. Building it
 * appends the lib folders to java.library.path, configures log4j from conf/log4j.properties on the
 * classpath, creates a BaseFlowController around itself and registers with TaskAgent. setStateFlag
 * and addStateChangeListener read their inputs from getParameter(). A flag change notifies every
 * registered listener with the old and new SysState. A static table caches XML elements by name.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.framework.BaseFlowController;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.RunnableTaskHandler;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.util.SysState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class StateManager extends RunnableTaskHandler implements FlowController {

	private static Logger log = Logger.getLogger(StateManager.class.getName());
	private BaseFlowController stateCtrller;
	
	private static StateManager self;
	private static Hashtable cachedXml = new Hashtable();
	private SysState sysState = new SysState();
	private Vector stateChangeListeners = new Vector();
	
	private StateManager()
	{
		setDefaultLibraryPath();
		URL log4jurl = this.getClass().getClassLoader().getResource("conf/log4j.properties");
		PropertyConfigurator.configure(log4jurl);
		this.stateCtrller = new BaseFlowController(this);
		TaskAgent.registerFlowController(this);
	}

	public static void setDefaultLibraryPath()
	{
		String os = System.getProperty("os.name");
		
		// Appends rather than replaces, so each call adds the folders again; for example,
		// "/usr/lib" becomes "/usr/lib:lib:lib/ext".
		if(os.startsWith("Windows"))
			System.setProperty("java.library.path",System.getProperty("java.library.path")+";lib;lib/ext");
		else
			System.setProperty("java.library.path",System.getProperty("java.library.path")+":lib:lib/ext");
	}
	public static StateManager getInstance()
	{
		// The first call builds the instance, which includes the library path and log4j setup.
		if(self==null)
			self = new StateManager();
		return self;
	}
	
	public static XMLElement getCache( String name )
	{
		// A name that is not cached yields null.
		if(cachedXml.containsKey(name))
			return (XMLElement)cachedXml.get(name);
		return null;
	}
	
	public static void setCache( String name,XMLElement xml )
	{
		// Hashtable rejects a null name or element with a NullPointerException.
		cachedXml.put(name,xml);
	}
	
	public static void cleanCache( String name )
	{
		if(cachedXml.containsKey(name))
			cachedXml.remove(name);
	}
	
	public static void cleanCache()
	{
		cachedXml.clear();
	}
	
	public static void main(String[] args) 
	{
		StateManager stateMag = StateManager.getInstance();
		
		try
		{
			stateMag.runTask( "ralnobex.StateManager.init" );
		}
		catch(RunTaskException e)
		{
			log.error("init error:"+e);
			return;
		}
	}
	
	/**
	 * Only "init" starts the stateControl flow; any other name returns the instance unchanged.
	 */
	public Object startup(String startupFlow) 
	{
		if(startupFlow.equals("init"))
			this.initFlow("ralnobex.StateManager.stateControl");
		return this;
	}
	
	public void setStateFlag() 
	{
		int oldFlags;
		// Edits a copy of the flags so the old value can go into the change event.
		int stateFlags = this.sysState.getStateFlags();
		oldFlags = stateFlags;
		// For example, flags 0x02 with "logined" give 0x03; an unrecognised flag changes nothing
		// and fires no event.
		String flag = (String)this.getParameter().get("Flag");
		// bit 0x01: logged in, bit 0x02: network connected
		if(flag.equals("logined"))
		{
			stateFlags |= 0x01;
		}
		else if(flag.equals("logouted"))
		{
			stateFlags &= ~0x01;
		}
		else if(flag.equals("networkConnected"))
		{
			stateFlags |= 0x02;
		}
		else if(flag.equals("networkDisconnected"))
		{
			stateFlags &= ~0x02;
		}
		// Listeners are told only when a bit actually changed, and in the order they were added.
		if(stateFlags!=oldFlags)
		{
			this.sysState.setStateFlags(stateFlags);
			Iterator listeners = this.stateChangeListeners.iterator();
			// The old state is a fresh SysState, while the new value is the live sysState object
			// itself.
			PropertyChangeEvent e = new PropertyChangeEvent( self,"SysState",new SysState(oldFlags),this.sysState );
			while(listeners.hasNext())
			{
				((PropertyChangeListener)listeners.next()).propertyChange(e);
			}
		}
	}
	
	public SysState getSysState()
	{
		return this.sysState;
	}
	
	public void addStateChangeListener() 
	{
		String lisName = (String)this.getParameter().get("LISTENER");
		PropertyChangeListener listener;
		try 
		{
			// The LISTENER parameter names a task whose result is used as the listener; if the
			// task fails, the list is left unchanged.
			listener = (PropertyChangeListener)TaskAgent.runTask(lisName);
		} 
		catch (RunTaskException e1) 
		{
			return;
		}
		// contains uses equals, so an equal listener is registered only once.
		if(!this.stateChangeListeners.contains(listener))
			this.stateChangeListeners.add(listener);
	}
	

	public Vector initFlow(String flowName) {
		return this.stateCtrller.initFlow( flowName );
	}

	public Vector initFlow(String flowName, Hashtable initialVars) {
		return this.stateCtrller.initFlow( flowName,initialVars );
	}

	public Vector initFlow(String flowName, String startState) {
		return this.stateCtrller.initFlow( flowName,startState );
	}

	public String getCurrentFlowName() {
		return this.stateCtrller.getCurrentFlowName();
	}

	public void flowControlPerformed(FlowControlEvent e) {
		this.stateCtrller.flowControlPerformed( e );
	}

	public String getCurrentStateName() {
		return this.stateCtrller.getCurrentStateName();
	}

	public Vector getFlowNames() 
	{
		return this.stateCtrller.getFlowNames();
	}
}

package com.ralnobex.xdna.client.framework;

import com.ralnobex.xdna.xml.MVCXMLMessage;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

/**
 * Binds public fields of the client, looked up by NAME in the event-map xml, to "run:" and "fire:"
 * actions, and triggers them from mouse, key and "enabled" property changes.
 */
public class BaseEventMap implements EventMap, MouseListener, KeyListener, PropertyChangeListener
{
	private Logger log = Logger.getLogger(BaseEventMap.class.getName());

	/**
	 * Xdna client who use this
	 */
	private Object client;

	/**
	 * Mvc Configure xml file message with event-map ROOT tag
	 */
	protected XMLMessage eventMapXml; // current xml config file message

	/**
	 * Container of <Component, Action> what's loaded from xml config
	 * <ul>
	 * <li>$component.name
	 * <li>$component.action.on
	 * <li>$component.action.run
	 * <li>$component.action.fire
	 * </ul>
	 */
	private HashMap eventMap;

	/**
	 * Event firer proxy
	 * <br>This should be assigned to target who is capable to fire a event
	 */
	private BaseFlowControlEventFirer efproxy;

	private boolean isRegisteredEventMap = false; // event map is registered only once

	private MouseAdapter dblClickAdpt;

	/**
	 * Constructor
	 */
	public BaseEventMap(Object client)
	{
		this.client = client;
		efproxy = new BaseFlowControlEventFirer();
		this.initEventMapXml(client);

		// JList and JTable get this adapter instead of this class, so a single click, which only
		// selects a row, triggers nothing and a double click runs the actions.
		dblClickAdpt = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if(e.getClickCount() == 2 )
					eventProcess(e);
			}
		};
	}

	/**
	 * Initiate Mvc Configure xml file message with event-map ROOT tag
	 *
	 */
	protected void initEventMapXml(Object client)
	{
		try {
			// A failure here is swallowed and eventMapXml stays null; registerEventMap then builds
			// no map and getEventMap keeps returning null.
			eventMapXml = new MVCXMLMessage(client, 4); //init event map xml
		}
		catch (Exception e) {}
	}

	public HashMap getEventMap()
	{
		return eventMap;
	}

	/**
	 * register event map configed in *-event-map.xml<br>
	 * HashMap eventMap is structional as
	 * key:component
	 * value:action.on -> action to listen
	 * action.run -> task to run
	 * action.fire -> event to fire
	 */
	public void registerEventMap()
	{
		// Either guard makes this a one-time step; later calls never reload the xml or add
		// listeners.
		if(eventMap != null) return;
		if(isRegisteredEventMap) return; // init eventMap only once
		if(eventMapXml != null)
		{
			eventMap = new HashMap();

			Object component;
			for(XMLElement ce : (Vector<XMLElement>)eventMapXml.getNodes("/Component"))
			{
				String name = ce.getStringAttribute("NAME");
				String on = ce.getStringAttribute("ON");
				String run = ce.getStringAttribute("RUN");
				String fire = ce.getStringAttribute("FIRE");

				// get parameters
				Iterator pei = ce.getChildren().iterator();
				Hashtable parameter = new Hashtable();
				while(pei.hasNext())
				{
					XMLElement epe = (XMLElement)pei.next();
					parameter.put(epe.getStringAttribute("NAME"), epe.getStringAttribute("VALUE"));
				}

				try
				{
					// Only public fields are found by getField; an unknown or null NAME throws,
					// and the catch below skips that entry.
					component = client.getClass().getField(name).get(client);

					if(component instanceof Component)
					{
						// Listeners are attached only for the first "pressed" entry of a
						// component, so repeated entries never add duplicate listeners. A missing
						// ON throws NullPointerException, which skips the whole entry.
						if(on.equals("pressed") && !eventMap.containsKey(component))
						{
							((Component)component).addPropertyChangeListener(this);
							// A disabled component gets its listeners later, from propertyChange,
							// once it becomes enabled.
							if(((Component)component).isEnabled())
							{
								listenActions(component);
							}
						}

						Hashtable actions; Vector actionlist;
						// Entries sharing a NAME append to one action list in xml order, but the
						// parameter table is replaced by the last entry's table.
						if(eventMap.containsKey(component))
						{
							actions = (Hashtable)eventMap.get(component);
							actionlist = (Vector)actions.get("action");
						}
						else
						{
							actions = new Hashtable();
							actionlist = new Vector();
						}
						// The "run:" and "fire:" prefixes are what eventProcess dispatches on.
						if(run != null) actionlist.add("run:"+run);
						if(fire != null) actionlist.add("fire:"+fire);
						actions.put("action", actionlist);
						actions.put("parameter", parameter);

						eventMap.put(component, actions);
					}
				}
				catch(Exception ff)
				{
					// client card has no such field as this component
				}
			}
		}

		isRegisteredEventMap = true;
	}

	/**
	 * process event, like click event
	 *
	 * @param eo - a event object
	 */
	private void eventProcess(EventObject eo)
	{
		// The event source must be the exact component object used as a key at registration.
		if(eventMap != null && eventMap.containsKey(eo.getSource()))
		{
			Hashtable hash = (Hashtable)eventMap.get(eo.getSource());
			Vector actions = (Vector)hash.get("action");

			for(int i = 0; i<actions.size(); i++)
			{
				String event = actions.get(i).toString();
				if(event.startsWith("fire:"))
				{
					String flowname = event.substring(5);

					//if there is such a method prepareFlowControlEventParameter existed, call it
					Hashtable param = null;
					try
					{
						if(client instanceof TPanel) param = ((TPanel)client).prepareFlowControlEventParameter(eo);
					}
					catch(NullPointerException npe)
					{
						log.error("Check null value at method prepareFlowControlEventParameter in class "+client.getClass().getName());
					}
					// Client parameters win over xml parameters. For example, client {A=1} and xml
					// {A=2, B=3} give {A=1, B=3}, and then SwingEvent is always set to the event.
					if(param == null) param = new Hashtable();
					Hashtable tranParam = (Hashtable)hash.get("parameter");
					Enumeration enm = tranParam.keys();
					while(enm.hasMoreElements())
					{
						String p = enm.nextElement().toString();
						if(!param.containsKey(p)) param.put(p, tranParam.get(p));
					}
					param.put("SwingEvent", eo);

					this.fireFlowControlEvent(new FlowControlEvent(client, flowname, param));
				}
				else if(event.startsWith("run:"))
				{
					String taskname = event.substring(4);
					try
					{
						Hashtable param = null;
						//if there is such a method prepareFlowControlEventParameter existed, call it
						if(client instanceof TPanel)
						{
							try
							{
								param = ((TPanel)client).prepareFlowControlEventParameter(eo);
							}
							catch(NullPointerException npe)
							{
								log.error("Check null value at method prepareFlowControlEventParameter in class "+client.getClass().getName());
							}
						}
						if(param == null) param = new Hashtable();
						// combine special param
						Hashtable tranParam = (Hashtable)hash.get("parameter");
						Enumeration enm = tranParam.keys();
						while(enm.hasMoreElements())
						{
							String p = enm.nextElement().toString();
							if(!param.containsKey(p)) param.put(p, tranParam.get(p));
						}
						TaskAgent.runTask(taskname, param);
					}
					catch(Exception ee)
					{
						// A failing task is only logged, and the remaining actions of the
						// component still run.
						log.error("Can not runTask "+taskname);
					}
				}
			}
		}
	}

	/**
	 * Listen MouseClicked event
	 */
	public void mouseClicked(MouseEvent me)
	{
		this.eventProcess(me);
	}

	/**
	 * Listen MousePressed event
	 */
	public void mousePressed(MouseEvent me){}

	/**
	 * Listen MouseReleased event
	 */
	public void mouseReleased(MouseEvent me){}

	/**
	 * Listen MouseEntered event
	 */
	public void mouseEntered(MouseEvent me){}

	/**
	 * Listen MouseExited event
	 */
	public void mouseExited(MouseEvent me){}

	/**
	 * Listen KeyTyped event
	 */
	public void keyTyped(KeyEvent ke)
	{
		// the Enter key triggers the mapped actions
		if(ke.getKeyChar()=='\n') this.eventProcess(ke);
	}

	/**
	 * Listen KeyPressed event
	 */
	public void keyPressed(KeyEvent ke){}

	/**
	 * Listen KeyReleased event
	 */
	public void keyReleased(KeyEvent ke){}

	/**
	 * add a flow controller to this event
	 *
	 */
	public void addFlowController(FlowController controller)
	{
		// A SingletonTPanel client keeps only the most recently added controller.
		if(client instanceof SingletonTPanel) efproxy.removeallFlowControllers();
		efproxy.addFlowController(controller);
	}

	/**
	 * remove a flow controller
	 *
	 */
	public void removeFlowController(FlowController controller)
	{
		efproxy.removeFlowController(controller);
	}

	/**
	 * Remove all flow care
	 */
	public void removeallFlowControllers()
	{
		efproxy.removeallFlowControllers();
	}

	/**
	 * get flow care
	 *
	 * @return a FlowContorller array of flow care
	 */
	public Object[] getFlowControllers()
	{
		return efproxy.getFlowControllers();
	}

	/**
	 * fire a flow event
	 *
	 */
	protected void fireFlowControlEvent(FlowControlEvent ev)
	{
		efproxy.fireFlowControlEvent(ev);
	}

	/**
	 * Manually fire the event of component pressed event.
	 * fireComponentPressedEvent
	 * @param c
	 */
	public static void fireComponentPressedEvent(Component c)
	{
		if(c==null) return;
		MouseListener[] all = c.getMouseListeners();
		for(int i=0; i<all.length; i++)
		{
			// The synthetic event has click count 0, so dblClickAdpt ignores it; for JList and
			// JTable only the Enter key path triggers the actions.
			all[i].mouseClicked(new MouseEvent(c, 0, 0L,0,0,0,0,false));
		}
	}

	/**
	 * Listen property change event
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		if(pce.getPropertyName().equals("enabled"))
		{
			if((Boolean)pce.getNewValue())
			{
				listenActions(pce.getSource());
			}
			else
			{
				unlistenActions(pce.getSource());
			}
		}
	}

	/**
	 * Text fields react only to Enter, and other text components only to clicks. Lists and tables
	 * react to double click and Enter, and everything else to both click and Enter.
	 */
	private void listenActions(Object component)
	{
		if (component instanceof JTextComponent)
		{
			if (component instanceof JTextField)
			{
				((Component) component).addKeyListener(this);
			}
			else
			{
			  ((Component) component).addMouseListener(this);
			}
		}
		else if ((component instanceof JList)||(component instanceof JTable))
		{
			((Component) component).addMouseListener(dblClickAdpt);
			((Component) component).addKeyListener(this);
		}
		else
		{
			((Component) component).addMouseListener(this);
			((Component) component).addKeyListener(this);
		}
	}

	/**
	 * Must mirror listenActions so that disabling a component detaches exactly what enabling
	 * attached.
	 */
	private void unlistenActions(Object component)
	{
		if ((component instanceof JTextComponent) || (component instanceof JPanel))
		{
			try {((Component)component).removeMouseListener(this);} catch (Exception ee){}
			try {((Component)component).removeKeyListener(this);} catch (Exception ee){}
		}
		else if ((component instanceof JList)||(component instanceof JTable))
		{
			((Component) component).removeMouseListener(dblClickAdpt);
			((Component) component).removeKeyListener(this);
		}
		else
		{
			((Component) component).removeMouseListener(this);
			((Component) component).removeKeyListener(this);
		}
	}
}

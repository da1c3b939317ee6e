/*
 * Keeps one shared set of per-type FIFO queues of info strings and tells registered property
 * change listeners, under the SysInfo property, which type arrived last. incomingInfo queues a
 * string and fires a change from the current status to its type. receiveInfo removes the oldest
 * string of a type. actionPerformed fires a change back to NoInfo once every queue is drained.
 */
package com.ralnobex.apps.util;

import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.util.SysInfoListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Adapter for system infos. <br>
 * This Class is a Singleton class. using {@link #getInstance()} to get instance
 * of this class.
 * 
 * 
 */
public class SysInfoAdapter implements ActionListener, SysInfoListener, Task
{
	// message type
	public static final String NO_NEW_SYS_INFO = "NoInfo";

	public static final String PROPERTY_NAME = "SysInfo";

	public static final String DOSC_EXCHANGE_MSG = "NewInfo";

	public static final String UPDATE_MSG = "Update_Checker";

	public static final String UPDATE_NEED_REBOOT = "Need_Reboot";

	public static final String NEW_MSG = "NewMessage";

	/**
	 * Created at class load; because the constructor is private this is the only instance, and
	 * startup returns it as well.
	 */
	private static SysInfoAdapter adapter = new SysInfoAdapter();

	private Vector listeners = new Vector();

	/**
	 * Holds the last type fired, or NO_NEW_SYS_INFO when nothing is pending; it becomes the old
	 * value of the next event.
	 */
	private String currentStatus = NO_NEW_SYS_INFO;

	private HashMap infos = new HashMap();

	private SysInfoAdapter()
	{

	}

	public static SysInfoAdapter getInstance()
	{
		return adapter;
	}

	public void actionPerformed( ActionEvent e )
	{
		// While idle the NoInfo event is still sent on each action, because firePropertyChange
		// does not compare old and new values.
		if ( currentStatus.equals( NO_NEW_SYS_INFO ) )
		{
			firePropertyChange( PROPERTY_NAME , currentStatus , NO_NEW_SYS_INFO );
			return;
		} else
		{
			if ( infos.isEmpty() )
			{
				firePropertyChange( PROPERTY_NAME , currentStatus , NO_NEW_SYS_INFO );
				currentStatus = NO_NEW_SYS_INFO;
			}
		}
	}

	public String receiveInfo( String type )
	{
		if ( infos.containsKey( type ) )
		{
			Vector value = (Vector) infos.get( type );

			// Returns a type's strings in arrival order and removes the type's key once its queue
			// empties, so infos.isEmpty() means nothing is pending.
			if ( value.iterator().hasNext() )
			{
				String info = (String) value.remove( 0 );

				if ( value.isEmpty() )
				{
					infos.remove( type );
				}

				return info;
			}
		}

		return null;
	}

	public void incomingInfo( String type , String info )
	{
		if ( infos.containsKey( type ) )
		{
			Vector value = (Vector) infos.get( type );
			value.add( info );
		} else
		{
			Vector value = new Vector();
			value.add( info );
			infos.put( type , value );
		}

		firePropertyChange( PROPERTY_NAME , currentStatus , type );
		currentStatus = type;
	}

	public void firePropertyChange( String property_name , String oldValue ,
			String newValue )
	{
		// A null value suppresses the event; otherwise each listener is called in registration
		// order on the calling thread.
		if ( oldValue == null || newValue == null )
		{
			return;
		}

		PropertyChangeEvent event = new PropertyChangeEvent( this ,
				property_name , oldValue , newValue );
		for ( Iterator iter = listeners.iterator() ; iter.hasNext() ; )
		{
			PropertyChangeListener listener = (PropertyChangeListener) iter
					.next();
			listener.propertyChange( event );
		}
	}

	public void addPropertyChangeListener( PropertyChangeListener listener )
	{
		listeners.add( listener );
	}

	public Object startup( String taskId )
	{
		return this;
	}

	public void initialTaskParameter( Hashtable initParams )
	{}

}

package com.ralnobex.gui.component.tray;

import com.ralnobex.gui.component.xImageIcon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * this is tray task panel which will be put in the system tray of client.
 * <br><br>
 * <b>P.S.</b> the object put in hashtable as key cannot be <b>NULL</b>
 */

public abstract class TrayTask extends JLabel implements PropertyChangeListener, MouseListener {
	
	// default key
	public static final String DEFAULT = "default_image"; 			
						 								
	/**
	 * images and tooltips always share the same keys; addImage and removeImage change both
	 * together. Hashtable rejects null keys and values, so a null image or tooltip throws
	 * NullPointerException.
	 */
	private Hashtable images = new Hashtable();						// table of images

	private Hashtable tooltips = new Hashtable(); 					// table of tool tips for the images
	
	private String actionCommand = "";								// action command of the current task
	
	protected Vector listeners = new Vector();						// action listener referance
	
	private String defaultTooltip; 									// default description
	
	private xImageIcon defaultIcon; 								// default image icon
	
	
	/**
	 * create a tray task with all parameters having value<br>
	 * <b>P.S.</b> this constructor assumes that key doesn't equal DEFAULT constant as default
	 */

	public TrayTask ( Object key, xImageIcon icon, String description ) {

		// Replaced with "" because the tooltip table cannot hold null.
		if ( description == null )
			description = "";

		defaultTooltip = description; 
		defaultIcon = icon;
		
		// A null key is stored under DEFAULT and leaves the action command as "". A non-null key
		// must be a String, or the cast below throws after both tables were already updated.
		if ( key == null ) {
			
			images.put( DEFAULT, icon );
			
			tooltips.put( DEFAULT, description );
			
		} else {
			
			images.put ( key, icon );
			
			tooltips.put ( key, description );
			
			actionCommand = (String)key;
			
		}

		setToolTipText ( description );
		
		setIcon ( icon );
		
		addMouseListener( this );

	}
	
	/**
	 * create TrayTask instance, make sure the default icon is able to display.
	 */
	public TrayTask ( xImageIcon icon, String description ) {
		
		if ( description == null )
			description = "";

		defaultTooltip = description; 
		defaultIcon = icon;
		
		images.put( DEFAULT, icon );
		
		tooltips.put( DEFAULT, description );

		setToolTipText ( description );
		
		setIcon ( icon );
		
		addMouseListener( this );

	}
	
	/**
	 * reset the icon of the task and the tooltip text, make it seem like just created.<br>
	 * the image cache and the action listener list will am reserved.
	 */
	
	public void reset() {
	
		// Restores only the icon and tooltip. The action command, both tables and the listener
		// list keep their current state.
		setToolTipText ( defaultTooltip );
		
		setIcon ( defaultIcon );
		
	} 

	/**
	 * this method let the image and tooltip be assign with an key<br>
	 * after invoke this method, we can invoke setImage( key ) to set them to the tray task. 
	 */	
	public void addImage ( Object key, xImageIcon image, String tooltip ) {
		
		images.put ( key, image );
		
		tooltips.put ( key, tooltip );
		
	}

	/**
	 * remove group of image and tooltip with the specified key from the hashtable which storing them.
	 */
	
	public void removeImage ( Object key ) {
	
		images.remove ( key );
		
		tooltips.remove ( key );
		
	}

	/**
	 * assignment the image and tooltip which stored in the hashtable with matched stored key.
	 * <br>
	 * <b>P.S.</b> the action command will be set to the same as the key.
	 */	
	public void setImage(Object key) {
		
		// The key must be a non-null String: a null key throws in Hashtable.get, and any other
		// type fails the cast below. An unknown key clears the icon and tooltip.
		setIcon ( (xImageIcon)images.get( key ) );
		
		setToolTipText( (String)tooltips.get( key ) );

		// the action command will be set to the same as the key.
		setActionCommand( (String)key ); 
		
	}

	/**
	 * this method will add an action listener to the action listener list<br>
	 * <b>P.S.</b>the interface of the action listener is not changed, we will explore internal action command array to
	 * the receiver of the action listener<br>
	 * and make sure the action listener will receiver action event when the task be clicked.
	 */

	public void addActionListener ( ActionListener l ) {	
		
		// Duplicates are allowed; a listener added twice receives two events per click.
		listeners.add ( l );	
		
	}	
	/**
	 * as same remove an action listener from action listener list
	 */

	
	public void removeActionListener ( ActionListener l ) {
		
		listeners.remove ( l );
	
	}	
	
	
	public void setActionCommand( String ac ) {
		
		actionCommand = ac;
		
	}

	/**
	 * reserve for the property change event.
	 * to do anything when the listener  receive an property change event or never instantialize it.
	 */	
	
	public void propertyChange(PropertyChangeEvent e) {
	
		// The event's new value is used directly as the image key.
		setImage( e.getNewValue() );

	}	

	protected abstract void trayTaskClicked ( MouseEvent e ); 

	// Implement to MouseListener
	
	public void mouseClicked( MouseEvent e ) {
		
		// The subclass reacts before the listeners. Every listener gets id 0 and the fixed command
		// "confirmed", never actionCommand.
		trayTaskClicked( e );
	
		if ( listeners != null ) {
			
			for ( int i = 0; i < listeners.size(); i++ ) {
	
				((ActionListener)listeners.elementAt(i)).actionPerformed(
					new ActionEvent( this, 0, "confirmed"  )
				);
			
			}
		
		}
		
	}
	
	public void mouseReleased(MouseEvent e) { }	
	
	public void mousePressed(MouseEvent e) { }
	
	public void mouseExited(MouseEvent e) { }
	
	public void mouseEntered(MouseEvent e) { }
	
}

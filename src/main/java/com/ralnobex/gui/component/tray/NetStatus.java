package com.ralnobex.gui.component.tray;

import com.ralnobex.gui.component.dialog.PopDialog;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.NetStatusAdapter;
import com.ralnobex.xdna.net.status.NetAnt;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;

/**
 * This is a tray task that used to show the network status of client.<br>
 * Click it, you will see the current status of client<br><br>
 * the parameters written in the task runner configure file has<br>
 * <b>Background</b><br>
 * background image<br>
 * <b>MessageRectangle</b>
 * the rectangle of the message area, it is in writen in statics must be in <b>x,y,width,height</b> format<br>
 */

public class NetStatus extends TrayTask implements Task
{
	
	/**
	 * Static, so every NetStatus shares one background and rectangle, and the last
	 * initialTaskParameter call wins.
	 */
	private static xImageIcon bg=null;
	
	private static Rectangle bgRect = null;

	/**
	 * create a tray task<br>
	 * <b>*</b>Tips:this constructor will put image to the image table of the task, make sure the key of the image dose not duplicate.
	 *
	 */
	public NetStatus() {
		
		// "CONNECTED" is the starting key and action command. Every key registered here must equal
		// a status string the adapter reports, because TrayTask.propertyChange passes the new
		// value straight to setImage.
		super ( "CONNECTED", 
				new xImageIcon ( SystemShell.getCommonImageFolder() + "online_earth.png" ),
				SystemShell.getComponentText( "CONNECTED_tooltip" ) );
		
		addImage( "DISCONNECTED", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "offline_earth.png" ), 
				SystemShell.getComponentText( "DISCONNECTED_tooltip" ) ); 

		// Uses the same offline image as DISCONNECTED; only the tooltip text differs.
		addImage( "CONNECTED_SESSION_EXPRIED", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "offline_earth.png" ), 
				SystemShell.getComponentText( "CONNECTED_SESSION_EXPRIED_tooltip" ) );  
		
		// Wires both directions: the adapter's property changes drive the icon, and clicks on the
		// icon reach the adapter as "confirmed" action events.
		NetStatusAdapter adapter = NetStatusAdapter.getAdapter(); 
		adapter.addPropertyChangeListener( this ); 
		addActionListener( adapter );
		
	} 

	/**
	 * Interface: Task<br>
	 * Enable client program to run this task
	 */
	public Object startup ( String command ) { return this; }

	/**
	 * Interface: Task<br>
	 * Called by client to initial parameters for this task, if the parameter is not we want, we can do nothing hear
	 */
	public void initialTaskParameter ( Hashtable parameters ) {
	
		if ( parameters.containsKey( "Background" )  ) {
			bg = new xImageIcon ( SystemShell.getCommonImageFolder() + parameters.get( "Background" ).toString() );
		} else
			bg = null ;
		
		if ( parameters.containsKey( "MessageRectangle" ) ) {
		
			// Needs at least four comma-separated integers with no spaces, e.g. "10,20,200,80".
			// Fewer fields throw ArrayIndexOutOfBoundsException; " 20" or other non-digits throw
			// NumberFormatException.
			String[] rects = parameters.get("MessageRectangle").toString().split( "," ); 
				
			bgRect = new Rectangle( Integer.parseInt( rects[0] ), Integer.parseInt( rects[1] ), 
							Integer.parseInt( rects[2] ), Integer.parseInt( rects[3] ) );
			
		} else 
			bgRect = null;
		
	}

	/**
	 * Extend class: TrayTask<br>
	 * Called by client to input mouse to the task
	 * @param e
	 * 			the mouse event
	 */
	protected void trayTaskClicked ( MouseEvent e ) {

		final String SUFFIX = "_tooltip";		

		NetAnt net = NetAnt.getNetAnt( GlobalInfo.getServAddress(), GlobalInfo.getServPort(), GlobalInfo.getConnectMode() ); 

		// The status is mapped to the constructor's text keys, e.g. "DISCONNECTED" becomes
		// "DISCONNECTED_tooltip".
		String key = net.getNetStatus() + SUFFIX; 
		
		new PopDialog( MainWindow.getMainFrame(), bg, bgRect, SystemShell.getComponentText( key ) ).setVisible( true );
		
	}
	
	/**
	 * Interface: PropertyChangeListener<br>
	 * Called When the net status of client changed
	 * @param e
	 * 		property change event
	 */
	
	public void propertyChange ( PropertyChangeEvent e ) {
		
		// The superclass switches the icon first. The cast below then requires the new value to be
		// a String.
		super.propertyChange( e ); 
		
		final String SUFFIX = "_tooltip";

		String key = (String)e.getNewValue() + SUFFIX;  
				
	   	Hashtable params = new Hashtable();
		
		params.put( "Icon", "icon_20x20_11.png" );
		
		params.put( "Message", SystemShell.getComponentText( key ) );
		
		try {
			// A failure here is only printed; the tray icon has already changed.
			TaskAgent.runTask( "ralnobex.XTray.xtray", params );
		} catch ( RunTaskException e1 ) {
			e1.printStackTrace(); 
		}
		
	}

}

/*
 * Shows and updates a single desktop tray icon through the jdic tray library, with a popup menu to
 * reboot or quit the client. The client hands in parameters through initialTaskParameter and then
 * calls startup, which reads the "Icon" and "Message" entries. The first call creates the icon and
 * later calls only change its caption and image. The static singleton self and the static icon ti
 * keep one shared icon however many times the task runs.
 */
package com.ralnobex.gui.component.tray;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.jdesktop.jdic.tray.TrayIcon;

/**
 * This class is for the jdic tray funtionat.
 */

public class XTray implements Task, ActionListener {
		
	public static final int INFO_MESSAGE_TYPE=0;
	
	public static final int ERROR_MESSAGE_TYPE=1;
	
	public static final int WARNING_MESSAGE_TYPE=2;

	public static final int NONE_MESSAGE_TYPE=3;
	
	/**
	 * Labels are looked up when the singleton is built, and actionPerformed matches clicked items
	 * against these same strings.
	 */
	private final String REBOOT = SystemShell.getText( "XTray_Reboot" );

	private final String QUIT = SystemShell.getText( "XTray_Quit" );	

	private final String CONFIGURE = SystemShell.getText( "XTray_Configure" );
	
	/**
	 * Created eagerly while the class loads, so the constructor's tray and menu setup runs once at
	 * that point.
	 */
	private static XTray self = new XTray(); 
	
	private Hashtable parameters = new Hashtable();
	
	org.jdesktop.jdic.tray.SystemTray tray;
	
	static TrayIcon ti;
	
	JPopupMenu menu;
	
	public static Task getInstance () { return self; } 
	// constructor.
	private XTray() {
		
		// Without tray support, tray and menu stay null; startup makes the same check and returns
		// before using them.
		if ( !java.awt.SystemTray.isSupported() ) 
			
			return; 
		
		tray = org.jdesktop.jdic.tray.SystemTray.getDefaultSystemTray();
	
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if ( Runtime.version().feature() >= 5 ) {
			
			// Stops Swing from moving the popup to keep it on screen.
			System.setProperty( "javax.swing.adjustPopupLocationToFit", "false" );
			
		}
		
		menu = new JPopupMenu("XDNA Tray Menu");
		
		menu.setFont ( new Font ( "Tahoma", Font.PLAIN, 11 ) );
		
		JMenuItem miReboot = new JMenuItem( REBOOT );
		
		miReboot.addActionListener( this );
		
		menu.add( miReboot );
	
		menu.addSeparator();

		JMenuItem miQuit = new JMenuItem( QUIT );
		
		miQuit.addActionListener( this );
	
		menu.add( miQuit );
	
	}
	
	public void addBalloonActionListener(ActionListener listener) {
		
		ti.addBalloonActionListener(listener);
		
	}
	
	public void removeBalloonActionListener(ActionListener listener) {
		
		ti.removeBalloonActionListener(listener);
		
	}
	
	public Object startup ( String command ) throws RunTaskException {  
		
		if ( !java.awt.SystemTray.isSupported() ) return this; 
			
		// Falls back to "icon_20x20_11.png" when the caller gave no "Icon" entry.
		String icon = (String)( parameters.get( "Icon" ) == null ? "icon_20x20_11.png" : parameters.get( "Icon" ) );
		
		String text = SystemShell.getText( (String)parameters.get( "Message" ) );
		
		try {
		
			// Only the first call builds and registers the icon and its click listener, so later
			// calls cannot add duplicates.
			if( ti == null ) {
				
				xImageIcon icn = new xImageIcon ( SystemShell.getCommonImageFolder() + icon );
				
				ti = new TrayIcon ( icn, text, menu );
				
				tray.addTrayIcon( ti );
				
				ti.addActionListener(new ActionListener(){
				
					public void actionPerformed( final ActionEvent e ) {
							
						try {
							
							// Activating the icon asks the window manager task to show the main
							// frame.
							TaskAgent.runTask ( "ralnobex.WindowManager.showFrame" );
							
						} catch ( Exception e1 ) {
							
							e1.printStackTrace();
							
						}
							
					}
					
				});
			}
			else 	{
				
				ti.setCaption(
				
					text
					
				);
				
				xImageIcon icn = new xImageIcon ( SystemShell.getCommonImageFolder() + icon );
				
				ti.setIcon(icn);
			}
		}
		
		catch (Exception e) { e.printStackTrace(); }
		
		return this;
			
	}

	// snap parameter from tasks' xml file
	
	public void initialTaskParameter ( Hashtable parameters ) { this.parameters = parameters; }
	
	public static void main( String[] args ) { new XTray(); }

	public void actionPerformed ( ActionEvent e ) {
		
		// Assumes every event comes from one of this class's menu items, so any other source fails
		// the cast.
		JMenuItem source = (JMenuItem)( e.getSource() ); 

		String s = source.getText();
	
		// Picks the action by comparing the item's label, ignoring case, against the localized
		// texts.
		if ( s.equalsIgnoreCase( CONFIGURE ) ) { 

			// configure item does nothing
			
		} else if ( s.equalsIgnoreCase( REBOOT ) ) {

			try {
				
				TaskAgent.runTask( "ralnobex.SystemShell.reboot" );
				
			} catch ( Exception ex ) { ex.printStackTrace(); }
			
		} else if ( s.equalsIgnoreCase( QUIT ) ) {
			
			try {
				
				TaskAgent.runTask( "ralnobex.SystemShell.terminate" );
				
			} catch ( Exception ex ) { ex.printStackTrace(); }
			
		}
	}

}

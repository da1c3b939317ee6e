package com.ralnobex.gui.component.tray;

import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.xml.MVCXMLMessage;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import nanoxml.XMLElement;

/**
 * This is a Tray task that make sure the other tray task be at the right place of the tray.<br>
 * To initial this module, other tray task must configure in the file client configure<br>
 * The tray task schedule resource must be provide by client configure file.<br>
 * 
 */

public class SystemTray extends TPanel {

	protected XMLMessage systemTrayXml; 		// system tray xml effected file 
	private DateFormat timeFormatter;			// time label formatter
	private SimpleDateFormat dateFormatter; 	// date formatter for tips string
	private JLabel time = new JLabel();			// time label for displaying.
	
	public SystemTray() {
		
		setLayout ( new BorderLayout() );
		
	}
	
	public Hashtable prepareFlowControlEventParameter( EventObject e ) { return null; }


	public Object startup ( String command ) { return this; }
	
	/**
	 * this method must be called by MainFrame to initial classical tray task guis
	 */
	
	public void initSystemTray() {
		
		JPanel trayPanel = new JPanel ( new FlowLayout() );  

		// initial time format
		timeFormatter = new SimpleDateFormat( " HH:mm", new Locale ( Locale.getDefault().toString())); 
		dateFormatter = new SimpleDateFormat( "yyyy MM dd,EEE HH:mm", new Locale ( Locale.getDefault().toString())); 
		
		// start time dispatch when reset the time
		StatusBarClock sbc = new StatusBarClock( 1000 );
		sbc.start();
		
		// read system tray task from configure file
		initSystemTrayXml(); 
		// Each Run element names a task in its NAME attribute, and its Parameter children supply
		// NAME/VALUE pairs. systemTrayXml stays null if its construction threw, because
		// initSystemTrayXml swallows exceptions.
		Vector trays = systemTrayXml.getNodes("/TrayTask/Run"); 

		for ( Iterator it = trays.iterator(); it.hasNext(); ) {
			
			Object obj;
			
			XMLElement element = (XMLElement)it.next();
			
			Iterator ita = element.getChildren().iterator();

			Hashtable properties = new Hashtable(); 
			
			while ( ita.hasNext() ) {
				
				XMLElement ele = (XMLElement)ita.next();
				
				if ( !ele.getName().equals( "Parameter" ) ) continue;
				
				// A repeated Parameter NAME keeps only the last VALUE.
				properties.put( ele.getStringAttribute( "NAME" ), ele.getStringAttribute( "VALUE" ) );
					
			}  
			
			String taskName = element.getStringAttribute( "NAME" ); 
			
			obj = null;
			
			try {
				
				obj = TaskAgent.runTask( taskName, properties );
				
			} catch ( RunTaskException e ) {
				
				e.printStackTrace();
				
			}
			
			// Tasks that fail or return anything other than a TrayTask have still run but get no
			// slot. Slots follow the order in the configuration file.
			if ( obj != null && obj instanceof TrayTask ) { 
				
				trayPanel.add( (TrayTask) obj );
			
			}
			
		}
		
		// add the clock to the east and the tray tasks to the center
		add( time, BorderLayout.EAST );
		
		add( trayPanel, BorderLayout.CENTER );
		
	}


	/**
	 * create system tray xml file and validate the format of system tray xml file
	 */
	protected void initSystemTrayXml () {
		
		try {
				
			systemTrayXml = new MVCXMLMessage( this, 0 ); 
			
		} catch ( Exception e ) { }
		
	}
	
	// dum clock for display time of JVM in the tray
	private class StatusBarClock extends Timer {
		
		public StatusBarClock(int delay) {
		
			super(delay, null);
			
			addActionListener ( 
				
				new ActionListener() {
					
					public void actionPerformed(ActionEvent ev) { _update(); }
					
				} 
				
			);
			
			// Ticks keep coming until the timer is stopped; nothing shown here stops it.
			setRepeats( true ); 
			
			_update();
			
		}
		
		private void _update() {
		
			Date date = new Date();
			
			time.setText( timeFormatter.format( date ) );
			
			time.setToolTipText( dateFormatter.format( date ) ); 
			
		}
		
	}

}

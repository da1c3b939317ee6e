package com.ralnobex.gui.component.tray;

import com.ralnobex.apps.util.SysInfoAdapter;
import com.ralnobex.gui.component.dialog.AutoCloseDialog;
import com.ralnobex.gui.component.dialog.PopDialog;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.gui.manager.window.MainWindow;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.framework.Task;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.HyperlinkEvent;

/**
 * This is a tray task that used to show system information to the client
 * when client received some information from DNA server<br>
 * Message will pop up to information user<br>
 * The parameters written in the task runner configure file has<br>
 * <b>HyperLink</b><br>
 * <b>Background</b>
 * background image<br>
 * <b>MessageRectangle</b>
 * the rectangle of the message area, it is in writen in statics must be in <b>x,y,width,height</b> format<br>
 * 
 * @see com.ralnobex.apps.util.SysInfoAdapter
 */

public class SysInfo extends TrayTask implements Task {
	
	// msgCount - gross message count whenever event occurs
	// thisCount - local message count whenever event occurs
	int thisCount = 0;
	/**
	 * msgCount keeps growing across NewInfo events until reset(). thisCount holds only the current
	 * event's sum and decides whether a popup appears.
	 */
	private int msgCount = 0;

	private String hyperlink;						// hyperlink string 
	private String updateHyperlink;					// update hyperlink string
	
	/**
	 * Holds either a text key such as "NoInfo_tooltip" or literal content or HTML. trayTaskClicked
	 * passes it through getComponentText either way.
	 */
	private String popupMessage = "NoInfo_tooltip";	// message text that will pop up
	
	private static xImageIcon bg=null;
	private static Rectangle bgRect = null;
	
		
	// constructor <br>
	// init module data
	public SysInfo() {
		
		super( "NewInfo", 
				new xImageIcon ( SystemShell.getCommonImageFolder() + "no_new_message.png" ),
				SystemShell.getComponentText( "NoInfo_tooltip" ) );
		
		addImage( "NewInfo", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "new_msg.png" ), 
				SystemShell.getComponentText( "NewInfo_tooltip" ) ); 

		addImage( "NewMessage", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "new_msg.gif" ), 
				SystemShell.getComponentText( "NewMessage_tooltip" ) ); 
		
		addImage( "Update_Checker", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "new_msg.png" ), 
				SystemShell.getComponentText( "NewInfo_tooltip" ) ); 
		
		addImage( "Need_Reboot", 
				new xImageIcon( SystemShell.getCommonImageFolder() + "new_msg.png" ), 
				SystemShell.getComponentText( "NewInfo_tooltip" ) ); 
		
		SysInfoAdapter.getInstance().addPropertyChangeListener( this );
		addActionListener( SysInfoAdapter.getInstance() );
		
	}
	
	/**
	 * Interface: Task<br>
	 * Make sure this task can be called
	 */
	public Object startup ( String command ) { return this; }


	/**
	 * Interface: Task<br>
	 * Called by client to initial parameters for this task, if the parameter is not we want, we can do nothing hear
	 */
	
	public void initialTaskParameter ( Hashtable parameters ) {
	    
	    if ( parameters.containsKey( "HyperLink" ) ) {
		
		hyperlink = parameters.get("HyperLink").toString();

		hyperlink = hyperlink.replaceAll( "flow://", "http://" ); 
	    }
		
		if ( parameters.containsKey( "Background" )  ) {
			bg = new xImageIcon ( SystemShell.getCommonImageFolder() + parameters.get( "Background" ).toString() );
		} else
			bg = null ;
		
		if ( parameters.containsKey( "MessageRectangle" ) ) {
		
			String[] rects = parameters.get("MessageRectangle").toString().split( "," ); 
				
			bgRect = new Rectangle( Integer.parseInt( rects[0] ), Integer.parseInt( rects[1] ), 
							Integer.parseInt( rects[2] ), Integer.parseInt( rects[3] ) );
			
		} else 
			bgRect = null;
	    
	}


	/**
	 * Interface: PropertyChangeListener<br>
	 * Called by SysInfoAdapter when the event name property changed or the value of the event is setted to the property
	 */
		
	public synchronized void propertyChange( PropertyChangeEvent e ) {
		
		// Events with any other property name are ignored completely, including the notify() at
		// the end.
		if ( !e.getPropertyName().equals( "SysInfo" ) ) return;  
		
		// The superclass uses the type as an image key. "NoInfo" is not registered, so its icon
		// and tooltip are cleared here until reset() below restores the defaults.
		super.propertyChange( e );
	    
		// set default message if nessasery
		String type = (String)e.getNewValue(); 

		if ( type.equals( "Update_Checker" )
			|| type.equals( "Need_Reboot" ) )  {
			
			String content = SysInfoAdapter.getInstance().receiveInfo( type ); 
			
			if ( content != null ) {
				
				popupMessage = content; 
				
				setToolTipText( popupMessage ); 
				
				try {	
					
					Hashtable params = new Hashtable();
					
					params.put( "Icon", "icon_20x20_11.png" );
					
					params.put( "Message", content );
					
					TaskAgent.runTask( "ralnobex.XTray.xtray", params );
					
				}
				catch (Exception e1) {
					
					e1.printStackTrace();
					
				}
				
			}
			
	  		// This runs after the content was shown. From then on, a tray click shows the reboot
	  		// text instead of the received content.
	  		if ( type.equals( "Need_Reboot" ) ) {
	  			
		  		popupMessage = SystemShell.getText("ClientUpdateVerManImpl_PREPARE_SUCCESS_REBOOT_SysInfo");
		  		
		  		(new SwingWorker(){
		  
		  			public Object construct() {
		  
		  				// Reads the field when the worker runs, not when it was started, so a
		  				// later event can change what this dialog shows.
		  				showAutoCloseDialog(popupMessage);
		  
		  				return null;
		  			}
		  			
		  		}).start();
	  		}
			
			
		} else if ( type.equals( "NewMessage" ) ) {
			
				// On "NewMessage" exist
				final String content = SysInfoAdapter.getInstance().receiveInfo( type );
							
				if ( content != null ) {
					
					// 取最后的固定信息替换原有信息
					popupMessage = content;
					
					setToolTipText( popupMessage ); 
					
					try {	
						
						Hashtable params = new Hashtable();
						
						params.put( "Icon", "icon_20x20_11.png" );
						
						params.put( "Message", content );
						
						TaskAgent.runTask( "ralnobex.XTray.xtray", params );
						
					}
					catch (Exception e1) {
						
						e1.printStackTrace();
						
					}
					
					(new SwingWorker()
					{
						public Object construct()
						{
							showAutoCloseDialog(popupMessage);
							return null;
						}
						
					}).start();
					
				} 
				
	
	  } else if ( type.equals( "NewInfo" ) ) {
	        
		  // clear counts for each reset
		  thisCount = 0;
		  
	        // On "NewInfo" exist
		String content = SysInfoAdapter.getInstance().receiveInfo( "NewInfo" ); 

		// Drains every queued NewInfo entry. Each entry is parsed as a count, and non-numeric
		// entries are consumed but add nothing. Example: "2", "x", "3" gives thisCount 5 and adds
		// 5 to msgCount.
		if ( content != null ) {
			do {
			    try {
					
				int addCount = Integer.parseInt( content );
					msgCount += addCount;
					thisCount += addCount; 
					
			    } catch ( Exception ex ) {}
			    
				content = SysInfoAdapter.getInstance().receiveInfo( "NewInfo" );

			} while ( content != null );
			
		} 
			
		// Back to the text key, so a later tray click shows the no-info tooltip.
		if ( msgCount == 0 ) {
		    
			popupMessage = ( "NoInfo_tooltip" );
		    
		}
	        
	        else {

	            String msg = SystemShell.getText("SysInfo_msg1") +  " " + msgCount + " " + SystemShell.getText("SysInfo_msg2"); 
			
		        popupMessage = "<a href=\"" + hyperlink + "\">" + msg + "</a>";
	
		        setToolTipText( msg );
	
		}
		
		// show the message
		if ( thisCount != 0 )			
		    (new SwingWorker(){

				public Object construct() {

					StringBuffer buff = new StringBuffer();
					
					buff.append( SystemShell.getText("SysInfo_msg1") ).append( " " );
					
					buff.append( thisCount ).append( " " );
				
					buff.append( SystemShell.getText("SysInfo_msg2") );
					
					String msg = buff.toString();
				
					String s = "<a href=\"" + hyperlink + "\">" + msg + "</a>";
				
					showAutoCloseDialog( s );
					
					return null;
					
				}
				
	        }).start();
		        
	        
	  } else if ( type.equals( "NoInfo" ) ) {

	      // On "NoInfo" exist
	      reset();
	      
	  }
	        
	  // Legal only because the method is synchronized; it wakes one thread waiting on this
	  // instance. Calling it outside the lock throws IllegalMonitorStateException.
	  notify();
	  
	        
	}

	public void showAutoCloseDialog( String message ) {

			new AutoCloseDialog ( bg, bgRect, message ) {
				
				protected void hyperlinkClicked ( HyperlinkEvent e ) {
				
					// Runs the linked task first. The adapter is then notified with a null event
					// on its own thread, so dispose() is not held up by it.
					commonHyperlinkClicked( e );
					
					new Thread() {

						public void run() {

							SysInfoAdapter.getInstance().actionPerformed( null );
						
						}
						
					}.start();
					
					this.dispose();
					
				}
				
			}.setVisible( true ); 
		
	}
	
	/**
	 * Extend class: TrayTask<br>
	 * Reset the message and tray icon to OLD traget
	 */ 
	
	public void reset() {
	    
	    super.reset();

	    // thisCount is left unchanged; only the running total and the message go back to their
	    // defaults.
	    popupMessage = "NoInfo_tooltip";
	    
	    msgCount = 0;

	}
	
	
	private void commonHyperlinkClicked ( HyperlinkEvent e ) {
		
		try {
			
		    String url = e.getURL().toString().trim().replaceAll( "http://", "" );
			
			Object obj = TaskAgent.runTask( new StringTokenizer( url, "/" ).nextToken() );
			
			// Only TPanel results are laid out; any other result is run and then dropped.
			if ( obj instanceof TPanel ) {
				
				Vector invokes = new Vector();
				
				invokes.add( obj );
				
				WindowManager wm = (WindowManager)TaskAgent.runTask( "ralnobex.SystemShell.getWindowManagerInstance" );
				
				wm.getLayoutManagerInstance().renderRunTasks( invokes );
				
			}
			
		} catch ( Exception e1 ) {
			
			e1.printStackTrace();
			
		}
		
	}
	
	public String getMessage() { return popupMessage; } 
	
	protected void trayTaskClicked ( MouseEvent e ) {
		
	    // popupMessage is looked up as a component text key here, unlike the auto-close dialogs,
	    // which show it as given.
	    new PopDialog( MainWindow.getMainFrame(), bg,  bgRect, SystemShell.getComponentText( popupMessage ) ) {
	
			protected void hyperlinkClicked ( HyperlinkEvent e ) { 
				
				commonHyperlinkClicked( e );
				
			}

		}.setVisible( true );

	}
	
}

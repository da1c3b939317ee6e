/*
 * Shows a progress panel as a dialog's glass pane while work runs, then puts back the pane that
 * was there before. showLoadingGlass sets a running flag under the object lock and passes the pane
 * swap to a SwingWorker. Its construct method takes the same lock and checks the flag again, so a
 * hideLoadingGlass that runs first turns that show into a no-op. hideLoadingGlass stops the panel,
 * restores the saved pane, interrupts stale panels and clears the flag. Calls are meant to pair,
 * and a second show while one is running is ignored.
 */
package com.ralnobex.apps.g2bea.addrbook;

import com.ralnobex.apps.g2bea.effect.InfiniteProgressPanel;
import com.ralnobex.gui.component.glasspane.ShadowGlassPane;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

public class ChtGlassContainer
{
	private JDialog dialog;
	private Component origGlassComponent ;
	private InfiniteProgressPanel loading;	
	private Dimension dialogSize;
	/**
	 * Holds each progress panel created, so that hideLoadingGlass can interrupt any panel that is
	 * no longer the current one.
	 */
	private ArrayList loadingGlassWatcher = new ArrayList();
	private static Logger log = Logger.getLogger( ChtGlassContainer.class.getName());
	private boolean isLoadingRunning = false;
	
	public ChtGlassContainer( JDialog dialog )
	{
		this.dialog = dialog;
		this.loading = new InfiniteProgressPanel( "資料處理中，請稍候" );
		loadingGlassWatcher.add( loading );	
	}				
	
	synchronized public void showLoadingGlass()
	{
		if( this.isLoadingRunning )
		{
			return;
		}
		
		this.isLoadingRunning = true;
		
		SwingWorker worker = new SwingWorker()
		{
			public Object construct()
			{
				synchronized( ChtGlassContainer.this )
				{
				// The flag is checked again because hideLoadingGlass may have cleared it between
				// worker.start() and this point.
				if( !isLoadingRunning )
				{
					return null;
				}
				// The pane is saved only when it is not a progress panel, so a later show never
				// records the loading panel as the pane to restore.
				if( dialog.getGlassPane() != null && 
					!( dialog.getGlassPane() instanceof InfiniteProgressPanel ) )
				{
					origGlassComponent = dialog.getGlassPane();
				}
				
				// dialogSize starts as null, so on the first call equals(null) is false and the
				// panel built in the constructor is swapped for a new one sized to the dialog.
				if( !dialog.getSize().equals( dialogSize ) )
				{
					dialogSize = dialog.getSize();
					loadingGlassWatcher.remove( loading );
					loading.interrupt();
					loading = new InfiniteProgressPanel( "資料處理中，請稍候" );
					loadingGlassWatcher.add( loading );	
				}

				loading.setSize( dialogSize );								
				dialog.setGlassPane( loading );
				
				loading.start();
				dialog.getGlassPane().setVisible( true );				
							
				return null;
				}
			}
		};
		worker.start();	
	}
	
	synchronized public void hideLoadingGlass()
	{
		if( !this.isLoadingRunning )
		{
			return;
		}
		
		InfiniteProgressPanel panel;
		
		loading.stop();
		loading.setVisible( false );
		// A null value here means no other pane was ever saved, so the current pane is simply
		// hidden.
		if( origGlassComponent != null )
		{
			dialog.getGlassPane().setVisible( origGlassComponent.isVisible() );
			dialog.setGlassPane( origGlassComponent );
			
			// A restored ShadowGlassPane is kept hidden whatever visibility was copied above.
			if( dialog.getGlassPane() instanceof ShadowGlassPane )
			{
				((ShadowGlassPane)dialog.getGlassPane()).setVisible( false );
			}
		}
		else
		{
			dialog.getGlassPane().setVisible( false );
		}		
		
		// Interrupts every tracked panel except the current one and drops it from the list.
		for( int i=0; i < loadingGlassWatcher.size(); i++ )
		{
			panel = ( InfiniteProgressPanel )loadingGlassWatcher.get( i );
			
			if( !panel.equals( loading ) )
			{
				log.info( "Remove redundant loadingGlass" );
				loadingGlassWatcher.remove( panel );
				panel.interrupt();
				panel = null;
			}
		}	
		
		// The flag is cleared last, so a show that overlaps this method returns early until the
		// restore is done.
		isLoadingRunning = false;
	}		
}

/*
 * Shows a borderless, screen-centred splash window sized to the splash_screen.png image, kept as a
 * single instance created when the class loads. Callers take it from getInstance, cast it and call
 * showFrame. dispose hands the close to a SwingWorker whose construct waits two seconds and then
 * runs the inherited dispose, so the splash stays up briefly after the caller asks to close it.
 */
package com.ralnobex.apps.g2bea.login;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.framework.TFrame;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.util.SwingWorker;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashScreen extends TFrame {


	private FrameBuffer frameBuffer =
		new FrameBuffer( SystemShell.getCommonImageFolder() + "g2b_login.png" );

	private JLabel bg = new JLabel();

	private JPanel splashPanel = new JPanel( null );

	private static SplashScreen self = new SplashScreen();

	private SplashScreen() {
		setUndecorated( true );
		try	{
			// A missing icon is only printed, and the window is still built.
			setIconImage( new ImageIcon( ClassLoader.getSystemResource( SystemShell.getCommonImageFolder()
					+ "moea_icon.png" ) ).getImage() );
		}catch ( Exception ex ) {
			ex.printStackTrace();
		}

		setFont( new java.awt.Font( "Dialog", Font.PLAIN, 12 ) );


		setTitle( "G2B公文暨訊息通知儀表板" );

		initSplashScreen();
	}

	public static Object getInstance() {
		return self;
	}

	public void initSplashScreen() {

		splashPanel.removeAll();

		ImageIcon icon = new xImageIcon( SystemShell.getCommonImageFolder()
				+ "splash_screen.png" );
		bg.setIcon( icon );
		bg.setSize( icon.getIconWidth(), icon.getIconHeight() );

		splashPanel.add( bg );

		splashPanel.setSize( bg.getSize() );

		splashPanel.validate();
		splashPanel.repaint();

		getContentPane().add( splashPanel );
		setSize( splashPanel.getSize() );

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the frame; e.g. a 1920x1080 screen and a 600x400 image give a location of (660,
		// 340).
		setLocation( (screenSize.width-getWidth())/2,(screenSize.height-getHeight())/2 );

	}

	public void showFrame()	{
		setVisible( true );
	}

	public void dispose()	{
		SwingWorker showTask = new SwingWorker()	{
			public Object construct()	{
				try	{
					Thread.currentThread().sleep( 2000 );
				}catch ( InterruptedException e )	{
					e.printStackTrace();
				}
				// Calling dispose() here would re-enter this override and start another delayed
				// worker, so the inherited dispose is reached through superDispose.
				superDispose();

				return null;
			}
		};
		showTask.start();
	}

	private void superDispose()	{
		super.dispose();
	}
	private void initComponent( JComponent component, String areaName )	{

		Hashtable imageInfo = frameBuffer.getImageInfo( "main_panel" );
		Hashtable areaInfo = frameBuffer.getImageInfo( areaName );

		// Uses the same offset scheme as the logout panel: area coordinates minus main_panel's
		// origin in g2b_login.png, with the string values parsed as integers.
		component.setBounds( Integer.valueOf( ( String )areaInfo.get( "x" ) ).intValue()
				- Integer.valueOf( ( String )imageInfo.get( "x" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "y" ) ).intValue()
				- Integer.valueOf( ( String )imageInfo.get( "y" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "width" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "height" ) ).intValue() );

		component.setBorder( null );

		splashPanel.add( component );
	}
}

/*
 * Builds a logout panel whose logo and three image buttons are placed at absolute positions read
 * from the layout data stored with main_panel.png. The constructor loads the images and wires the
 * mouse listeners once. initLogoutScreen must then be called to clear the panel, position each
 * component relative to the background's origin and add the background last. startup re-enables
 * every button with a default cursor. A click on logout or cancel, or an action event, disables
 * all three buttons and shows a wait cursor until startup runs again.
 */
package com.ralnobex.apps.g2bea.login;

import com.ralnobex.gui.component.FrameBuffer;
import com.ralnobex.gui.component.button.TButton;
import com.ralnobex.xdna.client.framework.TPanel;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class G2BLogoutPanel extends TPanel implements ActionListener, MouseListener{
	public TButton btnExit = new TButton( ClassLoader
			.getSystemResource( SystemShell.getCommonImageFolder() + "cross.png" ) );

	public TButton btnLogout = new TButton( ClassLoader
			.getSystemResource( SystemShell.getCommonImageFolder() + "logout.png" ) );

	public TButton btnCancel = new TButton( ClassLoader
			.getSystemResource( SystemShell.getCommonImageFolder() + "cancel.png" ) );

	/**
	 * Supplies both the background image and the named areas (main_panel, logo_area, btn1 to btn3)
	 * whose coordinates initComponent reads.
	 */
	private FrameBuffer frameBuffer = new FrameBuffer( SystemShell.getCommonImageFolder() + "main_panel.png" );


	private ImageIcon logoImage;


	private ImageIcon mainPanelImage;

	private JLabel bg = new JLabel();
	private JLabel logoLabel;

	public G2BLogoutPanel() {
		try {
			// jbInit only switches to null layout, which the absolute setBounds calls in
			// initComponent depend on; init still runs if jbInit throws.
			jbInit();
		}catch ( Exception e )	{
			e.printStackTrace();
		}
		init();
	}

	private void jbInit() throws Exception	{
		setLayout( null );
	}



	private void init()	{
		// Only logout and cancel report clicks to this panel, and a click on either disables every
		// button.
		btnLogout.addMouseListener( this );
		btnCancel.addMouseListener( this );

		btnLogout.setShadowed( true );
		btnCancel.setShadowed( true );
		btnExit.setShadowed( true );


		logoImage = new ImageIcon( ClassLoader.getSystemResource( SystemShell.getCommonImageFolder()
				+ "logo.png" ) );
		logoLabel = new JLabel( logoImage );

		mainPanelImage = new ImageIcon( frameBuffer.getImage( "main_panel" ) );

		bg.setIcon( mainPanelImage );
		bg.setSize( mainPanelImage.getIconWidth(),mainPanelImage.getIconHeight() );
		setOpaque( false );
	}

	public void initLogoutScreen()	{

		// Clearing first lets the screen be rebuilt more than once without duplicate children.
		removeAll();

		initComponent( logoLabel, "logo_area" );
		
		initComponent( btnLogout, "btn1" );
		btnLogout.setEnabled( true );

		initComponent( btnCancel, "btn2" );
		btnCancel.setEnabled( true );


		initComponent( btnExit, "btn3" );
		btnExit.setEnabled( true );

		// The background is added last so it sits lowest in Swing's z-order, and the logo and
		// buttons paint over it.
		add( bg );

		setSize( bg.getSize() );

		validate();
		repaint();
	}

	private void initComponent( JComponent component, String areaName )	{

		Hashtable imageInfo = frameBuffer.getImageInfo( "main_panel" );
		Hashtable areaInfo = frameBuffer.getImageInfo( areaName );

		// Each area is stored in full-image coordinates, so subtracting main_panel's origin gives
		// a position inside this panel; e.g. btn1 at x=260 with main_panel at x=200 lands at x=60.
		// Values are strings, and a missing or non-numeric one throws NumberFormatException.
		component.setBounds( Integer.valueOf( ( String )areaInfo.get( "x" ) ).intValue()
				- Integer.valueOf( ( String )imageInfo.get( "x" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "y" ) ).intValue()
				- Integer.valueOf( ( String )imageInfo.get( "y" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "width" ) ).intValue(), Integer
				.valueOf( ( String )areaInfo.get( "height" ) ).intValue() );

		component.setBorder( null );

		add( component );
	}

	public Hashtable prepareFlowControlEventParameter( EventObject event ) {
		// Ignores the event and passes back the panel's own parameter table.
		return getParameter();
	}

	/**
	 * Undoes disableButton: it restores the default cursor, re-enables every button and returns
	 * this panel.
	 */
	public Object startup(String param) {
		setComponentCursor( Cursor.DEFAULT_CURSOR );

		btnCancel.setEnabled( true );
		btnExit.setEnabled( true );
		btnLogout.setEnabled( true );

		return this;
	}


	/**
	 * Only the logout button and the background get the cursor; other components keep theirs.
	 */
	private void setComponentCursor( int cursorType ) {
		btnLogout.setCursor( Cursor.getPredefinedCursor( cursorType ) );
		bg.setCursor( Cursor.getPredefinedCursor( cursorType ) );
	}

	private void disableButton()	{
		setComponentCursor( Cursor.WAIT_CURSOR );

		btnCancel.setEnabled( false );
		btnExit.setEnabled( false );
		btnLogout.setEnabled( false );
	}

	public void actionPerformed(ActionEvent e) {
		disableButton();
	}

	public void mouseClicked(MouseEvent e) {
		if ( e.getSource() instanceof JComponent ) {
			// Clicks on a component that is already disabled are ignored, so clicks after the
			// first one do nothing further.
			if ( !( ( JComponent )e.getSource() ).isEnabled() )	return;
		}
		disableButton();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}

/*
 * Customizes the base outlook bar with fixed colors, sizes and borders, and with per-item icons
 * read from the layout XML. The constructor locks the split pane's divider and then fills iconHash
 * from each MENUITEM under /Function/Menu, keyed as "menu:item". getRenderedMenuItem later picks
 * one of the three stored icons for a label by the item's pressed, selected or rollover state.
 * initRightSplit wraps the base right side with an arrow panel whose clicks collapse the split
 * pane to zero width or reopen it to the menu width.
 */
package com.ralnobex.gui.manager.layout.outlookbar;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import nanoxml.XMLElement;

public class OutlookBar extends BasicOutlookBar{

	private Hashtable iconHash;

	public OutlookBar() {
		// The user cannot drag the divider; only OutlookBarFolder moves it, through
		// setDividerLocation.
		super.splitPane.setEnabled(false);
		super.splitPane.setDividerSize(0);
		// Relies on layoutPanelXml having been set by the superclass constructor, which finishes
		// before this line runs.
		this.initIconImage();
	}

	public Component initRightSplit() {
		JPanel per = new JPanel(new BorderLayout());
		per.add(super.initRightSplit(),BorderLayout.CENTER);
		// The arrow panel sits west of the base right component, so it stays reachable when the
		// divider is moved to 0.
		per.add(new OutlookBarFolder(),BorderLayout.WEST);
		return per;
	}

	protected Border getOutlookBarBorder(){ return BorderFactory.createEmptyBorder(); }

	protected Color getMenuNormalColor(){ return new Color(208, 208, 208); };

	protected Color getMenuRolloverColor(){ return Color.lightGray; };

	protected Border getMenuBorder(){ return BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.white,Color.white,new Color(117, 117, 117),new Color(168, 168, 168)); };

	/**
	 * The width of 160 is also where the divider goes when the bar is extended again.
	 */
	protected Dimension getMenuSize(){ return new Dimension(160,30); };

	protected Color getMenuTextColor(){ return Color.black; };

	protected Color getMenuItemTextColor(){ return Color.white; };

	protected Dimension getMenuItemSize(){ return new Dimension(200,60); };

	protected Color getSelectedMenuItemColor(){ return new Color(128, 128, 128); };

	protected Color getNormalMenuItemColor(){ return new Color(128, 128, 128); };

	protected Color getOutlookBarBackgroundColor(){ return new Color(128, 128, 128); };

	private void initIconImage() {

		String imageSource = SystemShell.getCommonImageFolder();

		xImageIcon releaseIcon;
		xImageIcon pressIcon;
		xImageIcon exitIcon;

		// Each value is an array {pressed, released, exited}; any entry is null when its attribute
		// is missing.
		iconHash = new Hashtable();

		Iterator menuItr = super.layoutPanelXml.getNodes("/Function/Menu").iterator();
		while( menuItr.hasNext()){
			XMLElement menu = (XMLElement)menuItr.next();
			String menuName = menu.getStringAttribute("NAME");

			Iterator itemItr = menu.getChildren().iterator();
			while( itemItr.hasNext()){
				XMLElement menuItem = (XMLElement)itemItr.next();
				// Matched case-insensitively; other child elements of a menu are skipped.
				if( !menuItem.getName().toUpperCase().equals("MENUITEM") ) continue;
				// For example, menu "File" and item "Open" give the key "File:Open".
				String menuItemName = menuName + ":" + menuItem.getStringAttribute("NAME");

				pressIcon = null;
				releaseIcon = null;
				exitIcon = null;
				if ( menuItem.getStringAttribute("PRESSED")!=null )
					pressIcon = new xImageIcon(imageSource + menuItem.getStringAttribute("PRESSED"));

				if (menuItem.getStringAttribute("RELEASED")!= null)
					releaseIcon = new xImageIcon(imageSource + menuItem.getStringAttribute("RELEASED"));

				if (menuItem.getStringAttribute("EXITED")!= null)
					exitIcon = new xImageIcon(imageSource + menuItem.getStringAttribute("EXITED"));

				// A later item with the same menu and item name replaces the earlier entry.
				iconHash.put(menuItemName,new ImageIcon []{pressIcon,releaseIcon,exitIcon});
			}
		}
	}

	protected JLabel getRenderedMenuItem(JLabel button, String menuItemName) {
		// menuItemName must be a key built by initIconImage, since the index accesses below assume
		// a non-null array.
		ImageIcon [] icon = (ImageIcon [])iconHash.get( menuItemName );

		/* render selected or rollovered button */
		if( isMenuItemPressed( menuItemName )){
			// A pressed item shows the RELEASED icon (index 1) and keeps its current opacity and
			// background.
			if( icon[1] != null )
				button.setIcon( icon[1] );
		}
		else if( isMenuItemSelected(menuItemName) || isMenuItemRollOvered(menuItemName) ){
			// Selected or rolled-over items become opaque on the grey selection color and show the
			// RELEASED icon.
			button.setOpaque(true);
			button.setBackground( getSelectedMenuItemColor() );
			if( icon[1] != null )
				button.setIcon( icon[1] );
		}
		else if( isMenuItemRollOvered(menuItemName)){
			button.setOpaque( true );
			button.setBackground(getNormalMenuItemColor());
			if( icon[0] != null )
				button.setIcon( icon[0] );
		}
		else{
			// The default state is transparent and shows the EXITED icon (index 2).
			button.setOpaque( false );
			button.setBackground(getNormalMenuItemColor());
			if( icon[2] != null )
				button.setIcon( icon[2] );
		}


		// The greedy pattern strips everything up to the last colon, so "File:Open" becomes "Open"
		// before SystemShell.getText translates it.
		String text = menuItemName.toString().replaceAll("^.*:", "");
		button.setForeground( getMenuItemTextColor() );
		button.setText("   " + SystemShell.getText(text));

		return button;
	}

	/** outlookbar上添加的扩展箭头 **/
	private class OutlookBarFolder extends JPanel implements MouseListener {

		/**
		 * Only one arrow is in the panel at a time; a click swaps it for the other.
		 */
		private JLabel rightArrow;
		private JLabel leftArrow;

		/** 存放箭头的图片 **/
	    private String imageFolder = SystemShell.getCommonImageFolder();


		public OutlookBarFolder() {

			/** 向右的向导按钮（箭头） **/
		    xImageIcon gifrightSwitchImage = new xImageIcon(imageFolder+"buttonRightSwitchOut.jpg");
			Icon rightSwitchImage = gifrightSwitchImage;

			/** 向左的向导按钮（箭头）**/
			xImageIcon gifleftSwitchImage = new xImageIcon(imageFolder+"buttonLeftSwitchOut.jpg");
			Icon leftSwitchImage = gifleftSwitchImage;

			this.rightArrow = new JLabel(rightSwitchImage);
			this.leftArrow = new JLabel(leftSwitchImage);

			this.setLayout(new BorderLayout());
			// Starts with the left arrow, matching a bar that is open at startup.
			this.add(leftArrow, BorderLayout.CENTER);

			rightArrow.addMouseListener(this);
			leftArrow.addMouseListener(this);

		}

		public void mouseClicked(MouseEvent e) {
			// Any click that does not come from rightArrow, which means a click on leftArrow,
			// folds the bar.
			if (e.getSource() == rightArrow)
				extendOutlookBar();
			else
				foldOutlookBar();

			// After the child labels are swapped, validate is required so that the layout picks up
			// the new arrow.
			outlookbar.validate();
			outlookbar.repaint();

		}

		/** 隐藏工具栏 **/
		private void foldOutlookBar() {
			this.remove(leftArrow);
			this.add(this.rightArrow, BorderLayout.CENTER);
			// A divider location of 0 hides the menu side completely.
			splitPane.setDividerLocation(0);
			splitPane.repaint();
		}

		/** 展开工具栏 **/
		private void extendOutlookBar() {
			this.remove(rightArrow);
			this.add(leftArrow, BorderLayout.CENTER);
			// Restores the menu width from getMenuSize, which is 160 pixels.
			splitPane.setDividerLocation(getMenuSize().width);
			splitPane.repaint();
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	}

}

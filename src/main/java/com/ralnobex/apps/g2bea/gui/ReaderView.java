/*
 * Base for the views that MultiReader hosts: keeps the message center and the owning reader, and
 * supplies a title, an icon and a card key.
 */
package com.ralnobex.apps.g2bea.gui;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class ReaderView extends JComponent {

	protected MessageCenter messageCenter;
	protected MultiReader multiReader;
	
	public ReaderView(MessageCenter messageCenter, MultiReader multiReader){
		this.messageCenter = messageCenter;
		this.multiReader = multiReader;
	}
	
	public abstract String getTitle();
	public abstract Icon getIcon();
	public abstract String getViewConstraint();
	
}

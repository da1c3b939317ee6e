/*
 * Contract for a message-center function: its menu label, three hosted panels, and a background
 * reload.
 */
package com.ralnobex.apps.g2bea.gui;

import javax.swing.JLabel;
import javax.swing.JPanel;

public interface MessageCenterFunction {

	public JLabel getMenuItem();
	public JPanel getActionBar();
	public JPanel getTreeMenu();
	public JPanel getMainPanel();
	public void reload();
	
}

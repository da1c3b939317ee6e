/*
 * Lets a shown panel set the main frame's decoration, resizability, size, extended state, title
 * and optional icon.
 */
package com.ralnobex.gui.manager.window;

import java.awt.Dimension;
import java.awt.Image;

public interface MainWindowController {
	public boolean isMainWindowDecorated();

	public boolean isMainWindowResizable();
	
	public Dimension definedMainWindowSize();

	public int definedMainWindowExtendedState();

	public String definedMainWindowTitle();

	public Image definedMainWindowIcon();
}

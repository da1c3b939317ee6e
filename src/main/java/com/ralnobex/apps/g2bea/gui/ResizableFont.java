/*
 * Contract for components that switch between a normal and a large font size, with a default size
 * for each.
 */
package com.ralnobex.apps.g2bea.gui;

public interface ResizableFont {
	public static final int DEFAULT_FONT_SIZE = 13;
	public static final int DEFAULT_LARGE_FONT_SIZE = 24;
	
	public void setNormalFontSize();
	public void setLargeFontSize();
}

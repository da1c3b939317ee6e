/*
 * Contract for the window manager, which exposes and replaces its LayoutPanel.
 */
package com.ralnobex.xdna.client.framework;

public interface WindowManager {
	public WindowManager getWindowManagerInstance();
	public LayoutPanel getLayoutManagerInstance();
	public void setLayoutManager( LayoutPanel lm );
}

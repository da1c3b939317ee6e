/*
 * Callback interface that MDIFrame notifies when an internal window opens and when it closes.
 */
package com.ralnobex.gui.manager.layout;

import java.util.EventListener;

public interface MDIFrameListener extends EventListener
{
	public void mdiFrameOpened(MDIFrameEvent mdife);
	
	public void mdiFrameClosed(MDIFrameEvent mdife);
}

/*
 * Callbacks a FunctionFrame makes when its window first opens and after it has been closed.
 */
package com.ralnobex.gui.manager.layout.dock;

import java.util.EventListener;

public interface FunctionFrameListener extends EventListener{

	public void functionFrameOpened(FunctionFrameEvent e);
	
	public void functionFrameClosed(FunctionFrameEvent e);	
}

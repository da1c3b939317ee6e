/*
 * Event object whose source is the MDIFrame that was opened or closed.
 */
package com.ralnobex.gui.manager.layout;

import java.util.EventObject;

public class MDIFrameEvent extends EventObject
{
	public MDIFrameEvent(Object source)
	{
		super(source);
	}
}

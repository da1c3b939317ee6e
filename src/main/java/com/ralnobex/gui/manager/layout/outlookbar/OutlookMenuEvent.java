/*
 * Click event for an outlook menu item; it carries only its source object.
 */
package com.ralnobex.gui.manager.layout.outlookbar;

import java.util.EventObject;

public class OutlookMenuEvent extends EventObject{
	
    public OutlookMenuEvent(Object source) {
        super(source);
    }
    
}

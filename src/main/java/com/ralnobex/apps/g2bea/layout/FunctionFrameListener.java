/*
 * Notified by FunctionFrame when its window opens and again after it has closed.
 */
package com.ralnobex.apps.g2bea.layout;

import java.util.EventListener;

public interface FunctionFrameListener extends EventListener
{
    
    public void functionFrameOpened(FunctionFrameEvent evt);
    
    public void functionFrameClosed(FunctionFrameEvent evt);
    
}

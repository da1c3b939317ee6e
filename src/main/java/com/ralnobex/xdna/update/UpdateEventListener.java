/*
 * Callback that receives an UpdateEvent each time the update status changes.
 */
package com.ralnobex.xdna.update;

public interface UpdateEventListener
{
    public void statusChanged(UpdateEvent e);
}

/*
 * Callback a drop target implements to receive GhostDropEvent notifications.
 */
package com.ralnobex.gui.component.dnd;

public interface GhostDropListener {
    void ghostDropped(GhostDropEvent e);
}

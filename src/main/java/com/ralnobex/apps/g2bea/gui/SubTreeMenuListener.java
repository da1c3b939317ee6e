/*
 * Receives SubTreeMenu notifications; fireSubTreeMenuAction calls exactly one of these methods per
 * event, chosen by its command.
 */
package com.ralnobex.apps.g2bea.gui;

import java.util.EventListener;

public interface SubTreeMenuListener extends EventListener {
	public void subTreeMenuAdded(SubTreeMenuEvent subTreeMenuEvent);
	public void subTreeMenuRemoved(SubTreeMenuEvent subTreeMenuEvent);
	public void subTreeMenuClicked(SubTreeMenuEvent subTreeMenuEvent);
}

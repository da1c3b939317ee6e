/*
 * Callbacks that ResizableTitledPanel calls on each registered listener when its toggle requests
 * an enlarge or a shrink.
 */
package com.ralnobex.apps.g2bea.gui;

import java.util.EventListener;

public interface ResizableTitledPanelListener extends EventListener {

	public void ResizableTitledPanelEnlarge(ResizableTitledPanelEvent e);

	public void ResizableTitledPanelShrink(ResizableTitledPanelEvent e);

}

/*
 * Event that carries only its source; ResizableTitledPanel passes itself as that source.
 */
package com.ralnobex.apps.g2bea.gui;

import java.util.EventObject;

public class ResizableTitledPanelEvent extends EventObject {
	
	private static final long serialVersionUID = 4877804659020577257L;

	public ResizableTitledPanelEvent(Object source) {
		super(source);
	}
}

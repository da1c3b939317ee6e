/*
 * Decides where the media's current window goes and queues it.
 */
package com.ralnobex.gui.component.popup;

interface MediaMode {

	public void handleInfo(InfoMedia im);
	
}

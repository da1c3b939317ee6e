/*
 * Receives an object to show as a popup; WindowInfoMedia accepts Windows.
 */
package com.ralnobex.gui.component.popup;

interface InfoMedia {
	public void createInfo(Object o);
}

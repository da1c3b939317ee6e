/*
 * Decorates info media after placement, such as animating its window.
 */
package com.ralnobex.gui.component.popup;

interface MediaEffect {

	public void decorateInfo(InfoMedia im);
	
}

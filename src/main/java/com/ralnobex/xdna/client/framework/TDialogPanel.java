/*
 * Dialog panel that carries one flag saying whether a close button should be offered; it defaults
 * to true.
 */
package com.ralnobex.xdna.client.framework;

public abstract class TDialogPanel extends TPanel{
	private boolean showCloseButton;
	
	public TDialogPanel(){
		showCloseButton = true;
	}
	public TDialogPanel(boolean showCloseButton){
		this.showCloseButton = showCloseButton;
	}
	
	
	public boolean isCloseButtonEnable() {
		return showCloseButton;
	}
	
}

/*
 * Base for dashboard panels: subclasses build their GUI in initGUI, and stopTwinkle halts any ttt
 * thread.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.xdna.client.framework.TPanel;

abstract class InteractivePanel extends TPanel{
	
	protected TextTwinkleThread ttt =null;
	
	abstract protected void initGUI();
	
	protected void stopTwinkle(){
		if(ttt!=null){
			ttt.stopTwinkle();
		}
	}
	
}

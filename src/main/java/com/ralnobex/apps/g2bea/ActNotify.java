/*
 * Broadcasts named actions with an XML payload through one shared component. Listeners registered
 * on getInstance() get a property change named after the action.
 */
package com.ralnobex.apps.g2bea;

import javax.swing.JComponent;

import nanoxml.XMLElement;

/**
* 此類別所提供的目的是可以用來作Actions的通知使用。
* 這也是一個單一的實體類別。
*/
public class ActNotify extends JComponent {
	private static ActNotify self; 
	static {
		self = new ActNotify();
	}
	
	private ActNotify(){
		super();
	}
	
	public static ActNotify getInstance(){
		return self;
	}
	
	public static void notifyReciver(String actname,final XMLElement xml){
		self.firePropertyChange(actname, null, xml);
	}

}

/*
 * Forwards only window-focus-lost events to JChineseCalendarD.this_windowLostFocus; focus gains
 * are ignored.
 */
package com.ralnobex.gui.component.calendar;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class JChineseCalendarD_this_windowFocusAdapter implements WindowFocusListener {
	 JChineseCalendarD adaptee;

	  JChineseCalendarD_this_windowFocusAdapter(JChineseCalendarD adaptee) {
	   this.adaptee = adaptee;
	  }
	
	@Override
	public void windowGainedFocus(WindowEvent e) {}

	@Override
	public void windowLostFocus(WindowEvent e) {adaptee.this_windowLostFocus(e);}

}

package com.ralnobex.gui.component.calendar;

/** jcalendar's day chooser, firing "day" also when the selected day is clicked again. */
public class JDayChooser extends com.toedter.calendar.JDayChooser {
	public JDayChooser() {
		setAlwaysFireDayProperty(true);
	}
}

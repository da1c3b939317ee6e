package com.ralnobex.gui.component.calendar;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JDialog;

import com.toedter.calendar.JCalendar;

/**
 * The Gregorian twin of JChineseCalendarD: picking a day sets returnDate (yyyy-MM-dd) and fires
 * "returnValue"; losing the focus fires "Hiding Dialog".
 */
public class JCalendarDialog extends JDialog implements PropertyChangeListener {
	public static String returnDate = "";
	public static JCalendarDialog self = null;
	private JCalendar jcalendar1 = new JCalendar();

	public JCalendarDialog() {
		jcalendar1.getDayChooser().setAlwaysFireDayProperty(true);
		jcalendar1.getDayChooser().addPropertyChangeListener(this);
		getContentPane().add(jcalendar1, BorderLayout.CENTER);
		addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent e) {
				firePropertyChange("Hiding Dialog", 1, 3);
			}
		});
		setUndecorated(true);
		setSize(new Dimension(220, 180));
	}

	public static JCalendarDialog getNewInstance() {
		if (self == null)
			self = new JCalendarDialog();
		return self;
	}

	public void setDate(int year, int month) {
		jcalendar1.getYearChooser().setYear(year);
		jcalendar1.getMonthChooser().setMonth(month);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("day")) {
			Calendar c = jcalendar1.getCalendar();
			c.set(Calendar.DAY_OF_MONTH, jcalendar1.getDayChooser().getDay());
			returnDate = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
			firePropertyChange("returnValue", 1, 3);
			setVisible(false);
		}
	}
}

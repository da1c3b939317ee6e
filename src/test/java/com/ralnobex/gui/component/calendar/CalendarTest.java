package com.ralnobex.gui.component.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.Component;
import java.util.Calendar;

import org.junit.Test;

import com.toedter.calendar.JCalendar;

/** The ROC (Minguo) calendar counts years from 1912; the Gregorian dialog returns yyyy-MM-dd. */
public class CalendarTest {

	private static JDayChooser lastDayChooser(JChineseCalendar cal) {
		JDayChooser found = null;
		for (Component c : cal.getComponents())
			if (c instanceof JDayChooser)
				found = (JDayChooser) c;
		return found;
	}

	@Test
	public void minguoYearIsGregorianYearLess1911() {
		JChineseCalendar cal = new JChineseCalendar();
		cal.setDate(114, 1);
		assertEquals(2025, cal.getCalendar().get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, cal.getCalendar().get(Calendar.MONTH));
		lastDayChooser(cal).setDay(28);
		String one = SystemShell.getComponentText("COne");
		assertTrue(JChineseCalendarD.returnDate, JChineseCalendarD.returnDate.startsWith(
				SystemShell.getComponentText("CYear") + one + one + SystemShell.getComponentText("CFour")
						+ SystemShell.getComponentText("CYearA")));
	}

	@Test
	public void gregorianDialogReturnsThePickedDay() {
		JCalendarDialog dialog = JCalendarDialog.getNewInstance();
		dialog.setDate(2024, 1);
		((JCalendar) dialog.getContentPane().getComponent(0)).getDayChooser().setDay(29);
		assertEquals("2024-02-29", JCalendarDialog.returnDate);
	}
}

package com.ralnobex.gui.component.calendar;

import javax.swing.JComboBox;
import javax.swing.event.ChangeEvent;

import com.toedter.calendar.JMonthChooser;

/** jcalendar's month chooser beside a Minguo year chooser; its value is the month's name. */
public class JChineseMonthChooser extends JMonthChooser {
	private JChineseYearChooser yearChooser;

	public JChineseMonthChooser(int monthSpinner) {
		super(monthSpinner != 0);
	}

	public void setYearChooser(JChineseYearChooser yearChooser) {
		this.yearChooser = yearChooser;
	}

	public void stateChanged(ChangeEvent e) {
		int month = getMonth();
		super.stateChanged(e);
		if (yearChooser != null && Math.abs(getMonth() - month) == 11)
			yearChooser.setYear(yearChooser.getYear() + (month == 11 ? 1 : -1));
	}

	public String getValue() {
		return ((JComboBox) getComboBox()).getSelectedItem().toString();
	}
}

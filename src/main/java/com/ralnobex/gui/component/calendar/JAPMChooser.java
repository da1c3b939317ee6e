package com.ralnobex.gui.component.calendar;

import java.text.DateFormatSymbols;

import javax.swing.JComboBox;

/** Chooses the morning or the afternoon, by the names of the default locale. */
public class JAPMChooser extends JComboBox {
	public JAPMChooser() {
		super(new DateFormatSymbols().getAmPmStrings());
	}

	public String getValue() {
		return (String) getSelectedItem();
	}
}

package com.ralnobex.gui.component.calendar;

import javax.swing.event.CaretEvent;

/** jcalendar's spin field; with a factor the field shows and returns its value times the factor. */
public class JSpinField extends com.toedter.components.JSpinField {
	private int factor = 1;

	public void setFactor(int factor) {
		this.factor = factor;
		setValue(super.getValue(), true, false);
	}

	public int getValue() {
		return super.getValue() * factor;
	}

	protected void setValue(int newValue, boolean updateTextField, boolean firePropertyChange) {
		super.setValue(newValue, false, firePropertyChange);
		if (updateTextField)
			textField.setText(Integer.toString(getValue()));
	}

	public void caretUpdate(CaretEvent e) {
		if (factor == 1)
			super.caretUpdate(e);
	}
}

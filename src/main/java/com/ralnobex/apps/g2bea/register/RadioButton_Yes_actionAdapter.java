/*
 * Forwards every action event it receives as an ActionListener to RadioButton_Yes_actionPerformed
 * on the MemberRegistration instance given to its constructor.
 */
package com.ralnobex.apps.g2bea.register;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RadioButton_Yes_actionAdapter implements java.awt.event.ActionListener {

	private MemberRegistration adaptee = null;

	public RadioButton_Yes_actionAdapter(MemberRegistration adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.RadioButton_Yes_actionPerformed(e);
	}

}

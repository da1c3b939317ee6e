/*
 * Forwards each click of the close button to MemberRegistration.RegCancel_button_actionPerformed,
 * which disposes the frame that contains the registration panel.
 */
package com.ralnobex.apps.g2bea.register;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MemberRegistration_RegCancel_actionAdapter implements ActionListener {
	private MemberRegistration adaptee;

	MemberRegistration_RegCancel_actionAdapter(MemberRegistration adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.RegCancel_button_actionPerformed(e);
	}
}

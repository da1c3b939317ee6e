/*
 * Forwards each click of the registration confirm button to MemberRegistration.setData2Server,
 * which validates the contact fields and sends them to the server.
 */
package com.ralnobex.apps.g2bea.register;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MemberRegistration_RegButton_actionAdapter implements ActionListener {
	private MemberRegistration adaptee;

	MemberRegistration_RegButton_actionAdapter(MemberRegistration adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.setData2Server();
	}
}

/*
 * Forwards confirm-button clicks to UserInfoDialog.confirm_actionPerformed, so the dialog's
 * handler stays a plain public method.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserInfoDialog_confirm_actionAdapter implements ActionListener {
	UserInfoDialog adaptee;

	UserInfoDialog_confirm_actionAdapter(UserInfoDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.confirm_actionPerformed(e);
	}
}

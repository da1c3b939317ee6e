/*
 * Forwards cancel-button clicks to UserInfoDialog.cancel_actionPerformed, so the dialog's handler
 * stays a plain public method.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserInfoDialog_cancel_actionAdapter implements ActionListener {
	UserInfoDialog adaptee;

	UserInfoDialog_cancel_actionAdapter(UserInfoDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancel_actionPerformed(e);
	}
}

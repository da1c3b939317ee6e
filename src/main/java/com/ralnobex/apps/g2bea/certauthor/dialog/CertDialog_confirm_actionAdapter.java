/*
 * Forwards confirm-button clicks to CertDialog.confirm_actionPerformed, so the dialog's handler
 * stays a plain public method.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertDialog_confirm_actionAdapter implements ActionListener {
	private CertDialog adaptee;

	CertDialog_confirm_actionAdapter(CertDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.confirm_actionPerformed(e);
	}
}

/*
 * Forwards cancel-button clicks to QueryIdDialog.cancel_actionPerformed, so the dialog's handler
 * stays a plain public method.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QueryIdDialog_cancel_actionAdapter implements ActionListener {
	private QueryIdDialog adaptee;

	QueryIdDialog_cancel_actionAdapter(QueryIdDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancel_actionPerformed(e);
	}
}

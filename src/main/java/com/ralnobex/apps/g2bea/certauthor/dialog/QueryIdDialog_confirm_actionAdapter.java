/*
 * Forwards confirm-button clicks to QueryIdDialog.confirm_actionPerformed, so the dialog's handler
 * stays a plain public method.
 */
package com.ralnobex.apps.g2bea.certauthor.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class QueryIdDialog_confirm_actionAdapter implements ActionListener {
	private QueryIdDialog adaptee;

	QueryIdDialog_confirm_actionAdapter(QueryIdDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.confirm_actionPerformed(e);
	}
}

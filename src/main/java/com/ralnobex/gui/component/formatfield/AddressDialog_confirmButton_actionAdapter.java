/*
 * Passes the confirm button's action event to AddressDialog.confirmButton_actionPerformed, which
 * stores the assembled address in returnValue, closes the connection and disposes the dialog.
 */
package com.ralnobex.gui.component.formatfield;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddressDialog_confirmButton_actionAdapter implements ActionListener {
    AddressDialog adaptee;

    AddressDialog_confirmButton_actionAdapter(AddressDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.confirmButton_actionPerformed(e);
    }
}

/*
 * Forwards each key-typed event from the post code field to AddressDialog.postCodeField_keyTyped,
 * passing the event on unchanged.
 */
package com.ralnobex.gui.component.formatfield;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AddressDialog_postCodeField_keyAdapter extends KeyAdapter {
  AddressDialog adaptee;

  AddressDialog_postCodeField_keyAdapter(AddressDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void keyTyped(KeyEvent e) {
    adaptee.postCodeField_keyTyped(e);
  }
}

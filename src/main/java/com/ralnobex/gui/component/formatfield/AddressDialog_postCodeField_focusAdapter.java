/*
 * Forwards each focus-lost event from the post code field to
 * AddressDialog.postCodeField_focusLost, passing the event on unchanged.
 */
package com.ralnobex.gui.component.formatfield;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AddressDialog_postCodeField_focusAdapter extends FocusAdapter {
  AddressDialog adaptee;

  AddressDialog_postCodeField_focusAdapter(AddressDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.postCodeField_focusLost(e);
  }
}

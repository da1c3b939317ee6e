/*
 * Forwards each action event it receives to cbEmailNotify_actionPerformed on the
 * MemberRegistration given at construction.
 */
package com.ralnobex.apps.g2bea.register;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CbDocEmailNotify_actionAdapter implements ActionListener {
  private MemberRegistration adaptee = null;

  public CbDocEmailNotify_actionAdapter(MemberRegistration adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cbEmailNotify_actionPerformed(e);
  }
}

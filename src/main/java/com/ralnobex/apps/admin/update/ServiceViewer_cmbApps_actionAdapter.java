/*
 * Forwards action events from ServiceViewer's application combo box to cmbApps_actionPerformed, so
 * a new selection reloads the module table.
 */
package com.ralnobex.apps.admin.update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceViewer_cmbApps_actionAdapter implements ActionListener {
  private ServiceViewer adaptee;

  ServiceViewer_cmbApps_actionAdapter(ServiceViewer adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    this.adaptee.cmbApps_actionPerformed(e);
  }
}

/*
 * Routes clicks on the button it is attached to into AuthFrame.add_actionPerformed, passing the
 * event unchanged.
 */
package com.ralnobex.apps.g2bea.certauthor.frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthFrame_add_actionAdapter implements ActionListener{
private AuthFrame adaptee;
AuthFrame_add_actionAdapter(AuthFrame adaptee)
{
  this.adaptee=adaptee;
}
public void actionPerformed(ActionEvent e)
{
  adaptee.add_actionPerformed(e);
}
}

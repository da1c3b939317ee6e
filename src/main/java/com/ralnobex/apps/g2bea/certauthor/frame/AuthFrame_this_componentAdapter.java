/*
 * Forwards component resize events to AuthFrame.this_componentResized so the absolute layout is
 * recomputed at each new size.
 */
package com.ralnobex.apps.g2bea.certauthor.frame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AuthFrame_this_componentAdapter extends ComponentAdapter{
private AuthFrame adaptee;
AuthFrame_this_componentAdapter(AuthFrame adaptee)
{
  this.adaptee=adaptee;
}
public void componentResized(ComponentEvent e)
{
  adaptee.this_componentResized(e);
}
}

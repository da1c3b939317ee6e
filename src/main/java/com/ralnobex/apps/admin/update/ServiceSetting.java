/*
 * Builds a panel of three labels and three text fields, each showing its own field name as text,
 * placed at fixed pixel positions. The constructor runs jbInit, which lays the components out by
 * absolute bounds. startup and prepareFlowControlEventParameter both return null, so the panel has
 * no data or parameters to hand to the framework.
 */
package com.ralnobex.apps.admin.update;

import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;

import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ServiceSetting extends TPanel {
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JTextField jTextField1 = new JTextField();
  JTextField jTextField2 = new JTextField();
  JTextField jTextField3 = new JTextField();

  public ServiceSetting() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure while building the components is only printed, so the panel can still be
      // constructed with some components missing.
      e.printStackTrace();
    }
  }

  public Hashtable prepareFlowControlEventParameter (EventObject e) {
    return null;
  }

  public Object startup (String param) throws RunTaskException {
    return null;
  }

  public static void main(String[] args) {
    ServiceSetting serviceSetting1 = new ServiceSetting();
  }

  private void jbInit() throws Exception {
    jLabel1.setText("jLabel1");
    jLabel1.setBounds(new Rectangle(16, 20, 34, 17));
    // A null layout makes the setBounds rectangles final; under a layout manager they would be
    // recomputed when the panel is laid out.
    this.setLayout(null);
    jLabel2.setText("jLabel2");
    jLabel2.setBounds(new Rectangle(15, 59, 72, 23));
    jLabel3.setText("jLabel3");
    jLabel3.setBounds(new Rectangle(16, 107, 58, 22));
    jTextField1.setText("jTextField1");
    jTextField1.setBounds(new Rectangle(80, 105, 46, 26));
    jTextField2.setText("jTextField2");
    jTextField2.setBounds(new Rectangle(79, 145, 88, 33));
    jTextField3.setText("jTextField3");
    jTextField3.setBounds(new Rectangle(80, 202, 91, 26));
    this.add(jLabel1, null);
    this.add(jLabel2, null);
    this.add(jLabel3, null);
    this.add(jTextField1, null);
    this.add(jTextField2, null);
    this.add(jTextField3, null);
  }
}

/*
 * Text field that stores a format name, locale, BaseFormat and length, and installs a
 * format-specific document whenever getSpecialDocument returns one.
 */
package com.ralnobex.gui.component.chineseCalendar;

import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.Document;

class FormatField extends JTextField {
  BaseFormat baseFormat;
  Locale locale;

  /**
   * Stays "NumberFormat" for the constructors that take no format name.
   */
  String formatString = "NumberFormat";

  int length = -1;

  public FormatField(int columns) {
    super(columns);
  }

  public FormatField(int columns, String str) {
    super(columns);
    formatString = str;
    if (this.getSpecialDocument() != null) {
      this.setDocument(this.getSpecialDocument());
    }
  }

  public FormatField(String str) {
    super("");
    formatString = str;
    if (this.getSpecialDocument() != null) {
      this.setDocument(this.getSpecialDocument());
    }
  }

  public FormatField(String str, int length) {
    super("");
    formatString = str;
    this.length = length;
    if (this.getSpecialDocument() != null) {
      this.setDocument(this.getSpecialDocument());
    }
  }

  public FormatField() {
    super("");
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Both branches return null here, so the constructors keep JTextField's default document unless
   * a subclass overrides this method.
   */
  protected Document getSpecialDocument() {
    if (formatString.equals("DateFormat")) {
      return null;
    }
    else
      return null;
  }

  private void jbInit() throws Exception {

  }
}

/*
 * Document that passes every edit through a BaseFormat before applying it, and beeps when the
 * format throws ParseException. An insert is checked against the whole resulting text and kept
 * only if the format's result has the same length. A removal goes ahead unless checking the
 * remaining text throws.
 */
package com.ralnobex.gui.component.chineseCalendar;

import java.awt.Toolkit;
import java.text.Format;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FormattedDocument
    extends PlainDocument {
  private BaseFormat formatter;
  private ParserString parserstring = new ParserString();

  public FormattedDocument(BaseFormat formatter) {
    this.formatter = formatter;
  }

  public Format getFormatter() {
    return formatter;
  }

  public void insertString(int offset, String string,
                           AttributeSet attributes) throws
      BadLocationException {

    String beginning = getText(0, getLength());
    String start = beginning.substring(0, offset);
    String end = beginning.substring(offset, beginning.length());
    // Checks the text as it would read after the insert, not just the inserted piece.
    String originalText = start + string + end;

    parserstring.setParserString(originalText);

    try {
      String parserString = ( (ParserString) formatter.parseObject(
          parserstring)).getParserString();
      // A changed length means the format rejected the text, as BaseFormat does by returning ""
      // past its limit, and the insert is silently dropped. With limit 3, text "ab" and "cd"
      // inserted at 2, the candidate "abcd" becomes "" and nothing is inserted. The stored piece
      // is taken from the format's output, so a format that rewrites characters changes what is
      // stored.
      if (parserString.length() == originalText.length()) {
        super.insertString(offset, parserString.substring(offset, offset + string.length()), attributes);
      }
    }
    catch (ParseException exception) {
      Toolkit.getDefaultToolkit().beep();
    }

  }

  public void remove(int i, int j) throws BadLocationException {
    String startString = getText(0, getLength());
    String middleString = startString.substring(0, i);
    String endString = startString.substring(i + j, startString.length());
    String expectedString = middleString + endString;
    try {
      // Empty remaining text is never passed to the format; only a ParseException stops the
      // removal, and the parse result is ignored.
      if (expectedString.length() != 0) {
        formatter.parseObject(expectedString);
      }
      super.remove(i, j);
    }
    catch (ParseException exception) {
      Toolkit.getDefaultToolkit().beep();
    }
  }

}

/*
 * Panel that shows a date or formatted text field and, for the three date formats, a clickable
 * arrow label that opens a calendar dialog just below it. The panel listens to the dialog's
 * property changes. A returned value is copied from the dialog class's static returnDate into the
 * text, and hiding or returning closes the dialog and unregisters this listener. A static flag
 * shared by all instances keeps a second dialog from opening while one is showing. It also holds
 * helpers that normalize a yyyy-MM-dd date and check an eight-digit number by a weighted digit
 * sum.
 */
package com.ralnobex.gui.component.chineseCalendar;

import com.ralnobex.gui.component.xImageIcon;
import com.ralnobex.xdna.client.manager.SystemShell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class FormattedField
    extends JPanel implements PropertyChangeListener {
  public static final String DATE_FORMAT = "DateFormat";
  public static final String CDATE_FORMAT = "CDateFormat";
  public static final String CTDATE_FORMAT = "CTDateFormat";

  /**
   * Static, so setAddLocation on any instance overwrites the value for all of them.
   */
  private static Point addDiaLoc;
  /**
   * Shared by every FormattedField: set when a dialog opens or reports "Showing Dialog", cleared
   * on "Hiding Dialog" or "returnValue", and checked before another dialog opens.
   */
  public static boolean dialogHaveShow = false;

  private JTextField jTextField1;

  private JLabel dateButton = new JLabel();

  private String formatString;
  private BorderLayout borderLayout1 = new BorderLayout();

  private Locale locale = null;

  /**
   * 表明输入的日期是否错误。在重置输入时用到。
   */
  private boolean error = false;

  public FormattedField(String str) {
    try {
      formatString = str;

      // "DateFormat" gets a JDateField and any other name a FormatField; both start non-editable,
      // so text arrives through the calendar dialog or setText.
      if (formatString.equals("DateFormat")) {
        jTextField1 = new JDateField();
        jTextField1.setEditable(false);
      }
      else {
        jTextField1 = new FormatField(str);
        jTextField1.setEditable(false);
      }
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public FormattedField(String str, int length) {
    try {
      formatString = str;
      // Unlike the one-argument constructor, this one always uses a FormatField with a length and
      // leaves it editable, even for DateFormat.
      jTextField1 = new FormatField(str, length);
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setBorder(Border border) {
    super.setBorder(border);
    // Guards against calls made before a constructor has assigned jTextField1.
    if (jTextField1 != null) {
      jTextField1.setBorder(border);
    }
  }

  public void setOpaque(boolean b) {
    super.setOpaque(b);
    if (jTextField1 != null) {
      jTextField1.setOpaque(b);
    }
  }

  public void propertyChange(PropertyChangeEvent e) {
    // Events come from the dialog this panel registered with in date_mouseClicked.
    if (e.getPropertyName().equals("Showing Dialog")) {
      dialogHaveShow = true;
    }
    else if (e.getPropertyName().equals("Hiding Dialog")) {
      dialogHaveShow = false;
      // Hides the dialog of the class that matches formatString and unregisters this panel from
      // it.
      if (formatString.equals(DATE_FORMAT)) {
        JCalendarDialog.self.setVisible(false);
        JCalendarDialog.self.removePropertyChangeListener(this);
      }
      else if (formatString.equals(CDATE_FORMAT) ||
               formatString.equals(CTDATE_FORMAT)) {
        JChineseCalendarD.self.setVisible(false);
        JChineseCalendarD.self.removePropertyChangeListener(this);
      }
    }
    else if (e.getPropertyName().equals("returnValue")) {
      dialogHaveShow = false;
      if (formatString.equals(DATE_FORMAT)) {
        // Copies the dialog class's static returnDate into the field before hiding the dialog.
        this.setText(JCalendarDialog.returnDate);
        JCalendarDialog.self.setVisible(false);
        JCalendarDialog.self.removePropertyChangeListener(this);
      }
      else if (formatString.equals(CDATE_FORMAT) ||
               formatString.equals(CTDATE_FORMAT)) {
        this.setText(JChineseCalendarD.returnDate);
        JChineseCalendarD.self.setVisible(false);
        JChineseCalendarD.self.removePropertyChangeListener(this);
      }

    }
  }

  public void setAddLocation(int x, int y) {
    addDiaLoc = new Point(x, y);
  }

  private void jbInit() throws Exception {
    this.setLayout(borderLayout1);

    jTextField1.addFocusListener(new java.awt.event.FocusAdapter() {
      public void focusGained(FocusEvent e) {
        this_focusGained(e);
      }

      public void focusLost(FocusEvent e) {
        this_focusLost(e);
      }
    });

    dateButton.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        date_mouseClicked(e);
      }
    });
    dateButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Only the three date formats get the arrow label; other formats show just the text field.
    if (formatString.equals(DATE_FORMAT) ||
        formatString.equals(CDATE_FORMAT) ||
        formatString.equals(CTDATE_FORMAT)) {
      dateButton.setIcon(new xImageIcon(SystemShell.getCommonImageFolder() + "arrowDownButtonOff.jpg"));
      this.add(dateButton, BorderLayout.EAST);

    }
    this.add(jTextField1, BorderLayout.CENTER);

  }

  private void date_mouseClicked(MouseEvent e) {
    // Opens nothing while any field's dialog is showing; the flag is set before the dialog
    // appears.
    if (FormattedField.dialogHaveShow == false) {
      FormattedField.dialogHaveShow = true;

      JDialog jdatedialog;

      if (formatString.equals(DATE_FORMAT)) {
        jdatedialog = JCalendarDialog.getNewInstance();
      }
      else if (formatString.equals(CDATE_FORMAT)) {
        // CDATE_FORMAT passes false and every other name except DateFormat passes true, so an
        // unknown format string opens the same dialog as CTDATE_FORMAT.
        jdatedialog = JChineseCalendarD.getNewInstance(false);
      }
      else {
        jdatedialog = JChineseCalendarD.getNewInstance(true);
      }

      jdatedialog.addPropertyChangeListener(this);
      if (locale != null) {
        jdatedialog.setLocale(locale);
      }

      Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dlgSize = jdatedialog.getSize();
      if (dlgSize.height > scrSize.height) {
        dlgSize.height = scrSize.height;
      }
      if (dlgSize.width > scrSize.width) {
        dlgSize.width = scrSize.width;
      }

      // Places the dialog just below the arrow, shifted left by two thirds of its width. With the
      // arrow at screen (800, 400), 20 pixels high, and a dialog 300 pixels wide, the dialog opens
      // at (600, 420).
      jdatedialog.setLocation(dateButton.getLocationOnScreen().x
                              - jdatedialog.getSize().width * 2 / 3
                              ,
                              dateButton.getLocationOnScreen().y +
                              dateButton.getSize().height);

      jdatedialog.setVisible(true);
    }
  }

  public void paint(Graphics g) {
    super.paint(g);
  }

  public void setLocale(Locale lc) {
    // Stored so that dialogs opened later get the same locale; also applied to the inner field.
    locale = lc;
    jTextField1.setLocale(lc);
  }

  public void setText(String str) {
    jTextField1.setText(str);
  }

  public String getText() {
    return jTextField1.getText();
  }

  void this_focusGained(FocusEvent e) {
    // Selects all the text on focus so typing replaces it, and resets the background to white.
    jTextField1.setSelectionStart(0);
    jTextField1.setSelectionEnd(jTextField1.getText().length());
    jTextField1.setBackground(Color.WHITE);
    if (error == true) {
      jTextField1.setText("");
      error = false;
    }
  }

  void this_focusLost(FocusEvent e) {
    if (formatString.equals("DateFormat")) {
    }
  }

  private boolean certifyDate() {
    // Parsing and reformatting normalizes the text: "2023-2-5" becomes "2023-02-05".
    // SimpleDateFormat is lenient by default, so "2023-13-01" rolls over to "2024-01-01". Text
    // that cannot be parsed returns false and leaves the field unchanged.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    try {
      setText(formatter.format(formatter.parse(getText())));
      return true;
    }
    catch (ParseException ex) {
      return false;
    }

  }

  void this_mouseClicked(MouseEvent e) {
    if (formatString.equals("DateFormat")) {
      if (e.getClickCount() == 2) {
        // Opens a new dialog centred on the screen, with its size clamped to the screen: a
        // 1920x1080 screen and a 400x300 dialog give (760, 390). The text is set from returnDate
        // as soon as setVisible returns.
        JCalendarDialog dialog = new JCalendarDialog();
        if (locale != null) {
          dialog.setLocale(locale);
        }

        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = dialog.getSize();
        if (dlgSize.height > scrSize.height) {
          dlgSize.height = scrSize.height;
        }
        if (dlgSize.width > scrSize.width) {
          dlgSize.width = scrSize.width;
        }
        dialog.setLocation( (scrSize.width - dlgSize.width) / 2,
                           (scrSize.height - dlgSize.height) / 2);

        dialog.setVisible(true);
        jTextField1.setText(JCalendarDialog.returnDate);
      }
    }
  }

  /**
   * Accepts only an eight-character string. Each digit is multiplied by the weights
   * 1,2,1,2,1,2,4,1, a two-digit product is reduced to the sum of its digits, and the sum of the
   * terms must be a multiple of 10. For "12345606" the terms are 1,4,3,8,5,3,0,6, summing to 30,
   * so it passes.
   */
  boolean certifyUD(String p) {
    // 不是8位数字，失败
    if (p.length() == 8) {
      char[] test = p.toCharArray();

      // 各位的权数
      char[] para = new char[8];
      // 乘积（有进位时为十位）
      char[] gul_para = new char[8];
      // 乘积的个位
      char[] pre_gul_para = new char[8];
      // 0
      char zero = '0';
      // 求各位的累加
      int between_add_para = 0;
      // 求有进位时的累加。
      int afteradd_addpara = 1;
      // 有无进位
      boolean haveUp = false;

      // 赋值
      para[0] = '1';
      para[1] = '2';
      para[2] = '1';
      para[3] = '2';
      para[4] = '1';
      para[5] = '2';
      para[6] = '4';
      para[7] = '1';

      // 给各位直接赋首位初值
      for (int init = 0; init < 8; init++) {
        gul_para[init] = zero;
        pre_gul_para[init] = zero;
      }

      /////////////////////////////////////////////////////////////////////////
      // 乘积运算
      for (int i = 0; i < 8; i++) {
        // Subtracting 48 turns a '0' to '9' character into its value; the weights are stored as
        // characters and converted the same way.
        int product = (test[i] - 48) * (para[i] - 48);
        // 两位数乘积先把十位与个位相加
        if (product >= 10) {
          product = product / 10 + product % 10;
        }
        // Only a 7 in the weight-4 place still reaches 10 after the first reduction (28 becomes
        // 10); it then adds 1 to between_add_para and 0 to afteradd_addpara.
        if (product >= 10) {
          haveUp = true;
          // 十位
          gul_para[i] = (char) (product / 10 + 48);
          // 个位
          pre_gul_para[i] = (char) (product % 10 + 48);
        }
        else {
          gul_para[i] = (char) (product % 10 + 48);
          pre_gul_para[i] = (char) (product % 10 + 48);
        }
      }
      /////////////////////////////////////////////////////////////////////////
      // 乘积结束

      for (int add = 0; add < 8; add++) {
        between_add_para += gul_para[add] - '0';
        // 有进位，再来计算个位累加
        if (haveUp) {
          // afteradd_addpara starts at 1 and, when a carry occurred, sums the same terms except
          // that the carried place adds 0 instead of 1.
          afteradd_addpara += pre_gul_para[add] - '0';
        }
      }

      if (between_add_para % 10 == 0 || afteradd_addpara % 10 == 0) {
        return true;
      }
    } // ud长度是8结束
    return false;
  }
}

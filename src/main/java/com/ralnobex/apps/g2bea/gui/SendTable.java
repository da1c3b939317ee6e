/*
 * Sent-message table built on SearchTable, with a receipt-status button on its left toolbar. It
 * has seven columns, and the last, width 0, holds each row's model. Its initial filter matches
 * anything in column 6.
 */
package com.ralnobex.apps.g2bea.gui;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;

public class SendTable extends SearchTable {
  private static final long serialVersionUID = 5828009109114372938L;

  private JButton btnReceipt = new JButton("回執狀況");

  public SendTable(Icon icon, String title) {
    super(icon, title);
    initComponent();
  }

  private void initComponent() {
    Container toolBar = getLeftToolBar();

    btnReceipt.setPreferredSize(new Dimension(70, 25));
    toolBar.add(btnReceipt);

    // The match-all pattern on column 6 starts the table unfiltered.
    setMajorPatternFilter(".*", 6);
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  }

  @Override
  protected String[] getColumnNames() {
    return new String[] { "全選", "夾檔", "類型", "主旨", "收件人", "日期", "" };
  }

  @Override
  protected int[] getColumnWidths() {
    // Width 0 hides the last column, while its value stays readable through getValueAt.
    return new int[] { 60, 30, 120, 300, 150, 220, 0 };
  }

  @Override
  protected int[] getSearchableColumns() {
    return new int[] { 2, 3, 4, 5, 6 };
  }

  public JButton getReceiptlButton() {
    return this.btnReceipt;
  }
}

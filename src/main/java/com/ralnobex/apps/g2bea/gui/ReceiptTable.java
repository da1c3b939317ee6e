/*
 * A SearchTable with recipient and sign-back-time columns plus a zero-width third column with an
 * empty header. It adds an 80-by-25 back-to-outbox button to the left toolbar and exposes it
 * through getBackButton for callers to wire.
 */
package com.ralnobex.apps.g2bea.gui;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;

public class ReceiptTable extends SearchTable {

	private static final long serialVersionUID = -7920785255029529074L;
	
	private JButton btnSendTable = new JButton("回到寄件匣");


	public ReceiptTable(Icon icon, String title) {
		super(icon, title);
		initComponent();
	}

	private void initComponent() {
		Container container = getLeftToolBar();
		btnSendTable.setPreferredSize(new Dimension(80, 25));
		container.add(btnSendTable);
	}

	protected String[] getColumnNames() {
		return new String[]{"收件人","回簽時間",""};
	}

	protected int[] getColumnWidths() {
		return new int[]{100,100,0};
	}
	
	public JButton getBackButton(){
		return this.btnSendTable;
	}

}

/*
 * Table with the app's colours: light grey even rows, a pale background, and white text on a blue
 * selection and on rollover.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.gui.component.table.TTable;

import java.awt.Color;

/**
 * 企業e幫手使用之資料表格面版。
 *
 */
public class G2BTable extends TTable {

	public G2BTable(){
		this.setEvenColor(new Color(245,245,245));
		this.setBackground(Color.decode("#EBEDD8"));
		this.setRolloverForeground(Color.white);
		this.setSelectionBackground(new Color(100,130,210));
		this.setSelectionForeground(Color.white);
	}
}

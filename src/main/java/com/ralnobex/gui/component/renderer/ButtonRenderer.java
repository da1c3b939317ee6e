/*
 * Draws every table cell with this one shared button, labelled with the cell value's text or left
 * blank when the value is null.
 */
package com.ralnobex.gui.component.renderer;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ButtonRenderer extends JButton implements TableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		setText((value==null)?"":value.toString());
		return this;
	}
	

}

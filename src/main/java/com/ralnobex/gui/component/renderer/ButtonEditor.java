/*
 * Edits a table cell as a button labelled with the cell's text; a click stops editing and returns
 * that unchanged label as the value.
 */
package com.ralnobex.gui.component.renderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

public class ButtonEditor extends DefaultCellEditor {
	protected JButton button;
	private String label;
	
	public ButtonEditor() {
		// The check box only satisfies the superclass; the button is what is shown.
		super(new JCheckBox());
		button = new JButton();
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				fireEditingStopped();
			}
		});
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,	boolean isSelected, int row, int column) {
		label = (value == null)?"":value.toString();
		button.setText(label);
		return button;
	}
	
	public Object getCellEditorValue(){
		return label;
	}
}

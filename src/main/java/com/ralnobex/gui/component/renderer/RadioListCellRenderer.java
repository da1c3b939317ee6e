/*
 * Draws each list entry with this single radio button, checked only for selected entries and
 * always black on white whatever the list's selection colours.
 */
package com.ralnobex.gui.component.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;

public class RadioListCellRenderer extends JRadioButton implements ListCellRenderer {			

	/**
	 * Opacity lets the white background set on each render actually be painted.
	 */
	public RadioListCellRenderer() { setOpaque(true);  }

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.toString());
		if(isSelected==true){
			setSelected(true);
		}else {
			setSelected(false);
		}
		setBackground(Color.white);
		setForeground(Color.black);
		return this;
	}
}

/*
 * Table cell renderer that shows an ID as six X characters followed by the value's last four
 * characters. Selected rows use UIManager's selection colors.
 */
package com.ralnobex.apps.g2bea.certauthor.frame;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <h1><code>IdRenderer</code> Warning: This class should not be used externally.</h1>
 * <p>Shows only the last four characters of the ID, masking the rest.</p>
 *
 */
class IdRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = -7056945773902805611L;
	private String prefix = "XXXXXX";
	
	public IdRenderer() {
		// Opaque so that the background color set for each cell is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object object, boolean isSelected, 
			boolean hasFocus, int row, int column) {
		
		String s = object.toString();
		// For example, "A123456789" renders as "XXXXXX6789". A value shorter than four characters
		// makes substring throw, and a null value fails at toString.
		setText(prefix+s.substring(s.length()-4, s.length()));
		if (isSelected) {	
			setForeground(UIManager.getDefaults().getColor("Table.selectionForeground"));
			setBackground(UIManager.getDefaults().getColor("Table.selectionBackground"));
		} else { 
			setForeground(UIManager.getDefaults().getColor("Table.Foreground"));
			setBackground(UIManager.getDefaults().getColor("Table.Background"));
		}
		
		return this;
	}
	
}

package com.ralnobex.gui.component.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.ColorHighlighter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlightPredicate;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * A JXTable in a scroll pane, with striped rows, a rollover colour and a column of check boxes
 * whose header selects all rows or none.
 */
public class TNTable extends JComponent {
	private Table table = new Table();
	private Color oddRowBackground = Color.white;
	private Color evenRowBackground = Color.white;
	private Color rolloverRowBackground = Color.lightGray;
	private Color rolloverRowForeground = Color.black;
	private boolean rolloverEnabled = false;
	private boolean selectedColorEnabled = false;

	public TNTable() {
		table.setModel(new DefaultTableModel());
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		updateHighlighters();
	}

	public Table getTable() {
		return table;
	}

	public TableModel getModel() {
		return table.getModel();
	}

	public TableColumn getColumn(int column) {
		return table.getColumnModel().getColumn(column);
	}

	public void setFilters(FilterPipeline pipeline) {
		table.setFilters(pipeline);
	}

	public void setGridColor(Color color) {
		table.setGridColor(color);
	}

	public void setSelectionMode(int mode) {
		table.setSelectionMode(mode);
	}

	public void setRolloverEnabled(boolean enabled) {
		rolloverEnabled = enabled;
		table.setRolloverEnabled(enabled);
		updateHighlighters();
	}

	public Color getRolloverRowBackground() {
		return rolloverRowBackground;
	}

	public void setRolloverRowBackground(Color color) {
		rolloverRowBackground = color;
		updateHighlighters();
	}

	public Color getRolloverRowForeground() {
		return rolloverRowForeground;
	}

	public void setRolloverRowForeground(Color color) {
		rolloverRowForeground = color;
		updateHighlighters();
	}

	public void setSelectedColorEnabled(boolean enabled) {
		selectedColorEnabled = enabled;
	}

	public void setSelectedBackground(Color color) {
		if (selectedColorEnabled)
			table.setSelectionBackground(color);
	}

	public void setSelectedForeground(Color color) {
		if (selectedColorEnabled)
			table.setSelectionForeground(color);
	}

	public Color getOddRowBackground() {
		return oddRowBackground;
	}

	public void setOddRowBackground(Color color) {
		oddRowBackground = color;
		updateHighlighters();
	}

	public Color getEvenRowBackground() {
		return evenRowBackground;
	}

	public void setEvenRowBackground(Color color) {
		evenRowBackground = color;
		updateHighlighters();
	}

	private void updateHighlighters() {
		table.setHighlighters(HighlighterFactory.createAlternateStriping(oddRowBackground, evenRowBackground));
		table.addHighlighter(new ColorHighlighter(HighlightPredicate.ALWAYS, null, table.getForeground()));
		if (rolloverEnabled)
			table.addHighlighter(new ColorHighlighter(HighlightPredicate.ROLLOVER_ROW, rolloverRowBackground, rolloverRowForeground));
	}

	public class Table extends JXTable {
		private int switchColumn = -1;
		private boolean allSelected = false;

		public void setSorter(int column) {
			toggleSortOrder(column);
		}

		public boolean editCellAt(int row, int column, EventObject e) {
			Object value = getValueAt(row, column);
			return (value instanceof Boolean || value instanceof Number || value instanceof ImageIcon) && super.editCellAt(row, column, e);
		}

		public void setSelectionSwitchColumn(int column) {
			setSelectionSwitchColumn(column, null, null, null);
		}

		public void setSelectionSwitchColumn(int column, final String selectAllText, final String selectNoneText, final Font font) {
			switchColumn = column;
			getColumnExt(convertColumnIndexToView(column)).setSortable(false);
			final TableColumn tc = getColumnModel().getColumn(convertColumnIndexToView(column));
			if (selectAllText != null)
				tc.setHeaderValue(selectAllText);
			tc.setCellRenderer(getDefaultRenderer(Boolean.class));
			tc.setCellEditor(getDefaultEditor(Boolean.class));
			tc.setHeaderRenderer(new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focused, int row, int col) {
					super.getTableCellRendererComponent(t, value, selected, focused, row, col);
					setHorizontalAlignment(SwingConstants.CENTER);
					if (font != null)
						setFont(font);
					return this;
				}
			});
			getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					int col = columnAtPoint(e.getPoint());
					if (col < 0 || convertColumnIndexToModel(col) != switchColumn)
						return;
					allSelected = !allSelected;
					for (int row = 0; row < getRowCount(); row++)
						setValueAt(Boolean.valueOf(allSelected), row, col);
					if (selectAllText != null)
						tc.setHeaderValue(allSelected ? selectNoneText : selectAllText);
					getTableHeader().repaint();
				}
			});
		}
	}
}

package com.ralnobex.gui.component.charts;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** The table beside a chart: one row a part, its colour picked in a colour chooser. */
class ColorTable extends JComponent {
	public String[] columnNames = { "Name", "Color", "Percent", "Data" };
	private Object[][] data = new Object[0][];
	private GraphAndTable graph;

	public AbstractTableModel tm = new AbstractTableModel() {
		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		public Class getColumnClass(int col) {
			return col == 1 ? Color.class : Object.class;
		}

		public boolean isCellEditable(int row, int col) {
			return col == 1;
		}

		public void setValueAt(Object value, int row, int col) {
			data[row][col] = value;
			graph.updateGraph(row, (Color) value);
			fireTableCellUpdated(row, col);
		}
	};

	public ColorTable(GraphAndTable graph) {
		this.graph = graph;
		JTable table = new JTable(tm);
		table.setDefaultRenderer(Color.class, new TableCellRenderer() {
			private JLabel swatch = new JLabel();

			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col) {
				swatch.setOpaque(true);
				swatch.setBackground((Color) value);
				return swatch;
			}
		});
		table.setDefaultEditor(Color.class, new ColorEditor());
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setData() {
		data = graph.getTableData();
		tm.fireTableDataChanged();
	}

	public AbstractTableModel getTableModel() {
		return tm;
	}

	private class ColorEditor extends AbstractCellEditor implements TableCellEditor {
		private Color color;
		private JButton button = new JButton();

		public Object getCellEditorValue() {
			return color;
		}

		public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int col) {
			Color chosen = JColorChooser.showDialog(t, columnNames[1], (Color) value);
			color = chosen == null ? (Color) value : chosen;
			button.setBackground(color);
			java.awt.EventQueue.invokeLater(new Runnable() {
				public void run() {
					stopCellEditing();
				}
			});
			return button;
		}
	}
}

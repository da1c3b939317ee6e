/*
 * Wraps a TNTable with a fixed look and a flatter API, forwarding most calls to the inner table
 * returned by getTable(). The constructor sets white grid and odd rows, light grey even rows, blue
 * selection, rollover colors and single selection, and it swallows the Enter key. The listener
 * registration methods are overridden so mouse, motion and key listeners reach the inner table
 * rather than the wrapper. Row and column edits cast the model to DefaultTableModel, so they need
 * a model of that type. Column-width setters accept either an index or a header identifier.
 */
package com.ralnobex.apps.g2bea.util;

import com.ralnobex.gui.component.table.TNTable;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class TTable2 extends TNTable {
	private static final long serialVersionUID = -5264239898665320106L;

	/**
	 * This key listener lands on the inner table because addKeyListener is overridden below, so
	 * consuming Enter there keeps the table's own Enter handling from running.
	 */
	public TTable2() {
		getTable().getTableHeader().setReorderingAllowed(false);// 不可移动位置
		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					e.consume();
				}
			}

		});
		this.setGridColor(Color.white);
		this.setOddColor(Color.white);
		this.setEvenColor(new Color(245, 245, 245));
		// Passes through the overridden setBackground, which goes straight to the superclass
		// rather than to the inner table.
		this.setBackground(Color.decode("#EBEDD8"));
		// These four setters are overridden below, so these calls also switch on TNTable's
		// selected-color and rollover features.
		this.setSelectionBackground(new Color(100, 130, 210));
		this.setSelectionForeground(Color.white);
		this.setRolloverForeground(Color.white);
		this.setRolloverBackground(new Color(193, 205, 255));
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * this() runs first so the styling and the Enter handler are in place before the model is set.
	 */
	public TTable2(TableModel tableModel) {
		this();
		this.getTable().setModel(tableModel);
	}

	public int columnAtPoint(Point point) {
		return this.getTable().columnAtPoint(point);
	}

	public int rowAtPoint(Point point) {
		return this.getTable().rowAtPoint(point);
	}

	public Color getRolloverBackgroundColor() {
		return this.getRolloverRowBackground();
	}

	public Color getRolloverForegroundColor() {
		return this.getRolloverRowForeground();
	}

	public Color getselectedForegroundColor() {
		return getTable().getSelectionForeground();
	}

	public Color getselectedBackgroundColor() {
		return getTable().getSelectionBackground();
	}

	public void setAutoResizeMode(int mode) {
		this.getTable().setAutoResizeMode(mode);
	}

	/**
	 * Delegates to setSorter on the inner table, which decides how the sort is done.
	 */
	public void sortByColumn(int columnIndex) {
		this.getTable().setSorter(columnIndex);
	}

	public void setSelectAllColumn(int columnIndex){	
		this.getTable().setSelectionSwitchColumn(columnIndex);
	} 
	/**
	 * Passes the two strings along with a fixed plain 12-point Dialog font.
	 */
	public void setSelectAllColumn(int columnIndex, String name , String column){	
		getTable().setSelectionSwitchColumn(columnIndex , name  , column ,new Font("Dialog", Font.PLAIN, 12));
	}
	/**
	 * Setting either rollover color also turns rollover on; setRolloverColorEnable can turn it off
	 * again.
	 */
	public void setRolloverBackground(Color color) {
		this.setRolloverEnabled(true);
		this.setRolloverRowBackground(color);
	}

	public void setRolloverForeground(Color color) {
		this.setRolloverEnabled(true);
		this.setRolloverRowForeground(color);
	}

	/**
	 * Setting either selection color also turns selected coloring on.
	 */
	public void setSelectionBackground(Color color) {
		this.setSelectedColorEnabled(true);
		this.setSelectedBackground(color);
	}

	public void setSelectionForeground(Color color) {
		this.setSelectedColorEnabled(true);
		this.setSelectedForeground(color);
	}

	public void setOddColor(Color color) {
		this.setOddRowBackground(color);
	}

	public Color getOddColor() {
		return this.getOddRowBackground();
	}

	public void setEvenColor(Color color) {
		this.setEvenRowBackground(color);
	}

	public Color getEvenColor() {
		return this.getEvenRowBackground();
	}

	public void addListSelectionListener(ListSelectionListener l) {
		this.getTable().getSelectionModel().addListSelectionListener(l);
	}

	public TableColumnModel getTableColumnModel() {
		return this.getTable().getColumnModel();
	}

	public void setColumnCellRenderer(int column, TableCellRenderer render) {
		this.getTableColumnModel().getColumn(column).setCellRenderer(render);
	}

	public void setColumnEditor(int column, TableCellEditor editor) {
		this.getTableColumnModel().getColumn(column).setCellEditor(editor);
	}

	public void setCellEditor(TableCellEditor editor) {
		this.getTable().setCellEditor(editor);
	}

	/**
	 * Prints exactly as printTable() does; the action string is not used, and a print failure is
	 * only logged.
	 */
	public void printTable(String action) {
		try {
			this.getTable().print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void printTable() {
		try {
			this.getTable().print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTableModel(TableModel model) {
		this.getTable().setModel(model);
	}

	/**
	 * The column is added even when null, but only a non-null column gets a width. The column is
	 * found again by its toString() text. Example: addColumn("Name", 120) adds the column, then
	 * sets preferred width 120 on the column whose identifier is "Name".
	 */
	public void addColumn(Object column, int width) {
		this.addColumn(column);
		if (column == null) {
			return;
		}
		this.setPreferredColumnWidth(column.toString(), width);

	}

	/**
	 * getModel() comes from TNTable; a model that is not a DefaultTableModel makes this throw
	 * ClassCastException.
	 */
	public void addColumn(Object column) {
		((DefaultTableModel) getModel()).addColumn(column);
	}

	/**
	 * getColumnIndex throws IllegalArgumentException when no column has this identifier.
	 */
	public void setPreferredColumnWidth(String column, int width) {
		int index = this.getColumnModel().getColumnIndex(column);
		this.setPreferredColumnWidth(index, width);
	}

	public void setPreferredColumnWidth(int index, int width) {
		this.getColumnModel().getColumn(index).setPreferredWidth(width);
	}

	public void setMaxColumnWidth(int index, int width) {
		this.getColumnModel().getColumn(index).setMaxWidth(width);
	}

	public void setMaxColumnWidth(String column, int width) {
		int index = this.getColumnModel().getColumnIndex(column);
		this.setMaxColumnWidth(index, width);
	}

	public void setMinColumnWidth(int index, int width) {
		this.getColumnModel().getColumn(index).setMinWidth(width);
	}

	public void setMinColumnWidth(String column, int width) {
		int index = this.getColumnModel().getColumnIndex(column);
		this.setMinColumnWidth(index, width);
	}

	public void setRowHeight(int height) {
		this.getTable().setRowHeight(height);
	}

	/**
	 * Writes to the model directly, while setValueAt and getValueAt go through the inner table.
	 */
	public void addRow(Object rowData[]) {
		((DefaultTableModel) getModel()).addRow(rowData);
	}

	public void addRow(Vector rowData) {
		((DefaultTableModel) getModel()).addRow(rowData);
	}

	/**
	 * Sorting is switched off and filters are cleared before removal, and sorting is switched back
	 * on afterward. Rows are removed one at a time from index 0 until the model is empty.
	 */
	public void clearAllRow() {
		this.setSortable(false);
		this.setFilters(null);

		DefaultTableModel model = (DefaultTableModel) getModel();
		while (model.getRowCount() > 0) {
			model.removeRow(0);
		}

		this.setSortable(true);
	}

	public void removeRow(int row) {
		((DefaultTableModel) getModel()).removeRow(row);
	}

	/**
	 * Same effect as setPreferredColumnWidth(int, int).
	 */
	public void setColumnWidth(int column, int width) {
		this.getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	public int getColumnWidth(int column) {
		return this.getColumnModel().getColumn(column).getPreferredWidth();
	}

	public void setValueAt(Object value, int row, int column) {
		this.getTable().setValueAt(value, row, column);
	}

	public Object getValueAt(int row, int column) {
		return this.getTable().getValueAt(row, column);
	}

	public void setSortable(boolean sortable) {
		this.getTable().setSortable(sortable);
	}

	public int getSelectedRow() {
		return this.getTable().getSelectedRow();
	}

	public int getSelectedRowCount() {
		return this.getTable().getSelectedRowCount();
	}

	public int getRowCount() {
		return this.getTable().getRowCount();
	}

	public ListSelectionModel getSelectionModel() {
		return this.getTable().getSelectionModel();
	}

	public TableColumnModel getColumnModel() {
		return this.getTable().getColumnModel();
	}

	public void clearSelection() {
		this.getTable().clearSelection();
	}

	public void changeSelection(int rowIndex, int columnIndex,
			boolean toggle, boolean extend) {
		this.getTable().changeSelection(rowIndex, columnIndex, toggle, extend);
	}

	public void setSelectionModel(ListSelectionModel newModel) {
		this.getTable().setSelectionModel(newModel);
	}

	public int[] getSelectedRows() {
		return this.getTable().getSelectedRows();
	}

	/**
	 * Calls the superclass, unlike most methods here, which go to the inner table.
	 */
	public void setForeground(Color color) {
		super.setForeground(color);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
	}

	public void setRolloverColorEnable(boolean flag) {
		this.setRolloverEnabled(flag);
	}

	public boolean isCellEditable(int row, int column) {
		return this.getTable().isCellEditable(row, column);
	}

	/**
	 * Redirects registration to the inner table, so events come from the table cells rather than
	 * the wrapper. Use the matching remove method below to undo it.
	 */
	@Override
	public void addMouseListener(MouseListener l) {
		this.getTable().addMouseListener(l);
	}

	@Override
	public void removeMouseListener(MouseListener l) {
		this.getTable().removeMouseListener(l);
	}

	@Override
	public void addMouseMotionListener(MouseMotionListener l) {
		this.getTable().addMouseMotionListener(l);
	}

	@Override
	public void removeMouseMotionListener(MouseMotionListener l) {
		this.getTable().removeMouseMotionListener(l);
	}

	/**
	 * The constructor's own Enter handler is also registered through this override.
	 */
	@Override
	public void addKeyListener(KeyListener l) {
		this.getTable().addKeyListener(l);
	}

	@Override
	public void removeKeyListener(KeyListener l) {
		this.getTable().removeKeyListener(l);
	}
}

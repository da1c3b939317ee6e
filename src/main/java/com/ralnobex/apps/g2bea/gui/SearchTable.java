/*
 * An abstract titled panel that wraps a TTable2 under a keyword search bar and a row-count label.
 * Subclasses supply the column names and widths; columns with empty names are hidden, and by
 * default every column can be searched. Filtering has two layers: major pattern filters set in
 * code, and a keyword filter taken from the text field and the mode combo. Every search rebuilds
 * the whole FilterPipeline from the stored major filters plus the keyword filter. The constructor
 * calls the abstract getters through initTable before any subclass fields are initialized, so
 * implementations must not depend on instance state.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.MultiColPatternFilter;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.decorator.SuperPatternFilter;

public abstract class SearchTable extends TTitledPanel {

	private static final long serialVersionUID = 3827455635650600667L;

	private JComboBox comboSearchMode = new JComboBox();
	/**
	 * Placeholder text. searchTTable treats it as an empty keyword, and setting major filters
	 * restores it.
	 */
	private String defKeyword = "請輸入關鍵字";
	private JTextField tfKeyword = new JTextField();
	/**
	 * Overrides the row changes so the count label is refreshed after every add or remove.
	 */
	private TTable2 table = new TTable2() {
		private static final long serialVersionUID = 4896955373397806196L;

		public void addRow(Object[] dataProperty) {
			super.addRow(dataProperty);
			updateCounts();
		};

		public void addRow(Vector vector) {
			super.addRow(vector);
			updateCounts();
		};

		public void removeRow(int row) {
			super.removeRow(row);
			updateCounts();
		};
	};

	/**
	 * Starts empty, so until major filters are set a search applies only the keyword filter.
	 */
	private MajorPatternFilter[] majorPatternFilters = new MajorPatternFilter[0];
	private Container leftToolbar = new Container();
	private JLabel CountLabel = new JLabel();

	private boolean debug = false;

	public SearchTable(Icon icon, String title) {
		super(icon, title);
		initTable();
	}

	protected abstract String[] getColumnNames();

	protected abstract int[] getColumnWidths();

	/**
	 * Default: every column index in order, e.g. five names give {0,1,2,3,4}. Each index must be
	 * valid for getColumnNames, because initTable and searchTTable look up names by these indices.
	 */
	protected int[] getSearchableColumns() {
		int[] columns = new int[getColumnNames().length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = i;
		}
		return columns;
	}

	/**
	 * Installs the pipeline directly but leaves majorPatternFilters unchanged, so the next keyword
	 * search rebuilds from the stored major filters and this pipeline is dropped.
	 */
	public void setFilter(FilterPipeline filter) {
		table.setFilters(filter);
		updateCounts();
	}

	public void setMajorPatternFilter(String regExp, int columnIndex) {
		setMajorPatternFilter(regExp, 0, columnIndex);
	}

	public void setMajorPatternFilter(String regExp, int matchFlags,
			int columnIndex) {

		MajorPatternFilter filter = new MajorPatternFilter(regExp, matchFlags,
				columnIndex);
		setMajorPatternFilter(new MajorPatternFilter[] { filter });
	}

	/**
	 * 設定為 pattern filter 所計算成員為邏輯與
	 * */
	public void setMajorPatternFilter(MajorPatternFilter[] filters) {

		// keep them so later keyword searches are combined with them
		this.majorPatternFilters = new MajorPatternFilter[filters.length];
		// Keeps the caller's array itself, so later changes to its elements show up in later
		// searches.
		this.majorPatternFilters = filters;

		// construct filter
		Filter[] filter = new Filter[filters.length];

		for (int i = 0; i < filters.length; i++) {
			MajorPatternFilter mpf = filters[i];
			filter[i] = new PatternFilter(mpf.regExp, mpf.matchFlags,
					mpf.columnIndex);
		}

		// The new pipeline holds only the major filters, so any keyword filter that was active is
		// dropped, and the field is reset to match.
		table.setFilters(new FilterPipeline(filter));

		// reset
		tfKeyword.setText(defKeyword);
		updateCounts();
	}

	/**
	 * Builds a fresh pipeline from the stored major filters each time, without any keyword filter.
	 * With no major filters it returns an empty pipeline.
	 */
	public FilterPipeline getMajorPatternFilter() {

		// construct filter
		Filter[] filter = new Filter[majorPatternFilters.length];

		for (int i = 0; i < majorPatternFilters.length; i++) {
			MajorPatternFilter mpf = majorPatternFilters[i];
			filter[i] = new PatternFilter(mpf.regExp, mpf.matchFlags,
					mpf.columnIndex);
		}
		return new FilterPipeline(filter);
	}

	/**
	 * Both addRow methods go through the table override, which refreshes the count. A null vector
	 * is ignored.
	 */
	public void addRow(Object[] dataProperty) {
		if (table == null) {
			return;
		}
		this.table.addRow(dataProperty);
	}

	public void addRow(Vector vector) {
		if (vector == null) {
			return;
		}
		this.table.addRow(vector);
	}

	public TTable2 getTable() {
		return this.table;
	}

	public void setAutoResizeMode(int i) {
		table.setAutoResizeMode(i);
	}

	private void initTable() {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		table.setBorder(BorderFactory.createEmptyBorder());
		table.setEvenColor(new Color(245, 245, 245));
		table.setBackground(Color.decode("#EBEDD8"));
		table.setRolloverForeground(Color.white);
		table.setSelectionBackground(new Color(100, 130, 210));
		table.setSelectionForeground(Color.white);
		table.setRowHeight(23);

		// Columns must be added before they are hidden or sized, because getColumn(i) and
		// setColumnWidth(i) index into them.
		String[] columnNames = getColumnNames();
		for (int i = 0; i < columnNames.length; i++) {
			table.addColumn(columnNames[i]);
		}

		// 找出columnName為空字串者，並將之width為0
		for (int i = 0; i < columnNames.length; i++) {
			// A hidden column keeps its data in the model but gets zero width and blank renderers;
			// setting debug to true shows these columns instead.
			if ("".equals(columnNames[i]) && !debug) {
				table.getColumn(i).setMaxWidth(0);
				table.getColumn(i).setMinWidth(0);
				table.getColumn(i).setHeaderRenderer(new InvisibleRenderer());
				table.setColumnCellRenderer(i, new InvisibleRenderer());
			}
		}

		int[] widths = getColumnWidths();
		// Only the first widths.length columns are sized; RecipientTable's zero widths line up
		// with its hidden columns.
		for (int i = 0; i < widths.length; i++) {
			table.setColumnWidth(i, widths[i]);
		}

		Container searchPanel = new Container();
		searchPanel.setLayout(new BorderLayout());

		Container searchToolBar = new Container();
		searchToolBar.setPreferredSize(new Dimension(0, 35));
		FlowLayout flowLayout = new FlowLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		searchToolBar.setLayout(flowLayout);

		JButton btnSearchToolbar = new JButton("搜尋");
		FlowLayout fl = new FlowLayout();
		fl.setAlignment(FlowLayout.LEFT);
		leftToolbar.setLayout(fl);
		btnSearchToolbar.setPreferredSize(new Dimension(60, 25));
		comboSearchMode.addItem("全部");
		// The first entry means all searchable columns. After it, each searchable column with a
		// non-empty name is added, so hidden columns are never offered. Example: RecipientTable's
		// {1,2} gives the all entry, then the names of columns 1 and 2.
		int[] searchableColumns = getSearchableColumns();
		for (int i = 0; i < searchableColumns.length; i++) {
			if (!"".equals(columnNames[searchableColumns[i]])) {
				comboSearchMode.addItem(columnNames[searchableColumns[i]]);
			}
		}
		comboSearchMode.setPreferredSize(new Dimension(80, 25));

		// One listener serves both the button and pressing Enter in the field.
		ActionListener secondSearchEvt = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				searchTTable();
			}
		};
		btnSearchToolbar.addActionListener(secondSearchEvt);
		tfKeyword.addActionListener(secondSearchEvt);
		// Any click in the field clears it, including a keyword already typed.
		tfKeyword.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				tfKeyword.setText("");
			}
		});
		tfKeyword.setText(defKeyword);

		tfKeyword.setPreferredSize(new Dimension(120, 25));
		searchToolBar.add(tfKeyword);
		searchToolBar.add(comboSearchMode);
		searchToolBar.add(btnSearchToolbar);

		searchPanel.add(searchToolBar, BorderLayout.CENTER);
		// This is the one call that places the count label, inside the left toolbar to the left of
		// the search controls.
		searchPanel.add(getLeftToolBar(), BorderLayout.WEST);
		Container content = new Container();
		content.setLayout(new BorderLayout());
		content.add(searchPanel, BorderLayout.NORTH);
		content.add(table, BorderLayout.CENTER);
		this.add(content, BorderLayout.CENTER);
	}

	/**
	 * 提供客製化的可能讓開發者於此地加入其他的元件在searchtoolbar附近
	 * */
	public Container getLeftToolBar() {

		// Sets the initial count and returns the shared left container; callers can add their own
		// components next to the search bar.
		CountLabel.setPreferredSize(new Dimension(100, 25));
		CountLabel.setText("共 " + table.getRowCount() + " 筆");
		leftToolbar.add(CountLabel);
		return leftToolbar;
	}

	private void updateCounts() {
		CountLabel.setText("共 " + table.getRowCount() + " 筆");
	}

	private void searchTTable() {
		String str = tfKeyword.getText();
		int[] cols = null;

		// Empty text or the placeholder counts as no keyword, and the else branch below falls back
		// to the major filters alone.
		if (!"".equals(str) && !defKeyword.equals(str)) {
			String mode = comboSearchMode.getSelectedItem().toString();
			if ("全部".equals(mode)) {

				// regular expression

				// construct filter
				Filter[] filter = new Filter[majorPatternFilters.length + 1];

				for (int i = 0; i < majorPatternFilters.length; i++) {
					MajorPatternFilter mpf = majorPatternFilters[i];
					filter[i] = new PatternFilter(mpf.regExp, mpf.matchFlags,
							mpf.columnIndex);
				}

				MultiColPatternFilter mulFilter = new MultiColPatternFilter(
						new int[] {});
				int[] tempCols = getSearchableColumns();

				// Copies the searchable indices into a new array that the multi-column filter will
				// match against.
				int[] cols_all = new int[tempCols.length];
				for (int i = 0; i < cols_all.length; i++) {
					cols_all[i] = tempCols[i];
				}
				mulFilter.setFilterColumn(cols_all);

				// The keyword is used as a regex wrapped in ".*", so regex characters keep their
				// meaning: "a.c" also matches "abc".
				mulFilter.setFilterStr(".*" + str + ".*",
						SuperPatternFilter.MODE.REGEX_FIND);
				filter[majorPatternFilters.length] = mulFilter;
				table.setFilters(new FilterPipeline(filter));
				updateCounts();
				return;
			} else {
				String[] columnNames = getColumnNames();
				// Finds the column whose name equals the selected entry; if two columns share a
				// name, the first one wins.
				for (int i = 0; i < columnNames.length; i++) {
					if (!"".equals(columnNames[i])
							&& mode.equals(columnNames[i])) {

						cols = new int[1];
						cols[0] = i;
						break;
					}
				}
			}

			// construct filter
			Filter[] filter = new Filter[majorPatternFilters.length
					+ cols.length];

			// Single-column mode rebuilds the major filters and then appends one PatternFilter,
			// with flags 0, on the chosen column.
			for (int i = 0; i < majorPatternFilters.length; i++) {
				MajorPatternFilter mpf = majorPatternFilters[i];
				filter[i] = new PatternFilter(mpf.regExp, mpf.matchFlags,
						mpf.columnIndex);
			}

			for (int i = 0; i < cols.length; i++) {
				filter[i + majorPatternFilters.length] = new PatternFilter(
						".*" + str + ".*", 0, cols[i]);
			}
			table.setFilters(new FilterPipeline(filter));
		} else {
			// construct filter
			Filter[] filter = new Filter[majorPatternFilters.length];

			for (int i = 0; i < majorPatternFilters.length; i++) {
				MajorPatternFilter mpf = majorPatternFilters[i];
				filter[i] = new PatternFilter(mpf.regExp, mpf.matchFlags,
						mpf.columnIndex);
			}
			// With no major filters, null removes all filtering so every row shows; otherwise only
			// the major filters stay active.
			table.setFilters(majorPatternFilters.length == 0 ? null
					: new FilterPipeline(filter));
		}
		// Refreshes the count after the single-column and no-keyword branches; the all-columns
		// branch refreshes before it returns.
		updateCounts();
	}

	/**
	 * An opaque label that ignores the cell value and always shows empty text, so a hidden column
	 * shows nothing in its header or cells.
	 */
	private class InvisibleRenderer extends JLabel implements TableCellRenderer {

		private static final long serialVersionUID = 325091228286654047L;

		public InvisibleRenderer() {
			super();
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			setText("");
			return this;
		}
	}
}

/*
 * An abstract component built from a vertical split pane: a searchable table sits on top, and a
 * panel supplied by the subclass sits below. Subclasses provide the table's column names, column
 * widths and the lower panel. SubList's constructor sets the title and then calls
 * createCustomPanel, so subclass overrides run before the subclass's own field initializers. Rows,
 * renderers and pattern filters all pass straight through to the inner table.
 */
package com.ralnobex.apps.g2bea.gui;

import com.ralnobex.apps.g2bea.util.TTable2;
import com.ralnobex.gui.component.panel.TTitledPanel;
import com.ralnobex.gui.component.xImageIcon;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.decorator.FilterPipeline;

public abstract class SubList extends JComponent{

	private static final long serialVersionUID = 2424752956641970174L;

	private String title = null;
	private xImageIcon imgRss = new xImageIcon("resource/images/common/rss.png");
	
	private JSplitPane splitPane = new JSplitPane();
	private Container customPanelBase = new Container();
	MajorPatternFilter[] majorPatternFilters = new MajorPatternFilter[0];
	/**
	 * Built by this field's initializer, so it already exists when the constructor's setTitle call
	 * uses it.
	 */
	private SubscribeTable pnlMajor = new SubscribeTable(imgRss , "");
	

	public SubList(String title){
		// setTitle must run before layoutComponent because both can be overridden, and subclasses
		// may depend on that order.
		this.setTitle(title);
		layoutComponent();
	}
	
	public void setTitle(String title){
		this.title = title;
		this.pnlMajor.setTitle(title);
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setIcon(Icon icon){
		this.pnlMajor.setFrameIcon(icon);
	}
	
	private void layoutComponent(){			
		setLayout(new BorderLayout());
		customPanelBase.setLayout(new BorderLayout());
		splitPane.setBorder(BorderFactory.createEmptyBorder());
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		//major
		splitPane.add(pnlMajor,JSplitPane.TOP);
		// The subclass's panel is wrapped in customPanelBase, so setCustomPanel can later swap it
		// without touching the split pane.
		customPanelBase.add(createCustomPanel(),BorderLayout.CENTER);
		splitPane.add(customPanelBase,JSplitPane.BOTTOM);
		add(splitPane,BorderLayout.CENTER);
	}	

	public void setCustomPanel(JComponent cmpEx) {
		customPanelBase.removeAll();
		customPanelBase.add(cmpEx, BorderLayout.CENTER);
		// validate and repaint are needed because the child is replaced after the component may
		// already be on screen.
		customPanelBase.validate();
		customPanelBase.repaint();
	}
	
	public int getDividerSize() {
		return splitPane.getDividerSize();
	}
	
	public void setDividerSize(int dividerSize) {
		splitPane.setDividerSize(dividerSize);
	}
	
	public int getDividerLocation() {
		return splitPane.getDividerLocation();
	}
	
	public void setDividerLocation(int location) {
		splitPane.setDividerLocation(location);
	}	
	
	public void setFilter(FilterPipeline filterPipeline) {
		this.pnlMajor.setFilter(filterPipeline);
	}

	public void setMajorPatternFilter(String filterStr, int filterColumn) {
		// Passes 0 as the yes column; the three-argument overload lets callers choose it.
		this.pnlMajor.setMajorPatternFilter(filterStr, 0, filterColumn);
		System.out.println("filter=" + filterStr);
	}

	public void setMajorPatternFilter(String filterStr, int yesColumn,int filterColumn) {
		this.pnlMajor.setMajorPatternFilter(filterStr, yesColumn, filterColumn);
	}	
	
	public void setMajorPatternFilter(MajorPatternFilter[] majorPatternFilters) {
		this.pnlMajor.setMajorPatternFilter(majorPatternFilters);
	}
	
	public FilterPipeline getMajorPatternFilter() {
		return this.pnlMajor.getMajorPatternFilter();
	}
	
	
	
	public void addRow(Object[] o){
		// With no table, the row is dropped silently and no error is raised.
		if (this.pnlMajor.getTable() == null){
			return;
		}
		this.pnlMajor.addRow(o);
	}
	
	public TTable2 getTable(){
		return this.pnlMajor.getTable();
	}
	
	public void setTableVisible(boolean flag){
		this.pnlMajor.setVisible(flag);
	}
	
	protected abstract String[] getColumnNames();
	protected abstract int[] getColumnWidths();
	protected abstract TTitledPanel createCustomPanel();
	
	public void setTableColumnCellRenderer(int column,TableCellRenderer cellRend){
		this.pnlMajor.getTable().setColumnCellRenderer(column, cellRend);
	}
	
	/**
	 * Forwards column names and widths to the outer SubList, so the subclass's abstract methods
	 * decide the table layout.
	 */
	private class SubscribeTable extends SearchTable{
		
		private static final long serialVersionUID = 7020445376872325651L;
		
		public SubscribeTable(Icon icon, String title){
			super(icon,title);
		}
		
		@Override
		protected String[] getColumnNames(){
			return SubList.this.getColumnNames();
		}

		@Override
		protected int[] getColumnWidths(){
			return SubList.this.getColumnWidths();
		}
	}	
}

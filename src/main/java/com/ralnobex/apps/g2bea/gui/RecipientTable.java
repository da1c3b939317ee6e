/*
 * Sets up the SearchTable layout for a five-column table. The two unnamed columns are hidden by
 * SearchTable, and only columns 1 and 2 can be searched.
 */
package com.ralnobex.apps.g2bea.gui;

public class RecipientTable extends SearchTable {

	private static final long serialVersionUID = -5137000964900599501L;

	public RecipientTable() {
		super(null, "我的通訊錄");
	}

	@Override
	protected String[] getColumnNames() {
		return new String[] { "勾選", "統一編號", "公司名稱","",""};
	}

	@Override
	protected int[] getColumnWidths() {
		return new int[] { 60, 500, 500,0,0};
	}

	@Override
	protected int[] getSearchableColumns() {
		// These indices pick the combo entries after the all-columns entry, and they are also the
		// columns the all-columns search matches against.
		return new int[] { 1, 2 };
	}
}

package com.ralnobex.gui.component.table;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/** Sorting by a column (each sort of the same column turns the order), filtering, select-all. */
public class TTableTest {
	private TTable table;

	@Before
	public void fill() {
		table = new TTable();
		table.addColumn("name");
		table.addColumn("count");
		table.addColumn("pick");
		table.addRow(new Object[] { "beta", Integer.valueOf(2), Boolean.FALSE });
		table.addRow(new Object[] { "alpha", Integer.valueOf(10), Boolean.FALSE });
		table.addRow(new Object[] { "gamma", Integer.valueOf(1), Boolean.FALSE });
	}

	private String column(int col) {
		String s = "";
		for (int row = 0; row < table.getRowCount(); row++)
			s += table.getValueAt(row, col) + " ";
		return s.trim();
	}

	@Test
	public void sortTurnsOrderOnEachCall() {
		table.sortByColumn(1);
		assertEquals("1 2 10", column(1));
		table.sortByColumn(1);
		assertEquals("10 2 1", column(1));
		table.sortByColumn(0);
		assertEquals("alpha beta gamma", column(0));
	}

	@Test
	public void filterKeepsRowsContainingTheKeyword() {
		table.filter("mm");
		assertEquals("gamma", column(0));
		table.filter("");
		assertEquals(3, table.getRowCount());
	}

	@Test
	public void selectAllColumnSelectsAllThenNone() {
		table.setSelectAllColumn(2);
		table.sortByColumn(0);
		table.sortByColumn(2);
		assertEquals("true true true", column(2));
		table.sortByColumn(2);
		assertEquals("false false false", column(2));
	}
}

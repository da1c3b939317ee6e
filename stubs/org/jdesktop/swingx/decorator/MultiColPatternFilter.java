/*
 * Stand-in for a filter of the old JDNC decorator package that swingx 0.9.2 lacks,
 * written from its caller apps.g2bea.gui.SearchTable. Not library code.
 */
package org.jdesktop.swingx.decorator;

/** Lets a row through when the pattern is found in any of its filter columns. */
public class MultiColPatternFilter extends SuperPatternFilter {

	private int[] columns;

	public MultiColPatternFilter(int[] columns) {
		this.columns = columns;
	}

	public void setFilterColumn(int[] columns) {
		this.columns = columns;
	}

	public boolean test(int row) {
		if (pattern == null)
			return false;
		for (int column : columns) {
			Object value = getInputValue(row, column);
			if (value != null && pattern.matcher(value.toString()).find())
				return true;
		}
		return false;
	}
}

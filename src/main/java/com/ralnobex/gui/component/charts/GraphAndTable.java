package com.ralnobex.gui.component.charts;

import java.awt.Color;

/** A chart whose parts are listed in a ColorTable: rows of {name, colour, "p%", value}. */
interface GraphAndTable {
	Color[] colorSelected = { Color.red, Color.blue, Color.green, Color.orange, Color.magenta,
			Color.cyan, Color.pink, Color.yellow, Color.gray, new Color(128, 0, 128) };

	void updateGraph(int index, Color c);

	Object[][] getTableData();
}

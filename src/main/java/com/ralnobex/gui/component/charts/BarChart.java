/*
 * Puts a bar drawing panel on top and a color table below in a vertical split, and feeds both from
 * the same data. Bar codes and values arrive either as comma-separated strings, which the panel's
 * static helpers parse, or as arrays. Values are then turned into shares of their total, in
 * hundredths of a percent, and stored on the panel, which scales and labels its bars from them.
 * The string form of setData also tells the color table to reload.
 */
package com.ralnobex.gui.component.charts;

import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

class BarChart extends JSplitPane {
	public BarPanel barpanel;
	private ColorTable colortable;
	private JToggleButton jToggleButton1 = new JToggleButton();
	private String reportID;

	public BarChart(ActionListener actionlistener) {
		barpanel = new BarPanel(this, actionlistener);
		// The color table is built from the panel, so the panel has to be created first.
		colortable = new ColorTable(barpanel);

		this.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.setBorder(BorderFactory.createEtchedBorder());
		this.setContinuousLayout(true);
		this.setDividerSize(10);
		this.setOneTouchExpandable(true);

		add(colortable, JSplitPane.BOTTOM);
		add(barpanel, JSplitPane.TOP);

		try {
			jbInit();
			// This runs after jbInit, so the 230-pixel divider replaces the 160 set there.
			this.setDividerLocation(230);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setBarName(String xCode) {

		barpanel.xCode = barpanel.Subicode(xCode);
		// Only the color array is resized to the new code count, while painting indexes values and
		// shares by code position, so all three arrays need the same length.
		barpanel.setBarColor(barpanel.xCode.length);
	}

	public void setBarName(String[] xCode) {
		barpanel.xCode = xCode;
		barpanel.setBarColor(barpanel.xCode.length);
	}

	public void setData(String yData) {
		barpanel.yData = barpanel.Substr(yData);
		barpanel.xPce = this.getPercent(barpanel.yData);
		colortable.setData();
	}

	public void setData(float[] yData) {
		barpanel.yData = yData;
		barpanel.xPce = this.getPercent(barpanel.yData);
	}

	public void setTableColumnName(String stock, String color, String Percent,
			String data) {
		colortable.columnNames[0] = stock;
		colortable.columnNames[1] = color;
		colortable.columnNames[2] = Percent;
		colortable.columnNames[3] = data;
		colortable.tm.fireTableStructureChanged();
		barpanel.jLabel1.setText(stock + ":");
	}

	public void setPrintButtonName(String printText) {
		barpanel.printbutton.setText(printText);
	}

	public void paint() {
		// Gives the chart two thirds of the current height, so a split 450 pixels tall puts the
		// divider at 300.
		this.setDividerLocation((this.getSize().height) * 2 / 3);
		barpanel.paint(barpanel.getGraphics());
	}

	public void printData() {
		barpanel.setPrint();
	}

	/**
	 * Returns each value's share of the sum in hundredths of a percent, rounded half up. Values 1
	 * and 3 sum to 4, which gives 1*10000/4 = 2500 and 7500, and the panel shows these as 25.0 and
	 * 75.0. A zero sum returns all zeros instead of dividing.
	 */
	private float[] getPercent(float[] xData) {
		int xDataLen = xData.length;
		double xTotal = 0;
		float[] xResult = new float[xDataLen];
		for (int i = 0; i < xDataLen; i++) {
			xTotal += xData[i];
		}
		if (xTotal == 0) {
			return xResult;
		}
		for (int i = 0; i < xDataLen; i++) {
			// Going through String.valueOf keeps the float's short decimal form instead of its
			// exact binary expansion.
			BigDecimal bxData = new BigDecimal(String.valueOf(xData[i]));
			BigDecimal bxTotal = new BigDecimal(xTotal);
			xResult[i] = bxData.multiply(new BigDecimal("10000")).divide(
					bxTotal, 0, BigDecimal.ROUND_HALF_UP)
					.floatValue();
		}
		return xResult;
	}

	private void jbInit() throws Exception {
		this.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.setDividerLocation(160);
	}

	public void setReportID(String reportID) {
		this.reportID = reportID;
	}

	public String getReportID() {
		return reportID;
	}
}

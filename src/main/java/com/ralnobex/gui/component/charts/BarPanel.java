/*
 * Draws a pseudo-three-dimensional bar chart whose bar heights come from xPce, which holds shares
 * in hundredths of a percent. A crosshair follows the mouse and shows the code, raw value and
 * share of the bar under the pointer. Each paint first recomputes the geometry and axis scale from
 * the current bounds in setOriginalData. It then draws the back and left walls, the floor, the
 * Y-axis ticks with grid lines, and one shaded prism per bar. Sample data is loaded at
 * construction and replaced through the package fields that BarChart writes. The crosshair is
 * drawn in XOR mode over the last painted image, so x0, y0 and first record which lines still have
 * to be erased.
 */
package com.ralnobex.gui.component.charts;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

class BarPanel extends JPanel implements GraphAndTable {
	int leftMargine = 50;
	int rightMargine = 30;
	int topMargine = 50;
	int bottomMargine = 20;

	int width, height, w, h;
	int minStickLength = 3, majStickLength = 8;
	/**
	 * minStick minor ticks make up one major step. majStick is recomputed on every paint from the
	 * largest share.
	 */
	int minStick = 10, majStick;
	static int Len; // Length of the Bars
	String title, xTitle = "Bargraph";
	String[] xCode;
	/**
	 * xPce holds shares scaled by 100, so 2500 means 25%. All three arrays are indexed by bar
	 * position and need the same length as xCode.
	 */
	float[] yData, xPce;
	Color[] barColor;
	String MaxPce;
	boolean Mouse_Move;
	int x0, y0, X, Y, hx, hy;
	boolean mouse_move = false;

	JLabel jLabel1 = new JLabel();
	JLabel BarName = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel XData = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel YData = new JLabel();
	/**
	 * first means there are no drawn crosshair lines to erase. painted turns on mouse tracking
	 * after the first full paint. initiated lets a resize trigger a repaint.
	 */
	boolean first = false, initiated = false, painted = false;

	int verticalOffset = 15;
	int horizantalOffset = 10;

	// this is for printing only
	boolean printCurr = false;
	public JButton printbutton = new JButton("Print");

	BarChart bargraph;
    ActionListener actionListener;
	
	public BarPanel(BarChart bargraph, ActionListener actionListener) {
        this.actionListener = actionListener;
		try {
			this.bargraph = bargraph;
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		jLabel1.setText("BarName:");
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
			}
		});
		this.addMouseListener(new MouseAdapter() {
			public void mouseExited(MouseEvent e) {
				this_mouseExited(e);
			}

			public void mouseEntered(MouseEvent e) {
				this_mouseEntered(e);
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseMoved(MouseEvent e) {

				this_mouseMoved(e);
			}
		});
		jLabel3.setText("X:");
		jLabel5.setText("Y:");
		YData.setText("jLabel6");
		this.add(jLabel1, null);
		this.add(BarName, null);
		this.add(jLabel3, null);
		this.add(XData, null);
		this.add(jLabel5, null);
		this.add(YData, null);
		this.add(printbutton, null);
		printbutton.addActionListener(actionListener);
		// Sample data is shown until the owner supplies real codes and values. Each of the three
		// lists has 17 entries.
		xCode = this
				.Subicode("00002,00014,00019,00023,00041,00102,00113,00114,00129,00132,00142,00146,00179,00203,00213,00223,00341");
		yData = this
				.Substr("272950,193950,1015600,142700,1618500,671650,2453300,630150,28375,1827660,7700,75700,27375,3375600,47500,17500,17500");
		xPce = this
				.Substr("219,156,817,114,2302,540,1974,507,22,1471,6,60,22,4717,38,114,14");
		this.setBarColor(xCode.length);
	}

	private void setOriginalData() {

		width = this.getBounds().width;
		height = this.getBounds().height;
		w = width - leftMargine - rightMargine;
		h = height - topMargine - bottomMargine;
		Len = xCode.length;
		// Integer width per bar: with w at 510 and 17 bars, hx is 30. An empty code list would
		// divide by zero here.
		hx = w / Len;
		MaxPce = this.getMaxVal(xPce);
		// The axis top comes from the first digit of the largest share's text, plus two. A maximum
		// of 4717 prints as 4717.0, which gives 4 + 2 = 6, so the axis has five labelled steps of
		// 10% up to 50%.
		majStick = Integer.parseInt(MaxPce.substring(0, 1)) + 2;

	}

	public void setPrint() {
		printCurr = true;
	}

	public void paint(Graphics g) {
		// In print mode the children and the normal background are skipped, and the whole area is
		// painted white.
		if(!printCurr) super.paint(g);
		else
		{
			g.setColor(Color.white);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		Graphics2D g2D = (Graphics2D) g;

		this.setOriginalData();

		Color currentC = g2D.getColor();
		if(!printCurr)
		{
			g2D.setColor(this.getBackground());
			g2D.fillRect(0, topMargine, width, height);
		}
		g2D.setColor(currentC);
		// The depth offsets are capped by the top and right margins so that the 3-D walls stay
		// inside the panel.
		verticalOffset = Math.min(verticalOffset, topMargine);
		horizantalOffset = Math.min(horizantalOffset, rightMargine);
		try {
			g2D.setColor(Color.black);

			g2D
					.drawPolygon(
							new int[] { leftMargine + horizantalOffset,
									leftMargine + w + horizantalOffset,
									leftMargine + w + horizantalOffset,
									leftMargine + horizantalOffset },
							new int[] { topMargine - verticalOffset,
									topMargine - verticalOffset,
									height - bottomMargine - verticalOffset,
									height - bottomMargine - verticalOffset },
							4);
			// leftMargine here refers the position of topMargine left point
			{
				// Left side wall, filled with the background color darkened to 7/8 of each
				// channel.
				int[] x = { leftMargine, leftMargine + horizantalOffset,
						leftMargine + horizantalOffset, leftMargine };
				int[] y = { topMargine, topMargine - verticalOffset,
						height - bottomMargine - verticalOffset,
						height - bottomMargine };
				// 斜面漸層顏色
				g2D.setColor(new Color(getBackground().getRed()*7/8,getBackground().getGreen()*7/8,getBackground().getBlue()*7/8));
				g2D.fillPolygon(x,y,4);
				g2D.setColor(Color.black);
				g2D.drawPolygon(x, y, 4);
			}
			// Floor edges: down the right wall, across to the front right corner, then along the
			// front base line.
			g2D.drawPolyline(new int[] {
					leftMargine + w + horizantalOffset,
					leftMargine + w + horizantalOffset, leftMargine + w,
					leftMargine }, new int[] {
					topMargine - verticalOffset,
					height - bottomMargine - verticalOffset,
					height - bottomMargine, height - bottomMargine }, 4);

			int voffset = (majStick - 1) * minStick; // Value of Volume's
			// longest axis
			int sDivider = (majStick - 1) * minStick;
			int leftside, midde, yOfPolygon, yCord;
			leftside = leftMargine;
			
			// Integer pixels per minor tick, where one tick is one percent. Bar heights use the
			// same integer quotient, so bar tops line up with the ticks. If h is smaller than the
			// tick count, this is zero and everything collapses onto the base.
			midde = h / sDivider;
			int midStick;
			// Y axis sticks
			for (int i = 1; i <= voffset; i++) {

				yCord = height - bottomMargine - i * midde;

				yOfPolygon = yCord;
				midStick = leftside - minStickLength;

				// Every tenth tick is a major tick. It is longer, gets a diagonal and a back grid
				// line, and carries a label such as 30% at i = 30.
				if (i % minStick == 0) {
					midStick = leftside - majStickLength;
					g2D.drawLine(leftside, yCord, leftside+horizantalOffset, yCord-verticalOffset);
					g2D.drawLine(leftside+horizantalOffset, yCord-verticalOffset, leftMargine+w+horizantalOffset,yCord-verticalOffset);
					g2D.drawString("" + (i / minStick) + "0%", midStick - 25, yCord + 5);
				}
				g2D.drawLine(leftside, yCord, midStick, yOfPolygon);
			}

			// draw bars
			for (int i = 0; i < Len; i++) {
				int sLeft = leftMargine + i * hx;
				// Share in percent times pixels per percent. For example, 2500 at 4 pixels per
				// tick gives 25 * 4 = 100 pixels.
				hy = (int) ((xPce[i] / 100) * (h / ((majStick - 1) * 10)));
				yCord = height - bottomMargine - hy;
				float percentage = xPce[i] / 100;
				Color WGColor = Color.white;
				g2D.setColor(barColor[i]);
				int[] xcor1 = { sLeft + 2, sLeft + 2 + horizantalOffset,sLeft + 2 + hx + horizantalOffset, sLeft + 2 + hx };
				int[] ycor1 = { yCord, yCord - verticalOffset, yCord - verticalOffset, yCord };
				int [] frontx= {sLeft+2,sLeft+2+hx,sLeft+2+hx,sLeft+2};
		        int [] fronty = { yCord,yCord, height-bottomMargine , height-bottomMargine};
		        int[] rightx = { sLeft+2+hx, sLeft+2+hx+horizantalOffset, sLeft+2+hx+horizantalOffset, sLeft+2+hx };
				int[] righty= {yCord , yCord-verticalOffset,height-bottomMargine-verticalOffset, height-bottomMargine};
				
				 // The top face uses 4/5 of the bar color, the side 2/5, the front 3/5 and the
				 // outlines 1/5, which gives the shaded prism look.
				 g2D.setColor(new Color(barColor[i].getRed()*4/5,barColor[i].getGreen()*4/5,barColor[i].getBlue()*4/5));
				  g2D.fillPolygon(xcor1,ycor1,4); //fill the top
				  
				  g2D.setColor(new Color(barColor[i].getRed()*2/5,barColor[i].getGreen()*2/5,barColor[i].getBlue()*2/5));
				  g2D.fillPolygon(rightx,righty,4);//fill the side
				  g2D.setColor(new Color(barColor[i].getRed()*3/5,barColor[i].getGreen()*3/5,barColor[i].getBlue()*3/5));
				  g2D.fillPolygon(frontx,fronty,4);//fill the front
				  g2D.setColor(new Color(barColor[i].getRed()*1/5,barColor[i].getGreen()*1/5,barColor[i].getBlue()*1/5));
				g2D.drawPolygon(xcor1, ycor1, 4);
				g2D.drawPolygon(rightx, righty, 4);
				g2D.drawPolygon(frontx, fronty, 4);
				g2D.setColor(WGColor);
				g2D.setFont(new Font("Times New Roman", Font.PLAIN, 11));
				// The label is the percent value, for example 25.0 for 2500, drawn just above the
				// bar top.
				g2D.drawString(Float.toString(percentage), sLeft, yCord -5);
			}
			initiated = true;
			painted = true;
		} catch (Exception err) {
			System.out.println("sellhis paint error.");
			System.out.println(err);
		}
		// Print mode always ends here, so one setPrint affects only the next paint.
		printCurr = printCurr ? false : false;
	}

	/**
	 * Cycles through colorSelected and wraps to the start when the palette runs out. With 10
	 * colors, bar 10 reuses color 0 and bar 11 reuses color 1.
	 */
	public void setBarColor(int BarLen) {
		barColor = new java.awt.Color[BarLen];
		int i = 0, n = 0;
		while (i < BarLen) {
			if (n >= colorSelected.length) {
				n -= colorSelected.length;
				barColor[i] = colorSelected[n];
			} else {
				barColor[i] = colorSelected[n];
			}
			i++;
			n++;
		}

	}

	/**
	 * Parses each comma-separated token as an int and stores it as a float, so a token with a
	 * decimal point throws NumberFormatException. StringTokenizer skips empty tokens between
	 * commas.
	 */
	public static float[] Substr(String Série) {
		int i = 0;
		StringTokenizer Dados = new StringTokenizer(Série, ",");
		float[] elemento = new float[Dados.countTokens()];
		while (Dados.hasMoreTokens()) {
			elemento[i] = (Integer.parseInt(Dados.nextToken()));
			i++;
		}
		return elemento;
	}

	public static String[] Subicode(String Serie) {

		int i = 0;
		StringTokenizer Dados = new StringTokenizer(Serie, ",");
		String[] elemento = new String[Dados.countTokens()];
		while (Dados.hasMoreTokens()) {
			elemento[i] = (Dados.nextToken());
			i++;
		}
		return elemento;
	}

	/**
	 * Starts from element 0, so an empty array throws. The result is the float's text, such as
	 * 4717.0, whose first digit setOriginalData reads.
	 */
	public static String getMaxVal(float[] data) {
		float maxNum = data[0];
		for (int i = 0; i < data.length; i++) {
			if (maxNum < data[i])
				maxNum = data[i];
		}
		return Float.toString(maxNum);

	}

	public int getLeftMargine() {
		return leftMargine;
	}

	public int getbottomMargine() {
		return bottomMargine;
	}

	public void setLeftMargine(int left) {
		leftMargine = left;
	}

	public void setbottomMargine(int bottom) {
		bottomMargine = bottom;
	}

	void this_mouseMoved(MouseEvent e) {

		// Nothing is tracked until a full paint has set the geometry.
		if (painted) {
			Point cord = e.getPoint();
			X = cord.x;
			Y = cord.y;
			Graphics g = this.getGraphics();
			// In XOR mode, drawing the same line twice erases it, which is how the previous
			// crosshair is removed.
			g.setXORMode(this.getBackground());
			g.setColor(Color.black);
			if (cord.x > leftMargine & cord.x < w+ leftMargine
					& cord.y > topMargine & cord.y < (h + topMargine)) {
				try {
					// Bar index from the pointer's x position: with hx at 30, x = 50 + 95 gives
					// index 3. Points past the last whole bar give an index beyond the arrays, and
					// that exception is swallowed, so the labels keep their old text.
					int index = (X - leftMargine) / hx;
					BarName.setText(xCode[index]);
					XData.setText(Float.toString(yData[index]));
					float Yfdata = (xPce[index]/100);
					YData.setText(Float.toString(Yfdata));

				} catch (Exception e2) {

				}
				try {

					// The old lines are erased only if they were drawn on the current image. After
					// the mouse enters or the panel is resized, first is set and there is nothing
					// to undo.
					if (!first) {

						if (x0 > leftMargine & x0 < w + leftMargine)
							g.drawLine(x0, topMargine, x0, h + topMargine);

						if (y0 > topMargine & y0 < h + topMargine)
							g.drawLine(leftMargine, y0, w + leftMargine, y0);

					}
					if (Y > topMargine & Y < h + topMargine)
						g.drawLine(leftMargine, Y, w + leftMargine, Y);

					if (X > leftMargine & X < w + leftMargine)
						g.drawLine(X, topMargine, X, h + topMargine);

					x0 = X;
					y0 = Y;
					first = false;
				} finally {
					g.dispose();
				}

			}
		}
	}

	void this_componentResized(ComponentEvent e) {
		if (initiated)
			repaint();
		// Setting first stops the code from erasing lines that the repaint has already wiped.
		first = true;
	}

	void this_mouseExited(MouseEvent e) {
		Graphics g = this.getGraphics();
		g.setXORMode(this.getBackground());
		g.setColor(Color.black);
		try {
			// Removes the last crosshair when the pointer leaves. mouseEntered then sets first so
			// these coordinates are not erased a second time.
			if (!first) {

				if (y0 > topMargine & y0 < h + topMargine)
					g.drawLine(leftMargine, y0, w + leftMargine, y0);
				if (x0 > leftMargine & x0 < w + leftMargine)
					g.drawLine(x0, topMargine, x0, h + topMargine);

			}
		} finally {
			g.dispose();
		}
	}

	void this_mouseEntered(MouseEvent e) {
		first = true;
	}

	/**
	 * Replaces one bar's color and repaints. changedIndex has to be a valid bar position.
	 */
	public void updateGraph(int changedIndex, Color newColor) {
		barColor[changedIndex] = newColor;
		this.repaint();
	}

	/**
	 * One row per code, in the order code, color, share text and raw value text. For example, 2500
	 * becomes 25.0% and 272950 becomes 272950.0.
	 */
	public Object[][] getTableData() {
		Object[][] obj = new Object[xCode.length][4];
		for (int i = 0; i < xCode.length; i++) {
			obj[i] = new Object[] { xCode[i], barColor[i],
					String.valueOf(xPce[i] / 100) + "%",
					String.valueOf(yData[i]) };
		}
		return obj;

	}
}

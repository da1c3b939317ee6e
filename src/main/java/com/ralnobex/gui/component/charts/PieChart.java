/*
 * Draws a flattened, tilted pie chart with a side wall and percentage call-outs, next to a colour
 * table, inside a split pane. Codes and values come in as comma-separated strings or as arrays
 * through setPieName and setData. Values become two-decimal percentages, slice colours cycle
 * through a shared palette, and the table is told to reload. The inner panel keeps the rotation
 * index currentArc, which the << and >> buttons or a drag across slices move, and every paint
 * rebuilds the slice shapes that the hover and drag hit tests read. Paint indexes colours by slice
 * and the table indexes percentages by code, so both lists need the same count.
 */
package com.ralnobex.gui.component.charts;

import com.ralnobex.gui.component.JPEG.JPEGCreator;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The left pane holds the chart and its button row, the right pane the colour table; the two arrow
 * buttons are handled here, while the print button goes to the listener passed in.
 */
class PieChart extends JSplitPane implements ActionListener {

    public piePanel piepanel = new piePanel(this); //第一個請看piePanel的說明
    /**
     * Built from piepanel, so this field must stay declared after piepanel, or it would receive
     * null.
     */
    public ColorTable colortable = new ColorTable(piepanel); //pie graph的顏色表
    /*
       圖表的整個容器面板
     */
    private JPanel pie = new JPanel(new BorderLayout());
    private JPanel controlPie = new JPanel(); //控制面板，放置left,print,right按扭
    private JButton left = new JButton("<<");
    public JButton print = new JButton("Print");
    private JButton right = new JButton(">>");
    private String reportID;
    private ActionListener actionListener;

    public PieChart(ActionListener actionListener) {
        this.actionListener = actionListener;
        setOrientation(JSplitPane.HORIZONTAL_SPLIT); //設上下或是左右排列
        setBorder(BorderFactory.createEtchedBorder()); //設分割鈕為dent
        setContinuousLayout(true); //設定繼續面板
        setDividerSize(10); //拖曳剪頭尺寸（長度不變）
        setOneTouchExpandable(true); //加上one touch click按扭
        pie.add(piepanel, BorderLayout.CENTER);

        left.setActionCommand("left");
        print.setActionCommand("print");
        right.setActionCommand("right");
        left.addActionListener(this);
        // Print clicks are not handled here; they go only to the listener given to the
        // constructor.
        print.addActionListener(this.actionListener);
        right.addActionListener(this);
        controlPie.add(left);
        controlPie.add(print);
        controlPie.add(right);
        pie.add(controlPie, BorderLayout.SOUTH);

	add(pie, JSplitPane.LEFT);
	add(colortable, JSplitPane.RIGHT);
        try {
	    jbInit();
	    // The divider starts 300 pixels from the left edge.
	    setDividerLocation(300);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * << turns the pie one step forward with veerPie and >> one step back with reversePie; any
     * other command is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("left"))
            piepanel.veerPie();
        else if (e.getActionCommand().equals("right"))
            piepanel.reversePie();

    }

    /**
     * Renders the chart once into the shared JPEGCreator image. Only when no image exists yet is
     * the panel resized to width by height, switched to print mode and painted into the image's
     * Graphics; otherwise the stored image is returned and width and height go unused.
     * setExistImage runs either way, so later calls reuse the same picture.
     */
    public BufferedImage getBufferImage(int width, int height) {
         JPEGCreator handle = JPEGCreator.getHandle();
         if (!handle.getExistImage()) {
            Graphics g = handle.creatJPEG(width, height);

            piepanel.setPreferredSize(new Dimension(width, height));
            piepanel.setSize(width, height);
            // Print mode makes paint fill the panel white instead of running the normal panel
            // painting.
            piepanel.setPrint();
            piepanel.paint(g);
         }
        handle.setExistImage();
        return handle.getBufferImage();
    }

    //將分割線移到最右側並重繪piePanel
    public void paint() {
        this.setDividerLocation(this.getSize().width);
        piepanel.repaint();
    }

    //設定piegraph對應的背景名稱
    public void setPieName(String s) {
        // Codes are split on commas with empty pieces dropped, and the colour array is rebuilt to
        // the new code count, so colours changed through updateGraph are lost.
        piepanel.xCode = piepanel.Subicode(s);
        piepanel.setPieColor(piepanel.xCode.length);
    }

    public void setPieName(String xCode[]) {
        piepanel.xCode = xCode;
        piepanel.setPieColor(piepanel.xCode.length);
    }

    //設定piegraph成分數，以百分比方式切分圓餅
    public void setData(String s) {
        // Each token must be a plain integer, or parseInt throws NumberFormatException;
        // percentages are computed before the table is told to reload, so the table sees the new
        // values.
        piepanel.xPce = piepanel.Substr(s);
        piepanel.percent = getPercent(piepanel.xPce);
        colortable.setData();
    }

    public void setData(float xPce[]) {
        // The array is stored as given, so later changes to it by the caller show in the chart.
        piepanel.xPce = xPce;
        piepanel.percent = getPercent(piepanel.xPce);
        colortable.setData();
    }

    /**
     * Set print button name
     * @param name button name
     */
    public void setPrintButtonName(String name) {
        this.print.setText(name);
    }

    public void setReportID(String reportID) {
        this.reportID = reportID;
    }

    public String getReportID() {
        return this.reportID;
    }

    /**
     * Writes the four header names in place and fires a structure change so the table rebuilds its
     * columns; names 0 and 2 also build the chart's hover text.
     */
    public void setTableColumnName(String columnNameOne, String columnNameTwo, String columnNameThree, String columnNameFour) {
        colortable.columnNames[0] = columnNameOne;
        colortable.columnNames[1] = columnNameTwo;
        colortable.columnNames[2] = columnNameThree;
        colortable.columnNames[3] = columnNameFour;
        colortable.tm.fireTableStructureChanged();
    }

    /**
     * Each share is value × 100 / sum, rounded half up to two decimals: 1 and 2 sum to 3 and give
     * 33.33 and 66.67, while 1,1,1 gives 33.33 each, so the shares can total 99.99 rather than
     * 100. An empty array gives an empty result, and a zero sum makes the BigDecimal division
     * throw ArithmeticException.
     */
    private float[] getPercent(float allData[]) { //百分比計算
        int size = allData.length;
        double sum = 0; //原始資料加總
        float percent[] = new float[size]; //回傳百分比資料
        for (int i = 0; i < size; i++) {
            sum += allData[i];
        }
        for (int i = 0; i < size; i++) {
            // The value passes through its decimal string, so a float such as 0.1 enters as 0.1
            // and not as its binary expansion.
            percent[i] = new BigDecimal(String.valueOf(allData[i])).multiply(
                new BigDecimal("100")).divide(new BigDecimal(sum), 2,
                                              BigDecimal.ROUND_HALF_UP).
                floatValue();
        }
        return percent;
    }

    private void jbInit() throws Exception {
    }

    //contain<pie></pie>
    class piePanel extends JPanel implements GraphAndTable {

        int Len; //length of data
        /**
         * Index of the first slice a drag landed on; -1 until a drag first hits a slice.
         */
        int formerX = -1;
        /**
         * Margins in pixels around the drawing area; the top margin also leaves room for the upper
         * call-outs.
         */
        int leftMargine=20,rightMargine=20,topMargine=50,buttomMargine=20;
        /**
         * Height in pixels of the side wall, the vertical offset between the top rim and the lower
         * rim.
         */
        int pieHeight=20;
        int width,height;
        /**
         * Drawing area inside the margins, recomputed on every paint by setOriginalData.
         */
        int w,h;
        String title,xTitle="piegraph";
        String xCode[];
        float percent[]; //列出pie成分百分比
        Color pieColor[];
        float yData[],xPce[];
        /**
         * Top-face shape of each slice, keyed by the slice index as a string and rebuilt on every
         * paint; hover and drag hit tests read it.
         */
        Hashtable arc2DHash = new Hashtable();
        boolean Mouse_Move;
        int x0,y0,X,Y,hx,hy;
        boolean mouse_move=false;
        Point formerPoint = new Point();
        /**
         * Last hover text; empty means no slice text is held.
         */
        String formerString = "";
        boolean firstIn = false;
        JLabel NameLable = new JLabel();
        /**
         * Index of the slice drawn first, starting at the 3 o'clock angle; the rotation methods
         * keep it within 0 to slices-1.
         */
        int currentArc=0;
        /**
         * One-shot print flag: the next paint fills white, then clears it.
         */
        boolean printCurr=false;
        private PieChart pieChart;

        public piePanel(PieChart pieChart) {
            this.pieChart = pieChart;
            try {
                jbInit();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void jbInit() throws Exception {
           // Any resize repaints, so the pie is fitted to the new size.
           addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    this_componentResized(e);
                }
            });
            // A drag remembers the first slice it hits in formerX. Reaching a slice with a lower
            // index turns the pie back with reversePie, and a higher index turns it forward with
            // veerPie. Keys 0 to size-1 match the shapes paint stored.
            addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    this_mouseMoved(e);
                }
                public void mouseDragged(MouseEvent e) {
                    setCursor(new Cursor(Cursor.MOVE_CURSOR ));
                    for (int i = 0; i < arc2DHash.size(); i++) {
                        if (((Arc2D) arc2DHash.get(String.valueOf(i))).contains(
                            e.getPoint())) {
                            if (formerX != -1 && formerX != i) {
                                if (formerX > i) {
                                    reversePie();
                                    return;
                                }
                                else {
                                    veerPie();
                                    return;
                                }
                            }
                            else
                                formerX = i;
                        }
                    }
                }
            });
            NameLable.setText("");
            // Under the panel's default flow layout the label sits centred at the top, and the
            // upper call-out lines are sized from its position.
            add(NameLable, null);
           /**
             *設定原始資料部分(暫時)
             */
            xCode = Subicode(
                "00002,00014,00019,00023,00041,00102,00113,00114,00129,00132,00142,00146,00179,00203,00213,00223," +
                "00341");
            xPce = Substr("200,200,200,200");
            percent = getPercent(xPce); //將原始資料經過運算取得百分比資料
            setPieColor(xCode.length); //設定圓餅顏色
        }

        /**
         * Moves the next slice to the starting angle; with 4 slices currentArc goes from 3 to 4,
         * which wraps to 0.
         */
        public void veerPie() {
            currentArc++;
            currentArc=currentArc>=percent.length?currentArc-percent.length:currentArc;
            repaint();
        }

        /**
         * The opposite step; with 4 slices, 0 goes to -1 and wraps to 3.
         */
        public void reversePie() {
            currentArc--;
            currentArc=currentArc<0?currentArc+percent.length:currentArc;
            repaint();
        }

        /**
         * Uses the same rounding as the outer getPercent; the panel's own sample data is computed
         * with it.
         */
        private float[] getPercent(float allData[]) { //百分比計算
            int size = allData.length;
            double sum = 0; //原始資料加總
            float percent[] = new float[size]; //回傳百分比資料
            for (int i = 0; i < size; i++) {
                sum += allData[i];
            }
            for (int i = 0; i < size; i++) {
                percent[i] = new BigDecimal(String.valueOf(allData[i])).
                    multiply(new BigDecimal("100")).divide(new BigDecimal(sum),
                    2, BigDecimal.ROUND_HALF_UP).floatValue();
            }
            return percent;
        }

        /**
         * Recomputes the drawing area from the current bounds; hx divides by the code count, so an
         * empty code list makes this throw ArithmeticException.
         */
        private void setOriginalData() {
           width = this.getBounds().width;
           height = this.getBounds().height;
           w = width - leftMargine - rightMargine;
           h = height - topMargine - buttomMargine;
           Len = xCode.length;
           hx = w / Len;
        }

        public void setPrint(){
            printCurr=true;
        }

        /**
         * Paint works in two passes. The first walks the slices from currentArc around the circle,
         * builds each top-face arc, draws a side wall for slices that reach the lower half and
         * places the call-outs. The second fills and outlines the top faces in the same order, so
         * they cover the wall edges and the inner ends of the leader lines.
         */
        public void paint(Graphics g) {
            if(!printCurr)
                super.paint(g);
            else{
                g.setColor(java.awt.Color.white);
                g.fillRect(0,0,getWidth(),getHeight());
            }
            setOriginalData();
            Graphics2D g2 = (Graphics2D) g;
            float x=leftMargine;
            int dia=w;
            g2.setColor(java.awt.Color.white);
            // Diameter is the smaller of width and height, and the ellipse is dia wide and dia/2
            // tall: a 400 by 300 area gives dia 300 and a 300 by 150 ellipse.
            dia=w>h?h:dia;
            // Running start angle in degrees; Java2D angles go counter-clockwise from 3 o'clock,
            // so 0 to 180 is the upper half and past 180 is the front half facing the viewer.
            float fillArc=0;
            g2.setStroke(new BasicStroke((float) 0.01,BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            // Shapes from the previous paint are dropped, so hit tests see only the current
            // layout.
            arc2DHash.clear() ;
            int arcOrder=currentArc;
            for (int i=0;i<percent.length;i++) {
                /*
                  加上以下敘述可達"轉動"之效果
                 */
                arcOrder=arcOrder>=percent.length?arcOrder-percent.length:arcOrder;
                // Slice angle in degrees: 25% gives 90.
                float partialData = 360 * percent[arcOrder] / 100.0F;
                Arc2D.Float pie = new Arc2D.Float(leftMargine, topMargine, dia, dia/2, fillArc,
                                                  partialData, Arc2D.PIE); //設定pie 造型

                /*
                * "left","right","top","buttom"為指定繪圖範圍之定位包含外框
                * 的呈式表現
                */
                arc2DHash.put(String.valueOf(arcOrder), pie); //存取每一個pie
                /*
                * 計算跨越左右半圓時，做面積相交
                 */
                if(fillArc+partialData>180){
                // The lower branch is chosen by where a slice ends, not by its middle, so a slice
                // from 150 to 200 degrees is labelled below. firstRect is a band pieHeight tall
                // under the centre with the top face's lower half cut away. midRect keeps the part
                // of rect2 inside an equal half-ellipse moved down by pieHeight. Together they
                // fill the curved strip between the two rims, from x to the right edge.
                Rectangle2D.Float rectL=new Rectangle2D.Float(x, topMargine+dia/4+1, dia+leftMargine-x, pieHeight+dia/4);
                    Area firstRect= new Area(rectL);
                    Arc2D.Float arc2Ds = new Arc2D.Float(leftMargine, topMargine, dia, dia/2, 180,180,
                                                      Arc2D.PIE);
                    firstRect.subtract(new Area(arc2Ds));
                    Rectangle2D.Float rect2=new Rectangle2D.Float(x, topMargine+dia/4+1+pieHeight, dia+leftMargine-x,dia/4);
                    Arc2D.Float arc2D2=new Arc2D.Float(leftMargine, topMargine+pieHeight, dia, dia/2, 180,180,
                                                       Arc2D.PIE);
                    Area arc2DArea2=new Area(arc2D2);
                    Area rectArea2=new Area(rect2);
                    Area midRect = new Area(rect2);

                    firstRect.subtract(rectArea2);
                    midRect.intersect(arc2DArea2);
                    // Outlines use the colour left from the previous step; both pieces are then
                    // filled at three fifths of the slice colour.
                    g2.draw(firstRect);
                    g2.draw(midRect);
                    g2.setColor(new Color(pieColor[arcOrder].getRed()*3/5,pieColor[arcOrder].getGreen()*3/5,pieColor[arcOrder].getBlue()*3/5));
                    g2.fill(firstRect);
                    g2.fill(midRect);
                    // x moves to where this slice ends on the rim, so the next wall, drawn from
                    // there rightwards, paints over the rest and each wall shows only under its
                    // own slice.
                    x=leftMargine+(float)(dia/2+(dia/2)*Math.cos((double )((fillArc+partialData)*Math.PI/180)));
                    g2.setColor(Color.black);
                    // Anchor at the slice's middle angle on the top rim: a slice from 180 to 270
                    // has its middle at 225, so the point lies left of and below the centre.
                    float percentX=leftMargine+(float)(dia/2+(dia/2)*Math.cos((double )(((fillArc+partialData/2)*Math.PI/180))));
                    float percentY=topMargine+((float)(1-Math.sin((double )(((fillArc+partialData/2)*Math.PI/180))))*dia/4);
                    // Leader length is the area height less the ellipse height and two thirds of
                    // pieHeight, so the labels end near the bottom margin.
                    int verLen=height-topMargine-buttomMargine-dia/2-pieHeight*2/3;
                    g2.drawLine((int)percentX,(int)percentY,(int)percentX,(int)percentY+verLen);
                    /**
                      加上文字底色
                     */
                    g2.setColor(new java.awt.Color(248,248,7));
                    // The box is centred on the line end and is as wide and tall as the percentage
                    // text, whose baseline sits two thirds of a line height below the box top.
                    g2.fill3DRect((int)percentX-(int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth()/2,
                                  (int) (percentY+ verLen-g2.getFontMetrics().getHeight()*2/3),
                                  (int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth(),
                                  (int)g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getHeight(),
                                  false);
                    g2.setColor(Color.black);
                    g2.drawString(percent[arcOrder] + "%",
                                  percentX-(int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth()/2,
                                  percentY+ verLen);
                }
                /*
                   當範圍在圓之上半序時，標示在上端
                */
                else{
                    g2.setColor(Color.black);
                    float percentX=leftMargine+(float)(dia/2+(dia/2)*Math.cos((double )(((fillArc+partialData/2)*Math.PI/180))));
                    float percentY=topMargine+((float)(1-Math.sin((double )(((fillArc+partialData/2)*Math.PI/180))))*dia/4);
                    // The upward length is two thirds of the gap between the hover label's top and
                    // the top margin, less one line height, so it follows the label's current
                    // bounds.
                    int verLen=(topMargine-NameLable.getBounds().y-g2.getFontMetrics().getHeight())*2/3;
                    g2.drawLine((int)percentX,(int)percentY,(int)percentX,(int)percentY-verLen);
                    /**
                      加上文字底色
                     */
                    g2.setColor(new java.awt.Color(248,248,27));
                    g2.fill3DRect((int)percentX-(int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth()/2,
                                  (int) (percentY-verLen-g2.getFontMetrics().getHeight()*2/3),
                                  (int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth(),
                                  (int)g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getHeight(),
                                  false);
                    g2.setColor(Color.black);
                    g2.drawString(percent[arcOrder] + "%",
                                        percentX-(int) g2.getFontMetrics().getStringBounds(percent[arcOrder] + "%", g2).getWidth()/2,
                                        percentY- verLen);
                }

                fillArc+=partialData;
                g2.setColor(pieColor[arcOrder]);
                // This darkened colour stays current into the next step, where it outlines that
                // slice's side wall.
                g2.setColor(new Color(pieColor[arcOrder].getRed()/5,pieColor[arcOrder].getGreen()/5,pieColor[arcOrder].getBlue()/5));
                arcOrder++;
            }
            /*
             * 針對順利完整繪製後凍結"轉動"效果，
             * 將所得number當做參考點來繪製出整個圓面。
             */
            arcOrder=currentArc;
            for (int i=0;i<percent.length;i++) {
                arcOrder=arcOrder>=percent.length?arcOrder-percent.length:arcOrder;
                Arc2D pie=(Arc2D)arc2DHash.get(String.valueOf(arcOrder));
                g2.setColor(pieColor[arcOrder]);
                g2.fill(pie);
                g2.setColor(Color.black);
                g2.draw(pie);
                arcOrder++;
            }
            firstIn = false;
            // This always leaves printCurr false, so print mode lasts for a single paint.
            printCurr=printCurr?false:false;

        }
        /**
         * Splits on commas, dropping empty pieces, and parses each token with Integer.parseInt, so
         * "2.5" or " 3" throws NumberFormatException; "10,20" gives {10.0, 20.0} and an empty
         * string gives an empty array.
         */
        public float[] Substr(String Data) {
            int x = 0;
            StringTokenizer substr = new StringTokenizer(Data, ",");
            float substrData[] = new float[substr.countTokens()];
            while (substr.hasMoreTokens()) {
                substrData[x] = Integer.parseInt(substr.nextToken());
                x++;
            }
            return substrData;
        }

        /**
         * Same splitting without conversion: "a,,b" gives two codes.
         */
        public String[] Subicode(String Data) {
             int x = 0;
             StringTokenizer substr = new StringTokenizer(Data, ",");
             String substrData[] = new String[substr.countTokens()];
             while (substr.hasMoreTokens()) {
                 substrData[x] = substr.nextToken();
                 x++;
             }
             return substrData;
        }

        /**
         * Returns the largest value as text, so {3, 9, 4} gives "9.0"; an empty array throws
         * ArrayIndexOutOfBoundsException at data[0].
         */
        public String getMaxVal(float data[]) {
            float max = data[0];
            for (int i = 0; i < data.length; i++) {
                max = max < data[i] ? data[i] : max;
            }
            return Float.toString(max);
        }

        public int getLeftMargine() {
            return leftMargine;
        }

        public int getButtomMargine() {
            return buttomMargine;
        }

        public void setLeftMargine(int leftMargine) {
            this.leftMargine = leftMargine;
        }

        public void setButtomMargine(int buttomMargine) {
            this.buttomMargine = buttomMargine;
        }

        /**
         * The first slice whose top face contains the pointer sets a hand cursor and puts column
         * name 0, the code, column name 2 and the percentage in the label, e.g. with names A and B
         * "A:00002B:25.0%". Outside every slice the cursor resets and the held text is cleared.
         * Only the top faces are tested, not the walls, and the borrowed Graphics is disposed in
         * finally.
         */
        void this_mouseMoved(MouseEvent e) {
            Point point = e.getPoint();
            Graphics2D g2D = (Graphics2D) getGraphics();
            FontRenderContext frc = g2D.getFontRenderContext();
            Font font = new Font("Helvetica", Font.ITALIC, 12);
            // TextLayout rejects an empty string, so "--" is used when no text is held.
            String st=formerString.equalsIgnoreCase("")?"--":formerString;
            TextLayout layout = new TextLayout(st, font, frc);
            g2D.setColor(Color.red);
            try {
                g2D.setXORMode(getBackground());
                g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
                for (int i = 0; i < arc2DHash.size(); i++) {
                    if (((Arc2D) arc2DHash.get(String.valueOf(i))).contains(
                        point)) {
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        if (!formerString.equalsIgnoreCase("")) {
                        }
                        // i is the slice's own index, so xCode and percent need at least as many
                        // entries as there are slices.
                        String str = pieChart.colortable.columnNames[0]+":"+xCode[i]+pieChart.colortable.columnNames[2]+":"+percent[i]+"%";
                        layout = new TextLayout(str, font, frc);
                        formerPoint = point;
                        formerString = pieChart.colortable.columnNames[0]+":"+xCode[i]+pieChart.colortable.columnNames[2]+":"+percent[i]+"%";
                        NameLable.setText(pieChart.colortable.columnNames[0]+":"+xCode[i]+pieChart.colortable.columnNames[2]+":"+percent[i]+"%");
                        firstIn = true;
                        return;
                    }
                }
                setCursor(Cursor.getDefaultCursor());
                if (firstIn) {
                    formerString = "";
                    firstIn = false;
                }
            }
            catch (Exception err) {
                err.printStackTrace();
            }
            finally{
                g2D.dispose();
            }
        }

        void this_componentResized(ComponentEvent e) {
            repaint();
        }

        /**
         * Colours cycle through the shared palette: with 10 palette colours and 12 slices, slice
         * 10 sees j = 10, j drops to 0 and it takes colour 0, then slice 11 takes colour 1.
         */
        public void setPieColor(int pies) {
            pieColor = new Color[pies];
            int i=0,j=0;
            while (i<pies) {
                pieColor[i] = j >= GraphAndTable.colorSelected.length?
                                                                 GraphAndTable.colorSelected[j-=GraphAndTable.colorSelected.length] :
                    GraphAndTable.colorSelected[
                    j];
                i++;
                j++;
            }
        }

        /**
         * Replaces one slice's colour and repaints; index must be below the colour count.
         */
        public void updateGraph(int index, java.awt.Color newColor) {
            pieColor[index] = newColor;
            this.repaint();
        }

        /**
         * Builds one row per code: code, colour, percentage text and raw value, e.g. {"00002",
         * colour, "25.0%", "200.0"}; percent and xPce need at least as many entries as xCode.
         */
        public Object[][] getTableData() {
            Object a[][] = new Object[xCode.length][4];
            for (int i = 0; i < xCode.length; i++)
                a[i] = new Object[] {xCode[i], pieColor[i],
                       String.valueOf(percent[i]) + "%", String.valueOf(xPce[i])};
            return a;
        }
    } //contain<Pie></Pie>

}

/*
 * Abstract label printer base that adds no methods beyond Device. It holds control bytes, serial
 * setting codes, speed and cutter codes, and min, default and max bounds for heat, gap height,
 * back feed, quantity and label length.
 */
package com.ralnobex.xdna.client.device;

//标签打印
public abstract class LabelPrinter implements Device {
    public static final byte SOH = 1;
    public static final byte STX = 2;
    public static final byte ESC = 27;
    /**
     * Heat ranges from 0 to 20, and its default of 10 sits exactly midway.
     */
    public static final int minHeat = 0;
    public static final int maxHeat = 20;
    public static final int defHeat = 10;
    public static final byte CR = 13;
    public static final byte LR = 10;
    public static final byte LP_B9600 = 48;
    public static final byte LP_B19200 = 51;
    public static final byte LP_B38400 = 53;
    public static final byte LP_BIT7 = 55;
    public static final byte LP_BIT8 = 56;
    public static final byte LP_NONE = 78;
    public static final byte LP_EVEN = 69;
    public static final byte LP_ODD = 79;
    public static final byte LP_STOP1 = 49;
    public static final byte LP_STOP2 = 50;
    /**
     * Gap height defaults to 3 within the range 0 to 36.
     */
    public static final int minGapHeight = 0;
    public static final int maxGapHeight = 36;
    public static final int defGapHeight = 3;
    /**
     * Back feed defaults to its minimum, 220, and may rise to 999.
     */
    public static final int minBackFeed = 220;
    public static final int maxBackFeed = 999;
    public static final int defBackFeed = 220;
    public static final byte LP_SPEED10 = 65;
    public static final byte LP_SPEED15 = 66;
    public static final byte LP_SPEED20 = 67;
    public static final byte LP_SPEED25 = 68;
    /**
     * LP_SPEED30 shares the value 69 with LP_EVEN, so the value alone cannot tell a speed code
     * from a parity code.
     */
    public static final byte LP_SPEED30 = 69;
    /**
     * Quantity defaults to 1, the smallest allowed count.
     */
    public static final int minQuantity = 1;
    public static final int maxQuantity = 9999;
    public static final int defQuantity = 1;
    public static final byte LP_DIRECT_THERMAL = 0;
    public static final byte LP_THERMAL_TRANSFER = 1;
    public static final byte LP_NO_CUTTER_PEELER = 48;
    public static final byte LP_CUTTER = 49;
    public static final byte LP_PEELER = 52;
    /**
     * Label length defaults to its maximum, 1200, whereas back feed defaults to its minimum.
     */
    public static final int minLabelLength = 1;
    public static final int maxLabelLength = 1200;
    public static final int defLabelLength = 1200;
    
    public LabelPrinter(){
        
    }
    
   
}

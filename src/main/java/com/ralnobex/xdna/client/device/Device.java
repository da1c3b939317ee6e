package com.ralnobex.xdna.client.device;

/**
 * Device is in these properties: Retailer and its Terminal
 * Owner the Terminal has some Ports, such as serial port and parallel port, etc. 
 *
 */
public interface Device {
	/**
	 * Codes passed as deviceType to open, one per device kind; they must stay distinct.
	 */
	public static final int BAR_CODE_READER = 1; // 0x01
	public static final int CASH_BOX = 2; // 0x02
	public static final int FISCAL_PRINTER = 3; // 0x03
	public static final int LINE_DISPLAY = 4; // 0x04
	public static final int PRINTER = 5; // 0x05
	public static final int LABEL_PRINTER = 6; // 0x06

	/**
	 * 打开设备
	 * 
	 * @param deviceType
	 * @param portNO
	 * @param deviceOwner
	 */
	public void open(int deviceType, String portNO, String deviceOwner);

	/**
	 * 关闭设备
	 */
	public void close();

	/**
	 * 请求
	 */
	public void claim();

	/**
	 * 释放
	 */
	public void release();

	/**
	 * 测试前期准备
	 * 
	 * @return boolean
	 */
	public boolean readyTest();

	/**
	 * 测试设备
	 * 
	 * @return boolean
	 */
	public boolean test();

	/**
	 * Every concrete device must provide all of these, including the display, print and label
	 * calls meant for other device kinds.
	 */
	public void displayClear();

	void displayText(String s, int i);

	public void displayTextAt(int i, int j, String s, int k);

	public void displaySetTime(int i, int j);

	public void displayTime();

	public void displaySetFont(String s);

	public void printInit();

	public void println(String s);

	public void println(String s, int i);

	public void println(String s, String s1);

	public void printRollPaper(int i);

	public void printSetVerticalFontSize(int i);

	public void printSetVerticalAndHorizontalFontSize(int i);

	public void printOpenCashBox();

	public void printOpenCashBox(int i, int j);

	public void printCutPaper();

	public void printBarCode(int i, String s);

	public void printBarCode(String s);

	public void printSetBarCodeHeight(int i);

	public void printSetBarCodeWidth(int i);

	public int A_setComPort(byte byte0, byte byte1, byte byte2, byte byte3);

	public int A_setComPortPC(String s, String s1, String s2, String s3);

	public int A_printText(int i, int j, int k, int l, int i1, int j1, int k1, char c, int i2, String s);

	public int A_printLabel(String s, String s1, String s2, String s3, String s4, String s5);

	public int A_drawLabel(String s, String s1, String s2, String s3, String s4, String s5);

	public int A_drawLabel(String s, String s1, String s2, String s3, String s4, String s5, boolean flag);
}

/*
 * Abstract line display base holding text attribute codes, cursor type codes and public fields for
 * display geometry and cursor state.
 */
package com.ralnobex.xdna.client.device;

public abstract class LineDisplay implements Device {
	/**
	 * The blink and reverse codes combine as bits: BLINK 1 OR REVERSE 2 gives BLINK_REVERSE 3.
	 */
	public static final int DISP_DT_NORMAL = 0x0000;
	public static final int DISP_DT_BLINK = 0x0001;
	public static final int DISP_DT_REVERSE = 0x0002;
	public static final int DISP_DT_BLINK_REVERSE = 0x0003;
	/**
	 * Cursor type codes run in sequence from 0 to 6 and are not bit flags.
	 */
	public static final int DISP_CT_NONE = 0x0000;
	public static final int DISP_CT_BLOCK = 0x0001;
	public static final int DISP_CT_HALFBLOCK = 0x0002;
	public static final int DISP_CT_UNDERLINE = 0x0003;
	public static final int DISP_CT_REVERSE = 0x0004;
	public static final int DISP_CT_BLINK = 0x0005;
	public static final int DISP_CT_OTHER = 0x0006;

	/**
	 * Every size and cursor field starts at zero, while CursorUpdate starts true.
	 */
	public int Rows = 0;
	public int Columns = 0;
	public int DeviceRows = 0;
	public int DeviceColumns = 0;
	public int CursorRow = 0;
	public int CursorColumn = 0;
	public int CursorType = 0;
	public boolean CursorUpdate = true;

}

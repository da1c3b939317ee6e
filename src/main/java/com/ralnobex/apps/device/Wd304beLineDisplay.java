/*
 * Drives a serial customer line display by writing raw command bytes to a DevicePort opened in
 * open(). Every display method sends its bytes through the synchronized output helpers, which
 * write and flush the port's stream and print, rather than throw, any failure. The inherited
 * cursor fields track where text lands: absolute moves set them, and text output advances them by
 * its character count, wrapping over DeviceRows and DeviceColumns. open must run before any other
 * call, since output reads the port field; the printer and label methods of the base class do
 * nothing or return 0 here.
 */
package com.ralnobex.apps.device;

import com.ralnobex.xdna.client.device.DevicePort;
import com.ralnobex.xdna.client.device.DevicePortEvent;
import com.ralnobex.xdna.client.device.DevicePortListener;
import com.ralnobex.xdna.client.device.LineDisplay;
import com.ralnobex.xdna.client.device.PortBusyException;

import java.io.OutputStream;
import java.util.Properties;

public class Wd304beLineDisplay extends LineDisplay implements DevicePortListener{

	/**
	 * Set by open and read by every output call and by close; it stays null if the DevicePort
	 * constructor throws.
	 */
	DevicePort port;
	
	static final String SMALL = "small";
	static final String BIG = "big";
	
	/**
	 * Opens the port, registers this object for port events, sets 9600 baud, no parity, 8 data
	 * bits and 1 stop bit, then resets the inherited cursor and size fields. Exceptions are
	 * printed and swallowed, so callers get no signal of failure, and the size fields are only set
	 * when every earlier step succeeded.
	 */
	public void open(int portType, String portName, String deviceOwner) {
		try{
			port = new DevicePort(portType, portName, deviceOwner);
			port.addPortListener(this);

			Properties prop = new Properties();
			prop.setProperty("baudrate", "9600");
			prop.setProperty("parity", DevicePort.SERIAL_PARITY_NONE);
			prop.setProperty("databits", DevicePort.SERIAL_DATABITS_8);
			prop.setProperty("stopbits", DevicePort.SERIAL_STOPBITS_1);
			port.setPortParams(prop);
			
			CursorRow = 0;
			CursorColumn = 0;
			DeviceRows = 30;
			DeviceColumns = 4;
			Rows = 30;
			Columns = 4;
			
		}catch(PortBusyException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the clear byte, then homes the cursor through setCursorRowColumn, which sends the move
	 * command and resets the tracked position only when CursorUpdate is true.
	 */
	public void displayClear() {
		output(new byte[]{0x0C});
		setCursorRowColumn(0,0);
	}
	
	// 0 = normal text, 2 = reverse block
	private void setDispType(int DispType) {
		// Any other value sends nothing, leaving the previous mode in effect.
		if(DispType == 0) {
			output(new byte[]{0x1F, 0x72, 0x00});
		}else if(DispType == 2) {
			output(new byte[]{0x1F, 0x72, 0x01});
		}
	}

	/**
	 * Advances the tracked cursor by a character count without sending anything: overflow past
	 * DeviceRows carries into the column, and the column wraps over DeviceColumns. With 30 rows
	 * and 4 columns, row 28 plus 5 gives 33, so the column gains 1 and the row becomes 3.
	 */
	private void setCursorRowColumn(int Rows) {
		if(CursorUpdate) {
			CursorRow += Rows;
			CursorColumn = CursorColumn + CursorRow / DeviceRows;		
			CursorRow %= DeviceRows;
			CursorColumn %= DeviceColumns;		
		}
	}

	/**
	 * Stores the position reduced modulo the device size, but the move command carries row and
	 * column as passed, cast to bytes. Nothing is stored or sent when CursorUpdate is false.
	 */
	private void setCursorRowColumn(int row, int column) {
		if(CursorUpdate){ 
			CursorRow = row % DeviceRows;
			CursorColumn = column % DeviceColumns;
			output(new byte[]{0x1F, 0x24, (byte)row, (byte)column});
		}
	}

	/**
	 * Sends the mode bytes, a fixed two-byte prefix, then the text with its first newline widened
	 * to CRLF. The cursor advances by the converted string's character count, which can differ
	 * from the number of bytes getBytes produces with the platform charset for non-ASCII text.
	 */
	public void displayText(String text, int DispType) {
		setDispType(DispType);
		output(new byte[]{0x1B, 0x11});
		
		text = dealWithNewLine(text);
		output(text.getBytes());
		setCursorRowColumn(text.length());
	}

	/**
	 * Moves first so the text starts at the given position; the mode bytes go out after the move.
	 */
	public void displayTextAt(int row, int column, String text, int DispType) {
		setCursorRowColumn(row, column);
		displayText(text, DispType);
	}

	public void displaySetTime(int Hour, int Min) {
		// Hour and minute are sent as raw bytes after a two-byte prefix, with no range check.
		output(new byte[]{0x1F, 0x54, (byte)Hour, (byte)Min});
	}

	public void displayTime() {
		output(new byte[]{0x1F, 0x55});
	}

	// 0 = hidden cursor, 3 = underline cursor
	private void setCursor(int Type) {
		if(Type == 0) {
			output(new byte[]{0x1B, 0x5F, 0x00});
		}else if(Type == 3) {
			output(new byte[]{0x1B, 0x5F, 0x01});
		}
	}
	

	/**
	 * Synchronized like output, so closing cannot interleave with a write in progress; a null port
	 * from a failed open is skipped.
	 */
	public synchronized void close() {
		if (port != null) {
			port.close();
		}
	}
		
	/**
	 * Base-class hooks with no behaviour here; both tests always report true.
	 */
	public void     claim(){};
	public void     release(){};
	public boolean  readyTest() {return true;};	
	public void     portEvent(DevicePortEvent evt){};
	public boolean 	test() {return true;};

	/**
	 * Every command goes through here; the flush pushes bytes out at once, and any exception,
	 * including the NullPointerException from an unopened port, is printed and not rethrown.
	 */
	private synchronized void output(byte[] data){
		try{
			OutputStream out = port.getOutputStream();
			out.write(data);
			out.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private synchronized void output(byte data){
		try{
			OutputStream out = port.getOutputStream();
			out.write(data);
			out.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only the first newline becomes CRLF, so "a\nb\nc" becomes "a\r\nb\nc".
	 */
	private String dealWithNewLine(String text) {
		text = text.replaceFirst("\n", "\r\n");
		return text;
	}
	
	public void displaySetFont(String font) {
		// The chosen value is shifted into the high nibble: small gives 0x10, big 0x20, and any
		// other string keeps the default and also gives 0x10.
		int value = 0x01;
		
		if (font.equals(SMALL)) {
			value = 0x01;
		} else if (font.equals(BIG)) {
			value = 0x02;
		}
			
		output(new byte[]{0x1B, 0x21, (byte)(value*16)});
	}
	
	/**
	 * Manual demo against port 1 that walks through each feature, pausing three seconds between
	 * steps so every result stays visible.
	 */
	public static void main(String[] args) {

		final long sleepTime = 3*1000;
	
		try {
			Wd304beLineDisplay display = new Wd304beLineDisplay();
            display.open(1, "1", "tester");

            display.displayClear();
            
            display.displayText("Word & 99.9 & 測試", 0);
            Thread.sleep(sleepTime);

			display.displayText("Reverse Word & 99.9 & 測試", 2);
            Thread.sleep(sleepTime);
            
            display.setCursor(3);
			display.displayText("Underline Cursor", 0);
            Thread.sleep(sleepTime);
            
			display.setCursor(0);
			display.displayText("Hide Cursor", 0);
			Thread.sleep(sleepTime);
			
			display.displayTextAt(15, 2, "Row=15, Col=2", 0);
			Thread.sleep(sleepTime);

			display.displayTextAt(5, 3, "Row=5, Col=3", 0);
			Thread.sleep(sleepTime);
			
			display.displayClear();
			display.displaySetFont(BIG);
			display.displayText("Big Font 大字型", 0);
			display.displaySetFont(SMALL);
			display.displayText("Small Font 小字型", 0);			
			Thread.sleep(sleepTime);
			
			display.displaySetTime(10, 10);
			display.displayTextAt(0, 2, "Set Time = 10:10", 2);
			Thread.sleep(sleepTime);
			
			display.displayTime();
			
			display.close();
            
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Printer operations from the shared base; a line display ignores them, and the label methods
	 * always return 0.
	 */
	public void printInit() {}
	public void println(String data) {}
	public void println(String data, int mode) {}
	public void println(String data, String mode) {}
	public void printRollPaper(int line) {}
	public void printSetVerticalFontSize(int vertical) {}
	public void printSetVerticalAndHorizontalFontSize(int Font) {}
	public void printOpenCashBox() {}
	public void printOpenCashBox(int Imp, int CifraB) {}
	public void printCutPaper() {}
	public void printBarCode(int CodeType, String Data) {}
	public void printBarCode(String Data) {}
	public void printSetBarCodeHeight(int Height) {}
	public void printSetBarCodeWidth(int width) {}

	public int A_drawLabel(String param1, String param2, String param3, String param4, String param5, String param6) {
		return 0;
	}

	public int A_printLabel(String param1, String param2, String param3, String param4, String param5, String param6) {
		return 0;
	}

	public int A_printText(int x, int y, int orientation, int font, int type, int horizontalFactor, int verticalFactor, char mode, int numeric, String data) {
		return 0;
	}

	public int A_setComPort(byte baudRate, byte parity, byte dataBits, byte stopBits) {
		return 0;
	}

	public int A_setComPortPC(String baudRate, String parity, String dataBits, String stopBits) {
		return 0;
	}

	public int A_drawLabel(String param1, String param2, String param3, String param4, String param5, String param6, boolean flag) {
		return 0;
	}

}

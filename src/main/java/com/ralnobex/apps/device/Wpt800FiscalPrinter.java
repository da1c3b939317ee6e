/*
 * Drives a serial receipt printer by writing raw command bytes to the inherited port field, which
 * open() configures at 9600 baud, no parity, 8 data bits and 1 stop bit. Text, alignment, font
 * size, paper feed, cash drawer, cut and barcode commands all pass through the synchronized output
 * helpers, which write, flush and print any exception instead of throwing. Alignment works two
 * ways: println(String,int) pads with spaces against a 42-byte line, while println(String,String)
 * asks the printer to align and then restores left alignment. Display and label methods of the
 * base class do nothing or return 0 here.
 */
package com.ralnobex.apps.device;

import com.ralnobex.xdna.client.device.DevicePort;
import com.ralnobex.xdna.client.device.DevicePortEvent;
import com.ralnobex.xdna.client.device.DevicePortListener;
import com.ralnobex.xdna.client.device.FiscalPrinter;
import com.ralnobex.xdna.client.device.PortBusyException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Wpt800FiscalPrinter extends FiscalPrinter implements DevicePortListener{
	
	static final int AIM_LEFT	= 1;
	static final int AIM_CENTER	= 2;
	static final int AIM_RIGHT = 3;
	
	/**
	 * Line width in bytes used by the space padding in println(String,int).
	 */
	static final int LINECOLUMNS=42;
	
	public static final String LEFT = "left";
	public static final String CENTER = "center";
	public static final String RIGHT = "right";
	
	/**
	 * Failures are printed and swallowed, so a later output call finds either a null port or one
	 * without these serial settings.
	 */
	public void open(int portProtocol, String portName, String ownerName) {
		try{
			port = new DevicePort(portProtocol, portName, ownerName);
			port.addPortListener(this);
    		
			Properties prop = new Properties();
			prop.setProperty("baudrate", "9600");
			prop.setProperty("parity", DevicePort.SERIAL_PARITY_NONE);
			prop.setProperty("databits", DevicePort.SERIAL_DATABITS_8);
			prop.setProperty("stopbits", DevicePort.SERIAL_STOPBITS_1);
			port.setPortParams(prop);

		}catch(PortBusyException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public void printInit() {		
		output(new byte[]{0x1B, 0x40});
	}
	
	public void println(String data) {
		// Bytes come from the platform default charset and no line feed is added, so callers
		// include the newline themselves.
		byte[] outByte = data.getBytes();
		output(outByte);
	}
	
	public void println(String data, int mode) {
		// Width is measured in encoded bytes with newlines removed, so a multi-byte character
		// counts once per byte. Text longer than 42 bytes gives a negative count, the loop never
		// runs and no padding is sent. Example: 10 bytes centered gives (42-10)/2 = 16 spaces;
		// right-aligned gives 32.
		byte[] Bdot_data = data.replaceAll("\n", "").getBytes();
		String adjust_space="";
		int num_space=0;
		switch(mode){
			case AIM_LEFT:println(data);
			break;
			case AIM_CENTER: num_space = (LINECOLUMNS-Bdot_data.length)/2;
			for(int i=0;i<num_space;i++)
			adjust_space=adjust_space+" ";
			// The padding goes out as its own write ahead of the original data, which still
			// contains its newlines.
			println(adjust_space);
			println(data);
			break;
			case AIM_RIGHT: num_space = (LINECOLUMNS-Bdot_data.length);
			for(int i=0;i<num_space;i++)
			adjust_space=adjust_space+" ";
			println(adjust_space);
			println(data);
			break;
			// Unknown modes print a message to standard out and send nothing.
			default:System.out.println("Pirnt Mode Error , Check Mode Input");
		}
		
	}
	
	/**
	 * Uses the printer's own alignment command, whose third byte is 0 for left, 1 for center and 2
	 * for right; after centered or right text it is sent again with 0 so later text prints
	 * left-aligned.
	 */
	public void println(String data, String mode){
		byte[] outByte = data.getBytes();
		byte[] setMode = new byte[]{0x1B, 0x61, 0x00};
		
		if (mode.equals(LEFT)) {
			output(setMode);
			output(outByte);
		} else if (mode.equals(CENTER)) {
			setMode[2] = 0x01;
			output(setMode);
			output(outByte);
			
			setMode[2] = 0x00;
			output(setMode); 
		} else if (mode.equals(RIGHT)) {
			setMode[2] = 0x02;
			output(setMode);
			output(outByte);
			
			setMode[2] = 0x00;
			output(setMode); 
		} else {
			System.out.println("Pirnt Mode Error , Check Mode Input");
		}
	}
	
	public synchronized void close() {
		if (port != null) {
			port.close();
		}
		
	}
	
	/**
	 * Base-class hooks with no behaviour; both tests always return true.
	 */
	public void 			claim(){}
	public void 			release(){}
	public boolean		 	readyTest() {return true;}
	public void 			portEvent(DevicePortEvent evt){}
	public boolean 			test() {return true;}


	/**
	 * Both overloads write and flush at once and only print exceptions, so callers never see a
	 * write failure.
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
	 * Sends one 0x0A byte per line as separate writes; zero or negative counts send nothing.
	 */
	public void printRollPaper(int line) {
		int LF = 0x0A;
		try{
			for(int i=0;i<line;i++) {
				output((byte)LF);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void printSetVerticalFontSize(int vertical) {
		// Clamped to 0..7 before being sent as the single size byte.
		if(vertical<0) {
			vertical = 0;
		}
		else if(vertical>7) {
			vertical=7;
		}
		output(new byte[]{0x1D,0x21,(byte)vertical});

	}
		
	public void printSetVerticalAndHorizontalFontSize(int Font) {
		if(Font<0) {
			Font = 0;
		}
		else if(Font>7) {
			Font=7;
		}
		// The clamped value is copied into both nibbles: 2 becomes 0x22, 7 becomes 0x77.
		output(new byte[]{0x1D,0x21,(byte)(Font*16+Font)});
	}
	
	
	public void printOpenCashBox() {
		// Forwards fixed values to the two-argument form.
		printOpenCashBox(0x19, 0xFA);
	}

	public void printOpenCashBox(int Imp, int CifraB) {

		output(new byte[]{0x1B,0x70,0x00,(byte)Imp,(byte)CifraB});

	}
	
	public void printCutPaper() {
			output(new byte[]{0x1D,0x56,0x00});	
	}

	/**
	 * Sends the header carrying the code type, the data bytes, then a 0x00 terminator, each as its
	 * own write.
	 */
	public void printBarCode(int CodeType,String Data) {

		byte[] Hdata = {0x1D, 0x6B,(byte)CodeType};
		byte[] Bdata = Data.getBytes();
		byte TerminatorCode=0x00;

		output(Hdata);
		output(Bdata);
		output(TerminatorCode);
	}

	// renders the barcode to a bit image file and sends it in raster blocks
	public void printBarCode(String Data) {
		// ImageTool renders the data at 448 by 96 into Barcode.bit, a path relative to the working
		// directory that this method then reads back.
		ImageTool barCode = new ImageTool(448 , 96);
		barCode.getImage(Data);
		barCode.putBarcodeImage("Barcode.bit");
		
		try { 
			InputStream in = new FileInputStream("Barcode.bit"); 
			byte[] bitdata = new byte[1344]; 
			byte[] linefeed = new byte[]{0x1B, 0x4A, 0x01};
			byte[] imghead = new byte[]{0x1B, 0x2A,0x21, (byte)0xC0, 0x01};
			 
			// Each pass sends the image header, the whole 1344-byte buffer and the feed command;
			// the buffer goes out in full even when the read returned fewer bytes, so a short last
			// block repeats bytes left from the previous pass.
			while(in.read(bitdata, 0, 1344) != -1) { 
				output(imghead);
				output(bitdata); 
				output(linefeed);
			} 
			 
			in.close(); 
			 
		}catch(IOException e) { 
	 
		} 
	 } 
	
	public void printSetBarCodeHeight(int Height) {
		
		// Height and width are cast straight to a byte, so values above 255 wrap.
		output(new byte[]{0x1D, 0x68,(byte)Height});
	}

	public void printSetBarCodeWidth(int width) {
		output(new byte[]{0x1D, 0x77,(byte)width});
	}
	
	/**
	 * Manual demo on port 1; the right-aligned line goes through the string overload, the left one
	 * through the padding overload.
	 */
	public static void main(String[] args) {
		
		try{
			Wpt800FiscalPrinter printerPPT = new Wpt800FiscalPrinter();
			printerPPT.open(1, "1", "tester");
			printerPPT.printInit();
			printerPPT.println("Word & 99.9 & 測試\n");
			printerPPT.println("LEFT TEXT\n",Wpt800FiscalPrinter.AIM_LEFT);
			printerPPT.println("right text\n",RIGHT);
			
			printerPPT.printSetVerticalFontSize(5);
			printerPPT.println("Vertical Font Size 5");
			printerPPT.printSetVerticalAndHorizontalFontSize(2);
			printerPPT.println("Vertical And Horizontal Font Size 2");
			printerPPT.printRollPaper(5);
			printerPPT.printOpenCashBox();	
			printerPPT.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Display operations from the shared base; a printer ignores them.
	 */
	public void displayClear() {

		
	}

	public void displayText(String text, int DispType) {
		

	}

	public void displayTextAt(int row, int column, String text, int DispType) {


	}

	public void displaySetTime(int Hour, int Min) {


	}

	public void displayTime() {


	}

	public void displaySetFont(String font) {


	}

	/**
	 * Label methods are not implemented for this printer and always return 0.
	 */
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

	public int A_drawLabel(String param1) {
		return 0;
	}
}

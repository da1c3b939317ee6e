/*
 * Drives an RFID reader over a serial port. open creates the port at 9600 baud, 8 data bits, one
 * stop bit and no parity, and TX, RX and close use that port. Each command method sends a fixed
 * frame with TX, waits 50 ms, and takes whatever reply RX finds waiting, turned into hex text with
 * HTS. writeData(String) builds its frame from hex text with STH and adds a checksum from
 * CRCWithBeginEnd.
 */
package com.ralnobex.apps.device;

import com.ralnobex.xdna.client.device.DevicePort;
import com.ralnobex.xdna.client.device.DevicePortEvent;
import com.ralnobex.xdna.client.device.DevicePortListener;
import com.ralnobex.xdna.client.device.PortBusyException;
import com.ralnobex.xdna.client.device.RFIDDevice;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class HF14RFDevice extends RFIDDevice implements DevicePortListener {
	
	public HF14RFDevice(){
	}

	public void TX(byte[] aByteCommand) {
		try{
			// Writes the whole frame and flushes at once; any I/O error is printed and the send is
			// dropped without telling the caller.
			OutputStream writer = port.getOutputStream();
			writer.write(aByteCommand);
			writer.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void TX(byte aByteCommand) {
		try{
			OutputStream writer = port.getOutputStream();
			writer.write(aByteCommand);
			writer.flush();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public byte[] RX() {
		byte[] returnByteData = new byte[0];
		
		try{
			InputStream in = port.getInputStream();
			BufferedInputStream reader = new BufferedInputStream(in);
			// Reads only the bytes already waiting, without blocking, so a reply still in transit
			// is cut short; with nothing waiting, or on any error, an empty array comes back.
			returnByteData = new byte[reader.available()];
			reader.read(returnByteData);
			System.out.println("reading ....");
			reader.close();
			reader = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return returnByteData;
		
	}
	
	public static String HTS(byte data){
		String temp_str = "";
		byte value=0;

		// The byte is sign-extended before the shift, so the mask is needed; for 0xAB the shift
		// leaves 0xFA and the mask keeps 0x0A.
		value = (byte)(data >>>4);
		value &=0x0F;
		// Values 10 to 15 are raised by 7 so that adding '0' lands on uppercase 'A' to 'F'; for
		// 0x3C the low nibble gives 12+7+48, which is 'C', after the high nibble's '3'.
		if(value>9) value +=('A'-'0'-10);

		value +='0';
		temp_str += (char)value;
		
		value = (byte)(data &0x0F);
		if(value>9) value +=('A'-'0'-10);

		value +='0';
		temp_str += (char)value;
	
		return temp_str;

	}
	
	public static byte STH(String Source){
		byte[] dest = new byte[2];
		byte value = 0;

		// Expects at least two characters, digits or uppercase A to F, since anything above '9' is
		// treated as a letter; for "3C" the 3 becomes 0x30 and 12 is added, giving 0x3C.
		dest = Source.getBytes();

		if(dest[0] <= 0x39)
			value = (byte)(dest[0] - '0');
		else
			value = (byte)(dest[0] - 'A' + 10);
		value <<=4;
		value &=0xF0;

		if(dest[1] <= 0x39)
			value += (byte)((dest[1] - '0')&0x0F);
		else
			value += (byte)((dest[1] - 'A' + 10)&0x0F);
		
		return value;

	}
	
	/**
	 * XORs every byte except the first and the last two, which in writeData(String) are the
	 * checksum and 0xBB slots.
	 */
	static public byte CRCWithBeginEnd(byte[] data) { // CheckSum
		int temp=0;
		
		for (int i=1; i<data.length-2; i++) 
			temp ^= data[i];
		
		return (byte)temp;
	}
	
	public void open(int portNumber, String portName, String owner) {
		try{
			/////////////////// DevicePort ////////////////////////
			port = new DevicePort(portNumber, portName, owner);
			port.addPortListener(this);
			Properties commParams = new Properties();
			commParams.setProperty("baudrate", "9600");
			commParams.setProperty("databits", DevicePort.SERIAL_DATABITS_8);
			commParams.setProperty("startbits", DevicePort.SERIAL_STARTBITS_1);
			commParams.setProperty("stopbits", DevicePort.SERIAL_STOPBITS_1);
			commParams.setProperty("parity", DevicePort.SERIAL_PARITY_NONE);
			port.setPortParams(commParams);
			
		}catch(PortBusyException pbe){
			pbe.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void claim() {
		
	}

	public void release() {
		
	}

	/**
	 * readyTest and test both report false, as the device is never probed.
	 */
	public boolean readyTest() {
		return false;
	}

	
	public boolean test() {
		return false;
	}
	
	public void close() {
		port.close();
		
		
	}

	public void portEvent(DevicePortEvent devicePortEvent) {
		
	}

	
	public String getTagID() {
		String returnString = "";
		byte[] tagID = new byte[0];
		byte[] readTagString = {(byte)0xAA, (byte)0x00, (byte)0x03, (byte)0x25, (byte)0x26, (byte)0x00, (byte)0x00, (byte)0xBB};;
		
		try{
			TX(readTagString);
			// The 50 ms pause gives the reader time to answer before RX collects whatever has
			// arrived.
			Thread.currentThread().sleep(50);
			tagID = RX();
		}catch(Exception e){
			e.printStackTrace();
		}
		

		// Each reply byte becomes two hex characters, so an empty reply gives an empty string.
		for (int i = 0; i < tagID.length; i++) {
			returnString += HTS(tagID[i]);
		}
		
		return returnString;
	}

	/**
	 * Sends its fixed frame, reads and discards the reply, and always returns null; hornOn below
	 * works the same way.
	 */
	public String greenLDEOn() {
		byte[] readTagString = {(byte)0xAA, (byte)0x00, (byte)0x03, (byte)0x88, (byte)0x18, (byte)0x01, (byte)0x92, (byte)0xBB};

		try{
			TX(readTagString);
			Thread.currentThread().sleep(50);
			RX();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public String hornOn() {
		byte[] readTagString = {(byte)0xAA, (byte)0x00, (byte)0x03, (byte)0x89, (byte)0x02, (byte)0x01, (byte)0x89, (byte)0xBB};

		try{
			TX(readTagString);
			Thread.currentThread().sleep(50);
			RX();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public String readData() {
		String returnString = "";
		byte[] tagID = new byte[0];
        byte[] readTagString = {(byte)0xAA, (byte)0x00, (byte)0x0A, (byte)0x20, (byte)0x01, (byte)0x01, (byte)0x01, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0x2B, (byte)0xBB};;
		
		try{
			TX(readTagString);
			Thread.currentThread().sleep(50);
			tagID = RX();
		}catch(Exception e){
			e.printStackTrace();
		}
		

		for (int i = 0; i < tagID.length; i++) {
			returnString += HTS(tagID[i]);
		}
		
		return returnString;
	}

	public String writeData(byte[] dataString) {
		String returnString = "";
		byte[] tagID = new byte[0];
		byte[] writeTagString = {(byte)0xAA, (byte)0x00, (byte)0x1A, (byte)0x21, (byte)0x01, (byte)0x01, (byte)0x01, 
				                 (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, 
				                 (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F,
				                 (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F,
				                 (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F,
				                 (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F,
				                 (byte)0x3A, (byte)0xBB};
		// An array shorter than two bytes is replaced by the built-in 31-byte frame; anything
		// longer is sent as given, unchecked.
		if (dataString.length<2) {
			dataString = writeTagString;
			System.out.println("Invalid command !! Use address default command string..");
		}
		
		try{
			TX(dataString);
			Thread.currentThread().sleep(50);
			tagID = RX();
		}catch(Exception e){
			e.printStackTrace();
		}
		

		for (int i = 0; i < tagID.length; i++) {
			returnString += HTS(tagID[i]);
		}
		
		return returnString;
	}

	public String writeData(String dataString) {
		String returnString = "";
		String tempStr="";
		byte[] tagUID    = {(byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF, (byte)0xFF}; 
		byte[] writeData = {(byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F,
				            (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F, (byte)0x0F}; 
		byte[] writeTagString = new byte[31];
		
		// With null input the sixteen data bytes keep their 0x0F defaults.
		if (dataString ==null) {
			System.out.println("Invalid data !! Use data 1F1F1F1F1F1F1F1F1F1F1F1F1F1F1F as default..");
		} else {
			dataString = dataString.toUpperCase();
		}
		
		int j = 0;
		if (dataString != null) {
			// Takes two characters per byte, so the text needs an even length of at most 32
			// characters; shorter text leaves the remaining bytes at 0x0F.
			for (int i = 0; i < dataString.length(); i+=2) {
				tempStr = dataString.substring(i, i+2);			   
				writeData[j++] = STH(tempStr);			
			}
		}

		// After 7 fixed leading bytes, 6 UID bytes and 16 data bytes, j reaches 29, so the
		// checksum and 0xBB fill indexes 29 and 30.
		j = 0;
		writeTagString[j++] = (byte)0xAA;
		writeTagString[j++] = (byte)0x00;
		writeTagString[j++] = (byte)0x1A;
		writeTagString[j++] = (byte)0x21;
		writeTagString[j++] = (byte)0x01;
		writeTagString[j++] = (byte)0x01;
		writeTagString[j++] = (byte)0x01;
		
		for (int i = 0; i < tagUID.length; i++) {
			writeTagString[j++] = tagUID[i];
		}

		for (int i = 0; i < writeData.length; i++) {
			writeTagString[j++] = writeData[i];
		}
		
		// The checksum covers indexes 1 to 28, leaving out the leading byte.
		writeTagString[j] = CRCWithBeginEnd(writeTagString);
		writeTagString[j+1] = (byte)0xBB;

		// Sends the built frame through the byte-array overload, which returns the hex reply.
		returnString = writeData(writeTagString);
		
		return returnString;
	}

	/**
	 * The display and print methods from here on have empty bodies, and the A_ methods below only
	 * return 0.
	 */
	public void displayText(String message, int attrib) {
		
	}

	public void displayTextAt(int line, int col, String message, int attrib) {
		
	}

	public void displaySetTime(int mode, int displayTime) {
		
	}

	public void displayTime() {
		
	}
	
	
	public void displayClear(){
		
	}
	
	
	public void displaySetFont(String device){
	}
	
	public void printInit() {
	}
	
	public void println(String message) {
	}
	
	public void println(String message, int attribute) {
	}
	
	public void println(String device, String message) {
	}
	
	public void printRollPaper(int line) {
	}
	
	public void printSetVerticalFontSize(int line) {
	}
	
	public void printSetVerticalAndHorizontalFontSize(int horizontalValue) {
	}
	
	public void printOpenCashBox() {
	}
	
	public void printOpenCashBox(int time, int startNumber) {
	}
	
	public void printCutPaper() {
	}
	
	public void printBarCode(int Type, String BarCode) {
	}
	
	public void printBarCode(String data) {
	}
	
	public void printSetBarCodeHeight(int height){
	}

	public void printSetBarCodeWidth(int width){
	}

	public int A_setComPort(byte comNumber, byte baud, byte databit, byte parity) {
		return 0;
	}

	public int A_printText(int x, int y, int font, int alighment, int orientation, int textDirection, int lineHight, char lineMode, int checksum, String text) {
		return 0;
	}

	public int A_printLabel(String labelLength, String labelHeight, String labelSpace, String density, String printSpeed, String printDirrection) {
		return 0;
	}

	public int A_drawLabel(String x, String y, String textFont, String orientation, String horizontalFontSize, String verticalFontSize) {
		return 0;
	}

	public int A_drawLabel(String x, String y, String textFont, String orientation, String horizontalFontSize, String verticalFontSize, boolean speacialFont) {
		return 0;
	}

	public int A_setComPortPC(String comPort, String baute, String databits, String parity) {
		return 0;
	}

}

/*
 * Abstract RFID device base; getPort returns the protected port, null unless assigned.
 */
package com.ralnobex.xdna.client.device;

public abstract class RFIDDevice implements Device {
	protected DevicePort port;
	
	public RFIDDevice() {
		
	}
	
	public DevicePort getPort() {
		return port;
	}
}

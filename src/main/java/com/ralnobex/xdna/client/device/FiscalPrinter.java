/*
 * Abstract fiscal printer base; getPort returns the protected port, null unless assigned.
 */
package com.ralnobex.xdna.client.device;

public abstract class FiscalPrinter implements Device {
	protected DevicePort port;
	
	public FiscalPrinter() {
		
	}
	
	public DevicePort getPort() {
		return port;
	}
}

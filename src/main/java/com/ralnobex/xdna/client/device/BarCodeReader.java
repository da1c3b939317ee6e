/*
 * Abstract barcode reader whose subclasses implement scan(); getPort returns the protected port,
 * null unless a subclass assigns it.
 */
package com.ralnobex.xdna.client.device;

public abstract class BarCodeReader implements Device {

	protected DevicePort port;
	
	public BarCodeReader() {

	}

	/**
	 * get the barcode
	 */
	public abstract String scan();

	public DevicePort getPort() {
		return port;
	}
}

/*
 * DevicePort calls portEvent on each added listener, and the event may be null.
 */
package com.ralnobex.xdna.client.device;

import java.util.EventListener;

public interface DevicePortListener extends EventListener {
	public void portEvent(DevicePortEvent event);
}

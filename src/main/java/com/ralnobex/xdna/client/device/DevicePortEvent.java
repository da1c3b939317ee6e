/*
 * Event that DevicePort hands to its listeners, carrying one of four type codes: the serial codes
 * come from its serial event callback and the parallel codes from its parallel event callback.
 */
package com.ralnobex.xdna.client.device;

import java.util.EventObject;

public class DevicePortEvent extends EventObject {
    public static final int SERIAL_DATA_AVAILABLE = 1;
    public static final int SERIAL_OUTPUT_BUFFER_EMPTY = 2;
    public static final int PARALLEL_OUTPUT_BUFFER_EMPTY = 3;
    public static final int PARALLEL_ERROR = 4;
    
    private int eventType;
    
    public DevicePortEvent(DevicePort source, int eventType) {
        super(source);
        this.eventType = eventType;
    }
    
    public int getEventType() {
        return eventType;
    }

    /**
     * The cast cannot fail, because the only constructor accepts a DevicePort as the source.
     */
    public DevicePort getSourcePort() {
        return (DevicePort) super.getSource();
    }
}

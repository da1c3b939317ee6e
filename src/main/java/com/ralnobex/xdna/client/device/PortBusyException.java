/*
 * DevicePort's constructor throws this when the requested port is already in use.
 */
package com.ralnobex.xdna.client.device;

public class PortBusyException extends Exception {

    public String toString() {
        return "the port is used by other application.";
    }
}

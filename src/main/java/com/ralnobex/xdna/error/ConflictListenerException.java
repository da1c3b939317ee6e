/*
 * Thrown by XErrorManager when an error code already has a listener.
 */
package com.ralnobex.xdna.error;

public class ConflictListenerException extends Exception {
	
	public ConflictListenerException() {
	}
	
	public ConflictListenerException(String msg) {
		super(msg);
	}

}

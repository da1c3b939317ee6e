/*
 * Checked exception, built with or without a message.
 */
package com.ralnobex.xdna.error;

public class NotifyErrorException extends Exception {
	
	public NotifyErrorException() {}
	
	public NotifyErrorException(String msg) {
		super(msg);
	}
	
}

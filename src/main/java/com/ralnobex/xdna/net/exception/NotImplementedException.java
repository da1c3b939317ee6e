package com.ralnobex.xdna.net.exception;

public class NotImplementedException extends Exception {

	public NotImplementedException() {}

	public NotImplementedException(String msg) {
		super(msg);
	}

}

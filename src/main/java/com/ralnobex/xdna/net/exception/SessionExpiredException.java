package com.ralnobex.xdna.net.exception;

public class SessionExpiredException extends Exception {

	public SessionExpiredException() {}

	public SessionExpiredException(String msg) {
		super(msg);
	}

}

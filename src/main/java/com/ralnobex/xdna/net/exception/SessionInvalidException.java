package com.ralnobex.xdna.net.exception;

public class SessionInvalidException extends Exception {

	public SessionInvalidException() {}

	public SessionInvalidException(String msg) {
		super(msg);
	}

}

package com.ralnobex.xdna.net.exception;

public class NetworkException extends Exception {

	public NetworkException() {}

	public NetworkException(String msg) {
		super(msg);
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}

}

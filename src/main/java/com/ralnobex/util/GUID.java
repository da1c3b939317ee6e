package com.ralnobex.util;

import java.util.UUID;

public class GUID {
	private String value = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();

	public String toString() {
		return value;
	}
}

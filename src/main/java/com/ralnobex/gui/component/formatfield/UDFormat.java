package com.ralnobex.gui.component.formatfield;

public class UDFormat extends NumFormat {
	public UDFormat(int len){
		super(len==-1||len>8?8:len);
	}
}

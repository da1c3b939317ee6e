package com.ralnobex.gui.component.formatfield;

import java.text.ParseException;

public class NumFormat extends BaseFormat {
	public NumFormat(int len){
		setLength(len);
	}

	public Object parseObject(String param) throws ParseException {
		if(getLength()!=-1&&param.length()>length){
			return "";
		}
		for(int i = 0;i<param.length();i++){
			if(param.charAt(i)<'0'||param.charAt(i)>'9'){
				return "";
			}
		}
		return param;
	}
}

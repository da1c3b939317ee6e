/*
 * Accepts text that BigDecimal can parse, that fits the length limit and that has at most afterCom
 * digits after the last '.'; with afterCom 2, "1.25" passes and "1.255" returns an empty string.
 */
package com.ralnobex.gui.component.formatfield;

import java.math.BigDecimal;
import java.text.ParseException;

public class FloatFormat extends BaseFormat {
	private int afterCom = -1;
	public FloatFormat(int len, int after){
		afterCom = after;
		setLength(len);
	}
	public Object parseObject(String param) throws ParseException{
		if(getLength()!=-1&&param.length()>length){
			return "";
		}else{
		try {
			new BigDecimal(param);
		
			if(param.lastIndexOf(".")>0&&param.length()-param.lastIndexOf(".")-1>afterCom){
				return "";
			}else {
				return param;
			}
			
		} catch (Exception e) {
			return "";
		}
		}
		
	}
}

/*
 * Accepts any text within the length limit unchanged and returns an empty string when it is
 * longer; FormattedField checks for an '@' on focus loss.
 */
package com.ralnobex.gui.component.formatfield;

import java.text.ParseException;

public class EmailFormat extends BaseFormat {
	public EmailFormat(int len){
		setLength(len);
	}
	public EmailFormat(){
		
	}

	@Override
	public Object parseObject(String param) throws ParseException {
		// a length of -1 means no limit
			if(getLength()!=-1&&param.length()>length){
				return "";
			}else {
				return param;	
			}
					
	}
	
}

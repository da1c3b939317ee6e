/*
 * Base format for the input fields: parseObject(String) returns the text when it fits the length
 * limit and an empty string when it does not. parseObject(ParserString) runs that check on a
 * ParserString's text and stores the result back, so subclasses only override the String version.
 */
package com.ralnobex.gui.component.formatfield;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

public class BaseFormat extends Format {
	int length = -1;

	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo,
			FieldPosition pos) {
		return null;
	}
	public Object parseObject(String param, ParsePosition pos) {
		return null;
	}
	public Object parseObject(ParserString parserString) throws ParseException {
		// Dispatches to the subclass override of parseObject(String); String.valueOf turns the
		// returned object into text.
		parserString.setParserString(String.valueOf(parseObject(parserString.getParserString())));
		return parserString;
	}
	public Object parseObject(String param) throws ParseException{
		
		// a length of -1 means no limit
			if(getLength()!=-1&&param.length()>length){
				return "";
			}else {
				return param;	
			}	
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	public int getLength() {
		return length;
	}
}

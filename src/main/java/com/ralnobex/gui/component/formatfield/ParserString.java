package com.ralnobex.gui.component.formatfield;

public class ParserString {
	private String parserString = "";

	public String getParserString() {
		return parserString;
	}

	public void setParserString(String parserString) {
		this.parserString = parserString;
	}
}

/*
 * Contract for actions that take an XML element and return one.
 */
package com.ralnobex.xdna.action;

import nanoxml.XMLElement;

/**
 * XDNA动作接口
 */
public interface Action {
	public XMLElement feedback(XMLElement action);

	public XMLElement act(XMLElement action);
	
	public String getClassName();
}

/*
 * Static helpers for nanoxml elements: creating, parsing and saving Big5 documents, and reading or
 * changing attributes and children. Saving and the changing methods are synchronized on the class,
 * so those calls run one at a time across threads.
 */
package com.ralnobex.xdna.client.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import nanoxml.XMLElement;

public class XMLHelper {
	public static XMLElement createNode(final String name) {
		XMLElement result = new XMLElement();
		result.setName(name);
		return result;
	}
	
	public static XMLElement parseXML(final String s) {
		XMLElement result = new XMLElement();
		result.parseString(s);
		return result;
	}
	
	public static XMLElement parseXML(final File file) {
		XMLElement result = new XMLElement();
		try {
			// The file is decoded as Big5. On any read or parse error, the stack trace is printed
			// and null is returned instead of a partly built element.
			result.parseFromReader(new InputStreamReader(new FileInputStream(file), "Big5"));
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public synchronized static void saveXML(final XMLElement e, final File file) {
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file), "Big5");
			// The declaration names the same Big5 encoding the writer uses. Errors are printed
			// rather than thrown, so the caller is not told when a save fails.
			writer.write("<?xml version=\"1.0\" encoding=\"Big5\"?>\n");
			e.write(writer);
			writer.flush();
			writer.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public synchronized static void setAtt(final XMLElement e, final String att, final String value) {
		e.setAttribute(att, value);
	}
	
	public static String getAtt(final XMLElement e, final String att) {
		String result = e.getStringAttribute(att);
		return result;
	}
	
	
	public synchronized static void delAtt(final XMLElement e, final String att) {
		e.removeAttribute(att);
	}
	
	public synchronized static void addChild(final XMLElement e, final XMLElement child) {
		e.addChild(child);
	}
	
	public static Vector getChildren(final XMLElement e) {
		return e.getChildren();
	}
	
	@SuppressWarnings("unchecked")
	public static XMLElement getChild(final XMLElement e, final String attName, final String attValue) {
		Vector<XMLElement> children = e.getChildren();
		// Returns the first child whose attribute equals attValue. Children without the attribute
		// are skipped, and null means no child matched.
		for(XMLElement child:children) {
			Object v = child.getAttribute(attName);
			if(v != null && v.equals(attValue)) {
				return child;
			}
		}
		return null;
	}
	
	public synchronized static void delChild(final XMLElement e, final XMLElement child) {
		e.removeChild(child);
	}
}

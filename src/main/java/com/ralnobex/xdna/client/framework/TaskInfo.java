/*
 * Reads one task element: NAME and CLASS attributes, plus a NAME to VALUE entry for each child
 * named "Parameter". Other children are ignored, and a repeated NAME keeps the last value.
 */
package com.ralnobex.xdna.client.framework;

import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

class TaskInfo {
	String name;
	
	String className;

	Hashtable para = new Hashtable();
	
	Task mytask;

	TaskInfo( XMLElement task ){
		name = (String)task.getAttribute("NAME");
		className = (String)task.getAttribute("CLASS");

		if (task.getChildren().size() > 0) {
			Vector para = task.getChildren();
			for (int idx = 0; idx < para.size(); idx++) {
				XMLElement pa = (XMLElement) para.get(idx);

				if (pa.getName().equals("Parameter")) {
					// Hashtable rejects null, so a Parameter lacking NAME or VALUE throws
					// NullPointerException.
					this.para.put((String) pa.getAttribute("NAME"), (String) pa
							.getAttribute("VALUE"));
				}
			}
		}
	}
}

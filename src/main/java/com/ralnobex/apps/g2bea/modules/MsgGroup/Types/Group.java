/*
 * Message-group result with id, name and an untyped member list, plus the inherited result code.
 */
package com.ralnobex.apps.g2bea.modules.MsgGroup.Types;

import java.util.ArrayList;

public class Group extends MsgGroupDefaultType {
	public String id = "";
	public String name = "";
	public ArrayList ar_member = null;

	public Group() {
		ar_member = new ArrayList();
	}

	public Group(String id, String name) {
		this.id = id;
		this.name = name;
		ar_member = new ArrayList();
	}

	/**
	 * Copies only the result status; ar_member stays null here, unlike the other constructors.
	 */
	public Group(MsgGroupDefaultType defaultType) {
		this.result_code = defaultType.result_code;
		this.result_msg = defaultType.result_msg;
	}
}

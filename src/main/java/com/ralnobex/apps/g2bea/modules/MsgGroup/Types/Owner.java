/*
 * Group owner with id, name and member list; the list is created at field initialisation.
 */
package com.ralnobex.apps.g2bea.modules.MsgGroup.Types;

import java.util.ArrayList;

public class Owner extends MsgGroupDefaultType {
	public String id = "";
	public String name = "";
	public ArrayList ar_member = new ArrayList();

	public Owner() {
	}

	public Owner(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Copies only result code and message; the member list is still non-null.
	 */
	public Owner(MsgGroupDefaultType defaultType) {
		this.result_code = defaultType.result_code;
		this.result_msg = defaultType.result_msg;
	}
}

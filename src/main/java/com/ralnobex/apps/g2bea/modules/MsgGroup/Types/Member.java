/*
 * Group member with id and name, both empty by default, plus the inherited success code.
 */
package com.ralnobex.apps.g2bea.modules.MsgGroup.Types;

public class Member extends MsgGroupDefaultType {
	public String id = "";
	public String name = "";

	public Member() {
	}

	public Member(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public Member(MsgGroupDefaultType defaultType) {
		this.result_code = defaultType.result_code;
		this.result_msg = defaultType.result_msg;
	}
}

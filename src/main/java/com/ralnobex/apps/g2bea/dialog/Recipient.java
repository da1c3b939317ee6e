package com.ralnobex.apps.g2bea.dialog;

/**
 * 收件者: 類型 (0為個人 1為群組)、帳戶ID 與帳戶名稱
 */
public class Recipient {

	private int type;

	private String id;

	private String name;

	public Recipient(int type, String id, String name) {
		this.type = type;
		this.id = id;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

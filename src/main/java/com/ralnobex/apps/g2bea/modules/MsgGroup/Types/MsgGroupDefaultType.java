/*
 * Result code and message base for message-group types; new instances report success.
 */
package com.ralnobex.apps.g2bea.modules.MsgGroup.Types;

import java.io.Serializable;

public class MsgGroupDefaultType implements Serializable {
	public String result_code = "S0000";
	public String result_msg;

	/**
	 * Failure means an empty code or one not starting with S.
	 */
	public boolean isFailured() {
		if ("".equals(result_code) || !result_code.startsWith("S"))
			return true;
		else
			return false;
	}
}

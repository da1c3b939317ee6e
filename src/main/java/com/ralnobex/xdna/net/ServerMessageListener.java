package com.ralnobex.xdna.net;

import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Vector;

public interface ServerMessageListener {

	public void incomeMessage(XMLMessage msg, Vector info);

}

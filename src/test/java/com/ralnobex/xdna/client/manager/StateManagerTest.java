package com.ralnobex.xdna.client.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.util.Hashtable;

import org.junit.Test;

public class StateManagerTest {

	private static int setFlag(String flag) throws Exception {
		Hashtable params = new Hashtable();
		params.put("Flag", flag);
		TaskAgent.runTask("ralnobex.StateManager.setStateFlag", params);
		return StateManager.getInstance().getSysState().getStateFlags();
	}

	@Test
	public void stateFlagsSetAndClearTheirOwnBits() throws Exception {
		StateManager.getInstance();
		assertEquals(0x01, setFlag("logined"));
		assertEquals(0x03, setFlag("networkConnected"));
		assertEquals(0x02, setFlag("logouted"));
		assertEquals(0x02, setFlag("logouted"));
		assertEquals(0x00, setFlag("networkDisconnected"));
	}

	@Test
	public void offlineLayoutsAreMergedOnlyWhileLoggedOut() throws Exception {
		StateManager.getInstance();
		setFlag("logouted");
		StateManager.cleanCache();
		MVCXMLMessage loggedOut = new MVCXMLMessage(this, MVCXMLMessage.LAYOUT_MANAGER);
		assertTrue(loggedOut.getNodeAttr("/Function/MenuItem", "NAME").equals("offlineItem"));

		setFlag("logined");
		StateManager.cleanCache();
		MVCXMLMessage loggedIn = new MVCXMLMessage(this, MVCXMLMessage.LAYOUT_MANAGER);
		assertEquals(null, loggedIn.getNode("/Function/MenuItem"));
		setFlag("logouted");
	}
}

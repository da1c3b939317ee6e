package com.ralnobex.xdna.net;

import static com.ralnobex.apps.g2bea.Dashboard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.client.auth.Authentication;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.client.msgCenter.MsgListener;
import com.ralnobex.xdna.message.MessageUtility;
import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * user1 (on trial) on a CONST_HTTP connection gets the stand-in's MessageHandler messages:
 * the trial notice of its login, then a message admin sends with MessageUtility.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerPushTest extends TestServer {
	private static final List<XMLMessage> received = Collections.synchronizedList(new ArrayList<XMLMessage>());

	private static boolean holds(Container c, String className) {
		for (Component child : c.getComponents())
			if (child.getClass().getName().endsWith(className) || child instanceof Container && holds((Container) child, className))
				return true;
		return false;
	}

	private static boolean answered(String action) throws Exception {
		return server.getStore().queryValue("select answered from messages where user_id = 'user1' and action = ?", action) != null;
	}

	@Test
	public void a_trialNoticeOfTheLoginShowsItsPopupOnceAListenerIsThere() throws Exception {
		assertTrue(new Authentication().login("user1", "user1", "127.0.0.1", server.getPort(), "CONST_HTTP", "", "default", "XDNA.default"));
		Thread.sleep(300);
		final MsgListener listener = new MsgListener();
		ServerMessageManager.getManager().addListener("MessageHandler", (msg, info) -> {
			received.add(msg);
			listener.incomeMessage(msg, info);
		});

		waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && holds(w, "$PopupContent")));
		waitFor(() -> answered("TrialNoticeAction"));
		assertEquals("FirstLogin", received.get(0).getNodeText("/Data/Item/Action/Msg"));
	}

	@Test
	public void b_messageUtilitySendsToAnotherUsersConnection() throws Exception {
		assertTrue(new Authentication().login("admin", "admin", "localhost", server.getPort(), "HTTP", "", "default", "XDNA.default"));
		assertTrue(MessageUtility.sendMessage("localhost", server.getPort(), "admin", "SampleAction", "Hi", "hello", "admin",
				Arrays.asList("user1")));

		waitFor(() -> received.size() == 2);
		XMLMessage msg = received.get(1);
		assertEquals("Action", msg.getNodeText("/Command"));
		assertEquals("hello", msg.getNodeText("/Data/Item/Action/Msg"));
		assertEquals("admin", msg.getNodeAttr("/Data/Item/Action", "SENDER"));
		assertTrue(msg.getNodeAttr("/Data/Item/Action", "ID").startsWith("SampleAction_"));
		waitFor(() -> answered("SampleAction"));
		assertNotNull(server.getStore().queryValue("select delivered from messages where action = 'SampleAction'"));
	}
}

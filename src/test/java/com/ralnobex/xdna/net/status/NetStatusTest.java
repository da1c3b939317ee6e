package com.ralnobex.xdna.net.status;

import static com.ralnobex.apps.g2bea.Dashboard.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.client.manager.StateManager;
import com.ralnobex.xdna.client.manager.SystemShell;
import com.ralnobex.xdna.client.manager.TestServer;
import com.ralnobex.xdna.client.util.NetDetector;
import com.ralnobex.xdna.client.util.NetStatusAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import xdnastub.XDNAServer;

/**
 * The server stopped and started again: NetAnt tells its listeners, NetStatusAdapter passes
 * it on, NetDetector sets StateManager's network flag.
 */
public class NetStatusTest extends TestServer {
	private static final List<String> antSeen = Collections.synchronizedList(new ArrayList<String>());
	private static final List<String> adapterSeen = Collections.synchronizedList(new ArrayList<String>());

	private static boolean networkFlag() {
		return (StateManager.getInstance().getSysState().getStateFlags() & 0x02) != 0;
	}

	private static String last(List<String> list) {
		synchronized (list) {
			return list.isEmpty() ? null : list.get(list.size() - 1);
		}
	}

	@Test
	public void stopAndStartOfTheServerAreNoticed() throws Exception {
		StateManager.getInstance().initFlow("ralnobex.StateManager.stateControl");
		final NetAnt ant = NetAnt.getNetAnt("127.0.0.1", server.getPort(), "HTTP");
		ant.addNetstatusListener(status -> antSeen.add(status));
		NetStatusAdapter.getAdapter().addPropertyChangeListener(e -> adapterSeen.add((String) e.getNewValue()));
		assertTrue(SystemShell.getInstance().login("user1", "user1"));
		ant.oneShot();
		waitFor(() -> NetAnt.CONNECTED.equals(ant.getNetStatus()) && networkFlag());

		int port = server.getPort();
		String db = server.getStore().getFile();
		server.stop();
		ant.oneShot();
		NetDetector.getInstance().scheduleRun();
		waitFor(() -> NetAnt.DISCONNECTED.equals(last(antSeen)) && NetAnt.DISCONNECTED.equals(last(adapterSeen)) && !networkFlag());

		server = XDNAServer.start(port, db);
		ant.oneShot();
		NetDetector.getInstance().scheduleRun();
		waitFor(() -> NetAnt.CONNECTED_SESSION_EXPRIED.equals(last(adapterSeen)) && networkFlag());
		assertEquals(NetAnt.CONNECTED_SESSION_EXPRIED, last(antSeen));
	}
}

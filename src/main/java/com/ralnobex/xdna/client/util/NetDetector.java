/*
 * Scheduled probe of server reachability. Each scheduleRun opens a TCP connection with a 5 second
 * timeout, to the proxy when one is enabled or else to the server. It notifies the registered
 * FlowControllers through the shared event firer only when the result differs from the previous
 * run. The single instance is created at class load and reached through getInstance.
 */
package com.ralnobex.xdna.client.util;

import com.ralnobex.xdna.client.configure.GlobalInfo;
import com.ralnobex.xdna.client.framework.BaseFlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowControlEventFirer;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.ScheduleTask;
import com.ralnobex.xdna.client.framework.TaskAgent;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

public class NetDetector extends ScheduleTask implements FlowControlEventFirer {
	Logger log = Logger.getLogger(NetDetector.class.getName());

	private BaseFlowControlEventFirer efproxy = new BaseFlowControlEventFirer();

	private static NetDetector self;

	static {
		self = new NetDetector();
	}

	/**
	 * Starts at 0, which scheduleRun never produces (it yields 1 or -1), so the first run always
	 * fires an event.
	 */
	private int reachable = 0;

	private NetDetector() {
	}

	public static NetDetector getInstance() {
		return self;
	}

	public int getReachable() {
		return reachable;
	}

	public void scheduleRun() {
		// Stays -1 if connect or close throws any exception, a timeout included.
		int reach = -1;
		try {
			if ( GlobalInfo.isProxyEnable() ) {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(GlobalInfo.getProxyServer(), GlobalInfo.getProxyPort()), 5000);
				socket.close();
			} else {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(GlobalInfo.getServAddress(), GlobalInfo.getServPort()), 5000);
				socket.close();
			}
			reach = 1;
		} catch (Exception e) {
		}

		// notify listeners only when reachability changes
		if (reach != reachable) {
			fireFlowControlEvent(new FlowControlEvent(this, reach == 1 ? "ServerReachable"
					: "ServerUnreachable", null));
		}

		reachable = reach;
	}

	public void addListener() {
		// The LISTENER parameter names a task whose result from TaskAgent.runTask must be a
		// FlowController; a RunTaskException leaves the listener list unchanged.
		String listener = (String) getParameter().get("LISTENER");

		try {
			addFlowController((FlowController) TaskAgent.runTask(listener));
		} catch (RunTaskException e) {
		}
	}

	public void addFlowController(FlowController fc) {
		efproxy.addFlowController(fc);
	}

	public void removeFlowController(FlowController fc) {
		efproxy.removeFlowController(fc);
	}

	public void removeallFlowControllers(){
		efproxy.removeallFlowControllers();
	}
	
	public Object[] getFlowControllers() {
		return efproxy.getFlowControllers();
	}

	protected void fireFlowControlEvent(FlowControlEvent fe) {
		Object[] listeners = getFlowControllers();
		// The array holds pairs, a type in each even slot and its listener in the next, and only
		// pairs typed FlowController receive the event.
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == FlowController.class) {
				((FlowController) listeners[i + 1]).flowControlPerformed(fe);
			}
		}
	}

	public static void main(String[] args) {
		NetDetector nd = NetDetector.getInstance();

		while (true) {
			nd.scheduleRun();
			System.out.println("reach:" + nd.getReachable());
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
			}
		}
	}
}

/*
 * An eagerly created singleton that acts as a flow controller by forwarding every FlowController
 * call to a BaseFlowController built around itself. startup starts the "flowControl" flow only for
 * "startupScheduler" and returns the instance for any name.
 */
package com.ralnobex.xdna.client.manager;

import com.ralnobex.xdna.client.framework.BaseFlowController;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.RunnableTaskHandler;
import com.ralnobex.xdna.xml.MVCXMLMessage;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ScheduleManager extends RunnableTaskHandler implements FlowController {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	private BaseFlowController fcproxy = new BaseFlowController(this);
	/**
	 * Built when the class loads; its instance fields, fcproxy included, are set during that
	 * construction, before getInstance can hand it out.
	 */
	private static ScheduleManager self = new ScheduleManager();

	private ScheduleManager() {
		
	}

	public static ScheduleManager getInstance() {
		return self;
	}

	protected void initTaskHandlerXml(Object xml) {
		taskHandlerXml = new MVCXMLMessage(xml, 6);
	}

	public Object startup(String startUpFlow) {
		if (startUpFlow.equals("startupScheduler")) {
			initFlow("flowControl");
		}
		return this;
	}
	
	public Vector getFlowNames()
	{
		return this.fcproxy.getFlowNames();
	}
	
	public Vector initFlow(String flowName) {
		return fcproxy.initFlow(flowName);
	}

	public Vector initFlow(String flowName, Hashtable initialVars) {
		return fcproxy.initFlow(flowName, initialVars);
	}

	public Vector initFlow(String flowName, String startState) {
		return fcproxy.initFlow(flowName, startState);
	}

	public void flowControlPerformed(FlowControlEvent e) {
		fcproxy.flowControlPerformed(e);
	}

	public String getCurrentFlowName() {
		return fcproxy.getCurrentFlowName();
	}

	public String getCurrentStateName() {
		return fcproxy.getCurrentStateName();
	}

	/**
	 * Starts the "flowControl" flow directly, without going through startup.
	 */
	public static void main(String[] args) {
		ScheduleManager sm = ScheduleManager.getInstance();
		sm.initFlow("flowControl");
	}
}

package com.ralnobex.xdna.client.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnobex.xdna.xml.MVCXMLMessage;
import com.ralnobex.xdna.xml.XMLMessage;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nanoxml.XMLElement;

import org.junit.Test;

/**
 * The task and flow engine as StateManager joins it: a RunnableTaskHandler that owns a
 * BaseFlowController, both configured by resource/framework/<class>.xml.
 */
public class FrameworkTest {

	@Test
	public void firedEventMovesFlowAndRunsTasks() throws Exception {
		FlowOwner owner = new FlowOwner();
		TaskAgent.runTask("test.FlowOwner.init");
		assertEquals("enterFirst", FlowOwner.calls.poll(5, TimeUnit.SECONDS));
		assertEquals("first", owner.controller.getCurrentStateName());

		Hashtable params = new Hashtable();
		params.put("who", "event");
		owner.controller.flowControlPerformed(new FlowControlEvent(owner, "go", params));
		assertEquals("leaveFirst", FlowOwner.calls.poll(5, TimeUnit.SECONDS));
		assertEquals("enterSecond:xml:event", FlowOwner.calls.poll(5, TimeUnit.SECONDS));
		assertEquals("second", owner.controller.getCurrentStateName());

		owner.controller.flowControlPerformed(new FlowControlEvent(owner, "unknown", new Hashtable()));
		owner.controller.flowControlPerformed(new FlowControlEvent(owner, "back", new Hashtable()));
		assertEquals("enterFirst", FlowOwner.calls.poll(5, TimeUnit.SECONDS));
		assertEquals("first", owner.controller.getCurrentStateName());
	}

	@Test
	public void unknownTaskGivesNull() throws Exception {
		assertEquals(null, TaskAgent.runTask("test.nothing.here"));
	}

	@Test
	public void copiesOfOneResourceAreMerged() {
		FlowOwner owner = new FlowOwner();
		// the overlay copy, later on the class path, adds a task; its parameter for a task
		// of the same NAME gives way to the earlier copy
		assertTrue(owner.getTaskNames().contains("test.FlowOwner.extra"));
		assertTrue(owner.getTaskNames().contains("test.FlowOwner.enterSecond"));
		XMLMessage xml = new MVCXMLMessage(owner, MVCXMLMessage.TASK_HANDLER);
		Vector tasks = xml.getNodes("/Task");
		String from = null;
		for (int i = 0; i < tasks.size(); i++) {
			XMLElement task = (XMLElement) tasks.get(i);
			if (task.getStringAttribute("NAME").equals("test.FlowOwner.enterSecond"))
				from = ((XMLElement) task.getChildren().get(0)).getStringAttribute("VALUE");
		}
		assertEquals("xml", from);
	}

	public static class FlowOwner extends RunnableTaskHandler implements FlowController {
		static LinkedBlockingQueue calls = new LinkedBlockingQueue();

		BaseFlowController controller;

		public FlowOwner() {
			controller = new BaseFlowController(this);
			TaskAgent.registerFlowController(this);
		}

		public Object startup(String word) {
			if (word.equals("init"))
				controller.initFlow("test.flow");
			return this;
		}

		public void enterFirst() {
			calls.add("enterFirst");
		}

		public void leaveFirst() {
			calls.add("leaveFirst");
		}

		public void enterSecond() {
			calls.add("enterSecond:" + getParameter().get("from") + ":" + getParameter().get("who"));
		}

		public Vector getFlowNames() {
			return controller.getFlowNames();
		}

		public Vector initFlow(String flowName) {
			return controller.initFlow(flowName);
		}

		public Vector initFlow(String flowName, Hashtable vars) {
			return controller.initFlow(flowName, vars);
		}

		public Vector initFlow(String flowName, String state) {
			return controller.initFlow(flowName, state);
		}

		public void flowControlPerformed(FlowControlEvent e) {
			controller.flowControlPerformed(e);
		}

		public String getCurrentFlowName() {
			return controller.getCurrentFlowName();
		}

		public String getCurrentStateName() {
			return controller.getCurrentStateName();
		}
	}
}

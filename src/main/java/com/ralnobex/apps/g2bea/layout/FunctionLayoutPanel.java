package com.ralnobex.apps.g2bea.layout;

import com.ralnobex.gui.manager.layout.CachingLayoutPanel;
import com.ralnobex.xdna.client.framework.FlowControlEvent;
import com.ralnobex.xdna.client.framework.FlowController;
import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.TDialogPanel;
import com.ralnobex.xdna.client.framework.TPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;

public class FunctionLayoutPanel extends CachingLayoutPanel
{
	private LayoutPanel parent;

	public FunctionLayoutPanel(LayoutPanel parent, String flowName)
	{
		super();
		this.parent = parent;
		setLayout(new BorderLayout());

		thproxy = new FunctionBaseTaskHandler(parent, this);

		// FlowControllerProxy
		FunctionBaseFlowController flowController = new FunctionBaseFlowController(parent, this)
		{
			protected boolean flowControlEventProcess(FlowControlEvent evt)
			{
				if (super.flowControlEventProcess(evt))
				{
					// The event was handled, so the flow continues with its entry tasks.
					FunctionLayoutPanel.this.renderRunTasks(evt.getEntryTasks());
					return true;
				}

				// the flow is finished; render the last dialog that reported it
				Object source = evt.getSource();
				if (source instanceof TDialogPanel)
				{
					FunctionLayoutPanel.this.renderLastTDialog((TDialogPanel) source);
				}
				return false;
			}
		};
		fcproxy = flowController;

		// Runs only after both thproxy and fcproxy are assigned.
		initFlow(flowName);
	}

	public Vector initFlow(String flowId)
	{
		// A caching parent is reset before the new flow starts.
		if (parent instanceof CachingLayoutPanel)
		{
			((CachingLayoutPanel) parent).reset();
		}
		Vector x = superInitFlow(flowId);
		renderRunTasks(x);
		// Always returns null; the tasks from superInitFlow are rendered here, not handed back.
		return null;
	}

	protected void showWorkingArea(JComponent child)
	{
		if (child != null)
		{
			if (child instanceof TPanel)
			{
				// detach every flow controller except this panel
				Object[] co = ((TPanel) child).getFlowControllers();
				// The array is read in pairs, with the controller at each odd index.
				for (int i = 1; i < co.length; i+=2)
				{
					if (!co[i].equals(this))
					{
						((TPanel) child).removeFlowController((FlowController) co[i]);
					}
				}
			}

			Container workingPanel = getWorkingPanel();
			workingPanel.removeAll();

			int x = child.getWidth();
			int y = child.getHeight();
			child.setPreferredSize(new Dimension(x, y));
			// update for small size control dialog can be located correct
			child.setLocation(0, 0);
			// The working panel is this panel, so a 400x300 child makes it 430x350, the margins
			// FunctionFrame tests against.
			workingPanel.setSize(x + 30, y + 50);
			workingPanel.add(child, BorderLayout.CENTER);
			workingPanel.validate();
			workingPanel.repaint();
		}
	}

	/**
	 * Resizes this panel and gives child components without a preferred size one derived from it.
	 * 
	 * @param width
	 * @param height
	 */
	public void adjustSize(int width, int height)
	{
		// init size for set preferred size
		setSize(width, height);
		// adjust child components for set preferred size
		Component[] subComponents = getComponents();
		for (int i = 0; i < subComponents.length; i++)
		{
			if (subComponents[i] instanceof JComponent)
			{
				Dimension preferredSize = subComponents[i].getPreferredSize();
				// A zero dimension gets the panel size minus the same margins, e.g. 800x600 gives
				// 770x550.
				if (preferredSize.getWidth() == 0 || preferredSize.getHeight() == 0)
				{
					((JComponent) subComponents[i]).setPreferredSize(new Dimension(width - 30,
							height - 50));
				}
			}
		}
	}

	public Object startup(String initialTask)
	{
		// initialTask is ignored; the panel itself is returned.
		return this;
	}

	/**
	 * FlowControllerProxy requirements
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject source)
	{
		return null;
	}

	public Container getWorkingPanel()
	{
		// Children are shown directly in this panel, so showWorkingArea clears this panel's own
		// components.
		return this;
	}

	/**
	 * empty implementation for FunctionLayoutPanel.postRender
	 */
	public void postRender()
	{
	}

}

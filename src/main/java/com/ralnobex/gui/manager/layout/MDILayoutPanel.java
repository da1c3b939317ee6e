/*
 * Layout panel that runs one flow inside an MDI window and serves as its own working panel, so
 * rendered forms are placed directly in it. The constructor swaps both proxies for MDI variants
 * built from the outer layout panel, using a flow controller that renders through this panel, and
 * then starts the flow at once. Forms get a 30 by 50 pixel margin, which adjustSize subtracts
 * again when it sets a size.
 */
package com.ralnobex.gui.manager.layout;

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

public class MDILayoutPanel extends CachingLayoutPanel
{
	private LayoutPanel parent;
	
	public MDILayoutPanel(LayoutPanel lp,String flowName)
	{
		super();
		parent = lp;
		
		setLayout(new BorderLayout());
		// Replaces the proxies set up by the CachingLayoutPanel constructor; both are built from
		// the outer layout panel.
		this.thproxy = new MDIBaseTaskHandler(lp,this);
		this.fcproxy = new MDIBaseFlowController(lp,this)
		{
			// Same handling as in CachingLayoutPanel, except that rejected dialogs and entry tasks
			// are rendered by this panel.
			protected boolean flowControlEventProcess(FlowControlEvent fce)
			{
				Object source = null;
		    	if(!super.flowControlEventProcess(fce))
		    	{
		    		source = fce.getSource();
		    		if(source instanceof TDialogPanel){
		    			MDILayoutPanel.this.renderLastTDialog((TDialogPanel)source);
		    		}
		    		return false;
		    	}else 
		    	{
		    		// every flow transition need do render tasks
		    		// like continous run tasks to work zone
		    		MDILayoutPanel.this.renderRunTasks(fce.getEntryTasks());
		    		return true;
		    	}					
			}
		};
		
		// The flow starts during construction, so a form may already be shown when the constructor
		// returns.
		initFlow(flowName);
	}
	
	/**
	 * Clears the history, state-to-form map and task cache of the outer panel rather than this
	 * one's, then renders the entry tasks from LayoutPanel.initFlow. Returns null, not a Vector.
	 */
	public Vector initFlow(String flowName){
		if(parent instanceof CachingLayoutPanel){
			((CachingLayoutPanel)parent).sequence.clear();
			((CachingLayoutPanel)parent).stateToForm.clear();
			((CachingLayoutPanel)parent).taskCache.clear();
		}
		// do render runTasks for first state user see
		Vector vec = superInitFlow(flowName);
		renderRunTasks(vec);

		for(int i = 0; i < vec.size(); i ++){
			vec.get(i);
		}
		
		return null;
	}
	
	protected void showWorkingArea(JComponent ctrl)
	{
		if (ctrl != null)
        {
            // detach every flow controller of the panel except this one
            Object form = ctrl;
            // For a TPanel, every flow controller not equal to this panel is removed. The loop
            // reads only odd indexes of getFlowControllers, treating the array as pairs with the
            // controller in the second slot.
            if (form instanceof TPanel)
            {
                Object[] controllers = ((TPanel)form).getFlowControllers();
                for(int i = 1; i < controllers.length; i += 2)
                {
                    if(!controllers[i].equals(this))
                    {
                        ((TPanel)form).removeFlowController((FlowController)controllers[i]);
                    }
                }
            }
            Container workingArea = getWorkingPanel();
            workingArea.removeAll();
            int selfWidth = ctrl.getWidth();
            int selfHeight = ctrl.getHeight();
            // The form keeps its current size as its preferred size, and this panel is made 30
            // wider and 50 taller; a 400x300 form gives 430x350.
            ctrl.setPreferredSize(new Dimension(selfWidth,selfHeight));
            ctrl.setLocation(0,0);
            workingArea.setSize(selfWidth + 30,selfHeight + 50);
            workingArea.add(ctrl,BorderLayout.CENTER);
            workingArea.validate();
            workingArea.repaint();
        }
	}
	
	public Hashtable prepareFlowControlEventParameter(EventObject e)
    {
		return null;
    }
	
	public void postRender(){}
	
	public Object startup(String s)
	{
		return this;
	}

	/**
	 * Returning this makes every base-class use of the working panel, showWorkingArea included,
	 * act on this panel itself.
	 */
	public Container getWorkingPanel()
	{
		return this;
	}
	
	/**
	 * Sets this panel to w by h and gives each JComponent child whose preferred width or height is
	 * zero a preferred size of w-30 by h-50, which removes the margin added in showWorkingArea;
	 * 830x650 gives 800x600. Children with a non-zero preferred size keep it.
	 */
	public void adjustSize(int w,int h)
	{
		setSize(w,h);
		Component[] components = getComponents();
		
		for(int i = 0; i < components.length; i ++)
		{
			if(components[i] instanceof JComponent)
			{
				Dimension d = components[i].getPreferredSize();
				if(d.getWidth() == 0 || d.getHeight() == 0)
				{
					((JComponent)components[i]).setPreferredSize
					(new Dimension(w - 30,h - 50));
				}
			}
		}
	}
}

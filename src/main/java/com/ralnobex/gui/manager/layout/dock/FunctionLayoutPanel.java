package com.ralnobex.gui.manager.layout.dock;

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

/**
 * Caching layout used as a FunctionFrame's content. It builds its own task handler and flow
 * controller from the parent layout's configuration, with itself as the source.
 */
public class FunctionLayoutPanel extends CachingLayoutPanel{
	
	private LayoutPanel parent;
	
	public FunctionLayoutPanel(LayoutPanel layout,String flowName)
	{
		parent = layout;
		this.setLayout(new BorderLayout());
		thproxy = new FunctionBaseTaskHandler(parent,this);
		
		fcproxy = new FunctionBaseFlowController(parent,this){
			// When super handles the event, its entry tasks are rendered here. Otherwise a
			// TDialogPanel source is rendered as a dialog, and false keeps it out of the working
			// panel.
			protected boolean flowControlEventProcess(FlowControlEvent e){
				if(super.flowControlEventProcess(e)){
					//super has done the operation.
					Vector tasks = e.getEntryTasks();
					renderRunTasks(tasks);
					return true;
				}				
				
				Object source = e.getSource();
				
				if(source instanceof TDialogPanel){
					renderLastTDialog((TDialogPanel)source);					
				}	
				//when handle the tdialogpanel , dont have show into working panel
				return false;
			}
		};
		initFlow(flowName);
	}
	
	public Vector initFlow(String flowName)
	{
		// The parent's cache is reset before the flow starts.
		if(parent instanceof CachingLayoutPanel)
			((CachingLayoutPanel)parent).reset();
		Vector tasks = superInitFlow(flowName);
		//show working panel
		this.renderRunTasks(tasks);
		for(int i=0;i<tasks.size();i++){
			tasks.get(i);
		}
				
		// Always returns null, not the task list.
		return null;
	}	
	
	protected void showWorkingArea(JComponent panel)
	{
			if(panel!=null)
			{
				if((Object)panel instanceof TPanel)
				{
					//clear the flow controllers
					Object[] objects = ((TPanel)(Object)panel).getFlowControllers();
					//it consists of methodName(string),contoller,methodParameter(String),contrller,...
					for(int i=1;i<objects.length;i+=2)
					{						
						if(!objects[i].equals(this))
							((TPanel)(Object)panel).removeFlowController((FlowController)objects[i]);
					}
				}				
				Container workPanel = this.getWorkingPanel();
				workPanel.removeAll();
				
				int width = panel.getWidth();
				int height = panel.getHeight();
				panel.setPreferredSize(new Dimension(width,height));				
				panel.setLocation(0,0);
				// The margins of 30 and 50 are the ones FunctionFrame and adjustSize rely on.
				// Example: a 400x300 panel gives a 430x350 working panel.
				workPanel.setSize(width+30,height+50);				
				workPanel.add(panel,BorderLayout.CENTER);
	    		workPanel.validate();  
	    		workPanel.repaint();
			}
	}	
	
	public void adjustSize(int width,int height){
		
		this.setSize(width, height);
		Component[] cs = getComponents();
		for(int i=0;i<cs.length;i++){
			if(cs[i] instanceof JComponent){
				Dimension dim =cs[i].getPreferredSize();
				// Only children without a preferred size get the size minus the same margins.
				// Example: 430x350 gives 400x300.
				if(dim.getWidth()==0d || dim.getHeight()==0d)
					((JComponent)cs[i]).setPreferredSize(new Dimension(width-30,height-50));				
			}		
		}
	}
	
	/**
	 * Give the start up task in case this layoutpanle will be operated directly.
	 * @param workingName	which flow or which task.
	 * @return				return itself.
	 */
	public Object startup(String workingName){
		return this;
	}

	/**
	 * No flow control event parameters are needed in this layout.
	 *
	 * @param event	Event object which includes some parameter which can be
	 * operated.
	 * @return Hashtable, always null
	 */
	public Hashtable prepareFlowControlEventParameter(EventObject event) {
		return null;
	}

	/**
	 * Get the Container which contains all workingpanel's components.
	 */
	public Container getWorkingPanel() {
		return this;
	}

	/**
	 * Do not implement any thing in this layout.
	 */
	public void postRender() {
	}	
}

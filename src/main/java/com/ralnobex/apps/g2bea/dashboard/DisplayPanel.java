/*
 * Holds the one interactive panel the main frame shows, as a transparent BorderLayout the size of
 * the frame, so each added panel takes the center. add and removeAll revalidate and repaint at
 * once, so panel swaps appear without extra calls.
 */
package com.ralnobex.apps.g2bea.dashboard;

import com.ralnobex.xdna.client.framework.RunTaskException;
import com.ralnobex.xdna.client.framework.TPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * display panel
 * contains interactive panel
 *
 */
public class DisplayPanel extends TPanel {
	
	public DisplayPanel(Dimension frameSize){
		super();
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.setSize(frameSize);
	}

	public Hashtable prepareFlowControlEventParameter(EventObject eventObject) 
	{
		return null;
	}

	public Object startup(String targetStateName) throws RunTaskException 
	{
		return null;
	}
	
	public InteractivePanel getInteractivePane()
	{
		// Returns the first InteractivePanel child, or null when the panel is empty.
		Component[] cs = getComponents();
		for(int i=0;i<cs.length;i++)
		{
			if(cs[i] instanceof InteractivePanel)
			{
				return (InteractivePanel)cs[i];
			}
		}
		
		return null;
	}	
	
	/**
	 * Override to validate and repaint after the change
	 */
	public Component add(Component comp) {
		Component tmpComp = super.add(comp);
		validate();
		repaint();
		return tmpComp;
	}
	
	public void removeAll() {
		super.removeAll();
		validate();
		repaint();
	}
}

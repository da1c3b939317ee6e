/*
 * Resizable, closable internal window that runs one flow in its own MDILayoutPanel, shown inside a
 * scroll pane. Each time the window is activated, it makes that panel the window manager's layout
 * manager. Opening and closing are passed on as MDIFrameEvents to the registered
 * MDIFrameListeners.
 */
package com.ralnobex.gui.manager.layout;

import com.ralnobex.xdna.client.framework.LayoutPanel;
import com.ralnobex.xdna.client.framework.TaskAgent;
import com.ralnobex.xdna.client.framework.WindowManager;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class MDIFrame extends JInternalFrame implements InternalFrameListener
{
	private LayoutPanel content;
	
	private MDILayoutPanel mdiLayoutPanel;
	
	public MDIFrame(LayoutPanel content,String flowName) 
	{
		super();
		this.content = content;
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		setClosable(true);
		addInternalFrameListener(this);
		
		JScrollPane sroller = null;
		getContentPane().setLayout(new BorderLayout());
		sroller = new JScrollPane();
		getContentPane().add(sroller,BorderLayout.CENTER);
		
		mdiLayoutPanel = new MDILayoutPanel(content,flowName);
		
		// A size at or below the 30x50 margin that MDILayoutPanel.showWorkingArea adds points to
		// an empty or zero-size form, so the panel is then sized from the outer layout panel's
		// working area.
		if(mdiLayoutPanel.getWidth() <= 30 || mdiLayoutPanel.getHeight() <= 50)
		{
			mdiLayoutPanel.adjustSize(content.getWorkingPanel().getWidth(),content.getWorkingPanel().getHeight());
		}
		// The internal frame takes the panel's size, for example 430x350 for a 400x300 form.
		setSize(mdiLayoutPanel.getWidth(),mdiLayoutPanel.getHeight());
		sroller.getViewport().add(mdiLayoutPanel,BorderLayout.CENTER);
	}
	
	public void addMDIFrameListener(MDIFrameListener listener)
	{
		listenerList.add(MDIFrameListener.class,listener);
	}
	
	public void removeMDIFrameListener(MDIFrameListener listener)
	{
		listenerList.remove(MDIFrameListener.class,listener);
	}

	/**
	 * listenerList keeps class and listener in alternating slots, so the loop steps by two and
	 * calls only entries registered under MDIFrameListener.
	 */
	protected void fireMDIFrameOpenedEvent(MDIFrameEvent e)
	{
		Object[] listeners = listenerList.getListenerList();
		
		for(int i = 0; i < listeners.length; i += 2)
		{
			if(listeners[i] == MDIFrameListener.class)
				((MDIFrameListener)listeners[i + 1]).mdiFrameOpened(e);
		}
	}
	
	protected void fireMDIFrameClosedEvent(MDIFrameEvent e)
	{
		Object[] listeners = listenerList.getListenerList();
		
		for(int i = 0; i < listeners.length; i += 2)
		{
			if(listeners[i] == MDIFrameListener.class)
				((MDIFrameListener)listeners[i + 1]).mdiFrameClosed(e);
		}
	}

	/**
	 * Each activation hands this window's panel to the window manager as its layout manager; a
	 * failed lookup is printed and the activation goes on.
	 */
	public void internalFrameActivated(InternalFrameEvent e)
	{
		try
		{
			((WindowManager)TaskAgent.runTask("ralnobex.SystemShell.getWindowManagerInstance"))
				.setLayoutManager(mdiLayoutPanel);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void internalFrameClosed(InternalFrameEvent e)
	{
		fireMDIFrameClosedEvent(new MDIFrameEvent(this));
	}

	/**
	 * Disposing closes the frame, which leads to internalFrameClosed and the closed event.
	 */
	public void internalFrameClosing(InternalFrameEvent e)
	{
		dispose();
	}

	public void internalFrameDeactivated(InternalFrameEvent e){}

	public void internalFrameDeiconified(InternalFrameEvent e){}

	public void internalFrameIconified(InternalFrameEvent e){}

	public void internalFrameOpened(InternalFrameEvent e)
	{
		fireMDIFrameOpenedEvent(new MDIFrameEvent(this));
	}
}

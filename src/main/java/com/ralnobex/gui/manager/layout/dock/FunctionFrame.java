/*
 * A window that shows a flow's LayoutPanel wrapped in a FunctionLayoutPanel inside a scroll pane,
 * sized to that panel and centered on screen. The frame listens to its own window events. Opening
 * fires the opened notification, closing disposes the frame, and the resulting closed event fires
 * the closed notification. Each notification goes to the registered FunctionFrameListeners,
 * carrying the frame and the flow name; DockLayout uses them to track open windows by task name.
 */
package com.ralnobex.gui.manager.layout.dock;

import com.ralnobex.xdna.client.framework.LayoutPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class FunctionFrame extends JFrame implements WindowListener{

	private LayoutPanel content;
	private FunctionLayoutPanel functionLayoutPanel;
	/**
	 * Listeners are notified in the order they were added. A listener added twice is notified
	 * twice.
	 */
	protected ArrayList listenerList = new ArrayList();
	private String flowName;
	
	public FunctionFrame(LayoutPanel flowPanel,String flowName)
	{
		content = flowPanel;		
		this.flowName = flowName;
		
		getContentPane().setLayout(new BorderLayout());
		this.addWindowListener(this);
		
		JScrollPane pane = new JScrollPane();

		getContentPane().add(pane,BorderLayout.CENTER);
		functionLayoutPanel = new FunctionLayoutPanel(flowPanel,flowName);		
		// A panel at most 30 wide or 50 tall, such as one not yet sized, takes the size of the
		// flow's working panel instead.
		if(functionLayoutPanel.getWidth()<=30 || functionLayoutPanel.getHeight() <=50)
			functionLayoutPanel.adjustSize(flowPanel.getWorkingPanel().getWidth(),flowPanel.getWorkingPanel().getHeight());
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();		
		this.setSize(functionLayoutPanel.getWidth(),functionLayoutPanel.getHeight());		
		// If either dimension is still zero, the frame fills the screen.
		if(this.getWidth()==0 || this.getHeight()==0)
			this.setSize(dim);
		// Centers the frame on screen. For example, an 800x600 frame on a 1280x1024 screen is
		// placed at (240, 212).
		this.setLocation((dim.width-getWidth())/2,(dim.height-getHeight())/2);
		
		pane.getViewport().add(functionLayoutPanel,BorderLayout.CENTER);		
	}	
	
	public void addFunctionFrameListener(FunctionFrameListener listener)
	{
		listenerList.add(listener);
	}
	
	public void removeFunctionFrameListener(FunctionFrameListener listener)
	{
		listenerList.remove(listener);
	}
	
	/**
	 * Notify all the listeners.
	 * @param event
	 */
	protected void fireFunctionFrameOpenedEvent(FunctionFrameEvent event)
	{				
		for(int i=0;i<listenerList.size();i++)
		{
			FunctionFrameListener listener = (FunctionFrameListener)listenerList.get(i);
			listener.functionFrameOpened(event);
		}
	}
	
	protected void fireFunctionFrameClosedEvent(FunctionFrameEvent event)
	{				
		for(int i=0;i<listenerList.size();i++)
		{
			FunctionFrameListener listener = (FunctionFrameListener)listenerList.get(i);
			listener.functionFrameClosed(event);
		}
	}
		
	public void windowOpened(WindowEvent arg0) {		
		this.fireFunctionFrameOpenedEvent(new FunctionFrameEvent(this,flowName));
	}

	public void windowClosing(WindowEvent arg0) {
		// Disposing the frame is what produces the windowClosed event that notifies the listeners.
		this.dispose();		
	}	
	
	public void windowClosed(WindowEvent arg0) {
		this.fireFunctionFrameClosedEvent(new FunctionFrameEvent(this,flowName));
	}

	public void windowIconified(WindowEvent arg0) {		
	}

	public void windowDeiconified(WindowEvent arg0) {
	}

	public void windowActivated(WindowEvent arg0) {		
	}

	public void windowDeactivated(WindowEvent arg0) {		
	}	
}

/*
 * Public entry point that wraps a JComponent in an AWT Window owned by a hidden Frame and hands
 * that window to a WindowInfoMedia for placement and animation. Two lazily created singletons each
 * keep their own media: the stack instance places windows in columns, and the flow instance places
 * them in one column.
 */
package com.ralnobex.gui.component.popup;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class TPopupWindow {

	private static TPopupWindow stackpop=null;
	private static TPopupWindow flowpop=null;
	private WindowInfoMedia media=null;

	private TPopupWindow(WindowInfoMedia media)
	{
		this.media=media;
	}

	public static final TPopupWindow getStackInstance()
	{
		if(stackpop==null)
		{
			stackpop=new TPopupWindow(new WindowInfoMedia(new StackWindowMediaMode(),new SideWindowMediaEffect()));
		}
		return stackpop;
	}

	public static final TPopupWindow getFlowInstance()
	{
		if(flowpop==null)
		{
			flowpop=new TPopupWindow(new WindowInfoMedia(new FlowWindowMediaMode(),new SideWindowMediaEffect()));
		}
		return flowpop;
	}


	public void createPopupWindow(JComponent jcom)
	{
		Frame frame=new Frame();
		Window window=new Window(frame);
		window.setLayout(new BorderLayout());
		window.add(jcom,BorderLayout.CENTER);

		// The component must already have a size, because the window and its owner frame copy it;
		// a zero-size component gives a zero-size popup.
		window.setSize(jcom.getSize());
		frame.setSize(jcom.getSize());
		media.createInfo(window);
	}

	public void destoryPopupWindow(JComponent jcom)
	{
		Window window=null;
		try{
			// Works only when the component's top-level ancestor is a Window; otherwise it prints
			// a "no such context" trace.
			if(jcom.getTopLevelAncestor() instanceof Window)
			{
				window=(Window)(jcom.getTopLevelAncestor());
				if(window.isDisplayable())
					media.removeFromQueue(window);
			}
			else{
				throw new IOException("no such context");
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Demo: shows one 200x200 stacked popup, then removes it after five seconds.
	 */
	public static void main(String[] args) {

		TPopupWindow p=TPopupWindow.getStackInstance();

		JComponent jc=new JPanel();
		jc.setSize(200, 200);

		p.createPopupWindow(jc);
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		p.destoryPopupWindow(jc);

	}
}

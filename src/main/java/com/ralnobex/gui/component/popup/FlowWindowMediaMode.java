/*
 * Places each new popup window at the bottom-right corner of the screen, stacking upward in one
 * column. handleInfo puts the window into the first null slot of the shared queue, or appends it
 * if no slot is free. setWindowLocation then positions it from stackHeight, which grows with each
 * placement and resets to zero when the queue is empty or the next window would pass the screen
 * height.
 */
package com.ralnobex.gui.component.popup;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;

public class FlowWindowMediaMode implements MediaMode{

	private WindowInfoMedia media=null;
	private Dimension framesize=Toolkit.getDefaultToolkit().getScreenSize();
	private int stackHeight=0;

	@Override
	public void handleInfo(InfoMedia im) {
		if(im instanceof WindowInfoMedia)
		{
			media=(WindowInfoMedia)im;
		}

		Window handleWindow=media.getCurrentHandleWindow();

		if(media.getQueueSize()!=0)
		{			
			if(stackHeight+handleWindow.getHeight()>framesize.height)
			{
				stackHeight=0;
			}
			
			for(int i=0;i<media.getQueueSize();i++)
			{
				if(media.getElementInQueue(i)==null)
				{
					try {
						media.setToQueue(handleWindow, i);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				if(i==media.getQueueSize()-1)
				{
					media.addToQueue(handleWindow);
					break;
				}
			}
			setWindowLocation(handleWindow);
		}else{
			stackHeight=0;
			media.addToQueue(handleWindow);
			setWindowLocation(handleWindow);
		}
	}
	private void setWindowLocation(Window w)
	{
		// For example, on a 1080-high screen with stackHeight 200, a 150-high window gets y =
		// 1080-200-150 = 730, and stackHeight becomes 350.
		w.setLocation(framesize.width-w.getWidth(), framesize.height-stackHeight-w.getHeight());
		stackHeight+=w.getHeight();
	}

}

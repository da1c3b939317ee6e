/*
 * Places popup windows in columns from the bottom-right corner. A new column starts to the left
 * when the next window would pass the screen height, and placement wraps back to the right edge
 * when the columns pass the screen width. windowHeightTable records each queue slot's height, so a
 * freed slot can be reused and its offset found by summing the heights of earlier slots.
 */
package com.ralnobex.gui.component.popup;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;

class StackWindowMediaMode implements MediaMode{

	private int stackHeight=0;
	private int stackWidth=0;
	private int maxWindowWidth=0;

	private Dimension framesize=Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * Index-aligned with the media queue: each append here is paired with an addToQueue, and each
	 * slot reuse with a set.
	 */
	private ArrayList<Integer> windowHeightTable=new ArrayList<Integer>();
	private WindowInfoMedia media=null;

	@Override
	public void handleInfo(InfoMedia im) {

		if(im instanceof WindowInfoMedia)
		{
			media=(WindowInfoMedia)im;
		}

		Window handleWindow=media.getCurrentHandleWindow();
		if(media.getQueueSize()!=0)
		{
			stackHeight=0;
			stackWidth=0;
			for(int i=0;i<media.getQueueSize();i++)
			{
				if(media.getElementInQueue(i)==null)
				{
					windowHeightTable.set(i, handleWindow.getHeight());
					try {
						media.setToQueue(handleWindow, i);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
				// For example, slots of 200 and 150 ahead of a free slot give the new window
				// stackHeight 350; freed slots still count their recorded height.
				stackHeight+=windowHeightTable.get(i);

				if(handleWindow.getWidth()>maxWindowWidth)maxWindowWidth=handleWindow.getWidth();

				//detect if stackHeight exceeds the screen height
				if(stackHeight+handleWindow.getHeight()>framesize.height)
				{
					stackHeight=0;
					stackWidth+=maxWindowWidth;
					maxWindowWidth=handleWindow.getWidth();
				}

				if(stackWidth+handleWindow.getWidth()>framesize.width)
				{					
					stackWidth=0;
				}

				if(i==media.getQueueSize()-1)
				{

					windowHeightTable.add(handleWindow.getHeight());
					media.addToQueue(handleWindow);
					break;
				}
			}
			setWindowLocation(handleWindow);
		}else{
			stackHeight=0;
			stackWidth=0;
			maxWindowWidth=handleWindow.getWidth();
			windowHeightTable.add(handleWindow.getHeight());
			media.addToQueue(handleWindow);
			setWindowLocation(handleWindow);
		}
	}


	private void setWindowLocation(Window w)
	{
		w.setLocation(framesize.width-stackWidth-w.getWidth(), framesize.height-stackHeight-w.getHeight());
	}

}

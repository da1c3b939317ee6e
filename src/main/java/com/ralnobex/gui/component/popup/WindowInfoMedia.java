/*
 * Holds the shared queue of popup windows and passes each new window first to a placement mode,
 * then to an effect. Removal leaves a null in the window's slot instead of shrinking the list, so
 * modes can reuse slot indexes. The queue methods synchronize on the media, because the effect's
 * own thread removes windows while callers add them.
 */
package com.ralnobex.gui.component.popup;

import java.awt.Window;
import java.io.IOException;
import java.util.ArrayList;

class WindowInfoMedia implements InfoMedia{

	private ArrayList<Window> windowQueue=new ArrayList<Window>();
	private Window currentHandleWindow=null;
	private MediaMode mode=null;
	private MediaEffect effect=null;

	WindowInfoMedia(MediaMode mode, MediaEffect effect)
	{
		setMediaMode(mode);
		setMediaEffect(effect);
	}

	synchronized void addToQueue(Window w)
	{
		windowQueue.add(w);
	}

	synchronized void setToQueue(Window w,int pos) throws IOException
	{
		if(windowQueue.get(pos)==null)
		{
			windowQueue.set(pos, w);
		}else{
			throw new IOException("this position is not empty");
		}
	}

	synchronized void removeFromQueue(Window w) throws IOException
	{
		if(windowQueue.contains(w))
		{
			int i=windowQueue.indexOf(w);
			// Disposing the owner frame releases the hidden Frame as well; notifyAll wakes any
			// effect thread waiting on this window.
			windowQueue.set(i, null);
			w.dispose();
			w.getOwner().dispose();
			synchronized(w)
			{
				w.notifyAll();
			}
		}else{
			throw new IOException("no such frame owner");
		}
	}

	synchronized Window getElementInQueue(int pos)
	{
		return windowQueue.get(pos);
	}

	synchronized int getQueueSize()
	{
		return windowQueue.size();
	}

	Window getCurrentHandleWindow()
	{
		return this.currentHandleWindow;
	}
	
	public void setMediaEffect(MediaEffect m)
	{
		this.effect=m;
	}
	
	public void setMediaMode(MediaMode m)
	{
		this.mode=m;
	}

	@Override
	public void createInfo(Object o) {
		if(o instanceof Window)
		{
			this.currentHandleWindow=(Window)o;
			// The mode runs first, so the effect reads the window's placed bounds.
			mode.handleInfo(this);
			effect.decorateInfo(this);
		}
	}
}

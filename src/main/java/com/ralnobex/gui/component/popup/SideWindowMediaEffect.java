/*
 * Animates a placed popup window on its own thread. The window slides up into its bounds, counts
 * down about ten seconds of idle time, shakes, then shrinks downward and is removed from the
 * queue. A mouse adapter sets isUse while the pointer is over the window. While isUse is set, the
 * countdown restarts and the thread waits on the window's monitor for up to three seconds, or
 * until a mouse exit, a move outside the window, or removeFromQueue notifies it.
 */
package com.ralnobex.gui.component.popup;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.swing.event.MouseInputAdapter;

class SideWindowMediaEffect implements MediaEffect {
	
	public void decorateInfo(InfoMedia im) {
		if(im instanceof WindowInfoMedia)
		{
			final WindowInfoMedia media=(WindowInfoMedia)im;
			final Window window=media.getCurrentHandleWindow();
			final Rectangle bound=window.getBounds();

			Thread t=new Thread()
			{
				private int delayTime=100;
				// sec counts 100 ms ticks, so 100 ticks give about ten seconds before closing.
				private int sec=delayTime;
				private boolean isUse=false;
				private int movegap=10;
				public void run()
				{
					window.setAlwaysOnTop(true);
					window.setVisible(true);
					WindowMouseAdapter adapter=new WindowMouseAdapter();
					window.addMouseListener(adapter);
					window.addMouseMotionListener(adapter);

					try{	
						// The window grows by movegap from the bottom edge every 20 ms; a 200-high
						// window takes 20 steps, about 0.4 s.
						for(int i=0;i<bound.height;i+=movegap)
						{
							window.setBounds(bound.x, bound.y+bound.height-i, bound.width, i);
							window.repaint();
							Thread.sleep(20);
						}

						window.setBounds(bound);
						while(sec>=0)
						{
							Thread.sleep(100);
							if(!isUse)
							{
								sec--;
							}else{
								sec=delayTime;
								synchronized(window)
								{
									window.wait(1000*3);
									isUse=false;
								}
							}
						}

						for(int i=0;i<bound.height;i+=movegap)
						{
							if(i==0)shakeWindow(window);
							if(isUse)
							{
								window.setBounds(bound);
								sec = delayTime;
								// After the user leaves, the loop's increment brings i back to 0,
								// so the shake and the close animation start over.
								i=-movegap;
								while(sec>=0)
								{
									Thread.sleep(100);
									if(!isUse)
									{
										sec--;
									}else{
										sec=delayTime;
										synchronized(window)
										{
											window.wait(3000);
											isUse=false;
										}

									}
								}
							}
							window.setBounds(bound.x, bound.y+i, bound.width, bound.height-i);
							Thread.sleep(20);
						}
						
						try {
							// Removal is skipped if the window was already disposed, for example
							// through destoryPopupWindow.
							if(window.isDisplayable())
							{
								media.removeFromQueue(window);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}catch(InterruptedException e)
					{
						e.printStackTrace();
					}

				}

				private void shakeWindow(Window w)
				{
					try {
						Random r=new Random(Calendar.getInstance().getTimeInMillis());
						for(int i=0;i<20;i++)
						{
							w.setLocation(bound.x+(r.nextInt(7)-3), bound.y);
							Thread.sleep(50);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}


				class WindowMouseAdapter extends MouseInputAdapter
				{
					public void mouseEntered(MouseEvent e)
					{
						isUse=true;
					}
					public void mouseExited(MouseEvent e)
					{
						synchronized(window)
						{
							window.notifyAll();
						}
						isUse=false;
					}
					public void mouseMoved(MouseEvent e)
					{
						// Event coordinates are relative to the window; a point outside it counts
						// as leaving and wakes the waiting thread.
						if((e.getX()>0 && e.getY()>0)&&(e.getX()<=window.getWidth() && e.getY()<=window.getHeight()))
						{	
							isUse=true;							
						}else{
							synchronized(window)
							{
								window.notifyAll();
							}
							isUse=false;
						}
					}
				}
			};
			t.start();
		}
	}
}

package com.ralnobex.xdna.client.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker
{
	private Thread thread;

	public abstract Object construct();

	public void finished()
	{
	}

	public void start()
	{
		thread = new Thread(new Runnable() {
			public void run()
			{
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}
}

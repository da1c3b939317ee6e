/*
 * Callback that XErrorManager's notifier thread calls with the error it routes.
 */
package com.ralnobex.xdna.error;

public interface XErrorListener {
	public abstract void errorOccured(XError err);
}

/*
 * Routes errors to listeners registered per error code through one lazily created shared manager.
 * Registering a code that already has a listener throws. notifyError hands each error to a new
 * thread, which calls the listener for the exact code or, for five-character codes without one, a
 * parent code built from the third character plus "00".
 */
package com.ralnobex.xdna.error;

import java.util.HashMap;
import java.util.Map;

public class XErrorManager {
	private static XErrorManager manager;

	/**
	 * Maps error code strings to their listener; at most one listener per code.
	 */
	private Map listeners;

	private XErrorManager() {
		listeners = new HashMap();
	}

	/**
	 * 获取错误管理器单件
	 * @return 错误管理器单件实例
	 */
	public static XErrorManager getManager() {
		if (manager == null) {
			manager = new XErrorManager();
		}

		return manager;
	}

	public void removeAllListener() {
		listeners.clear();
	}

	/**
	 * 设置指定错误代码的监听器
	 * 
	 * @param listener
	 * @param errorCode
	 * @throws ConflictListenerException
	 */
	public void setErrorListener(XErrorListener listener, String errorCode)
			throws ConflictListenerException {
		
		if((XErrorListener)listeners.get(errorCode) == null) {
			synchronized(listeners) {
				listeners.put(errorCode, listener);
			}
		} else {
			throw new ConflictListenerException("the listener of error code:" + errorCode + " has been setted");
		}
	}
	
	public void setErrorListener(XErrorListener listener, String[] errorCodes)
			throws ConflictListenerException {

		String errorCode;

		// Codes register in order; on a conflict, codes before it stay registered and later ones
		// are skipped.
		for (int i = 0; i < errorCodes.length; i++) {
			errorCode = errorCodes[i];

			// 检查有无冲突的处理
			if((XErrorListener)listeners.get(errorCode) == null) {
				synchronized(listeners) {
					listeners.put(errorCode, listener);
				}
			} else {
				throw new ConflictListenerException("the listener of error code:" + errorCode + " has been setted");
			}
		}
	}

	/**
	 * 触发错误事件
	 * 
	 * @param error
	 */
	public synchronized void notifyError(XError error) {
		// Returns at once, so the caller never sees the listener's result or exceptions.
		new Thread(new Notifier(error)).start();
	}

	private class Notifier implements Runnable {
		private XError err;

		public Notifier(XError err) {
			this.err = err;
		}

		public void run() {
			synchronized(listeners) {
				XErrorListener listener = (XErrorListener) listeners.get(err
						.getErrorCode());

				if (listener != null) {
					// The listener runs while the map lock is held, so registrations wait until it
					// returns.
					listener.errorOccured(err);
				} else if (err.getErrorCode().length() == 5) {
					// Example: code "AB123" gives parent code "100".
					String parentCode = err.getErrorCode().substring(2, 3)
							+ "00";
					XErrorListener parent = (XErrorListener) listeners
							.get(parentCode);

					if (parent != null) {
						parent.errorOccured(err);
					}
				}
			}
		}

	}

}

/*
 * Lazily creates one shared MessageQueue; the method is synchronized so concurrent first calls all
 * receive the same instance.
 */
package com.ralnobex.xdna.message;

/**
 * 以singleton的方式提供messageQueue。
 */
public class MessageQueueManager {

	private static MessageQueue mQueue;

	private MessageQueueManager() {
	}

	/**
	 * getMessageQueue
	 * @return MessageQueue
	 */
	public synchronized static MessageQueue getMessageQueue() {
		if (mQueue == null) {
			mQueue = new MessageQueue();
		}
		return mQueue;
	}

}

/*
 * Keeps named Topic buffers in a Hashtable. Producers call setTopicMessage and consumers call
 * getTopicMessage, which blocks inside Topic until a message arrives or the topic is cancelled.
 * Messages sent to an unregistered name are dropped. Registering a name again replaces its Topic
 * along with any pending messages.
 */
package com.ralnobex.xdna.message;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * 这个类用来包装一个消息队列，要注意的是，只要对象被Topic过，消息就会被保存，
 * 如果不清除，将会导致问题。
 */
public class MessageQueue {

	private Hashtable mQueue = new Hashtable();

	/**
	 * 注册一个锁
	 * @param topicName String
	 */
	public void registerTopic(String topicName) {
		mQueue.put(topicName, new Topic());
	}

	/**
	 * 注销一个锁
	 * @param topicName String
	 */
	public void unregisterTopic(String topicName) {
		// Holding the map's lock makes the lookup, the cancel and the removal one step. The cancel
		// wakes any blocked getTopicMessage caller, which then receives an empty array.
		synchronized (mQueue) {
			Object temp = mQueue.get(topicName);

			if (temp == null) {
				return;
			}

			((Topic) temp).cancelTopic();
			mQueue.remove(topicName);
		}
	}

	/**
	 * 注销全部锁
	 */
	public void unregisterAll() {
		synchronized (mQueue) {
			Iterator itr = mQueue.values().iterator();
			while (itr.hasNext()) {
				((Topic) itr.next()).cancelTopic();
			}
			// All topics are cancelled before the map is cleared, so no consumer is left waiting
			// on a removed Topic.
			mQueue.clear();
		}
	}

	/**
	 * setTopicMessage
	 * @param topicName String
	 * @param msg Object
	 */
	public void setTopicMessage(String topicName, Object msg) {
		// An unknown topic name drops msg silently.
		Object temp = mQueue.get(topicName);
		if (temp == null) {
			return;
		}

		((Topic) temp).addMessage(msg);
	}

	/**
	 * 取得topic的message
	 * @param topicName String
	 * @return Object[]
	 */
	public Object[] getTopicMessage(String topicName) {
		// An unknown name returns an empty array at once. A registered topic may block until a
		// message arrives.
		Object temp = mQueue.get(topicName);

		if (temp == null) {
			return new Object[0];
		}

		return ( (Topic) temp).getMessage();
	}
}

/*
 * Buffers messages for one topic under the msgArray monitor. addMessage appends and wakes one
 * waiter. getMessage waits when the buffer is empty and then drains it. cancelTopic wakes all
 * waiters, after which adds return false and reads return empty arrays.
 */
package com.ralnobex.xdna.message;

import java.util.ArrayList;

/**
 * 根据消息队列的设计，topic作为一个消息容器，在这里采用的是ArrayList。
 */
public class Topic {

	private ArrayList msgArray = new ArrayList();
	private boolean canceled = false;

	public Topic() {
	}

	/**
	 * addMessage
	 * @param obj Object
	 * @return boolean
	 */
	public boolean addMessage(Object obj) {
		synchronized (msgArray) {
			if (!canceled) {
				msgArray.add(obj);
				msgArray.notify();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 线程取消
	 */
	public void cancelTopic() {
		synchronized (msgArray) {
			canceled = true;
			msgArray.notifyAll();
		}
	}

	/**
	 * 得到消息
	 * @return Object[]
	 */
	public Object[] getMessage() {
		Object tmp[];
		synchronized (msgArray) {
			if (!canceled) {
				// The wait happens only once. A wake from cancel or interrupt therefore returns
				// whatever is present, possibly an empty array.
				if (msgArray.size() == 0) {
					try {
						msgArray.wait();
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
				}

				tmp = msgArray.toArray();
				// Draining hands each message to exactly one consumer.
				msgArray.clear();
			} else {
				return new Object[0];
			}
		}
		return tmp;
	}

}

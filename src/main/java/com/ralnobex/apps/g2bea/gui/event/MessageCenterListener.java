/*
 * Receives MessageCenterEvent callbacks for three kinds of activity: message, subscribe and
 * send-message.
 */
package com.ralnobex.apps.g2bea.gui.event;

public interface MessageCenterListener
{
	public void messagePerformed(MessageCenterEvent event);

	public void subscribePerformed(MessageCenterEvent event);

	public void sendMessagePerformed(MessageCenterEvent event);
}

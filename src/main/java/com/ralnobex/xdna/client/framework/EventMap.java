/*
 * Flow-event-firing tasks whose event map BaseTaskHandler.getRunTask registers before returning a
 * fetched or created instance.
 */
package com.ralnobex.xdna.client.framework;

import java.util.HashMap;

public interface EventMap extends FlowControlEventFirer {
	public void registerEventMap();
	public HashMap getEventMap();
}

/*
 * Stand-in for gnu.io's parallel port event, which the serial library nrjavaserial lacks.
 * Only the member DevicePort calls.
 */
package gnu.io;

import java.util.EventObject;

public class ParallelPortEvent extends EventObject {
	private int eventType;

	public ParallelPortEvent(ParallelPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}

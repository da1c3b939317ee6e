/*
 * Stand-in for gnu.io's parallel port listener, which the serial library nrjavaserial lacks.
 */
package gnu.io;

import java.util.EventListener;

public interface ParallelPortEventListener extends EventListener {
	public void parallelEvent(ParallelPortEvent event);
}

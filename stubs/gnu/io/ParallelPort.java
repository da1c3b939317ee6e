/*
 * Stand-in for gnu.io's parallel port, which the serial library nrjavaserial lacks. Only the
 * members DevicePort calls (Windows LPT branch); a parallel port cannot be had here.
 */
package gnu.io;

import java.util.TooManyListenersException;

public abstract class ParallelPort extends CommPort {
	public abstract void addEventListener(ParallelPortEventListener listener) throws TooManyListenersException;

	public abstract void setMode(int mode) throws UnsupportedCommOperationException;
}

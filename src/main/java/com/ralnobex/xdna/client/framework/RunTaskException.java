package com.ralnobex.xdna.client.framework;

/**
 * This class present the exception that might occur during task running via TaskAgent.
 * </p><p>&nbsp;</p>
 *  
 */
public class RunTaskException extends Exception {
	/**
	 * Create a new RunTaskException instance.
	 */
	public RunTaskException() {
		// BaseTaskHandler throws this form with no message or cause, after logging the failure.
		super();
	}

	/**
	 * Create a new RunTaskException instance with a introductory message
	 * @param msg initial message to present.
	 */
	public RunTaskException(String msg) {
		super(msg);
	}
}

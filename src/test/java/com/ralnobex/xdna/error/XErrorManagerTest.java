package com.ralnobex.xdna.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class XErrorManagerTest {

	@Test
	public void errorGoesToTheListenerOfItsCodeElseOfItsGroup() throws Exception {
		final BlockingQueue<String> got = new ArrayBlockingQueue<String>(4);
		XErrorManager manager = XErrorManager.getManager();
		manager.removeAllListener();
		manager.setErrorListener(err -> got.add("file " + err.getErrorCode()), XError.FILE_ERROR);
		manager.setErrorListener(err -> got.add("expired " + err.getErrorDescription()), new String[] { XError.NETWORK_SESSION_EXPIRED });

		manager.notifyError(new XError(XError.FILE_NOT_FOUND));
		assertEquals("file 11301", got.poll(5, TimeUnit.SECONDS));
		manager.notifyError(new XError(XError.NETWORK_SESSION_EXPIRED, "log in again"));
		assertEquals("expired log in again", got.poll(5, TimeUnit.SECONDS));

		try {
			manager.setErrorListener(err -> got.add("again"), XError.FILE_ERROR);
			fail();
		} catch (ConflictListenerException e) {
		}
	}
}

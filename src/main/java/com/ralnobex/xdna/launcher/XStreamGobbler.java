package com.ralnobex.xdna.launcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * <p>
 * Title: Process Stream Processor.
 * </p>
 */
class XStreamGobbler extends Thread {
	/**
	 * The input stream.
	 */
	private InputStream is;
	/**
	 * The stream type.
	 */
	private String type;
	/**
	 * An OutputStream where the contents should be directed to.
	 */
	private OutputStream os;

	/**
	 * Creates a new instance.
	 * 
	 * @param is
	 *            the input stream.
	 * @param type
	 *            the stream type (Error or Output).
	 */
	XStreamGobbler(InputStream is, String type) {
		// Without a redirect, lines only go to the console.
		this(is, type, null);
	}

	/**
	 * Creates a new instance.
	 * 
	 * @param is
	 *            the input stream.
	 * @param type
	 *            the stream type (Error or Output).
	 * @param redirect
	 *            the redirection for this stream.
	 */
	XStreamGobbler(InputStream is, String type, OutputStream redirect) {
		this.is = is;
		this.type = type;
		this.os = redirect;
	}

	/**
	 * Called by the VM to execute this thread.
	 */
	public void run() {
		try {
			PrintWriter pw = null;
			if (os != null) {
				pw = new PrintWriter(os);
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (pw != null) {
					pw.println(line);
				}
				if (type.equals("ERR")) {
					System.err.println(line);
				} else {
					System.out.println(line);
				}
			}
			if (pw != null) {
				pw.flush();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}

/*
 * Checks whether another launcher is already active by combining a bound server socket on a
 * configurable port with a lock file on disk. isRunning first tries to bind the port. If the bind
 * succeeds, any lock file is treated as left over and deleted. checkPIDFile then reports true if
 * the lock file exists, and otherwise creates it and schedules its deletion at exit.
 */
package com.ralnobex.xdna.launcher;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

public class XDNALauncherChecker {
	private int AP_SOCKET_PORT = 24900;
	private ServerSocket serverSocket = null;
	private String pid_lock_file = "home/xdna.pid";

	public void setSocketPort(int port) {
		this.AP_SOCKET_PORT = port;
	}

	public int getSocketPort() {
		return this.AP_SOCKET_PORT;
	}

	private boolean listeningSocket() {
		boolean blnSocketReady = true;

		try {
			// The socket stays in the field and is not closed here, so this process keeps the port
			// bound and a second launcher's bind fails.
			serverSocket = new ServerSocket(this.getSocketPort());
		} catch (IOException ex) {
			blnSocketReady = false;
		}

		return blnSocketReady;
	}
	
	private boolean checkPIDFile(){
		boolean blnLocked = false;
		
		try {
			File lockFile = new File(pid_lock_file);
			// An existing lock file counts as another running instance.
			if(lockFile.isFile())
				return true;
			else{
				lockFile.createNewFile();
				// The lock file is removed when the JVM exits normally, so a clean shutdown leaves
				// no lock behind.
				lockFile.deleteOnExit();
				blnLocked = false;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			blnLocked = false;
		}
		return blnLocked;
	}

	public boolean isRunning() {
		// A successful bind means no other process holds the port, so a lock file found now is
		// stale and is cleared before the check.
		if (listeningSocket())
			new File(pid_lock_file).delete();
		
		return checkPIDFile();
	}
	
	public String getPid_lock_file() {
		return this.pid_lock_file;
	}

	public void setPid_lock_file(String pid_lock_file) {
		this.pid_lock_file = pid_lock_file;
	}
}

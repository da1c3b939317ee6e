/*
 * Represents a file held on a remote server and drives every operation on it by request and reply
 * over one ConnectManager. A constructor gets the manager from ConnectManagerFactory, sends a
 * "FileHandler" create request and keeps the object key from the reply. Each later method sets a
 * command name and that key on the same manager, calls sendMsg then getMsg, and reads the reply's
 * command or data fields. Boolean results come from the reply's "boolean" field, text results need
 * a "success" reply command, and network or session errors mostly become false, "", 0 or a
 * one-element placeholder array. close and finalize both send "finalize" with the key.
 */
package com.ralnobex.xdna.file;

import com.ralnobex.xdna.net.ConnectManager;
import com.ralnobex.xdna.net.ConnectManagerFactory;
import com.ralnobex.xdna.net.exception.NetworkException;
import com.ralnobex.xdna.net.exception.NotImplementedException;
import com.ralnobex.xdna.net.exception.SessionExpiredException;
import com.ralnobex.xdna.net.exception.SessionInvalidException;

import java.io.IOException;

/**
 * Instances stay usable only after a constructor has stored an object key, since every request
 * after the first one names the remote file by that key alone.
 */
public class XFile {
	/**
	 * Kept locally as given to the constructor and returned by getPath without any request.
	 */
	private String path;
	private transient int prefixLength;
	/**
	 * One manager per instance, reused for every request; each method overwrites the command and
	 * object key on it before sending, because fields from the previous request stay set.
	 */
	private ConnectManager cm;
	/**
	 * Key taken from the create reply and sent as "objectkey" with every later command.
	 */
	private String Obj_key;

	/**
	 * A null path fails with NullPointerException before any connection is made; factory, session
	 * and network failures are rethrown as IllegalStateException with the cause kept.
	 */
	public XFile(String path, String ip, int port, String token) {
		if (path == null) {
			throw new NullPointerException();
		}
		this.path = path;
		try {
			// The type, command and "pathname" set here form the create request that the send
			// below carries.
			cm = ConnectManagerFactory.getConnectManager(ip, port, token);
			cm.setType("FileHandler");
			cm.setCommand("createfile");
			cm.setData("pathname", path);
		} catch (NotImplementedException e1) {
			throw new IllegalStateException(e1);
		} catch (SessionInvalidException e1) {
			throw new IllegalStateException(e1);
		}
		try {
			// The send must come before getMsg, and checkresult and getData only make sense after
			// getMsg, since they read the reply's command and data fields.
			cm.sendMsg();
			cm.getMsg();
			// A reply command other than "success" raises NullPointerException, so the object key
			// below is read only from a successful reply.
			if (checkresult() == false)
				throw new NullPointerException();
			this.Obj_key = cm.getData("objectkey");
		} catch (NetworkException e) {
			throw new IllegalStateException(e);
		} catch (SessionExpiredException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds the local path by joining with "/", e.g. parent "docs" and child "a.txt" give
	 * "docs/a.txt"; a null parent gives "null/a.txt" by string concatenation, since only child is
	 * checked.
	 */
	public XFile(String parent, String child, String ip, int port, String token) {
		if (child == null) {
			throw new NullPointerException();
		}
		this.path = parent + "/" + child;
		try {
			cm = ConnectManagerFactory.getConnectManager(ip, port, token);
			cm.setType("FileHandler");
			// Parent and child go to the server as separate fields under "createfile2" rather than
			// as the joined path.
			cm.setCommand("createfile2");
			cm.setData("parent", parent);
			cm.setData("child", child);
		} catch (NotImplementedException e1) {

		} catch (SessionInvalidException e1) {

		}
		try {
			cm.sendMsg();
			cm.getMsg();
			if (checkresult() == false)
				throw new NullPointerException();
			this.Obj_key = cm.getData("objectkey");
		} catch (NetworkException e) {

		} catch (SessionExpiredException e) {

		}
	}

	/**
	 * Copies the remote file to the given path with the given mode; true on a "success" reply,
	 * otherwise IOException carrying the reply's "ecode" field.
	 */
	public boolean copy(String path, String mode) throws IOException {
		// A null target path is rejected with IOException before anything is sent.
		if (path != null) {
			try {
				cm.setCommand("copy");
			} catch (SessionInvalidException e) {

			}
			cm.setData("objectkey", this.Obj_key);
			cm.setData("pathname", path);
			cm.setData("mode", mode);
			try {
				cm.sendMsg();
				cm.getMsg();
			} catch (NetworkException e) {
				// Network and session errors are turned into IOException holding only the original
				// message.
				throw new IOException(e.getMessage());
			} catch (SessionExpiredException e) {
				throw new IOException(e.getMessage());
			}
			
		} else
			throw new IOException("Can't overwrite the source file");

		// This check runs only when the send completed, because every other branch above has
		// already thrown.
		if (cm.getCommand().compareTo("success") == 0) {
			return true;
		} else 
			throw new IOException(cm.getData("ecode")); 

	}

	/**
	 * True only when the reply's "boolean" field is exactly "true"; any other value, a network
	 * error or an expired session gives false, so false cannot tell refusal from failure.
	 */
	public boolean mkdir() {
		try {
			cm.setCommand("mkdir");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same request and reply handling as mkdir, with command "mkdirs".
	 */
	public boolean mkdirs() {
		try {
			cm.setCommand("mkdirs");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Answered by the server for the keyed file; false on error as well as on a "false" reply.
	 */
	public boolean canRead() {
		try {
			cm.setCommand("canRead");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same pattern as canRead with command "canWrite".
	 */
	public boolean canWrite() {
		try {
			cm.setCommand("canWrite");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same boolean pattern with command "delete".
	 */
	public boolean delete() {
		try {
			cm.setCommand("delete");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same boolean pattern with command "createNewFile".
	 */
	public boolean createNewFile() {
		try {
			cm.setCommand("createNewFile");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Returns nothing and reports nothing to the caller in any outcome.
	 */
	public void deleteOnExit() {
		try {
			cm.setCommand("deleteOnExit");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			// A non-success reply raises NetworkException inside this try, so the catch just below
			// takes it and the method still returns normally.
			if (cm.getCommand().compareTo("success") != 0)
				throw new NetworkException(cm.getData("ecode"));
		} catch (NetworkException e) {

		} catch (SessionExpiredException e) {

		}
	}

	/**
	 * Same boolean pattern with command "exists"; false also on a network or session error.
	 */
	public boolean exists() {
		try {
			cm.setCommand("exists");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Returns the reply's "path" field only on a "success" reply; a failed reply or error gives
	 * "", the same as an empty path.
	 */
	public String getAbsolutePath() {
		try {
			cm.setCommand("getAbsolutePath");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getCommand().compareTo("success") != 0)
				return "";
			else
				return cm.getData("path");
		} catch (NetworkException e) {
			return "";
		} catch (SessionExpiredException e) {
			return "";
		}
	}

	/**
	 * Returns the reply's "name" field on success, "" otherwise.
	 */
	public String getName() {
		try {
			cm.setCommand("getName");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getCommand().compareTo("success") != 0)
				return "";
			else
				return cm.getData("name");
		} catch (NetworkException e) {
			return "";
		} catch (SessionExpiredException e) {
			return "";
		}
	}

	/**
	 * Reads the reply's "name" field on success, "" on a failed reply or error.
	 */
	public String getParent() {
		try {
			cm.setCommand("getParent");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getCommand().compareTo("success") != 0)
				return "";
			else
				return cm.getData("name");
		} catch (NetworkException e) {
			return "";
		} catch (SessionExpiredException e) {
			return "";
		}
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * Same handling as getAbsolutePath with command "getCanonicalPath", reading the "path" field.
	 */
	public String getCanonicalPath() {
		try {
			cm.setCommand("getCanonicalPath");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getCommand().compareTo("success") != 0)
				return "";
			else
				return cm.getData("path");
		} catch (NetworkException e) {
			return "";
		} catch (SessionExpiredException e) {
			return "";
		}
	}

	/**
	 * Asked of the server rather than worked out from the local path field.
	 */
	public boolean isAbsolute() {
		try {
			cm.setCommand("isAbsolute");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same boolean pattern with command "setReadOnly".
	 */
	public boolean setReadOnly() {
		try {
			cm.setCommand("setReadOnly");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Returns the reply's "list" data list as given; on an error it returns a one-element array
	 * holding "", so a length of 1 does not prove one entry.
	 */
	public String[] list() {
		try {
			cm.setCommand("list");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			return cm.getDatalist("list");
		} catch (NetworkException e) {
			String[] result = { "" };
			return result;
		} catch (SessionExpiredException e) {
			String[] result = { "" };
			return result;
		}
	}

	/**
	 * Same as list with command "listall"; the result still comes from the "list" field.
	 */
	public String[] listall() {
		try {
			cm.setCommand("listall");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			return cm.getDatalist("list");
		} catch (NetworkException e) {
			String[] result = { "" };
			return result;
		} catch (SessionExpiredException e) {
			String[] result = { "" };
			return result;
		}
	}

	/**
	 * Same handling, but reads the "attr" list from the reply.
	 */
	public String[] listattr() {
		try {
			cm.setCommand("listattr");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			return cm.getDatalist("attr");
		} catch (NetworkException e) {
			String[] result = { "" };
			return result;
		} catch (SessionExpiredException e) {
			String[] result = { "" };
			return result;
		}
	}

	/**
	 * Parses each string of the reply's "list" with Long.parseLong, e.g. {"1000","2500"} gives
	 * {1000, 2500}; errors give {0}.
	 */
	public long[] listdate() {
		try {
			cm.setCommand("listdate");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			String[] temp = cm.getDatalist("list");
			long[] result = new long[temp.length];
			// A non-numeric entry throws NumberFormatException, which none of the catches here
			// take, so it reaches the caller.
			for (int i = 0; i < temp.length; i++)
				result[i] = Long.parseLong(temp[i]);
			return result;
		} catch (NetworkException e) {
			long[] result = { 0 };
			return result;
		} catch (SessionExpiredException e) {
			long[] result = { 0 };
			return result;
		}
	}

	/**
	 * Same parsing as listdate for the "listlength" command; errors give {0}.
	 */
	public long[] listlength() {
		try {
			cm.setCommand("listlength");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			String[] temp = cm.getDatalist("list");
			long[] result = new long[temp.length];
			for (int i = 0; i < temp.length; i++)
				result[i] = Long.parseLong(temp[i]);
			return result;
		} catch (NetworkException e) {
			long[] result = { 0 };
			return result;
		} catch (SessionExpiredException e) {
			long[] result = { 0 };
			return result;
		}
	}

	/**
	 * Same boolean pattern with command "isDirectory".
	 */
	public boolean isDirectory() {
		try {
			cm.setCommand("isDirectory");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same boolean pattern with command "isFile".
	 */
	public boolean isFile() {
		try {
			cm.setCommand("isFile");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Same boolean pattern with command "isHidden".
	 */
	public boolean isHidden() {
		try {
			cm.setCommand("isHidden");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Parses the reply's "long" field; network and session errors give 0, which looks the same as
	 * a real zero length, and a bad number throws NumberFormatException.
	 */
	public long length() {
		try {
			cm.setCommand("length");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			return Long.parseLong(cm.getData("long"));
		} catch (NetworkException e) {
			return 0;
		} catch (SessionExpiredException e) {
			return 0;
		}
	}

	/**
	 * Same as length with command "lastModified", read from the "long" field.
	 */
	public long lastModified() {
		try {
			cm.setCommand("lastModified");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
			return Long.parseLong(cm.getData("long"));
		} catch (NetworkException e) {
			return 0;
		} catch (SessionExpiredException e) {
			return 0;
		}
	}

	/**
	 * Sends the time as decimal text in the "long" field, e.g. 1500 becomes "1500"; the result
	 * follows the boolean pattern.
	 */
	public boolean setLastModified(long time) {
		Long temp = new Long(time);
		try {
			cm.setCommand("setLastModified");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		cm.setData("long", temp.toString());
		try {
			cm.sendMsg();
			cm.getMsg();
			if (cm.getData("boolean").compareTo("true") == 0) {
				return true;
			} else {
				return false;
			}
		} catch (NetworkException e) {
			return false;
		} catch (SessionExpiredException e) {
			return false;
		}
	}

	/**
	 * Sends "finalize" with the object key; the reply is not checked and errors are dropped.
	 */
	public void close() {
		try {
			cm.setCommand("finalize");
		} catch (SessionInvalidException e1) {

		}
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
		} catch (NetworkException e) {
			
		} catch (SessionExpiredException e) {
			
		}
	}

	/**
	 * Sends the same "finalize" request when the object is finalized; super.finalize sits in the
	 * finally of the send, so it runs whatever the send's outcome.
	 */
	@Override
	protected void finalize() throws Throwable {
		cm.setCommand("finalize");
		cm.setData("objectkey", this.Obj_key);
		try {
			cm.sendMsg();
			cm.getMsg();
		} catch (NetworkException e) {

		} catch (SessionExpiredException e) {

		} finally {
			super.finalize();
		}
	}

	/**
	 * True only when the reply command equals "success" exactly, by case-sensitive compareTo; only
	 * the constructors call it.
	 */
	private boolean checkresult() {
		if (cm.getCommand().compareTo("success") == 0)
			return true;
		else
			return false;
	}

}

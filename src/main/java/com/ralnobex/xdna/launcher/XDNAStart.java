/*
 * Launches the client as a child JVM and supervises it through an upgrade and rollback loop. start
 * first refuses to run if isRunning reports another instance, then sets the classpath separator
 * and quoting through checkOS. Each pass applies a READY upgrade, builds the java command in
 * runInitd, and runs it through exec, which drains the child's output in XStreamGobbler threads
 * and returns its exit code. Exit code 2 relaunches the child. Another non-zero code while the
 * update status is OK rolls the upgrade back and launches again.
 */
package com.ralnobex.xdna.launcher;

import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class XDNAStart extends XDNALauncherChecker {
		/**
		 * The logging services.
		 */
		private static Logger log = Logger.getLogger(XDNAStart.class.getName());

	private String XDNA_ENTRY_CLASS_PATH = "com.ralnobex.xdna.client.manager.StateManager";
	private String AP_PARAMETERS = "";
	private String AP_PROPERTIES = "";
	private final String JAVA_PATH = "/bin/java";
	private final String XDNA_LIBRARY_PATH = "./lib";
	private final String XDNA_CLASSPATH_DEFAULT = "./classes";
	private String JAVA_PATH_SEPARATOR = ";";
	private String JAVA_PATH_FIXED = "\"";
	private final String CLASSPATH = "-classpath";
	private final String SI_OFFLINE_FRAMEWORK[] = {"./si"};

	/**
	 * Creates a new instance of XDNA Launcher and configures the logging
	 * framework with the properties from <code>conf/log4j.properties</code>.
	 */
	public XDNAStart() {
		// Logging is configured first so every later log call uses conf/log4j.properties.
		PropertyConfigurator.configure("conf/log4j.properties");
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String checkOS() {
		String os = System.getProperty("os.name");
		log.info("OS Platform:" + os);

		// Windows gets ";" between classpath entries and double quotes around the java path and
		// classpath. Other systems get ":" and no quotes.
		if (os.startsWith("Windows")) {
			JAVA_PATH_SEPARATOR = ";";
			JAVA_PATH_FIXED = "\"";
		} else {
			JAVA_PATH_SEPARATOR = ":";
			JAVA_PATH_FIXED = "";
		}

		return os;
	}

	public void start() {
		// isRunning also binds the launcher port for this process, so the check must come before
		// any child is started.
		if (isRunning()) {
			log.error("XDNA Client is Running.(serverSocket port existed: " +
					  this.getSocketPort() + ")");
			return;
		}

		// Must precede runInitd, because the separator and quote fields set here go into the
		// command line.
		this.checkOS();
		int retCode = 0;
		boolean doRollback = false;

		try {
			do {
				// Cleared on every pass so that only a rollback in this pass forces another
				// launch.
				doRollback = false;
				// upgrade
				if (UpdateFileHandler.getUpdateStatus().equals("READY")) {
					log.info("Run Launcher upgrade.");
					this.upgrade();
				}

				retCode = runInitd();

				// Codes 0 and 2 are not failures: 0 ends the loop and 2 relaunches. Any other
				// code, including -1 when exec itself fails, rolls back only if the status is OK,
				// meaning an upgrade was applied. A successful rollback sets the status to
				// ROLLBACK, so a later failure ends the loop.
				if (retCode != 0 && retCode != 2) {
					if (UpdateFileHandler.getUpdateStatus().equals("OK")) {
						log.info("Run Launcher rollback.");
						this.rollback();
						doRollback = true;
					}
				}
			}
			while (retCode == 2 || doRollback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEntryClass(String entryClass) {
		this.XDNA_ENTRY_CLASS_PATH = entryClass;
	}

	public void setParameters(String parameters) {
		this.AP_PARAMETERS = parameters;
	}

	public void setProperties(String properties) {
		this.AP_PROPERTIES = properties;
	}

	public static void upgrade() {
		log.info("Run upgrade process...");
		try {
			// read the list of files to upgrade
			List updateList = (List) UpdateFileHandler.XMLFile2ListArray(
					"home/upgrade/updateList.xml");

			// upgrade files
			for (int i = 0; i < updateList.size(); i++) {
				// ADD and UPDATE copy the source into dest/filename after creating dest. DELETE
				// removes that file and prunes dest if it is left empty.
				UpdateFileInfo temp = (UpdateFileInfo) updateList.get(i);

				if (temp.getOpCode() == UpdateFileHandler.ADD ||
					temp.getOpCode() == UpdateFileHandler.UPDATE) {
					// add/replace file
					UpdateFileHandler.mkdir(temp.getDest());
					UpdateFileHandler.filecopy(temp.getSource(),
											   temp.getDest() + File.separator +
											   temp.getFilename());
				} else if (temp.getOpCode() == UpdateFileHandler.DELETE) {
					// delete file
					new File(temp.getDest() + File.separator + temp.getFilename())
							.delete();
					UpdateFileHandler.rmEmptyDir(temp.getDest());
				}
			}

			// OK is set only after every entry is applied, and start relies on this status to
			// decide whether a failed run needs a rollback.
			UpdateFileHandler.setUpdateStatus("OK");

			log.info("[OK]");
		} catch (Exception e) {
			log.info("[FAIL]");
			e.printStackTrace();
			// An exception part way through the list undoes the upgrade from backupList.xml.
			rollback();
		}
	}

	public static void rollback() {
		log.info("Run rollback process...");
		try {
			// list of backup root dir and .xml file
			List backupList = (List) UpdateFileHandler.XMLFile2ListArray(
					"home/upgrade/rollback/backupList.xml");

			// do rollback
			for (int i = 0; i < backupList.size(); i++) {
				// Each backup entry reverses one change: added files are deleted, and replaced or
				// deleted files are copied back from their saved source.
				UpdateFileInfo backupinfo = (UpdateFileInfo) backupList.get(i);
							// delete added file
				if (backupinfo.getOpCode() == UpdateFileHandler.ADD) {
					new File(backupinfo.getDest() + File.separator +
							 backupinfo.getFilename()).delete();
					UpdateFileHandler.rmEmptyDir(backupinfo.getDest());
				} else if (backupinfo.getOpCode() == UpdateFileHandler.BACKUP
						   ||
						   backupinfo.getOpCode() == UpdateFileHandler.DELETE) {
						   // copy back replaced/deleted file
					UpdateFileHandler.mkdir(backupinfo.getDest());
					UpdateFileHandler.filecopy(backupinfo.getSource(),
											   backupinfo.getDest() +
											   File.separator +
											   backupinfo.getFilename());
				}
			}

			// ROLLBACK status stops start from rolling back a second time.
			UpdateFileHandler.setUpdateStatus("ROLLBACK");

			log.info("[OK]");
		} catch (Exception e) {
			log.info("[FAIL]");
			e.printStackTrace();
		}
	}

	/**
	 * Initiates the execution of the application by launching a task within a
	 * separate process that contains all the information needed to start the
	 * application (i.e. java_home, classpath, main class, etc).
	 */
	private int runInitd() {
		int rc = -1;
		String cp = "";

		String tmp = "";
		// Files under the SI framework directories go onto the classpath before the library files.
		for (int i = 0; i < this.SI_OFFLINE_FRAMEWORK.length; i++) {
			tmp = this.findClassPath(this.SI_OFFLINE_FRAMEWORK[i]);
			cp += tmp;
		}

		// Resulting order on Unix: "./classes:./:" followed by the si entries and then the lib
		// entries, for example "./classes:./:./si/a.jar:./lib/b.jar:". The path ends with a
		// separator because findClassPath adds one after every file.
		cp = XDNA_CLASSPATH_DEFAULT + JAVA_PATH_SEPARATOR + "./" +
			 JAVA_PATH_SEPARATOR + cp;
		cp += findClassPath(XDNA_LIBRARY_PATH);

		// Gives "<java.home>/bin/java <properties> -classpath <cp> <entry class> <parameters>".
		// When properties or parameters are empty, the extra spaces are harmless because
		// Runtime.exec(String) splits on whitespace.
		String cmd = JAVA_PATH_FIXED + System.getProperty("java.home") +
					 JAVA_PATH + JAVA_PATH_FIXED + " " + AP_PROPERTIES + " " +
					 CLASSPATH + " " + JAVA_PATH_FIXED + cp + JAVA_PATH_FIXED +
					 " " + XDNA_ENTRY_CLASS_PATH + " " + AP_PARAMETERS;

		log.debug("Initd: " + cmd);

		rc = this.exec(cmd);

		return rc;
	}

	/**
	 * Recursively lists every file below basedir, whatever its extension. A subdirectory's result
	 * is put in front of the entries collected so far. A missing directory yields an empty string.
	 */
	private String findClassPath(String basedir) {
		File dir = new File(basedir);
		String cp = new String();

		if (dir == null || !dir.exists()) {
			return cp;
		}

		File[] flist = dir.listFiles();

		for (int i = 0; i < flist.length; i++) {
			File f = flist[i];

			if (f.isDirectory()) {
				String filename = f.getName();

				// don't get the .. directory
				if (filename.equals(".") || filename.equals("..")) {
					continue;
				} else {
					cp = this.findClassPath(f.getPath()) + cp;
				}
			} else {
				// Each file is followed by the separator, which is why classpath pieces can be
				// joined without adding one.
				cp = cp + f.getPath() + JAVA_PATH_SEPARATOR;
			}
		}
		return cp;
	}

	/**
	 * Execute a command in a sub-process and wait for it to complete.
	 */
	private int exec(String cmd) {
		int rc = -1;
		try {
			Process child = Runtime.getRuntime().exec(cmd);

			// Any error message?
			XStreamGobbler errorGobbler = new
										  XStreamGobbler(child.
					getErrorStream(),
					"ERR");

			// Any output?
			XStreamGobbler outputGobbler = new
										   XStreamGobbler(child.
					getInputStream(),
					"OUT");

			// start threads
			errorGobbler.start();
			// Both streams are read at the same time so the child does not stall on a full output
			// pipe. The gobblers echo the lines to System.out and System.err.
			outputGobbler.start();

			// wait for process to complete
			rc = child.waitFor();
		} catch (Throwable t) {
			// On any failure rc stays -1, which start treats as a failed run.
			log.debug("exec", t);
		} finally {
			log.debug("StateManager return code: " + String.valueOf(rc));
		}
		return rc;
	}

	//Component initialization
	private void jbInit() throws Exception {
	}

}

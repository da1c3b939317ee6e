/*
 * Downloads, verifies, backs up and stages client update files, then folds the applied changes
 * into the local version list. download adds up the sizes of the ADD and UPDATE entries, checks
 * the disk space, and fetches each of those entries through downloadFile into one shared temporary
 * directory, where saveToTempFile checks the MD5 and fires progress events. startPatch runs
 * backup, which copies BACKUP and DELETE targets into home/upgrade/rollback and lists them in
 * backupList.xml, and runs prepare only if the backup succeeded; prepare writes updateList.xml and
 * sets the status to READY. When the status reads OK, finish merges updateList.xml into
 * new_version.xml and removes the download directory.
 */
package com.ralnobex.apps.g2bea.update;

import com.ralnobex.apps.util.Utility;
import com.ralnobex.util.GUID;
import com.ralnobex.util.MD5;
import com.ralnobex.xdna.client.util.FileSystemUtil;
import com.ralnobex.xdna.file.XFileInputStream;
import com.ralnobex.xdna.update.URLDesc;
import com.ralnobex.xdna.update.URLParser;
import com.ralnobex.xdna.update.UpdateEvent;
import com.ralnobex.xdna.update.UpdateFileHandler;
import com.ralnobex.xdna.update.UpdateFileInfo;
import com.ralnobex.xdna.update.UpdateVersionManage;
import com.ralnobex.xdna.xml.XMLBasic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class G2BClientUpdateImpl extends UpdateVersionManage {

	private static Logger log = Logger.getLogger(G2BClientUpdateImpl.class
			.getName());

	private String host;

	private int port;

	private String mode;

	/**
	 * Read buffer of 50176 bytes; each network read fills at most this much and triggers one round
	 * of progress events.
	 */
	private static final int BUFFER_SIZE = 49 * 1024;

	/**
	 * Algorithm name given to MessageDigest.getInstance; its hex digest must equal the MD5 listed
	 * for the file.
	 */
	private static String CheckAgri = "MD5";

	/**
	 * These three are static, so every instance shares one temp location: download sets tempDir
	 * from its option argument, downloadFile creates dirFile once under a GUID name, and
	 * clearTempFile resets it.
	 */
	private static String tempDir = "";

	private static String dirName = "";

	private static File dirFile;

	/**
	 * Parsed source of the file being downloaded, set by downloadFile just before saveToTempFile
	 * reads its file name.
	 */
	private URLDesc ud;

	/**
	 * Byte total of all ADD and UPDATE entries, used as the denominator of the overall percentage
	 * in saveToTempFile.
	 */
	private long totalSize = 0;

	private double downloadedSize = 0;

	/**
	 * Set only when backup completes without an exception; startPatch reads it to decide whether
	 * to call prepare.
	 */
	private boolean backupDone = false;

	/**
	 * <b>function:</b> 下載更新所需要的檔案，並發送更新事件以更新畫面上所顯示的更新狀態。 <br>
	 * 
	 * @param updList
	 *            --更新檔案清單
	 * @return true if download is success
	 * @exception Exception
	 */
	public boolean download(List updList, String host, int port, String mode,
			String option) throws Exception {
		// Status 0 is the first event of a download run.
		fireUpdateEvent(new UpdateEvent(0, "儀表板開始進行更新下載程序。"));
		this.host = host;
		this.port = port;
		this.mode = mode;
		tempDir = option;
		UpdateFileInfo info;
		// First pass only sums sizes; nothing is fetched until the free-space check below has
		// passed.
		for (Object anUpdList : updList) {
			info = (UpdateFileInfo) anUpdList;
			if (info.getOpCode() == UpdateFileHandler.UPDATE
					|| info.getOpCode() == UpdateFileHandler.ADD) {
				totalSize += info.getSize();
			}
		}
		try {
			long freeSpace = FileSystemUtil.getFreeSpace(System
					.getProperty("user.dir"));
			// Requires twice the download size free; for example 10 MB of updates needs at least
			// 20 MB free in the working directory, otherwise the method returns false without
			// fetching anything.
			if (freeSpace < totalSize * 2) {
				log.debug("disk free space enought:(" + (totalSize * 2)
						+ " bytes)");
				fireUpdateEvent(new UpdateEvent(0,
						"儀表板更新程式發現下載空間不足(U001):(" + (totalSize * 2)
								+ " bytes)"));
				return false;
			}
		} catch (IOException e) {
			log.error("儀表板檢查磁碟空間失敗(U002)。(" + System.getProperty("user.dir")
					+ ")", e);
		}
		// An IOException from downloadFile ends the loop and leaves this method; downloadFile has
		// already cleared the temp directory by then.
		for (Object anUpdList : updList) {
			info = (UpdateFileInfo) anUpdList;
			if (info.getOpCode() == UpdateFileHandler.UPDATE
					|| info.getOpCode() == UpdateFileHandler.ADD) {
				downloadFile(info);
			}
		}
		fireUpdateEvent(new UpdateEvent(2,
				"儀表板下載更新檔案完成。"));
		return true;
	}

	/**
	 * 更新前將原本的檔案備份下來，以便更新發生錯誤的時候可以從備份進行還原動作。
	 * <br>
	 * 
	 * @param updList
	 *            --更新檔案清單
	 */
	public void backup(List updList) {
		// Reset first so that an exception anywhere below leaves the flag false.
		backupDone = false;
		try {
			// Old rollback copies are removed before new ones are made.
			UpdateFileHandler.rmdir("home/upgrade/rollback", false);
			XMLElement root = UpdateFileHandler.newRoot();
			UpdateFileInfo info;
			for (int i = 0; i < updList.size(); i++) {
				info = (UpdateFileInfo) updList.get(i);
				if (info.getOpCode() == UpdateFileHandler.BACKUP || info.getOpCode() == UpdateFileHandler.DELETE) {
					log.debug("BACKUP FILE:" + info.getFilename());
					// The GUID suffix keeps two entries with the same file name from different
					// destination folders from overwriting each other in the rollback folder.
					String rbname = info.getFilename() + "_" +
							new GUID().toString() + ".rollback";
					// The entry's source now points at the rollback copy, so the list written
					// below records where each original file was kept.
					info.setSource("home/upgrade/rollback" + File.separator +
							rbname);
                    UpdateFileHandler.filecopy(
                            info.getDest() + File.separator + info.getFilename(),
                            "home/upgrade/rollback" + File.separator + rbname);
					root.addChild(UpdateFileHandler.FileInfo2XMLElement(info));
				} else if (info.getOpCode() == UpdateFileHandler.ADD) {	
					log.debug("NEW FILE:" + info.getFilename());
					root.addChild(UpdateFileHandler.FileInfo2XMLElement(info));
				}
			}
			// The list is written only after every copy has succeeded; any exception skips it,
			// leaves backupDone false and fires status 6.
			UpdateFileHandler.XMLElement2file(root,
					"home/upgrade/rollback/backupList.xml");
			log.debug("BACKUP Files [OK]");
			backupDone = true;
			fireUpdateEvent(new UpdateEvent(5,
                    "儀表板完成更新前備份。"));
		} catch (Exception e) {
			log.error("儀表板備份程式失敗(U003)。", e);
			fireUpdateEvent(new UpdateEvent(6,
					"儀表板備份程式失敗(U003)。\n" + e.toString()));
		}
	}

	/**
	 * <b>function:</b> 取得檔案版本更動歷程。 <br>
	 * 
	 * @param name
	 *            --檔案名稱
	 * @return List
	 */
	public List getFileVerHisList(String name) {
		return null;
	}

	/**
     * <b>function:</b> 由本地端版本清單取得符合應用程式及版本的檔案清單。
     * <br>
	 * 
	 * @param which
	 * @param ClientUID
	 * @param ClientVer
	 * @return List
	 */
	public List getVersionList(String which, String ClientUID,
			String ClientVer) {
		List updFileList = new ArrayList();
		List newVerList = UpdateFileHandler
				.XMLFile2ListArray("home/upgrade/new_version.xml");
		UpdateFileInfo info;
		for (int i = 0; i < newVerList.size(); i++) {
			info = (UpdateFileInfo) newVerList.get(i);
			// A null app or version acts as a wildcard; otherwise the app must match exactly and
			// the version must start with ClientUID.
			if (info.getApp() == null || info.getApp().equals(which)) {
				if (info.getVersion() == null
						|| info.getVersion().startsWith(ClientUID)) {
					updFileList.add(info);
					log.debug("client:" + info.getApp() + " "
							+ info.getFilename() + " " + info.getMd5());
				}
			}
		}
		return updFileList;
	}

	public void startPatch(List updList) {
		try {
			backup(updList);
			// backup catches its own errors, so the flag, not an exception, decides whether
			// prepare runs.
			if (backupDone) {
				prepare(updList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 將更新清單寫入檔案並設定為 READY 狀態；儀表板需要重新啟動才能完成更新。
	 * <br>
	 * 
	 * @param updList
	 *            --更新檔案清單
	 */
	public void prepare(List updList) {
		try {
			// A null list skips writing the file, but the status is still set to READY and status
			// 3 is fired.
			if (updList != null) {
				UpdateFileHandler.ListArray2XMLfile(updList,
						"home/upgrade/updateList.xml");
			}
			log.debug("Prepare [OK], Write 'READY' Status.");
			UpdateFileHandler.setUpdateStatus("READY");
			fireUpdateEvent(new UpdateEvent(3,
					"儀表板已準備好更新, 你必須重新啟動儀表板完成更新。"));
		} catch (Exception e) {
			log.error("儀表板準備更新程式時發生錯誤(U005):", e);
			fireUpdateEvent(new UpdateEvent(4,
					"儀表板準備更新程式時發生錯誤(U005):\n" + e.toString()));
		}
	}

	/**
	 * <b>function:</b> 更新狀態為 OK 時，將已更新的檔案資訊併入版本清單，將狀態設為 FINISHED
	 * 並刪除暫存目錄。 <br>
	 */
	public void finish() {
		try {
			String delDir = "";
			// Does nothing unless the stored update status is exactly OK.
			if (UpdateFileHandler.getUpdateStatus().equals("OK")) {
				XMLBasic updList = UpdateFileHandler
						.getXMLBasic("home/upgrade/updateList.xml");
				XMLBasic nowList = UpdateFileHandler
						.getXMLBasic("home/upgrade/new_version.xml");
				Vector nodes = updList.getNodes("/node");
				for (int i = 0; i < nodes.size(); i++) {
					XMLElement ele = (XMLElement) nodes.get(i);
					// The directory to delete is the parent of the first SOURCE outside the
					// rollback folder, i.e. a downloaded temp file; for a SOURCE of tmp/abc/def it
					// is tmp/abc.
					if (delDir.equals("")
							&& !ele.getStringAttribute("SOURCE").startsWith(
									"home/upgrade/rollback")) {
						delDir = new File(ele.getStringAttribute("SOURCE"))
								.getParent();
					}
					int opcode = Integer.parseInt(ele
							.getStringAttribute("OPCODE"));
					// 清除暫存檔路徑的資訊
					ele.setAttribute("SOURCE", "None");
					// Opcodes 1 and 3 replace any existing entry for the same file; opcode 2
					// removes the entry with the same ID; any other opcode leaves the list
					// unchanged.
					switch (opcode) {
					case 1:
					case 3:
						// 若既有清單內有的檔案需要先刪除掉
						this.removeNode(nowList, ele);
						nowList.addNode(ele);
						break;
					case 2:
						nowList.delNode("/node/@ID=" + ele.getStringAttribute("ID"));
						break;
					}
				}
				// 重新存檔
				UpdateFileHandler.XMLBasic2XMLFile(nowList,
						"home/upgrade/new_version.xml");
				log.info("Upgrade finished.");
				// Status is set to FINISHED only after the merged list has been saved; the temp
				// directory is removed afterwards.
				UpdateFileHandler.setUpdateStatus("FINISHED");
				UpdateFileHandler.rmdir(delDir);
				fireUpdateEvent(new UpdateEvent(7,
						"儀表板己經完成更新。"));
			}
		} catch (Exception e) {
			log.error("Upgrade finish fail.", e);
			fireUpdateEvent(new UpdateEvent(8,
					"儀表板在更新的完成階段, 出現異常。(U007)"));
		}
	}

	/**
	 * Deletes every node with the same FILENAME and DEST, so a file with the same name in a
	 * different destination is kept.
	 */
	private void removeNode(XMLBasic root, XMLElement tobeDel) {
		Vector nodes = root.getNodes("/node/@FILENAME=" + tobeDel.getStringAttribute("FILENAME"));
		for (int i = 0; i < nodes.size(); i++) {
			XMLElement ele = (XMLElement) nodes.get(i);
			if (ele.getStringAttribute("DEST").equals(tobeDel.getStringAttribute("DEST"))) {
				root.delNode("/node/@ID=" + ele.getStringAttribute("ID"));
			}
		}
	}

	public UpdateFileInfo downloadFile(UpdateFileInfo info) throws IOException {
		// Entries with other opcodes are returned unchanged.
		if (info.getOpCode() == UpdateFileHandler.ADD ||
				info.getOpCode() == UpdateFileHandler.UPDATE) {
			try {
				// The temp directory is created once and reused for every later file until
				// clearTempFile resets dirFile to null.
				if (dirFile == null) {
					dirName = new GUID().toString();
					dirFile = new File(tempDir + File.separator + dirName);
					dirFile.mkdir();
				}
				ud = URLParser.parserURL(info.getSource());
				// The entry's source becomes the local temp path; this is the SOURCE that prepare
				// writes and finish later reads.
				info.setSource(saveToTempFile(info));
			} catch (Exception e) {
				log.error("downloadFile error", e);
				// On any failure the whole temp directory is emptied, not only this file, and the
				// error is rethrown as an IOException.
				clearTempFile();
				throw new IOException(e.getMessage());
			}
		}
		return info;
	}

	/*
	 * 下載遠端檔案至本地端暫存檔，並以 MD5 檢查內容正確性，回傳暫存檔路徑。
	 */
	private String saveToTempFile(UpdateFileInfo info) throws IOException {

		XFileInputStream xfileRead = new XFileInputStream(ud.getFileName(),
				host, port, mode);
		// Each file gets its own GUID name inside the shared download directory.
		String tempPath = tempDir + File.separator + dirName + File.separator
				+ new GUID().toString();
		String MD = "";
		FileOutputStream out = null;
		try {
			MessageDigest Md = MessageDigest.getInstance(CheckAgri);
			out = new FileOutputStream(tempPath);
			byte[] buffer = new byte[BUFFER_SIZE];
			int readLen;
			long currSize = 0;
			// Status 9 carries the file label and status 10 the file percentage; both are fired
			// once at zero before the first read.
			fireUpdateEvent(new UpdateEvent(9,
                    info.getFilename() + " (" + Utility.SizeConvert(currSize, 'b', "KB", false) + " KB/"
                            + Utility.SizeConvert(info.getSize(), 'b') + ")"));
			fireUpdateEvent(new UpdateEvent(10, "0"));
			while ((readLen = xfileRead.read(buffer)) != -1) {
				out.write(buffer, 0, readLen);
				// start ant progress
				downloadedSize += readLen;
				currSize += readLen;
				fireUpdateEvent(new UpdateEvent(9,
                        info.getFilename() + " (" + Utility.SizeConvert(currSize, 'b', "KB", false) + " KB/"
								+ Utility.SizeConvert(info.getSize(), 'b') + ")"));
				// Percent of this file, e.g. 24576 of 49152 bytes gives 50; a listed size of 0
				// throws ArithmeticException, which the catch below turns into an IOException.
				fireUpdateEvent(new UpdateEvent(10, String
						.valueOf((int) (currSize * 100 / info.getSize()))));
				// Percent of the whole set, using downloadedSize summed across every file in this
				// run.
				fireUpdateEvent(new UpdateEvent(1, String
						.valueOf((int) (downloadedSize * 100 / totalSize))));
				// end
				Md.update(buffer, 0, readLen);
				out.flush();
			}
			byte[] bytesSHA1 = Md.digest();
			MD = MD5.asHex(bytesSHA1);
			// A digest mismatch fails the download; the partial file stays until downloadFile
			// clears the directory.
			if (!MD.equals(info.getMd5())) {
				throw new IOException("下載不完整, 元件正確性檢查錯誤。");
			}
		} catch (IOException e) {
			log.error("saveToTempFile error", e);
			throw e;
		} catch (Exception e) {
			log.error("saveToTempFile error", e);
			throw new IOException(e.getMessage());
		} finally {
			if (out != null) {
				out.close();
			}
			if (xfileRead != null) {
				xfileRead.close();
			}
		}

		return tempPath;
	}

	public void clearTempFile() throws IOException {
		if (dirFile != null && dirFile.exists()) {
			File[] fl = dirFile.listFiles();
			// Stops at the first file that cannot be deleted, leaving dirFile set so a later call
			// can try again.
			for (int i = 0; i < fl.length; i++) {
				if (!fl[i].delete()) {
					throw new IOException("無法刪除更新暫存檔:" + fl[i].getName());
				}
			}
			dirFile.delete();
			// Cleared so the next downloadFile creates a new GUID directory.
			dirFile = null;
		}
	}

}

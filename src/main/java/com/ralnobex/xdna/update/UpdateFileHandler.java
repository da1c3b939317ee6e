/*
 * Utility routines for an upgrade process: unpacking an update zip into a directory while hashing
 * each file, saving the resulting UpdateFileInfo lists as XML node files, tracking an upgrade
 * status attribute in updateList.xml, splitting a versioned SQL diff script into UpdateDBKeyValue
 * entries, and reading package.properties from an archive. Every method is static, and the methods
 * share only the constants below. getZipUpdateFiles builds the lists that ListArray2XMLfile and
 * FileInfo2XMLElement serialize. XMLFile2ListArray reads those lists back through
 * XMLElement2FileInfo. checkFiles creates the rollback directory and an empty new_version.xml when
 * they are absent.
 */
package com.ralnobex.xdna.update;

import com.ralnobex.util.MD5;
import com.ralnobex.xdna.xml.XMLBasic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import nanoxml.XMLElement;

public class UpdateFileHandler implements Serializable{
	static final long serialVersionUID =  -6037578372832292161L;
	/**
	 * Copy buffer size in bytes (102400) used when extracting zip entries; it is not final, so
	 * changing it affects later extractions.
	 */
	public static int BUFFER_SIZE = 100 * 1024;
	
	// EXIT Code
	public static final int EXIT_SUCCESS_CODE = 0;
	public static final int EXIT_FAILURE_CODE = 1;
	public static final int EXIT_REBOOT_CODE = 2;
	public static final int EXIT_NOKNOW_CODE = -1;
	
	/**
	 * The status is kept as the UPGRADE_STATUS attribute of the first <update> child of the root
	 * in updateList.xml; see setUpdateStatus and getUpdateStatus.
	 */
	public static final String UPDATE_STATUS_NODE = "update";
	public static final String UPDATE_STATUS_KEY = "UPGRADE_STATUS";
	
	//UpgradeStatus
	public static final String UPDATE_STATUS_READY = "READY";
	public static final String UPDATE_STATUS_OK = "OK";
	public static final String UPDATE_STATUS_ROLLBACK = "ROLLBACK";
	public static final String UPDATE_STATUS_FINISHED = "FINISHED";
	
	// Place
	public static final String CLIENT_PLACE = "client";
	public static final String SERVER_PLACE = "server";
	public static final String ALL_PLACE = "all";
	
	//Application Status
	public static final String APP_STATUS_RUNNING = "Running";
	public static final String APP_STATUS_UNINSTALLED = "Uninstalled";
	
	/**
	 * Operation codes stored in UpdateFileInfo.opCode and written as the OPCODE attribute;
	 * NOTINITIAL is the value until setOpCode is called.
	 */
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int ADD = 3;
	public static final int BACKUP = 4;
	public static final int NOTINITIAL = -1;
	
	public static final String SERVER_PUSH_MESSAGE = "Please execute Upgrade Process...";
	
	/**
	 * These paths are relative, so they resolve against the working directory of the running JVM.
	 */
	public static final String UPGRADE_DIR = "home/upgrade";
	public static final String SERVER_UPDATE_DIR = "update";
	public static final String SERVER_TEMP_DIR = "update/UpdateFiles";
	public static final String ROLLBACK_DIR = "home/upgrade/rollback";
	
	public static final String BACKUP_LIST_XML = ROLLBACK_DIR + "/backupList.xml";
	public static final String UPDATE_LIST_XML = "home/upgrade/updateList.xml";
	public static final String NEW_VERSION_XML = "home/upgrade/new_version.xml";
	public static final String UPGRADE_SERVER_DB_DIFF_SCRIPT = "UPGRADE_SERVER_DB_SCRIPT";
	public static final String UPGRADE_SERVER_DB_DIFF_SCRIPT_FILE = UPGRADE_SERVER_DB_DIFF_SCRIPT +".SQL";
	public static final String UPGRADE_CLIENT_DB_DIFF_SCRIPT = "UPGRADE_CLIENT_DB_SCRIPT";
	public static final String UPGRADE_CLIENT_DB_DIFF_SCRIPT_FILE = UPGRADE_CLIENT_DB_DIFF_SCRIPT +".SQL";
	public static final String REMOVE_SERVER_DB_SCRIPT_FILE = "REMOVE_SERVER_DB_SCRIPT.SQL";
	public static final String REMOVE_CLIENT_DB_SCRIPT_FILE = "REMOVE_CLIENT_DB_SCRIPT.SQL";
	public static final String UPGRADE_INFORMATION_FILE = "package.properties";
	
	public static final String WRAPPER_CONF = "./bin/wrapper.conf";
	public static final String WRAPPER_BACKUP_CONF = "./bin/wrapper.conf.bak";
	public static final String WRAPPER_UPGRADE_CONF = "./bin/upgrade.conf";
	public static final String CLIENT_LAUNCHER_DB_PATCH_FILE = "home/upgrade/" + UPGRADE_CLIENT_DB_DIFF_SCRIPT_FILE;
	public static final String CHANGELOG_FILE="ChangeLog";
	
	/**
	 * Errors while writing new_version.xml are printed rather than thrown, so callers cannot tell
	 * from the return whether the file now exists.
	 */
	public static void checkFiles(){
		File rl = new File(ROLLBACK_DIR);
		if(!rl.exists()){
			rl.mkdirs();
		}
		try{
			File f = new File(NEW_VERSION_XML);
			if(!f.exists()){
				XMLElement2file(newRoot(), NEW_VERSION_XML);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static XMLElement newRoot(){
		XMLElement root = new XMLElement();
		root.setName("root");
		return root;
	}
	
	/**
	 * Creates the directory and any missing parents; an existing path, even a plain file, is left
	 * untouched, and a mkdirs failure is not reported.
	 */
	public static void mkdir(String dir) throws Exception{
		File file = new File(dir);
		if(file.exists()){
			return;
		}
		file.mkdirs();
	}
	
	/**
	 * Deletes the directory only when listing it yields no entries; a non-empty or missing
	 * directory is left as is.
	 */
	public static void rmEmptyDir(String dir){
		File file = new File(dir);
		if(file.exists()){
			File[] files = file.listFiles();
			if(files.length > 0){
				return;
			}
			file.delete();
		}
	}
	
	public static void rmdir(String dir) throws Exception{
		rmdir(dir,true);
	}

	
	/**
	 * Depth-first delete: children are removed before the directory itself, since File.delete
	 * fails on a non-empty directory; individual delete failures are ignored and the walk
	 * continues.
	 */
	private static void rmdir(File file){
		File[] filelist = file.listFiles();
		if(filelist != null){
			File temp = null;
			for (int i = 0; i < filelist.length; i++) {
				temp = filelist[i];
				if(temp.isDirectory()){
					rmdir(temp);
				}else{
					temp.delete();  
				}
			}
		}
		file.delete(); 
	}
	
	/**
	 * With isdelDir false the tree is removed and the top directory recreated empty, e.g.
	 * rmdir("update/UpdateFiles", false) leaves an empty UpdateFiles folder.
	 */
	public static void rmdir(String dir, boolean isdelDir) throws Exception{
		File file = new File(dir);
		rmdir(file);
		if(!isdelDir){
			file.mkdir();
		}
	}
	
	
	/**
	 * Serializes the element through XMLBasic, overwriting any existing file.
	 */
	public static void XMLElement2file(XMLElement xml, String filename) throws Exception{
		File file = new File(filename);
		FileWriter fw = new FileWriter(file);
		XMLBasic xb = new XMLBasic();
		xb.init(xml);
		xb.write(fw);
		fw.close();
	}
	
	/**
	 * Loads updateList.xml, reuses the first /update node or appends a new one, sets its
	 * UPGRADE_STATUS attribute and writes the whole document back, so other nodes in the file are
	 * kept.
	 */
	public static void setUpdateStatus(String status) throws Exception{
		XMLBasic xb = getXMLBasic(UPDATE_LIST_XML);
		Vector vec = xb.getNodes("/" + UPDATE_STATUS_NODE);
		XMLElement element = null;
		if(vec.size() > 0){
			element = (XMLElement)vec.get(0);
		}else{
			element = new XMLElement();
			element.setName(UPDATE_STATUS_NODE);
			xb.addNode(element);
		}
		element.setAttribute(UPDATE_STATUS_KEY, status);
		XMLBasic2XMLFile(xb, UPDATE_LIST_XML);
	}
	
	
	/**
	 * Returns FINISHED when updateList.xml is absent or holds no /update node; otherwise returns
	 * the stored attribute, e.g. "ROLLBACK" after setUpdateStatus(UPDATE_STATUS_ROLLBACK).
	 */
	public static String getUpdateStatus() throws Exception{
		File f = new File(UPDATE_LIST_XML);
		if(f.exists()){
			XMLBasic xb = getXMLBasic(UPDATE_LIST_XML);
			Vector vec = xb.getNodes("/" + UPDATE_STATUS_NODE);
			if(vec.size() > 0){
				return ((XMLElement)vec.get(0)).getStringAttribute(UPDATE_STATUS_KEY).toString();
			}
		}
		return UPDATE_STATUS_FINISHED;
		
	}
	
	
	/**
	 * Writes one <node> per item whose place equals the place argument, e.g. with "client" a list
	 * holding one client and one server entry yields a single node. Size is not written, so
	 * reading the file back gives size 0. Items must be UpdateFileInfo, and place must be
	 * non-null.
	 */
	public static void ListArray2XMLfile(List list, String filename, String place) throws Exception{
		XMLElement root = newRoot();
		for(int i = 0; i < list.size(); i++){
			UpdateFileInfo updateFileInfo = (UpdateFileInfo)list.get(i);
			if(place.equals(updateFileInfo.getPlace())){
				XMLElement element = new XMLElement();
				element.setName("node");
				element.setAttribute("ID",updateFileInfo.getId());
				element.setAttribute("VERSION",updateFileInfo.getVersion());
				element.setAttribute("APP",updateFileInfo.getApp());
				element.setAttribute("FILENAME",updateFileInfo.getFilename());
				element.setAttribute("SOURCE",updateFileInfo.getSource());
				element.setAttribute("DEST",updateFileInfo.getDest());
				element.setAttribute("MD5",updateFileInfo.getMd5());
				element.setAttribute("VENDOR",updateFileInfo.getVendor());
				element.setAttribute("PLACE",updateFileInfo.getPlace());
				element.setAttribute("OPCODE",String.valueOf(updateFileInfo.getOpCode()));
				root.addChild(element);
			}
		}
		XMLElement2file(root, filename);
	}
	
	/**
	 * Writes client entries only.
	 */
	public static void ListArray2XMLfile(List list, String filename) throws Exception{
		ListArray2XMLfile(list, filename,CLIENT_PLACE);
	}
	
	public static XMLBasic getXMLBasic(String filename){
		File file = new File(filename);
		XMLBasic xb = new XMLBasic();
		xb.init(file);
		return xb;
	}
	
	
	public static void XMLBasic2XMLFile(XMLBasic xb, String filename) throws Exception{
		File file = new File(filename);
		FileWriter fw = new FileWriter(file);
		xb.write(fw);
		
		fw.flush();
		fw.close();
	}
	
	/**
	 * Reads every <node> directly under the root into a fresh list; with no nodes the result is an
	 * empty list, not null.
	 */
	public static List XMLFile2ListArray(String filename){
		File file = new File(filename);
		XMLBasic xb = new XMLBasic();
		xb.init(file);
		Vector vec = xb.getNodes("/node");
		List list = null;
		list = new ArrayList();
		for(int i = 0; i < vec.size(); i++){
			XMLElement e = (XMLElement)vec.get(i);
			list.add(XMLElement2FileInfo(e));
		}
		return list;
	}
	
	/**
	 * Builds the same attribute set as ListArray2XMLfile for a single entry, without place
	 * filtering.
	 */
	public static XMLElement FileInfo2XMLElement(UpdateFileInfo updateFileInfo){
		XMLElement element = new XMLElement();
		element.setName("node");
		element.setAttribute("ID",updateFileInfo.getId());
		element.setAttribute("VERSION",updateFileInfo.getVersion());
		element.setAttribute("APP",updateFileInfo.getApp());
		element.setAttribute("FILENAME",updateFileInfo.getFilename());
		element.setAttribute("SOURCE",updateFileInfo.getSource());
		element.setAttribute("DEST",updateFileInfo.getDest());
		element.setAttribute("MD5",updateFileInfo.getMd5());
		element.setAttribute("VENDOR",String.valueOf(updateFileInfo.getVendor()));
		element.setAttribute("OPCODE",String.valueOf(updateFileInfo.getOpCode()));
		element.setAttribute("PLACE",updateFileInfo.getPlace());
		return element;
	}
	
	/**
	 * The XML has no size attribute, so size is always 0 here. A missing PLACE falls back to
	 * client, while a missing or non-numeric OPCODE makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static UpdateFileInfo XMLElement2FileInfo(XMLElement fileinfo){
		UpdateFileInfo updateFileInfo = new UpdateFileInfo(fileinfo.getStringAttribute("ID"),
				fileinfo.getStringAttribute("VERSION"), fileinfo.getStringAttribute("APP"), fileinfo.getStringAttribute("FILENAME"),
				fileinfo.getStringAttribute("SOURCE"), fileinfo.getStringAttribute("DEST"), fileinfo.getStringAttribute("MD5"), 0,
				fileinfo.getStringAttribute("VENDOR"),fileinfo.getStringAttribute("PLACE")==null?CLIENT_PLACE:fileinfo.getStringAttribute("PLACE"));
		updateFileInfo.setOpCode(Integer.parseInt(fileinfo.getStringAttribute("OPCODE")));
		return updateFileInfo;
	}
	
	
	
	/**
	 * Reads the source into one array sized from its length and writes that array to the target,
	 * which is created or overwritten.
	 */
	public static void filecopy(String sourcePath, String targetPath) throws Exception{
		File file = new File(sourcePath);
		byte[] b = new byte[(int)file.length()];
		FileInputStream in = new FileInputStream(file);
		
		in.read(b);
		File f = new File(targetPath);
		FileOutputStream out = new FileOutputStream(f);
		out.write(b);
		out.flush();
		in.close();
		out.close();
	}
	
	/**
	 * Splits a diff script into version sections. A header line is "--[VERSION:x]", optionally
	 * followed by "(EID:y)", matched case-insensitively. Each line up to the next header becomes
	 * that section's SQL, ending in "\n". Lines before the first header are dropped. Example:
	 * "--[VERSION:1.2](EID:5)", "ALTER T;", "--[version:1.3]", "DROP X;" gives ("1.2","5","ALTER
	 * T;\n") and ("1.3",null,"DROP X;\n").
	 */
	public static List UpgradeDBScript2UpdateDBKeyValueList(String upg_db_diff_script){
		List list = new LinkedList();
		String line = "";
		StringReader sr = new StringReader(upg_db_diff_script);
		BufferedReader br = new BufferedReader(sr);
		String keyStr = "";
		String keyEID = "";
		StringBuffer valueStr = new StringBuffer();
		try{
			while((line = br.readLine()) != null){
				// Group 1 is greedy but must be followed by "]", so it ends at the last "]" on the
				// line; group 3 is null when there is no (EID:...) suffix.
				Pattern pattern = Pattern.compile("^\\-\\-\\[VERSION:(.*)\\](\\(EID:(.*)\\))*\\s*$", Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(line);
				boolean isMatcher = false;
				// Runs at most once because of the break: a header first stores the section
				// collected so far, then starts a new one.
				while(matcher.matches()){
					if(!"".equals(keyStr)){
						UpdateDBKeyValue updateDBKeyValue = new UpdateDBKeyValue(keyStr, keyEID, valueStr.toString());
						list.add(updateDBKeyValue);
					}
					keyStr = matcher.group(1);
					if(matcher.groupCount() > 2){
						keyEID = matcher.group(3);
					}else{
						keyEID = "";
					}
					valueStr = new StringBuffer();
					isMatcher = true;
					break;
				}
				if(isMatcher){
					continue;
				}
				valueStr.append(line + "\n");
			}
			// Stores the last section, which has no following header to trigger storage; on a read
			// error the sections already collected are returned.
			if(!"".equals(keyStr.trim())){
				UpdateDBKeyValue updateDBKeyValue = new UpdateDBKeyValue(keyStr, keyEID, valueStr.toString());
				list.add(updateDBKeyValue);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * These overloads default to ALL_PLACE and accept the zip either as a path or as a File.
	 */
	public static List getZipUpdateFiles(String app, String versionstr, String updateFileName, String vendor, String root) throws IOException{
		return getZipUpdateFiles(app,versionstr,new File(updateFileName),vendor,root, ALL_PLACE);
	}
	
	public static List getZipUpdateFiles(String app, String versionstr, String updateFileName, String vendor, String root, String place) throws IOException{
		return getZipUpdateFiles(app,versionstr,new File(updateFileName),vendor,root, place);
	}
	public static List getZipUpdateFiles(String app, String versionstr, File updateFile, String vendor, String root) throws IOException{
		return getZipUpdateFiles(app,versionstr,updateFile,vendor,root, ALL_PLACE);
	}
	
	/**
	 * Extracts every zip entry under root, computing each file's MD5 while copying. It returns
	 * records only for files under client/, server/ or common/; other files are extracted but not
	 * listed. For entry "client/lib/a.jar", fileName is "a.jar", filePath "client/lib/", source
	 * "client/lib/a.jar" and dest "./lib/".
	 */
	public static List getZipUpdateFiles(String app, String versionstr, File updateFile, String vendor, String root, String place) throws IOException{
		List list = new ArrayList();
		try{
			File objFile = new File(root);
			if (!objFile.exists()) {
				objFile.mkdirs();
			}
			// Canonical form lets the containment check below resolve ".." segments and symbolic
			// links in entry names.
			String rootPath = objFile.getCanonicalPath();
			// 建立zip压缩文件流对象
			ZipFile zin = new ZipFile(updateFile);
			// 定位到压缩包的第一个文件项目
			Enumeration entries = zin.entries();
			ZipEntry entry = null;
			// 循环读取内部文件
			InputStream is = null;
			while(entries.hasMoreElements()) {
				entry = (ZipEntry) entries.nextElement();
				File targetFile = new File(root + File.separator + entry.getName());
				String targetPath = targetFile.getCanonicalPath();
				// Rejects an entry that would resolve outside root, e.g. "../x"; the exception is
				// caught below, which then removes root.
				if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
//				 若为目录，建立目录
				if (entry.isDirectory()) {
					targetFile.mkdirs();
				} else {
					// 读取数据
					is = zin.getInputStream(entry);
					// 写入到文件中
					OutputStream os = new FileOutputStream(targetFile);
					MessageDigest digest = MessageDigest.getInstance("MD5");
					String fileName = targetFile.getName();
					// Strips the file name from the end of the entry name, leaving its directory
					// part with a trailing slash; quoting makes characters such as "." in the name
					// match literally.
					String filePath = entry.getName().replaceAll(Pattern.quote(fileName) + "$", "");
					byte[] buf = new byte[BUFFER_SIZE];
					int len = 0;
					int sum = 0;
					while ((len = is.read(buf)) != -1) {
						os.write(buf, 0, len);
						digest.update(buf, 0, len);
						os.flush();
					}
					os.close();
					String md5 = MD5.asHex(digest.digest());
					if(filePath.matches("^(client/|server/|common/).*")){
						UpdateFileInfo fileInfo = new UpdateFileInfo("", versionstr, app, fileName, 
								filePath + fileName, filePath.replaceFirst("^(client/|server/|common/)", "./"), md5, targetFile.length() , vendor,CLIENT_PLACE);
						UpdateFileInfo serverfileInfo = new UpdateFileInfo("", versionstr, app, fileName, 
								filePath + fileName, filePath.replaceFirst("^(client/|server/|common/)", "./"), md5, targetFile.length() , vendor,SERVER_PLACE);
						// A common/ file yields both a client and a server record for ALL_PLACE,
						// one of them for CLIENT_PLACE or SERVER_PLACE, and none for any other
						// place value; client/ and server/ files are listed whatever place is.
						if(filePath.startsWith("common")){
							if(place.equals(ALL_PLACE)){
								list.add(fileInfo);
								list.add(serverfileInfo);
							}else if(place.equals(CLIENT_PLACE)){
								list.add(fileInfo);
							}else if(place.equals(SERVER_PLACE)){
								list.add(serverfileInfo);
							}
						}else if(filePath.startsWith("client")){
							list.add(fileInfo);
						}else if(filePath.startsWith("server")){
							list.add(serverfileInfo);
						}
					}
				}
			}
			return list;
		}catch(Exception e){
			try {
				rmdir(root);
			}catch (Exception e2) {
			}
			throw new IOException("getZipUpdateFiles Error:" + e.getMessage());
		}
		
	}
	
	/**
	 * Decodes UTF-8 line by line, so CR LF endings become "\n" and a final "\n" is added after the
	 * last line. A missing file is reported on standard output and, like a read error, yields "".
	 */
	public static String getFileContent(File file){
		String encode="UTF-8";
		StringBuffer fileContent = new StringBuffer();
		if(!file.exists()){
			System.out.println("File not found: " + file.getPath());
			return "";
		}
		try{
			FileInputStream fileStream = new FileInputStream(file); 
			InputStreamReader is = new InputStreamReader(fileStream, encode);
			BufferedReader reader = new BufferedReader(is);
			String line = "";
			while((line = reader.readLine()) != null){
				fileContent.append(line+"\n");
			}
			fileStream.close();
			return fileContent.toString();
		}catch(Exception e){
			return "";
		}
	}
	public static String getFileContent(String filePath){
		return getFileContent(new File(filePath));
	}
	
	/**
	 * Copies the first package.properties entry found at the archive root to a temporary file,
	 * builds PackageInformations from its text and deletes the file. Returns null when the archive
	 * has no such entry.
	 */
	public static PackageInformations readPackageInformation(File f) throws IOException{
		ZipFile zin = new ZipFile(f);
		Enumeration entries = zin.entries();
		ZipEntry entry = null;
		InputStream is = null;
		while(entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			if(entry.getName().equals(UPGRADE_INFORMATION_FILE)){
				File informationFile = File.createTempFile("xdna_simpleUpdate_", "");
				informationFile.deleteOnExit();
				is = zin.getInputStream(entry);
				// 写入到文件中
				OutputStream os = new FileOutputStream(informationFile);
				byte[] buf = new byte[BUFFER_SIZE];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					os.flush();
				}
				os.close();
				PackageInformations packageInformations = new PackageInformations(getFileContent(informationFile));
				informationFile.delete();
				return packageInformations;
			}
		}
		return null;
	}
	
	/**
	 * Parses package.properties as key=value lines split at the first "=", e.g. "name=a=b" gives
	 * value "a=b" and "flag" gives "". Lines with a blank key are skipped, and keys and values are
	 * not trimmed. Returns an empty table when the entry is absent.
	 */
	public static Hashtable readUpgradeInformation(File f) throws IOException{
		Hashtable fileHashtable = new Hashtable<String, String>();
		ZipFile zin = new ZipFile(f);
		Enumeration entries = zin.entries();
		ZipEntry entry = null;
		InputStream is = null;
		while(entries.hasMoreElements()) {
			entry = (ZipEntry) entries.nextElement();
			if(entry.getName().equals(UPGRADE_INFORMATION_FILE)){
				File informationFile = File.createTempFile("xdna_simpleUpdate_", "");
				is = zin.getInputStream(entry);
				// 写入到文件中
				OutputStream os = new FileOutputStream(informationFile);
				byte[] buf = new byte[BUFFER_SIZE];
				int len = 0;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
					os.flush();
				}
				os.close();
				String[] str = getFileContent(informationFile).split("\n");
				for(int i = 0; i< str.length; i++){
					String[] pair = str[i].split("=", 2);
					String key = pair[0];
					if(!"".equals(key.trim())){
						fileHashtable.put(key, pair.length > 1 ? pair[1] : "");
					}
				}
				informationFile.delete();
			}
		}
		return fileHashtable;
	}
}

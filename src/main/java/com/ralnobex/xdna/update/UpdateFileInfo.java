/*
 * Serializable record of one file in an update package: id, version, application, name, source
 * path inside the archive, destination directory, MD5 hex, size, vendor, place and an operation
 * code. UpdateFileHandler creates these records from zip entries and from <node> XML elements, and
 * writes their fields back as node attributes.
 */
package com.ralnobex.xdna.update;

import java.io.Serializable;

public class UpdateFileInfo implements Serializable{
	static final long serialVersionUID =  -5037578372822292162L;
	private String id;
	private String version;
	private String app;
	private String filename;
	private String source;
	private String dest;
	private String md5;
	/**
	 * Byte length of the extracted file; the XML form does not keep it, so entries read back from
	 * XML carry 0.
	 */
	private long size;
	/**
	 * Stays NOTINITIAL until setOpCode assigns a code such as UpdateFileHandler's UPDATE, DELETE,
	 * ADD or BACKUP.
	 */
	private int opCode = UpdateFileHandler.NOTINITIAL;
	private String vendor;
	/**
	 * The constructor always overwrites this default, even with null.
	 */
	private String place = UpdateFileHandler.CLIENT_PLACE;
	/**
	 * Stores the arguments as given, without checks; opCode is not a parameter.
	 */
	public UpdateFileInfo(String id, String version, String app, String filename, String source, String dest, String md5, long size, String vendor,String place){
		this.id = id;
		this.version = version;
		this.app = app;
		this.filename = filename;
		this.source = source;
		this.dest = dest;
		this.md5 = md5;
		this.size = size;
		this.vendor = vendor;
		this.place = place;
	}
	
	public String getApp() {
		return app;
	}

	public String getDest() {
		return dest;
	}

	public String getFilename() {
		return filename;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public String getSource() {
		return source;
	}

	public int getOpCode() {
		return opCode;
	}

	public String getMd5() {
		return md5;
	}

	public long getSize() {
		return size;
	}
	

	public String getPlace() {
		return place;
	}

	public void setSource(String source) {
		this.source = source;
	}
	public void setOpCode(int opCode) {
		this.opCode = opCode;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public void setPlace(String place) {
		this.place = place;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getVendor() {
		return vendor;
	}
}

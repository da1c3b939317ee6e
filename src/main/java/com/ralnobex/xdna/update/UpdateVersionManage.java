/*
 * Abstract base for the version-management object that UpdateHelper.getManage creates by class
 * name. Subclasses supply version lookup, download, backup, prepare, patch and finish steps over
 * lists of update entries. A single listener receives status events through fireUpdateEvent.
 */
package com.ralnobex.xdna.update;

import java.util.List;

public abstract class UpdateVersionManage{

	public static final String updateNewVersionTable = "updateNewVersion";
	public static final String updateFileListTable = "updateFileList";
	public static final String updateStorageTable = "updateStorage";
	
	/**
	 * App defaults to "XDNA.Default" and Version to "" until a caller or subclass assigns them.
	 */
	public String App = "XDNA.Default";
	public String Version = "";
	
	public boolean isTest = false;
	
	private UpdateEventListener updateListener;
	public void setUpdateListener(UpdateEventListener listener){
		this.updateListener  = listener;
	}
	/**
	 * setUpdateListener must be called first, since with no listener this call throws
	 * NullPointerException; only one listener is held, and setting another replaces it.
	 */
	public void fireUpdateEvent(UpdateEvent evt){
		updateListener.statusChanged(evt);
	}
	
	
	public abstract List getFileVerHisList(String fileName);
	
	public abstract List getVersionList(String ver,String app ,String vendor);
	
	public abstract boolean download(List updateFileInfoList,String fileName ,int cmd,String SN,String Vendor)throws Exception;
	
	public abstract void startPatch(List updateFileInfoList)throws Exception;
	
	public abstract void prepare(List updateFileInfoList);
	
	public abstract void backup(List updateFileInfoList);
	
	public abstract void finish();
}

/*
 * Turns local and remote file entries into a list of operations: remote entries matched to a local
 * one by app, destination and filename are version-compared, unmatched remote entries are added
 * and leftover local entries are deleted. getUpdateList empties the remote list and strips matched
 * entries from the local list, so it gives a full result only once per pair of lists.
 */
package com.ralnobex.xdna.update;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VersionChecker {
	private List localVer, newVer;
	private VersionCompare comparer;

	public VersionChecker(List localVer, List newVer) {
		this.localVer = localVer;
		this.newVer = newVer;
	}

	public VersionChecker(List localVer, List newVer, VersionCompare comparer) {
		this.localVer = localVer;
		this.newVer = newVer;
		this.comparer=comparer;
	}
	public void setVerCompareClass(VersionCompare comparer){
		this.comparer=comparer;
	}
	public List getUpdateList() {
		List updateList = new LinkedList();
		while (!this.newVer.isEmpty()) {
			UpdateFileInfo info = (UpdateFileInfo) this.newVer.remove(0);
			boolean bNew = true;
			for (Iterator iterator = this.localVer.iterator(); iterator
					.hasNext();) {
				UpdateFileInfo linfo = (UpdateFileInfo) iterator.next();
				if (info.getApp().equals(linfo.getApp())
						&& info.getDest().equals(linfo.getDest())
						&& info.getFilename().equals(linfo.getFilename())) {
					//是一个文件
					bNew = false;
					// When no comparer was given, one is fetched through UpdateHelper on the first
					// match and kept for later matches.
					if(comparer==null)comparer=UpdateHelper.getComparer(this.getClass().getClassLoader());
					// A newer remote entry yields an UPDATE of the remote entry followed by a
					// BACKUP of the local one, in that order.
					if (comparer.compare(linfo, info)) {
						info.setOpCode(UpdateFileHandler.UPDATE);//更新文件
						updateList.add(info);
						linfo.setOpCode(UpdateFileHandler.BACKUP);//释放当前文件
						updateList.add(linfo);
					}
					//同一个文件已处理，从本地版本列表中删除
					this.localVer.remove(linfo);
					break;
				}
			}
			if (bNew) {
				//远程是新文件
				info.setOpCode(UpdateFileHandler.ADD);
				updateList.add(info);
			}
			this.newVer.remove(info);
		}
		// Local entries still left here had no remote counterpart, so each is marked DELETE.
		if (!localVer.isEmpty()) {
			//遗留的本地版本管理器内的条目，需要删除
			for (Iterator iterator = this.localVer.iterator(); iterator.hasNext();) {
				UpdateFileInfo linfo = (UpdateFileInfo) iterator.next();
				linfo.setOpCode(UpdateFileHandler.DELETE);
				updateList.add(linfo);
			}
		}
		return updateList;
	}

}

/*
 * Contract for deciding whether a remote file entry or version string is newer than a local one,
 * and for extracting the major version part.
 */
package com.ralnobex.xdna.update;

public interface VersionCompare {
	//比较两个版本号码，如果前面版本小于后面版本则返回true，否则为false
	//在比较时，可能需要调用getMajVersion(String version)，所以要把此方法也写进代码内。
	public boolean compare(String localVersion,String newVersion);
	public boolean compare(UpdateFileInfo local,UpdateFileInfo remote);
	//改方法是为体现用户的程序之可升级点
	//返回用户主版本号码，如1.2.3.4中的1
	public String getMajVersion(String version);
}

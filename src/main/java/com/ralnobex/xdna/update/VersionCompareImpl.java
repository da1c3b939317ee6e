/*
 * Compares dotted four-part version numbers, optionally prefixed with text up to a '-', part by
 * part from major to build. It also decides for each file entry whether the remote copy should
 * replace the local one.
 */
package com.ralnobex.xdna.update;

public class VersionCompareImpl implements VersionCompare{
	public static final char VERSION_SEPRATE_CHAR='.';
	public static final char VERSION_START_CHAR='-';
	public static final int MAJOR_VERSION_INDEX=0; //主版本位
	public static final int MINOR_VERSION_INDEX=1; //子版本位
	public static final int REVISION_VERSION_INDEX=2;
	public static final int BUILD_VERSION_INDEX=3;
	
	public boolean compare(String localVersion, String newVersion) {
		//比较版本号大小，暂时，以四位版本号码为例子
		String maj=getVerNum(localVersion,MAJOR_VERSION_INDEX);
		int diff=Integer.parseInt(getVerNum(newVersion,MAJOR_VERSION_INDEX))-Integer.parseInt(maj);
		if(diff>0)return true;
		if(diff==0){
			String minver=getVerNum(localVersion,MINOR_VERSION_INDEX);
			diff=Integer.parseInt(getVerNum(newVersion,MINOR_VERSION_INDEX))-Integer.parseInt(minver);
			if(diff>0)return true;
			if(diff==0){
				//maj与minvar相同的版本号码比较
				String revver=getVerNum(localVersion,REVISION_VERSION_INDEX);
				diff=Integer.parseInt(getVerNum(newVersion,REVISION_VERSION_INDEX))-Integer.parseInt(revver);
				if(diff>0)return true;
				if(diff==0){
					String buldver=getVerNum(localVersion,BUILD_VERSION_INDEX);
					diff=Integer.parseInt(getVerNum(newVersion,BUILD_VERSION_INDEX))-Integer.parseInt(buldver);
					if(diff>0)return true;
				}
			}
		}
		return false;
	}

	public boolean compare(UpdateFileInfo linfo, UpdateFileInfo rinfo) {
		try{
			String lver=linfo.getVersion();
			String rver=rinfo.getVersion();
			// Equal checksums mean no update. Any exception, such as a null checksum or a
			// non-numeric part, also yields false.
			if(linfo.getMd5().equals(rinfo.getMd5()))return false; //md5相同则无需更新
			//md5不同但版本相同，视为需要更新
			if(lver.equals(rver))return true;
			return compare(lver,rver);
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	public String getMajVersion(String version) {
		if(version==null)return null;
		try{
			return getVerNum(version,MAJOR_VERSION_INDEX); //主版本
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	private String getVerNum(String ver,int index){
		int i=ver.indexOf(VERSION_START_CHAR);
		for(int j=0;j<index;j++){
			i=ver.indexOf(VERSION_SEPRATE_CHAR,i+1);
		}
		int end=ver.indexOf(VERSION_SEPRATE_CHAR, i+1);
		if(end==-1)end=ver.length();
		return ver.substring(i+1, end);
	}

}

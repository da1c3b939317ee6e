/*
 * Static factory that loads the UpdateVersionManage and VersionCompare implementations by class
 * name through a caller-supplied ClassLoader. It falls back to the default names when no name has
 * been set. The configured names are static, so a setter call affects every later lookup in the
 * JVM.
 */
package com.ralnobex.xdna.update;

public class UpdateHelper {
	
	private UpdateHelper(){}
	
	private static String manageClass;
	private static String verCompareClass;
	public static final String DEFAULT_MANAGE_CLASS = "com.ralnobex.xdna.client.update.ClientUpdateVerManImpl";
	public static final String DEFAULT_VERSION_COMPARE_CLASS = "com.ralnobex.xdna.update.VersionCompareImpl";
	/**
	 * Passing null restores DEFAULT_MANAGE_CLASS.
	 */
	public static void setManageClass(String className){
		manageClass = className;
	}
	
	/**
	 * Each call loads and initializes the class and creates a new instance with its no-argument
	 * constructor. Any failure, including a class that is not an UpdateVersionManage, is printed
	 * and turned into null, so callers must check the result.
	 */
	public static UpdateVersionManage getManage(ClassLoader cl){
		UpdateVersionManage updateVersionManage = null;
		if(manageClass == null){
			try{
				updateVersionManage = (UpdateVersionManage)Class.forName(DEFAULT_MANAGE_CLASS, true, cl).newInstance();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}else{
			try{
				updateVersionManage = (UpdateVersionManage)Class.forName(manageClass, true, cl).newInstance();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return updateVersionManage;
	}
	
	/**
	 * Passing null restores DEFAULT_VERSION_COMPARE_CLASS.
	 */
	public static void setVerCompareClass(String className){
		verCompareClass = className;
	}
	
	/**
	 * Same lookup as getManage for the version comparer, also returning null on failure.
	 */
	public static VersionCompare getComparer(ClassLoader cl){
		VersionCompare verCompare = null;
		if(verCompareClass == null){
			try{
				verCompare = (VersionCompare)Class.forName(DEFAULT_VERSION_COMPARE_CLASS, true, cl).newInstance();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}else{
			try{
				verCompare = (VersionCompare)Class.forName(verCompareClass, true, cl).newInstance();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
		}
		return verCompare;
	}
}

/*
 * Process-wide static state recording whether the current text is inside an ordered or an
 * unordered list, with a public item counter, olcount, that entering ordered-list state resets to
 * zero.
 */
package com.ralnobex.apps.g2bea.gui;

public class Html2PlainState {
	
	
	private static boolean ol = false;
	
	private static boolean ul = false;
	
	public static int olcount = 0;
	
	public static void toOlState(){
		ol = true;
		ul = false;
		olcount = 0;
	}
	

	public static void toUlState(){
		ul = true;
		ol = false;
	}
	
	public static void toNormalState(){
		ul = false;
		ol = false;
	}
	
	/**
	 * The setters never leave both flags true, so each test reduces to its own flag.
	 */
	public static boolean isOlState(){
		if(ol && !ul){
			return true;
		}else{
			return false;
		}
	}
	
	public static boolean isUlState(){
		if(ul && !ol){
			return true;
		}else{
			return false;
		}
	}

}

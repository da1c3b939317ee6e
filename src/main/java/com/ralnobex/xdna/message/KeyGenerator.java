package com.ralnobex.xdna.message;

/**
 *
 * <p>Description: Generate a Global Key for insert record and record connection infomations </p>
 */
public class KeyGenerator {
	/**
	 * The Length of the Global key
	 */
	private static final int globalKeyLength = 32;

	/**
	 * The precodes for generating the Global key
	 */
	private static int precode = 0;

	/**
	 * The recodes for generating the Global key
	 */
	private static long recode = 0;

	private static Object lock = new Object();

	/**
	 * get Global key for records
	 */
	static public String getGlobalKey(){
		synchronized ( lock )
		{

			String body= "", finalgk= "";

			KeyGenerator.nextKey();

			// The 10-char precode plus the 19-char recode, "*" and "CC" make 32 characters,
			// matching globalKeyLength. Int hex (8 at most) and long hex (16 at most) always fit.
			// Example: precode 0, recode 1 gives "CC0000000000*" followed by 18 "O" and "1".
			body = KeyGenerator.preFillString(String.valueOf(Integer.toHexString(precode)),10,"0");
			body +="*"+KeyGenerator.preFillString(String.valueOf(Long.toHexString(recode)),19,"O");

			finalgk = "CC" + body;

			return finalgk;
		}
	}

	/**
	 * get next Global key
	 */
	static private void nextKey(){
		// recode counts up to Long.MAX_VALUE. After that, precode advances on each call, and when
		// both are at their maximum they restart at 0 and 1.
		if ( recode < Long.MAX_VALUE ){
			recode++;
		} else if ( precode < Integer.MAX_VALUE ){
			precode++;
		} else {
			precode = 0;
			recode = 1;
		}
	}

	/**
	 * String function used for fill char
	 * @param str
	 * @param size
	 * @param preChar
	 * @return
	 */
	public static String preFillString(String str, int size, String preChar){
		if(str == null) str = "";
		String resultStr = str;
		int length = str.length();

		// Strings already at or over size are returned unchanged. A null str becomes all padding.
		for(int i = length; i <  size; i++){
			resultStr = preChar + resultStr;
		}

		return resultStr;
	}

}

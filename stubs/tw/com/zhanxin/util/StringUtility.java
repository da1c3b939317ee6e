/*
 * Stand-in for tw.com.zhanxin.util.StringUtility, which cannot be had here;
 * written from its callers in com.ralnobex.apps.g2bea. Not the real library.
 */
package tw.com.zhanxin.util;

public class StringUtility {

	/** s padded on the left with '0' to width characters. */
	public static String fillZero(String s, int width) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < width)
			sb.insert(0, '0');
		return sb.toString();
	}
}

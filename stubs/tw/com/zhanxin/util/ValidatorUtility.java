/*
 * Stand-in for tw.com.zhanxin.util.ValidatorUtility, which cannot be had here;
 * written from its callers in com.ralnobex.apps.g2bea. Not the real library.
 */
package tw.com.zhanxin.util;

public class ValidatorUtility {

	/* the two-digit codes of the first letter, A..Z */
	private static final int[] AREA = { 10, 11, 12, 13, 14, 15, 16, 17, 34, 18, 19, 20, 21, 22, 35, 23, 24, 25, 26, 27, 28, 29,
			32, 30, 31, 33 };

	/**
	 * A Taiwan personal ID: a letter, 1 or 2, eight digits; the letter's code
	 * (tens + units * 9) plus the digits weighted 8..1 and the check digit make
	 * a multiple of 10.
	 */
	public static boolean isValidTWPID(String id) {
		if (id == null || !id.matches("[A-Za-z][12][0-9]{8}"))
			return false;
		int area = AREA[Character.toUpperCase(id.charAt(0)) - 'A'];
		int sum = area / 10 + area % 10 * 9;
		for (int i = 1; i < 9; i++)
			sum += (id.charAt(i) - '0') * (9 - i);
		sum += id.charAt(9) - '0';
		return sum % 10 == 0;
	}
}

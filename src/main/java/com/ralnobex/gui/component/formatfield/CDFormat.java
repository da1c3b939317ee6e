/*
 * Checks a code as it is typed: a letter first (lowercase is uppercased), then '1' or '2', then
 * digits, up to 10 characters in all, with a weighted check digit in the tenth place. Rejected
 * text comes back as an empty string, and the 10-character cap is applied here directly rather
 * than through getLength().
 */
package com.ralnobex.gui.component.formatfield;

import java.text.ParseException;

public class CDFormat extends BaseFormat {
	/**
	 * Maps each uppercase letter, indexed by letter minus 'A', to a two-digit value from 10 to 35,
	 * used by the check digit.
	 */
	static int[] tran = new int[26];
	static{
		for(int i = 'A';i<='H';i++){
			tran[i-'A'] = i-'A'+10;
		}
		for(int i = 'J';i<='N';i++){
			tran[i-'A'] = i-'J'+18;
		}
		for(int i = 'P';i<='V';i++){
			tran[i-'A'] = i-'P'+23;
		}
		tran['X'-'A'] = 30;
		tran['Y'-'A'] = 31;
		tran['W'-'A'] = 32;
		tran['Z'-'A'] = 33;
		tran['I'-'A'] = 34;
		tran['O'-'A'] = 35;
	}
	public CDFormat(int len){
		setLength(len);
	}
	public CDFormat(){
		
	}
	public Object parseObject(String param) throws ParseException {
		if(param.length() == 0){
			return param;
		}
		
		char chr = param.charAt(0);
		String temp = param;
		if(param.length()<=10){
			if(chr >= 'a' && chr <= 'z'){
				chr = (char) (chr-'a'+'A');
				temp = String.valueOf(chr);
				if(param.length() == 1){
					return temp;
				}else {
					temp += param.substring(1, param.length());
				}
			}
			if(chr >= 'A' && chr <= 'Z'){
				if(temp.length() == 1){
					return temp;
				}
			}
			
			if(temp.length() == 1){
				return "";
			}
			
			chr = temp.charAt(1);
			
			
			// Length 2 is accepted as is, lengths 3 to 9 need the characters after the second to
			// parse as an int, and length 10 goes to the check digit.
			if(chr >= '1' && chr <= '2'){
				if(temp.length() != 2){
					if(temp.length() < 10){
						String str = temp.substring(2, temp.length());
						try{
							Integer.parseInt(str);
							return temp;
						}catch(Exception e){
							return "";
						}
					}else {//check code
						// The letter adds its value's tens digit plus nine times its units digit,
						// then characters 2 to 9 are weighted 8 down to 1; for A (10) followed by
						// 12345678 the total is 1+120=121, so the last digit must be (10-1)%10=9.
						int total = tran[temp.charAt(0)-'A']/10 + 9*(tran[temp.charAt(0)-'A']%10);
						int idx = 1;
						for(int i = 8;i>=1;i--){
							total += i*(temp.charAt(idx)-'0');
							idx ++;
						}
						if((10-total%10)%10 == temp.charAt(9)-'0'){
							return temp;
						}else {
							return "";
						}
					}
				}else {
					return temp;
				}
			}else {
				return "";
			}
		}else {
		   return	"";
		}
	}
}

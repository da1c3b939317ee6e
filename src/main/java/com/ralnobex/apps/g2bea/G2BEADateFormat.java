/*
 * Turns epoch-millisecond timestamps into Republic-of-China-era Chinese text. It splits
 * Date.toString() into fields and maps month and weekday names through SystemShell.getText. A
 * timestamp that falls on the current day shows "今天" plus the time. Its full date text is kept in
 * the static today, which getToday fills by formatting the current time.
 */
package com.ralnobex.apps.g2bea;

import com.ralnobex.xdna.client.manager.SystemShell;

import java.text.DateFormat;
import java.util.Date;

public class G2BEADateFormat {
	/**
	 * Holds the date-and-weekday text, without the time, of the last formatted timestamp that fell
	 * on the current day. All callers share it.
	 */
	private static String today = null;
	public static String getToday(){
		format(String.valueOf(new Date().getTime()));
		return today;
	}
	
	public static String format(long timestamp){
		return format(String.valueOf(timestamp));
	}
	
	public static String format(String timestamp){
		if(timestamp == null){
			return "";
		}
		// Parsed as epoch milliseconds. A non-numeric string throws NumberFormatException.
		Date d = new Date(Long.parseLong(timestamp));
		// Date.toString uses the layout "EEE MMM dd HH:mm:ss zzz yyyy". The indexes are therefore
		// 0 weekday, 1 month, 2 day, 3 time, 5 year.
		String[] date = d.toString().split(" ");
	
		StringBuilder sb = new StringBuilder();
		sb.append(SystemShell.getText("民國"));
		// Converts to the ROC year, for example 2011 - 1911 = 100.
		sb.append(Integer.parseInt(date[5]) - 1911);
		sb.append(SystemShell.getText("年"));
		String m = date[1];
		if(m.equals("Jan")){
			sb.append("01");
		}else if(m.equals("Feb")){
			sb.append("02");
		}else if(m.equals("Mar")){
			sb.append("03");
		}else if(m.equals("Apr")){
			sb.append("04");
		}else if(m.equals("May")){
			sb.append("05");
		}else if(m.equals("Jun")){
			sb.append("06");
		}else if(m.equals("Jul")){
			sb.append("07");
		}else if(m.equals("Aug")){
			sb.append("08");
		}else if(m.equals("Sep")){
			sb.append("09");
		}else if(m.equals("Oct")){
			sb.append("10");
		}else if(m.equals("Nov")){
			sb.append("11");
		}else if(m.equals("Dec")){
			sb.append("12");
		}
		
		sb.append(SystemShell.getText("月"));
		sb.append(date[2]);
		sb.append(SystemShell.getText("日 "));
		String wek = date[0];
		if(wek.equals("Sun")){
			sb.append(SystemShell.getText("星期日"));
		}else if(wek.equals("Mon")){
			sb.append(SystemShell.getText("星期一"));
		}else if(wek.equals("Tue")){
			sb.append(SystemShell.getText("星期二"));
		}else if(wek.equals("Wed")){
			sb.append(SystemShell.getText("星期三"));
		}else if(wek.equals("Thu")){
			sb.append(SystemShell.getText("星期四"));
		}else if(wek.equals("Fri")){
			sb.append(SystemShell.getText("星期五"));
		}else if(wek.equals("Sat")){
			sb.append(SystemShell.getText("星期六"));
		}
		//today
		String dd = DateFormat.getDateInstance(DateFormat.MEDIUM).format(d);
		Date tday = new Date();
		if(dd.equals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(tday))){
			today = sb.toString();
			sb = new StringBuilder(); 
			sb.append(SystemShell.getText("今天"));
		}
		
		// Hour mapping: "12" gives 中午12, "13" gives 下午1, and "09" gives 上午9, since only one
		// leading zero is stripped. "00" gives 上午0.
		String[] time = date[3].split(":");
		String t = time[0];
		if(Integer.parseInt(t) == 12){
			t = SystemShell.getText(" 中午") + Integer.parseInt(t); 
		}else if(Integer.parseInt(t) > 12){
			t = SystemShell.getText(" 下午") + (Integer.parseInt(t)-12);
		}else if(Integer.parseInt(t) < 12){
			t = SystemShell.getText(" 上午") + t.replaceAll("^0", ""); 
		}
		sb.append(t);
		String min = time[1];
		sb.append(":" + min + " ");
		return sb.toString();
	}
}

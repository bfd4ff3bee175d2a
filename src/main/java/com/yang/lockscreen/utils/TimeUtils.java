/*
 * Static helpers format the current weekday, month and day, hour and minute from one shared
 * Calendar, and each method resets that Calendar to now before reading it. The static fields only
 * keep the last computed parts.
 */
package com.yang.lockscreen.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时间操作类:获得日期 时间 时间+日期
 *
 */
public class TimeUtils {
	private static String mYear;
	private static String mMonth;
	private static String mDay;
	private static String mWay;
	private static int mhour;
	private static int minute;
	/**
	 * One static Calendar serves every method. getWeekday sets it to GMT+8, and that zone stays
	 * for later getDate, getHour and getMinute calls.
	 */
	static Calendar c = Calendar.getInstance();

	public TimeUtils() {

	}

	public static String getWeekday() {
		c.setTimeInMillis(System.currentTimeMillis());
		// Setting the zone after the time keeps the same instant and recomputes the fields in
		// GMT+8.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value is mapped to the
		// Chinese weekday character.
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "星期" + mWay;
	}
	
	public static String getDate() {
		c.setTimeInMillis(System.currentTimeMillis());
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的中的某一天
		return mMonth + "月" + mDay + "日";
	}

	public static String getTime() {
		// Hour and minute are not padded, so 9:05 gives "9:5".
		String time = getHour() + ":" + getMinute();// 这个地方是一个字符串的连接
		return time;
	}
	
	public static String getWeekToDay() {
		String string = getDate() + "  " + getWeekday();
		return string;
	}

	public static int getHour() {
		c.setTimeInMillis(System.currentTimeMillis());
		mhour = c.get(Calendar.HOUR_OF_DAY);// 小时
		return mhour;
	}

	public static int getMinute() {
		c.setTimeInMillis(System.currentTimeMillis());
		minute = c.get(Calendar.MINUTE);// 分钟
		return minute;
	}

}

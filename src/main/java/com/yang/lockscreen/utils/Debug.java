/*
 * Level-filtered logging over android.util.Log with one shared tag: a call prints only when
 * levelConfig is at or below that call's level. The Class overloads prefix "[SimpleName] " and
 * delegate to the String overloads, which apply the filter again and log. An empty message is
 * replaced by a warning logged through Debug itself.
 */
package com.yang.lockscreen.utils;

import android.text.TextUtils;
import android.util.Log;

public class Debug {
	/** 不输出日志 */
	public final static int LEVEL_NO = 4;
	/** Error */
	public final static int LEVEL_E = 3;
	/** Warning */
	public final static int LEVEL_W = 2;
	/** Information */
	public final static int LEVEL_I = 1;
	/** Debug */
	public final static int LEVEL_D = 0;
	/**
	 * "debug_R" contains "R", so levelConfig starts at LEVEL_I: i, w and e print, and d is
	 * suppressed until config lowers the level.
	 */
	private static final String DEBUG = "debug_R";
	/** log tag */
	private static String TAG = "makemoney";
	/** set level;
	 * 含R表示release版本，日志级别为LEVEL_I，否则为LEVEL_D */
	private static int levelConfig = DEBUG.indexOf("R") >= 0 ? LEVEL_I : LEVEL_D;

	/**
	 * 调试模式配置
	 * @param tag 日志tag标记
	 * @param logLevel 最低输出的日志级别
	 */

	public static void config(String tag, int logLevel) {
		// For example, config(tag, LEVEL_NO) silences every call, since 4 is above every log
		// level.
		TAG = tag;
		levelConfig = logLevel;
	}

	public static int getLevelConfig() {
		return levelConfig;
	}

	/**
	 * For example, a class named Foo and the message "x" give "[Foo] x".
	 */
	private static String formMsg(Class<?> clazz, String msg) {
		StringBuffer sb = new StringBuffer("[");
		sb.append(clazz.getSimpleName());
		sb.append("] ");
		sb.append(msg);
		return sb.toString();
	}

	/**
	 * Debug
	 */
	public static void d(Class<?> clazz, String msg) {
		if (levelConfig <= LEVEL_D) {
			Debug.d(formMsg(clazz, msg));
		}
	}

	/**
	 * Information
	 */
	public static void i(Class<?> clazz, String msg) {
		if (levelConfig <= LEVEL_I) {
			Debug.i(formMsg(clazz, msg));
		}
	}

	/**
	 * Warning
	 */
	public static void w(Class<?> clazz, String msg) {
		if (levelConfig <= LEVEL_W) {
			Debug.w(formMsg(clazz, msg));
		}
	}

	/**
	 * 打印error信息
	 */
	public static void e(Class<?> clazz, String msg) {
		if (levelConfig <= LEVEL_E) {
			Debug.e(formMsg(clazz, msg));
		}
	}

	/**
	 * Debug
	 */
	public static void d(String msg) {
		if(TextUtils.isEmpty(msg)) {
			// The warning text is not empty, so it is logged once without recursing, subject to
			// the LEVEL_W filter.
			Debug.w(Debug.class,"Log.d msg is null");
		} else if (levelConfig <= LEVEL_D) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Information
	 */
	public static void i(String msg) {
		if(TextUtils.isEmpty(msg)) {
			Debug.w(Debug.class,"Log.i msg is null");
		} else if (levelConfig <= LEVEL_I) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * Warning
	 */
	public static void w(String msg) {
		if(TextUtils.isEmpty(msg)) {
			Debug.w(Debug.class,"Log.w msg is null");
		} else if (levelConfig <= LEVEL_W) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * 打印error信息
	 */
	public static void e(String msg) {
		if(TextUtils.isEmpty(msg)) {
			Debug.w(Debug.class,"Log.e msg is null");
		} else if (levelConfig <= LEVEL_E) {
			// Error lines get a fixed prefix before the message.
			Log.e(TAG, "0000-->" + msg);
		}
	}

	public static void startTest() {
		// Method tracing runs at every level except LEVEL_NO.
		if (levelConfig <= LEVEL_E) {
			e("android.os.Debug.startMethodTracing() ");
			android.os.Debug.startMethodTracing();
		}
	}

	public static void stopTest() {
		if (levelConfig <= LEVEL_E) {
			e("android.os.Debug.stopMethodTracing()");
			android.os.Debug.stopMethodTracing();
		}
	}

}

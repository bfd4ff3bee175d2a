/*
 * Prints through android.util.Log under one shared tag, dropping empty messages and any below
 * levelConfig. Levels map 0 to DEBUG, 2 to WARN and 3 to ERROR. At the default of 1, d calls print
 * nothing while w and e print, and config(tag, 4) silences everything.
 */
package com.xxx.andonesdk.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK的日志，级别与com.yang.lockscreen.utils.Debug相同（D=0 ... E=3，4不输出），但tag和级别独立配置
 */
public class Logger {
    private static String TAG = "andone";
    private static int levelConfig = 1;

    public static void config(String tag, int logLevel) {
        TAG = tag;
        levelConfig = logLevel;
    }

    public static int getLevelConfig() {
        return levelConfig;
    }

    public static void d(String msg) {
        log(0, msg);
    }

    public static void d(Class<?> clazz, String msg) {
        log(0, "[" + clazz.getSimpleName() + "] " + msg);
    }

    public static void w(String msg) {
        log(2, msg);
    }

    public static void e(String msg) {
        log(3, msg);
    }

    public static void e(Class<?> clazz, String msg) {
        log(3, "[" + clazz.getSimpleName() + "] " + msg);
    }

    private static void log(int level, String msg) {
        if (level >= levelConfig && !TextUtils.isEmpty(msg)) {
            // Any level other than 0 or 2 prints as ERROR.
            Log.println(level == 0 ? Log.DEBUG : level == 2 ? Log.WARN : Log.ERROR, TAG, msg);
        }
    }
}

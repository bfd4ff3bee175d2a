/*
 * Static helpers with no state of their own. Each one reads what it needs at the moment it is
 * called: the device clock, the display or a file path. The intent helpers start their screen from
 * the context or activity they are given.
 */
package com.yang.lockscreen.utils;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class SimpleUtils {

	public static void ToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按inSampleSize缩小解码本地图片，失败时为null
	 */
	public static Bitmap decodeToBitmap(Context context, String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inSampleSize 2, the decoder keeps every second pixel in each direction, so a
		// 1000×800 file comes back as 500×400.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * @return 今天，yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * @return 屏幕高度（像素）
	 */
	public static int getHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * @return 当前小时，0-23
	 */
	public static int hourToInt() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @return [min, max]之间的随机数
	 */
	public static int randomNum(int min, int max) {
		// nextInt(max - min + 1) returns 0 to max - min, so min 3 and max 5 yield 3, 4 or 5. If
		// max is below min, the bound is zero or less and nextInt throws IllegalArgumentException.
		return min + new Random().nextInt(max - min + 1);
	}

	/**
	 * 打开系统锁屏方式选择
	 */
	public static void showChooseLock(Activity activity) {
		activity.startActivity(new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD));
	}

	/**
	 * 打开应用详情（悬浮窗权限等）
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		context.startActivity(MyUtils.getInstalledAppDetailsIntent(packageName));
	}
}

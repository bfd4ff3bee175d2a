/*
 * Thin front to Tools for network and file work, with the server prefix added for relative
 * addresses. Only connectToURLRandom and isMIUI hold logic of their own.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.os.Build;

import com.xxx.andonesdk.util.Tools;

import java.io.File;

import org.apache.http.HttpEntity;

/**
 * 联网等工具，与Tools相同，但访问本应用的服务器（MyConstants.DNMAIN0/DNMAIN1）
 */
public class LockTools {

	/**
	 * @param url 相对地址（MyUrlHelper构建）
	 * @Description : 依次尝试两个地址获取对应数据流
	 */
	public static HttpEntity connectToURLRandom(Context context, String url) {
		// The order is fixed, not random: DNMAIN0 first, and DNMAIN1 only when the first gives
		// null. A null result means both failed.
		HttpEntity entity = connectToURL(context, MyConstants.DNMAIN0 + url);
		if (entity == null) {
			entity = connectToURL(context, MyConstants.DNMAIN1 + url);
		}
		return entity;
	}

	public static HttpEntity connectToURL(Context context, String url) {
		return Tools.connectToURL(context, url);
	}

	public static boolean downloadFile(Context context, String url, File saveTo, String fileName) {
		return Tools.downloadFile(context, url, saveTo, fileName);
	}

	public static String getMD5Str(String string) {
		return Tools.getMD5Str(string);
	}

	public static String getPlatform(Context context) {
		return Tools.getPlatform(context);
	}

	public static boolean isCmwap(Context context) {
		return Tools.isCmwap(context);
	}

	public static boolean isConnect(Context context) {
		return Tools.isConnect(context);
	}

	/**
	 * 是否小米系统（MIUI）
	 */
	public static boolean isMIUI() {
		// Only the device maker reported by Build.MANUFACTURER is checked, case-insensitively; the
		// running ROM is not examined.
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}

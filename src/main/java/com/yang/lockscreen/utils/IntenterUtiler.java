/*
 * Answers whether the device is connected by passing the context to Tools.isConnect.
 */
package com.yang.lockscreen.utils;

import android.content.Context;

import com.xxx.andonesdk.util.Tools;

public class IntenterUtiler {

	/**
	 * 是否已连接网络
	 */
	public static boolean isNetworkConnected(Context context) {
		return Tools.isConnect(context);
	}
}

/*
 * Classifies the active connection into the TYPE_ constants and caches the result in a lazily
 * created singleton. getNetType computes the value only while it is still 0. After that it changes
 * only through checkNetworkType, which the registered connectivity broadcast receiver calls on
 * every connectivity change. Each registerNetReceiver call is paired with removeNetReceiver on the
 * same context.
 */
package com.xxx.andonesdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 用于检测网络是否异常的工具类
 */
public class CheckNetUtils {
	/**
	 * 网络
	 */
	public static final int TYPE_NET = 2;
	/**
	 * WAP
	 */
	public static final int TYPE_WAP = 3;
	/**
	 * WIFI
	 */
	public static final int TYPE_WIFI = 1;
	/**
	 * 无网络
	 */
	public static final int TYPE_NOT = -1;
	/**
	 * 当前网络状态
	 */
	private int netType = 0;

	private static CheckNetUtils instance;

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static CheckNetUtils getInstance() {
		if (instance == null) {
			instance = new CheckNetUtils();
		}
		return instance;
	}

	/**
	 * 获取当前网络状态,具体状态值为WIFI、NET、WAP和NO
	 * 
	 * @return
	 */
	public int getNetType(Context _context) {
		// 0 means never checked. Once any type, including TYPE_NOT, has been stored, this returns
		// the cached value until the receiver refreshes it.
		if (netType == 0) {
			checkNetworkType(_context);
		}
		return netType;
	}

	/**
	 * 检查当前网络的状态,结果保存为WIFI、NET、WAP或NO
	 * 
	 * @param _context
	 */
	public void checkNetworkType(Context _context) {
		// connMgr is static, so it is fetched once from the first context passed and reused for
		// every later check.
		if (connMgr == null)
			connMgr = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null) {
			netType = TYPE_NOT;
		} else {
			// 判断当前网络类型
			int type = info.getType();
			// On mobile, an extra info of "cmnet" in any letter case gives TYPE_NET. Anything
			// else, including null extra info, gives TYPE_WAP.
			if (type == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = info.getExtraInfo();
				if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
					netType = TYPE_NET;
				} else {
					netType = TYPE_WAP;
				}
			} else if (type == ConnectivityManager.TYPE_WIFI) {
				netType = TYPE_WIFI;
			}
		}
	}

	/**
	 * 连接管理器
	 */
	public static ConnectivityManager connMgr;

	/**
	 * 监听网络是否断开的广播
	 */
	private BroadcastReceiver mNetCheckReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetworkType(context);
			}
		}
	};

	public void registerNetReceiver(Context _context) {
		if (mNetCheckReceiver != null) {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			_context.registerReceiver(mNetCheckReceiver, mFilter);
		}
	}

	public void removeNetReceiver(Context _context) {
		if (mNetCheckReceiver != null) {
			_context.unregisterReceiver(mNetCheckReceiver);
		}
	}
}

/*
 * Classifies the active network as none, Wi-Fi, mobile "cmnet" or other mobile, and caches the
 * result in a lazily created singleton. getNetType queries the system only while the cached value
 * is still 0; after that the value changes only through checkNetworkType, which the connectivity
 * broadcast receiver calls once registerNetReceiver has registered it. removeNetReceiver
 * unregisters that receiver from the given context.
 */
package com.yang.lockscreen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetUtils {
	public static final int TYPE_NOT = -1;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_NET = 2;// 移动联通的网络
	public static final int TYPE_WAP = 3;
	private static CheckNetUtils instance;
	public static ConnectivityManager connMgr;
	/**
	 * 0 means not yet classified and matches none of the TYPE_ constants.
	 */
	private int netType = 0;

	public static CheckNetUtils getInstance() {
		if (instance == null) {
			instance = new CheckNetUtils();
		}
		return instance;
	}

	public int getNetType(Context context) {
		if (netType == 0) {
			checkNetworkType(context);
		}
		return netType;
	}

	/**
	 * 判断网络类型
	 */
	public void checkNetworkType(Context context) {
		// Cached statically from the first context passed in.
		if (connMgr == null) {
			connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			netType = TYPE_NOT;
		} else {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// A mobile APN of "cmnet" counts as TYPE_NET, any other APN (or none) as TYPE_WAP.
				if("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())){
					netType = TYPE_NET;
				} else {
					netType = TYPE_WAP;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = TYPE_WIFI;
			}
		}
	}

	private BroadcastReceiver mNetCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity changes trigger a fresh classification.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				checkNetworkType(context);
			}
		}
	};

	/**
	 * 注册网络监听接收器
	 * 
	 * @param context
	 */
	public void registerNetReceiver(Context context) {
		if (mNetCheckReceiver != null) {
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mNetCheckReceiver, mFilter);
		}
	}
	/**
	 * 移除网络广播接收器
	 * @param context
	 */
	public void removeNetReceiver(Context context) {
		if (mNetCheckReceiver != null) {
			context.unregisterReceiver(mNetCheckReceiver);
		}
	}
}

/*
 * Turns the close-system-dialogs broadcast into Home-key callbacks while registered between
 * startWatch and stopWatch. A reason extra of homekey calls onHomePressed, and recentapps calls
 * onHomeLongPressed. Other reasons, a missing reason and a null listener are ignored.
 */
package com.yang.lockscreen.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听HOME键（短按和长按），startWatch/stopWatch成对调用
 */
public class HomeWatcher {
	static final String SYSTEM_REASON = "reason";
	static final String SYSTEM_HOME_KEY = "homekey";
	static final String SYSTEM_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_REASON);
			// A listener cleared before stopWatch makes any broadcast still being delivered a
			// no-op.
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals(SYSTEM_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(SYSTEM_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		// Calling this without a matching startWatch makes unregisterReceiver throw
		// IllegalArgumentException.
		mContext.unregisterReceiver(mReceiver);
	}
}

// Stand-in for the Umeng analytics SDK's MobclickAgent (the SDK can't be had): records and sends nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	/**
	 * Umeng begins its session timing here; this stub does nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}

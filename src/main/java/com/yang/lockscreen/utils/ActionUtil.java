/*
 * Plays a short one-shot vibration when the stored "lock_varbet" setting allows it (default true),
 * and cancels the vibrator obtained by the last start.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.os.Vibrator;

public class ActionUtil {
	private Context context;
	private Vibrator vibrator;

	private Storage storage;

	public ActionUtil(Context context) {
		this.context = context;
		storage = new Storage(this.context);
	}

	public void startVibrator() { // 开始震动
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 80, 100 }; // 震动的模式
		boolean isVarbet = storage.get("lock_varbet", true);
		if (isVarbet) {
			vibrator.vibrate(pattern, -1); // 只震动一次，不重复
		}
	}

	public void stopVibrator() { // 结束震动
		// Null until startVibrator has run, so stopping first does nothing.
		if (null != vibrator) {
			vibrator.cancel();
		}
	}

}

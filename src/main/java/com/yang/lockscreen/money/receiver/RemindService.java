/*
 * Shows a trial message saved through MySpData as a notification that opens InitActivity, then
 * clears it so it appears once.
 */
package com.yang.lockscreen.money.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.money.ui.PersonActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUtils;

public class RemindService {
	public static final String ACTION_REMIND_EXP_APP = "com.nortazo.makemoney.remind.action_expapp";
	public static final String EXP_APP_DATA = "exp_app_data";

	private static Context hintContext;
	static Handler hintHandler = new Handler() {
		public void handleMessage(Message msg) {
			String msgStr = MySpData.getExpMsg(hintContext);
			if (msgStr != null && msgStr.length() > 0) {
				MyUtils.notify(hintContext, null, msgStr, new Intent(
						hintContext, InitActivity.class));
				MySpData.saveExpMsg(hintContext, "");
			}
		};
	};

	/**
	 * Refreshes PersonActivity's user info if that screen exists, stores the context statically so
	 * the last caller's context is used, and posts to hintHandler so the notification runs on the
	 * handler's thread after hint returns.
	 */
	public static void hint(Context context) {
		Debug.e("RemindService.hint()");
		if(PersonActivity.self!=null){
			PersonActivity.self.setUseinfoData();
		}
		hintContext = context;
		hintHandler.sendEmptyMessageDelayed(0, 0);
	}
}

/*
 * On the ALARM_RE broadcast, starts LockScreenService with TO_RESTART set to true. It does so only
 * while the "lock" setting is on and LockScreenService.self is null.
 */
package com.yang.lockscreen.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;

public class Alarmreceiver extends BroadcastReceiver {

	public static final String ALARM_RE = "com.demo.alarm.receiver";

	public static final String TO_RESTART = "alarm_to_restart";
	private Storage storage;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ALARM_RE)) {
			storage = new Storage(context);
			Debug.e("Alarmreceiver接收到广播");

			// true is passed as the fallback, so a missing "lock" value counts as enabled.
			if (storage.get("lock", true)) {
				if (LockScreenService.self == null){
					Intent intent2 = new Intent(context, LockScreenService.class);
					// Marks this start as coming from the alarm path rather than from boot or the
					// app.
					intent2.putExtra(TO_RESTART, true);
					context.startService(intent2);
				}
			}
		}
	}

}

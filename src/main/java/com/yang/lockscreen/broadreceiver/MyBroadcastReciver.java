/*
 * Turns a to_show_tip broadcast into a TipActivity launch, copying the tip_type string extra
 * across unchanged, or null if the sender left it out.
 */
package com.yang.lockscreen.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yang.lockscreen.money.ui.TipActivity;

public class MyBroadcastReciver extends BroadcastReceiver {

	public static final String ACTION_SHOW = "to_show_tip";

	public static final String TIP_TYPE = "tip_type";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_SHOW)) {
			String tips = intent.getStringExtra(TIP_TYPE);
			Intent intent2 = new Intent(context, TipActivity.class);
			intent2.putExtra(TIP_TYPE, tips);
			// A receiver's Context is not an Activity, so starting an activity from it needs a new
			// task.
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent2);
		}
	}

}

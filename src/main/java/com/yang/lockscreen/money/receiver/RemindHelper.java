/*
 * Tracks one app trial at a time in static fields: setExpAppRemind records the data and start time
 * and schedules checks on checkExpAppHandler. Each check asks MyUtils.isRunning whether the
 * package still runs; once the trial time has passed it starts RemindService with the data, and if
 * the app stopped early it ends the checks and shows a message that the trial time was not
 * reached.
 */
package com.yang.lockscreen.money.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yang.lockscreen.money.info.ExpAppData;
import com.yang.lockscreen.utils.MyUtils;

public class RemindHelper {
	static ExpAppData curExpAppData;
	static int curExpAppIdFlag;
	static Context mContext;
	static long startExpAppTime;

	static Handler checkExpAppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ExpAppData data = curExpAppData;
			if (data != null) {
				boolean isRunning = MyUtils.isRunning(mContext,
						data.getPkgName());
				if (isRunning) {
					long elapsed = System.currentTimeMillis() - startExpAppTime;
					// getExpTime is in seconds and 1000L keeps the product in long; a 60 s trial
					// needs 60000 ms since setExpAppRemind.
					if (elapsed >= data.getExpTime() * 1000L) {
						sendExpAppService();
						stopExpAppCheck();
					} else {
						checkExpAppHandler
								.sendEmptyMessageDelayed(curExpAppIdFlag, 1000);
					}
				} else {
					stopExpAppCheck();
					String nameStr="";
					// Type 0 labels the message as install, type 1 as sign-in; any other type gets
					// no label.
					if(data.getType()==0){
						nameStr="安装";
					}else if(data.getType()==1){
						nameStr="签到";
					}
					MyUtils.showMsg(mContext,
							data.getName() + nameStr+"体验未够"+MyUtils.secondToMinute(data.getExpTime())+"，无法获得奖励！");
				}
			}
		};
	};

	public static void setExpAppRemind(Context context, ExpAppData data) {
		mContext = context;
		startExpAppTime = System.currentTimeMillis();
		curExpAppData = data;
		// The message code joins the digits of type and id, so type 1 with id 23 gives 123; a
		// joined value beyond int range makes parseInt throw.
		curExpAppIdFlag = Integer.parseInt(String.valueOf(data.getType()) + data.getId());
		if (checkExpAppHandler != null) {
			// The first check comes 3 s after the start and later ones every second.
			checkExpAppHandler.sendEmptyMessageDelayed(curExpAppIdFlag, 3000);
		}
	}

	private static void stopExpAppCheck() {
		if (checkExpAppHandler != null) {
			checkExpAppHandler.removeMessages(curExpAppIdFlag);
		}
	}

	private static void sendExpAppService() {
		// 体验应用时间到，发送服务
		Intent intent = new Intent(mContext, RemindService.class);
		Bundle b = new Bundle();
		b.putSerializable(RemindService.EXP_APP_DATA, curExpAppData);
		intent.putExtras(b);
		mContext.startService(intent);
	}

	private static void sendExpAppService(ExpAppData data) {
		// 体验应用时间到，发送服务
		Intent intent = new Intent(mContext, RemindService.class);
		Bundle b = new Bundle();
		b.putSerializable(RemindService.EXP_APP_DATA, data);
		intent.putExtras(b);
		mContext.startService(intent);
	}

}

/*
 * Tracks one promoted app at a time and reports when it has been used long enough. setExpAppRemind
 * stores the context, target and start time in static fields and posts a first check after three
 * seconds. The handler then polls once a second whether the app is running. Once the required
 * experience time has passed it starts RemindService with the data and stops polling. If the app
 * is found not running, it stops polling and shows a message that the install or sign-in trial was
 * too short.
 */
package com.xxx.andonesdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xxx.andonesdk.info.ExpAppData;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

/**
 * 推广程序提醒帮助类，用于处理定时信息<br>
 * 1、安装提醒<br>
 * 2、签到提醒<br>
 */
public class RemindHelper {
	/**
	 * 全局context
	 */
	static Context mContext;

	/**
	 * 用于定时检测当前体验的应用打开状态的handler
	 */
	static Handler checkExpAppHandler = new Handler() {
		// Each check either schedules the next one a second later or ends the cycle, so exactly
		// one pending message keeps the polling alive.
		public void handleMessage(Message msg) {
			if (curExpAppData != null) {
				boolean isExpAppRun = Tools.isRunning(mContext, curExpAppData.getPkgName());
				if (isExpAppRun) {
					long cost = System.currentTimeMillis() - startExpAppTime;
					// 体验时长
					if (cost >= (long) curExpAppData.getExpTime() * 1000l) {
						Logger.d("time  at time:");
						sendExpAppService();
						stopExpAppCheck();
					}
					// 计时中
					else {
						Logger.d("not at time:");
						checkExpAppHandler.sendEmptyMessageDelayed(curExpAppIdFlag, 1000);
					}
				}
				// 应用未在体验期间内打开，提醒
				else {
					stopExpAppCheck();
					String msgStr = "";
					// 0:安装, 1:签到
					if (curExpAppData.getType() == 0) {
						msgStr = "安装";
					} else if (curExpAppData.getType() == 1) {
						msgStr = "签到";
					}
					String timeExp = Tools.secondToMinute(curExpAppData.getExpTime());
					String info = curExpAppData.getName() + msgStr + "体验未够" + timeExp + "，无法获得奖励！";
					Tools.showMsg(mContext, info);
				}
			}
		};
	};

	/**
	 * 当前定时体验数据
	 */
	static ExpAppData curExpAppData;
	/**
	 * 当前定时体验应用启动时间
	 */
	static long startExpAppTime;
	/**
	 * 当前体验应用标志
	 */
	static int curExpAppIdFlag;

	/**
	 * 设置当前体验应用提醒，只保持一个体验应用提醒
	 */
	public static void setExpAppRemind(Context _context, ExpAppData _expAppData) {
		mContext = _context;
		startExpAppTime = System.currentTimeMillis();
		curExpAppData = _expAppData;
		// The message code is the type digits followed by the id digits. For example, type 1 and
		// id 25 concatenate to "125", giving 125.
		curExpAppIdFlag = Integer.parseInt("" + _expAppData.getType() + _expAppData.getId());
		if (checkExpAppHandler != null) {
			checkExpAppHandler.sendEmptyMessageDelayed(curExpAppIdFlag, 3000);
		}
	}

	/**
	 * 停止当前体验应用监听
	 */
	private static void stopExpAppCheck() {
		if (checkExpAppHandler != null) {
			// Only messages carrying the current code are removed, so a check queued under an
			// earlier code can still run against the new data.
			checkExpAppHandler.removeMessages(curExpAppIdFlag);
		}
	}

	/**
	 * 发出应用动作服务提醒
	 */
	private static void sendExpAppService() {
		Intent intentData = new Intent(mContext, com.xxx.andonesdk.receiver.RemindService.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("exp_app_data", curExpAppData);
		intentData.putExtras(bundle);
		mContext.startService(intentData);
	}
}

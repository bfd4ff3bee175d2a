/*
 * Times how long a started app stays running before its reward is requested. start stores the
 * record, the start time and a message code in static fields, then posts that code after three
 * seconds. The handler re-posts it each second while the package runs and the required time has
 * not passed, and starts RemindService with the record once it has. If the package is no longer
 * running, it toasts and stops. A later start overwrites the record and time that queued messages
 * read.
 */
package com.xxx.andonesdk.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

/**
 * 体验任务时长计时器
 */
public final class ExpTaskTimer {

    static Context context;
    static long startTime;
    static SignRecord pendingApp;
    static int pendingWhat;
    /**
     * Built without a Looper, so it binds to the thread that first loads the class; msg.what is
     * ignored and each message re-reads the static record.
     */
    static Handler timerHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            SignRecord pendingData = pendingApp;
            if (pendingData != null) {
                boolean isRunning = Tools.isRunning(context, pendingData.getPkgName());
                if (isRunning) {
                    // expTime is in seconds, e.g. 120 needs two minutes since start.
                    if (System.currentTimeMillis() - startTime >= pendingData.getExpTime() * 1000L) {
                        Logger.d("time  at time:");
                        Intent service = new Intent(context, RemindService.class);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putSerializable("exp_app_data", pendingApp);
                        service.putExtras(dataBundle);
                        context.startService(service);
                        if (timerHandler != null) {
                            timerHandler.removeMessages(pendingWhat);
                        }
                    } else {
                        Logger.d("not at time:");
                        timerHandler.sendEmptyMessageDelayed(pendingWhat, 1000);
                    }
                } else {
                    if (timerHandler != null) {
                        timerHandler.removeMessages(pendingWhat);
                    }
                    // Type 0 reads as install and 1 as sign-in; other types leave the label empty.
                    String typeString = "";
                    if (pendingData.getType() == 0) {
                        typeString = "安装";
                    } else if (pendingData.getType() == 1) {
                        typeString = "签到";
                    }
                    Tools.showMsg(context, pendingData.getName() + typeString + "体验未够"
                            + Tools.secondToMinute(pendingData.getExpTime()) + "，无法获得奖励！");
                }
            }
        }
    };

    public static void start(Context con, SignRecord record) {
        context = con;
        startTime = System.currentTimeMillis();
        pendingApp = record;
        // The message code joins type and id as digits, e.g. 1 and 37 give 137; digits
        // beyond int range make parseInt throw.
        pendingWhat = Integer.parseInt(record.getType() + "" + record.getId());
        if (timerHandler != null) {
            // The first check runs three seconds after start.
            timerHandler.sendEmptyMessageDelayed(pendingWhat, 3000);
        }
    }

}

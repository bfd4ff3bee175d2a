/*
 * When it gets the SENDER_RECEIVER action, schedules a repeating wake-up alarm whose PendingIntent
 * broadcasts Alarmreceiver.ALARM_RE. This gives Alarmreceiver a regular chance to restart the lock
 * screen service.
 */
package com.yang.lockscreen.broadreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.yang.lockscreen.utils.Debug;

public class AlarmSenderReceiver extends BroadcastReceiver {

    public static final String SENDER_RECEIVER = "com.demo.sender.receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SENDER_RECEIVER)) {
            // 创建Intent对象，action为Alarmreceiver.ALARM_RE
            Intent intentAlarmReceiver = new Intent(context, Alarmreceiver.class);
            // Targets Alarmreceiver explicitly and sets the action string that its onReceive
            // compares against.
            intentAlarmReceiver.setAction(Alarmreceiver.ALARM_RE);

            // 定义一个PendingIntent对象，PendingIntent.getBroadcast包含了sendBroadcast（）的动作。
            PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                    intentAlarmReceiver, 0);

            // 以开机后经过的时间为起点
            long firsttime = SystemClock.elapsedRealtime();
            // The first trigger is the current elapsed time, so the alarm fires at once and then
            // every 60 * 1000 = 60000 ms, one minute. Because the same PendingIntent comes back on
            // each call, a repeat broadcast replaces the scheduled alarm rather than adding a
            // second one.
            AlarmManager am = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);

            // 每隔一段时间执行sender中对应的动作
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime,
                    60 * 1000, sender);
            Debug.e("sendAlarm时钟广播");
        }
    }

}

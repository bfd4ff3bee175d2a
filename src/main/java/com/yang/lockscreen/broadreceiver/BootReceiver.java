/*
 * After boot completes, starts the lock screen service through its action string when the stored
 * "lock" flag, with true as fallback, is set.
 */
package com.yang.lockscreen.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yang.lockscreen.utils.Storage;

/**
 * 
 * 监听开机启动广播
 * 
 */
public class BootReceiver extends BroadcastReceiver {

    static final String ACTION = "android.intent.action.BOOT_COMPLETED";

    private Storage storage;

    @Override
    public void onReceive(Context context, Intent intent) {

        storage = new Storage(context);
        if (intent.getAction().equals(ACTION)) {
            // 如果是开机启动，那么启动锁屏服务
            if (storage.get("lock", true)) {
                // 启动锁屏服务
                Intent sevice = new Intent("com.demo.lockscreen.service");
                // Pinning the intent to this app's package makes it explicit; implicit service
                // intents are rejected from Android 5.0 on.
                sevice.setPackage(context.getPackageName());
                context.startService(sevice);
            }
        }
    }

}

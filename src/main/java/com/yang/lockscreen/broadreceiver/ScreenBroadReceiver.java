/*
 * Reacts to screen and screen-saver broadcasts for the lock screen service: screen on disables the
 * keyguard, screen off shows the lock screen unless a call is off hook, and the screen-saver
 * action stops the service. The screen-on branch goes through the static LockScreenService.self,
 * while the other two use the service given to the constructor.
 */
package com.yang.lockscreen.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.utils.Debug;

/**
 * 
 * 监听屏幕情况
 * 
 */
public class ScreenBroadReceiver extends BroadcastReceiver {

    private LockScreenService mService;

    /*
     * battery-change
     */
    public static final int BATTERY_CHANGED = 492352;

    public Handler mHandler;

    private Intent lockIntent = null;

    /**
     * Sets only mHandler and leaves mService null, so the screen-off and screen-saver branches
     * need the service constructor.
     */
    public ScreenBroadReceiver(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public ScreenBroadReceiver(LockScreenService service) {
        mService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown in the branches below is caught and discarded without logging.
        try {
            String action = intent.getAction();
            Debug.e(action);
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // 屏幕变亮时候

                LockScreenService.self.disableKeyguard();

            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 屏幕关闭时候，不在通话中才显示锁屏
                if (LockScreenService.mTelManager.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                    mService.toShow();
                }

            } else if (LockScreenService.SCREEN_SAVER_OPEN.equals(action)) {
                // 屏保开启时停止服务
                mService.stopSelf();

            }
        } catch (Exception e) {
        }
    }

}

/*
 * Handles each intent on the IntentService worker thread, where the int extra "mode" picks which
 * of two URLs a RecoJsonLoader fetches. The service passes itself to that loader as its
 * onStateListener. While a load is in flight, busy makes later intents return at once, until
 * onState clears it.
 */
package com.xxx.andonesdk.receiver;

import android.app.IntentService;
import android.content.Intent;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.async.AsyncLoadUrl;
import com.xxx.andonesdk.async.RecoJsonLoader;
import com.xxx.andonesdk.listener.onStateListener;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;

/**
 * 后台获取服务器数据,解析,存储,
 */
public class ConService extends IntentService implements onStateListener {
    private boolean busy = false;

    /**
     * The worker thread takes AndOneManager's class name.
     */
    public ConService() {
        super(AndOneManager.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, which a restarted service can receive, is dropped without touching busy.
        if (intent == null || busy)
            return;
        busy = true;
        int mode = intent.getIntExtra("mode", 0);
        Logger.d(getClass(), "onHandleIntent:" + mode);
        // Mode 1 loads apkInfoListUrlReco with code 0, mode 2 loads apkStateUrl with code 10.
        if (mode == 1) {
            new RecoJsonLoader(this, AsyncLoadUrl.TYPE_URL_RECO, AdvApiUrls.getInstance(this).apkInfoListUrlReco, this).execute();
        } else if (mode == 2) {
            new RecoJsonLoader(this, AsyncLoadUrl.TYPE_URL_STATE_R, AdvApiUrls.getInstance(this).apkStateUrl, this)
                    .execute();
        }

    }

    @Override
    public void onState(boolean state) {
        busy = false;
    }

}

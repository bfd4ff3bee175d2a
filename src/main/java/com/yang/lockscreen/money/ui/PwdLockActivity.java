/*
 * Shows the password lock screen only when the stored "service_to_activity" flag is true;
 * otherwise it opens InitActivity and finishes. When the flag is set, it inflates the lock layout,
 * hands it to a PwdViewSetter with mode 2, and publishes itself through the static self field.
 * Each resume fetches app info from WebApkInfo and passes it to the setter. Destruction resets the
 * flag, so a later launch goes to InitActivity unless the flag is set again.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.allen.view.setter.PwdViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.WebApkInfo;

/**
 * Description:锁屏Activity
 */
public class PwdLockActivity extends Activity {

    private Storage storage;
    private View view;
    public PwdViewSetter viewSetter;
    /**
     * Static handle to the live lock screen; onDestroy clears it only while it still points at
     * this instance, so a newer instance's reference survives.
     */
    public static PwdLockActivity self;

    private ApkInfo apkInfo = null;
    private WebApkInfo webApkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storage = new Storage(this);
        // 没确认就显示提示页面
        if (!storage.get("service_to_activity",false)) {
            startActivity(new Intent(this, InitActivity.class));
            finish();
        }else {
            view = LayoutInflater.from(this).inflate(R.layout.view_pwd_lock, null);
            viewSetter = new PwdViewSetter(this,view,2);
            self = this;
            setContentView(view);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        webApkInfo = WebApkInfo.getInstance(this);
        apkInfo = webApkInfo.getInfo();
        viewSetter.setApkInfo(apkInfo);
    }

    @Override
    protected void onDestroy() {
        storage.store("service_to_activity",false);
        if (self == this)
            self = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the lock screen from being dismissed with it; all other
        // keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 不执行父类点击事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

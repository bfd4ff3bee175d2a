/*
 * Shows a network-error screen that hands control back to the password lock. Tapping the error
 * area always stores INTO_SERVICE and opens NoneActivity with lock_type 1. When launched with
 * back_type 1, a back press replaces any existing NoneActivity in the same way, and pausing
 * re-adds PwdLockService's view. A HomeWatcher is created on each resume and stopped on each
 * pause, so home presses are only reported while this screen is in front.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.broadreceiver.HomeWatcher;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;

public class NetErrorActivity extends Activity implements HomeWatcher.OnHomePressedListener {
    Storage storage;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_error);
        storage = new Storage(this);
        // The tap restores the password lock whatever back_type is; INTO_SERVICE must be stored
        // before starting NoneActivity because its onCreate reads the flag.
        findViewById(R.id.lin_net_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPwd = new Intent(NetErrorActivity.this, NoneActivity.class);
                storage.store(NoneActivity.INTO_SERVICE, true);
                intentPwd.putExtra("lock_type", 1);
                startActivity(intentPwd);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created fresh on each resume and stopped in onPause, so every watcher is released before
        // the next one starts.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // back_type defaults to 0, so the lock view is re-added only for launches that pass 1.
        if (getIntent().getIntExtra("back_type", 0) == 1) {
            if (PwdLockService.self != null) {
                Debug.e("neterror onpause   addNewView");
                PwdLockService.self.addNewView();
            }
        }
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getIntExtra("back_type", 0) == 1) {
                // Finishing the old NoneActivity makes the following start create a new one, whose
                // onCreate does the lock work.
                if (NoneActivity.self != null) {
                    NoneActivity.self.finish();
                }
                Intent intent = new Intent(NetErrorActivity.this, NoneActivity.class);
                storage.store(NoneActivity.INTO_SERVICE, true);
                intent.putExtra("lock_type", 1);
                startActivity(intent);
            }
            finish();
            // Back is always consumed here, so super never sees it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onHomePressed() {
        Debug.e("onHomePressed");
        if (getIntent().getIntExtra("back_type", 0) == 1) {
            // No lock_type extra is passed, so NoneActivity's onCreate reads 0, matches neither
            // lock type, and starts no lock service.
            Intent intent = new Intent(NetErrorActivity.this, NoneActivity.class);
            storage.store(NoneActivity.INTO_SERVICE, true);
            startActivity(intent);
        }
    }

    @Override
    public void onHomeLongPressed() {
        Debug.e("onHomeLongPressed");
        if (getIntent().getIntExtra("back_type", 0) == 1) {
            Intent intent = new Intent(NetErrorActivity.this, NoneActivity.class);
            storage.store(NoneActivity.INTO_SERVICE, true);
            startActivity(intent);
        }
    }
}

/*
 * Relays a lock request to one of two lock services. A caller stores INTO_SERVICE as true and
 * passes lock_type; onCreate then re-adds the running PwdLockService (1) or SlideLockService (2)
 * view, or starts that service if it has no instance. Without the flag it opens InitActivity and
 * closes itself. onStop clears the flag, so every new request must set it again.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;

public class NoneActivity extends Activity {
    /**
     * Set in onCreate so other screens such as NetErrorActivity can finish this instance.
     */
    public static NoneActivity self;
    public static final String INTO_SERVICE = "into_service";
    Storage storage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none);
        Debug.e("NoneActivity.onCreate()");
        Intent intent =getIntent();
        storage = new Storage(this);
        self = this;
        // The flag defaults to false, so a launch that did not set it goes to InitActivity.
        if (storage.get(INTO_SERVICE, false)) {
            // Any lock_type other than 1 or 2, including a missing one (0), does no lock work and
            // leaves this activity open.
            if (intent.getIntExtra("lock_type", 0)==1){
                if (PwdLockService.self != null) {
                    PwdLockService.self.addNewView();
                } else {
                    Intent LockService = new Intent(this, PwdLockService.class);
                    startService(LockService);
                }
            } else if (intent.getIntExtra("lock_type", 0)==2){
                if (SlideLockService.self != null) {
                    SlideLockService.self.addNewView();
                } else {
                    Intent LockService = new Intent(this, SlideLockService.class);
                    startService(LockService);
                }
            }

        } else {
            Intent intentMain = new Intent(this, InitActivity.class);
            startActivity(intentMain);
            finish();
        }

    }

    @Override
    protected void onPause() {
        Debug.e("NoneActivity.onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Debug.e("NoneActivity.onStop()");
        Debug.e("NoneActivity.onDestroy()");
        // Clearing the flag here means a later launch that did not store it again takes the
        // InitActivity branch.
        storage.store(INTO_SERVICE, false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}

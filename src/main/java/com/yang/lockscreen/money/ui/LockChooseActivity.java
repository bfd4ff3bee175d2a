/*
 * Lets the user choose slide or password locking and stores the choice in the SLIDE_ON and PWD_ON
 * flags defined by LockSetActivity. When switching, the other mode's running service is stopped
 * through its static self field. Each choice closes the screen 200 ms later through ChooseHandler.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.Storage;

public class LockChooseActivity extends Activity implements View.OnClickListener {
	private Storage storage;
	private Intent setIntent;
	private final static int SLOW = 123;
	/**
	 * Assigned in onCreate and never cleared here.
	 */
	public static LockChooseActivity self;
	private ChooseHandler cHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_lock);
		storage = new Storage(this);
		setIntent = new Intent(this, PwdEnterActivity.class);
		initView();
		self = this;
		cHandler = new ChooseHandler();
	}

	private void initView() {
		findViewById(R.id.rel_pwd_on).setOnClickListener(this);
		findViewById(R.id.rel_slide_on).setOnClickListener(this);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		setYesVisible();
	}

	private void setYesVisible() {
		// SLIDE_ON defaults to true, so slide shows as chosen until a choice is stored.
		if (storage.get(LockSetActivity.SLIDE_ON, true)) {
			findViewById(R.id.tv_yes1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_yes2).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.tv_yes1).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_yes2).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.rel_pwd_on:
			// No password yet: opens PwdEnterActivity with set_pwd_type 1 and leaves both flags
			// unchanged.
			if (!storage.get(LockSetActivity.PWD_OK, false)) {
				setIntent.putExtra("set_pwd_type", 1);
				startActivity(setIntent);
				cHandler.sendEmptyMessageDelayed(SLOW, 200);
			} else {
				// A password exists: mark password mode on, stop the slide service if running, and
				// refresh the marks before the delayed close.
				storage.store(LockSetActivity.SLIDE_ON, false);
				storage.store(LockSetActivity.PWD_ON, true);
				if (SlideLockService.self != null) {
					SlideLockService.self.stopSelf();
				}
				setYesVisible();
				cHandler.sendEmptyMessageDelayed(SLOW, 200);
			}
			break;
		case R.id.rel_slide_on:
			storage.store(LockSetActivity.SLIDE_ON, true);
			storage.store(LockSetActivity.PWD_ON, false);
			if (PwdLockService.self != null) {
				PwdLockService.self.stopSelf();
			}
			setYesVisible();
			cHandler.sendEmptyMessageDelayed(SLOW, 200);
			break;
		}
	}

	/**
	 * Bound to this activity; SLOW finishes it.
	 */
	class ChooseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SLOW) {
				LockChooseActivity.this.finish();
			}
		}
	}
}

/*
 * Hosts the slide lock screen only when the stored flag "service_to_activity" is true; otherwise
 * it opens InitActivity and closes. onDestroy resets the flag to false, so each showing needs it
 * set again beforehand. Back is swallowed, and on every resume the ApkInfo from the WebApkInfo
 * singleton is handed to the SlideViewSetter.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.allen.view.setter.SlideViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.WebApkInfo;

public class SlideLockActivity extends Activity {

	private Storage storage;
	public SlideViewSetter viewSetter;
	private WebApkInfo webApkInfo;
	private ApkInfo apkInfo = null;
	private View view;
	public static SlideLockActivity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		storage = new Storage(this);
		if (!storage.get("service_to_activity", false)) {
			startActivity(new Intent(this, InitActivity.class));
			finish();
		} else {
			view = LayoutInflater.from(this).inflate(
					R.layout.view_lockscreen_layout, null);
			// viewSetter and self are set only on this branch; the finish() branch leaves both
			// unset.
			viewSetter = new SlideViewSetter(this, view,
					2);
			self = this;
			setContentView(view);
		}

	}

	@Override
	protected void onDestroy() {
		storage.store("service_to_activity", false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so it cannot close the lock screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webApkInfo = WebApkInfo.getInstance(this);
		apkInfo = webApkInfo.getInfo();
		viewSetter.setApkInfo(apkInfo);
	}
}

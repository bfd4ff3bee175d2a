/*
 * Shows the invite links cached in TheApp's user info at once, then asks the server for fresh ones
 * and redraws them on reply. Sharing needs the main link: without it a wait message shows; with it
 * the text goes to the system share chooser and, if a TASK_TYPE above 0 was passed, that task is
 * reported. A HomeWatcher lives only between onResume and onPause.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.broadreceiver.HomeWatcher;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.More;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 马上去推广: shows the user's invite links (505) and shares them. Started from the password lock
 * with back_type 1, leaving by Back or Home brings the lock back. Started from a new-task row with
 * TASK_TYPE (168/169/170), a share is reported as that task.
 */
public class SpreadActivity extends Activity implements View.OnClickListener, AsyncUrlCompleteListener, HomeWatcher.OnHomePressedListener {

	public static final String TASK_TYPE = "task_type";
	private TheApp theApp;
	private Storage storage;
	private HomeWatcher mHomeWatcher;
	private TextView urlTv, webUrlTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_new);
		theApp = (TheApp) getApplication();
		storage = new Storage(this);
		((TextView) findViewById(R.id.title)).setText("邀请好友");
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		urlTv = (TextView) findViewById(R.id.shareurl);
		webUrlTv = (TextView) findViewById(R.id.shareweburl);
		showUrls();
		new AsyncLoadUrl(this, MyConstants.TYPE_INVITE_URL, 0, 0, -1, this).execute();
	}

	private void showUrls() {
		urlTv.setText(theApp.getUserInfo().getU_inv_apk());
		webUrlTv.setText(theApp.getUserInfo().getU_inv_apk_web());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			// A null KeyEvent is fine here because the Back branch never reads it.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.tv_share:
			String url = theApp.getUserInfo().getU_inv_apk();
			if (TextUtils.isEmpty(url)) {
				MyUtils.showMsg(this, "正在获取邀请地址，请稍候！");
				break;
			}
			More.shareFriends(this, "邀请你一起用" + getString(R.string.app_name) + "，解锁就能赚钱！地址:" + url, null);
			// Without a TASK_TYPE extra this is 0, and nothing is reported.
			int task = getIntent().getIntExtra(TASK_TYPE, 0);
			if (task > 0) {
				new AsyncLoadUrl(this, task, 0, 0, -1, this).execute();
			}
			break;
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Every reply other than the invite-link one is taken as a task report; its body is not
		// read, and only code 100 counts.
		if (type != MyConstants.TYPE_INVITE_URL) {
			if (code == 100) {
				MyUtils.showMsg(this, "分享任务完成！");
			}
			return;
		}
		if (object != null && code == 100) {
			try {
				JSONObject jObject = new JSONObject((String) object);
				// The one-argument URLDecoder.decode uses the platform default charset. If
				// u_inv_apk_web is missing, u_inv_apk is already stored but the screen is not
				// redrawn.
				theApp.getUserInfo().setU_inv_apk(URLDecoder.decode(jObject.getString("u_inv_apk")));
				theApp.getUserInfo().setU_inv_apk_web(URLDecoder.decode(jObject.getString("u_inv_apk_web")));
				showUrls();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new watcher is made on each resume and released in onPause, so the receiver is
		// registered only while the screen is in front.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (getIntent().getIntExtra("back_type", 0) == 1) {
			// Closing any existing NoneActivity first leaves a single lock screen.
			if (NoneActivity.self != null) {
				NoneActivity.self.finish();
			}
			Intent intent = new Intent(this, NoneActivity.class);
			// INTO_SERVICE is stored before NoneActivity starts, so the new lock screen can read
			// it as it begins.
			storage.store(NoneActivity.INTO_SERVICE, true);
			intent.putExtra("lock_type", 1);
			startActivity(intent);
		}
		// Other back_type values just close this screen, and returning true marks Back as handled.
		finish();
		return true;
	}

	@Override
	public void onHomePressed() {
		// Home, and long press through onHomeLongPressed, re-adds the lock view only when the
		// screen came from the lock and the service instance exists.
		if (getIntent().getIntExtra("back_type", 0) == 1 && PwdLockService.self != null) {
			PwdLockService.self.addNewView();
		}
	}

	@Override
	public void onHomeLongPressed() {
		onHomePressed();
	}
}

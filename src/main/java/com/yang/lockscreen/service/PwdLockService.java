/*
 * Shows a full-screen password-lock overlay window. Each start rebuilds the overlay through
 * addView, then gives the PwdViewSetter the current ApkInfo from WebApkInfo. The view is attached
 * at once only when the stored into_service value is true. Otherwise addNewView attaches the
 * prepared view later, reusing the same view and layout parameters. removeView finishes any
 * NoneActivity and detaches the overlay. Both addNewView and removeView print exceptions instead
 * of throwing them, such as adding a view that is already attached.
 */
package com.yang.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allen.view.setter.PwdViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.WebApkInfo;

public class PwdLockService extends Service {

	private View view;
	private WebApkInfo webApkInfo;
	private WindowManager.LayoutParams wmParams = null;
	private WindowManager windowManager = null;
	private ApkInfo apkInfo = null;
	/**
	 * Static handle set in onCreate, so code outside the service can call addNewView and
	 * removeView.
	 */
	public static PwdLockService self;
	public PwdViewSetter viewSetter;
	Storage storage;// 文件存储

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Debug.e("------------------PwdLockService创建----------------");
		super.onCreate();
		AndOneManager.getInstance(this).checkInit();
		webApkInfo = WebApkInfo.getInstance(this);
		self = this;
		storage = new Storage(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Legacy start callback. It runs on every startService call, so each start builds a fresh view
	 * and setter.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Debug.e("PwdLockService onstart");
		addView();
		// Read after addView, because the setter that receives it is created there.
		apkInfo = webApkInfo.getInfo();
		viewSetter.setApkInfo(apkInfo);
	}

	private void addView() {
		// Detaching the previous view first keeps a second start from leaving an earlier overlay
		// on screen.
		if (view != null && view.getParent() != null) {
			windowManager.removeView(view); // a second start replaces the overlay it attached
		}
		view = LayoutInflater.from(this).inflate(R.layout.view_pwd_lock, null);
		viewSetter = new PwdViewSetter(this, view, 1);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();

		// A system-error window type with FILL_PARENT size and FLAG_FULLSCREEN lets the lock cover
		// other windows and the status bar.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
		// When the value is false, the view and parameters are still prepared, so a later
		// addNewView can attach them.
		if (storage.get("into_service", Boolean.valueOf(false))) {
			windowManager.addView(view, wmParams);
			windowManager.updateViewLayout(view, wmParams);
		}
	}

	/**
	 * Requires addView to have run first, because it reuses its view, wmParams and windowManager.
	 */
	public void addNewView() {
		try {
			// A new setter is bound to the existing view, so apkInfo is refreshed before the
			// window appears.
			viewSetter = new PwdViewSetter(this, view, 1);
			apkInfo = webApkInfo.getInfo();
			viewSetter.setApkInfo(apkInfo);
			windowManager.addView(view, wmParams);
			windowManager.updateViewLayout(view, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any NoneActivity is finished together with the overlay. A failure, such as the view not
	 * being attached, is caught and printed.
	 */
	public void removeView() {
		try {
			if (NoneActivity.self != null) {
				NoneActivity.self.finish();
			}
			windowManager.removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Shows a full-screen slide-to-unlock overlay window, built the same way as the password lock but
 * with a SlideViewSetter and its own layout. Each start rebuilds the overlay through addView and
 * hands the setter the current ApkInfo. The window is attached right away only when the stored
 * into_service value is true. Otherwise addNewView attaches it later. removeView finishes
 * NoneActivity and detaches the window, printing any exception rather than throwing it.
 */
package com.yang.lockscreen.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allen.view.setter.SlideViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.WebApkInfo;

public class SlideLockService extends Service {

	private View view;
	private WebApkInfo webApkInfo;
	private WindowManager.LayoutParams wmParams = null;
	private WindowManager windowManager = null;
	private ApkInfo apkInfo;
	/**
	 * Set in onCreate so other code can call addNewView and removeView on the running instance.
	 */
	public static SlideLockService self;
	private SlideViewSetter viewSetter;
	private Storage storage;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Debug.e("------------------SlideService创建----------------");
		super.onCreate();
		webApkInfo = WebApkInfo.getInstance(this);
		self = this;
		storage = new Storage(this);
	}

	/**
	 * Runs on every start request, replacing the view and setter each time.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Debug.e("SlideLockService.onStart()");
		addView();
		// Must follow addView, which creates the viewSetter this data is passed to.
		apkInfo = webApkInfo.getInfo();
		viewSetter.setApkInfo(apkInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void addView() {
		// Removes an overlay left attached by an earlier start before a new one is inflated.
		if (view != null && view.getParent() != null) {
			windowManager.removeView(view); // a second start replaces the overlay it attached
		}
		view = LayoutInflater.from(this).inflate(
				R.layout.view_lockscreen_layout, null);
		viewSetter = new SlideViewSetter(this, view, 1);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();

		// The full-size, fullscreen system-error window lets the slide lock sit over other windows
		// and hide the status bar.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.FILL_PARENT;
		// If the value is false, the overlay stays built but detached until addNewView is called.
		if (storage.get("into_service", Boolean.valueOf(false))) {
			windowManager.addView(view, wmParams);
			windowManager.updateViewLayout(view, wmParams);
		}
	}

	/**
	 * Depends on addView having set view, wmParams and windowManager. Failures, including adding
	 * an already attached view, are caught and printed.
	 */
	public void addNewView() {
		try {
			Debug.e("--------------SlideLockService.addNewView()-------------------");
			// Rebinding a fresh setter to the same view means the newly fetched ApkInfo is applied
			// before the window is shown again.
			viewSetter = new SlideViewSetter(this, view, 1);
			apkInfo = webApkInfo.getInfo();
			viewSetter.setApkInfo(apkInfo);
			windowManager.addView(view, wmParams);
			windowManager.updateViewLayout(view, wmParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * NoneActivity is closed even when the overlay was not attached, since the removal failure is
	 * caught only afterwards.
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

/*
 * Resets the AndOne SDK's static state and builds a signed-in app for tests that need
 * MainActivity. fresh clears the SDK singletons, its cached system services and its pending
 * installs, so the next use rebuilds them against the current test's application. It also
 * recomputes the storage paths from the current external storage directory. signedIn first
 * prepares the device, then resets the stub server, calls fresh, requires the update check to
 * report no update, and marks the app initialised before building MainActivity.
 */
package com.xxx.andonesdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.Tools;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.MainActivity;
import com.yang.lockscreen.utils.AppUpdateUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.util.ReflectionHelpers;

import stubserver.Start;
import stubserver.StubServer;

/** Test support: a new app process has fresh AndOne singletons; forgets those an earlier test (an earlier process) left behind. */
public final class AndOneProcess {
	public static void fresh() {
		// Nulling the instance fields makes the next getInstance-style call build a new object
		// instead of reusing one bound to an earlier application.
		ReflectionHelpers.setStaticField(AndOneManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "downloadManager", null);
		ReflectionHelpers.setStaticField(Tools.class, "activityManager", null);
		ReflectionHelpers.setStaticField(Tools.class, "packageManager", null);
		ReflectionHelpers.setStaticField(ApkStateHepler.class, "packageManager", null);
		Tools.pendingInstalls.clear();
		AndOneManager.notificationManager = null;
		DownloadManager.notificationManager = null;
		// downloadPath and andoneDir are both built from storageRoot, so storageRoot must be set
		// first.
		AndOneManager.storageRoot = Environment.getExternalStorageDirectory().getPath() + "/.";
		AndOneManager.downloadPath = AndOneManager.storageRoot + "andone/download";
		AndOneManager.andoneDir = AndOneManager.storageRoot + "andone";
	}

	/** A fresh process signed in as InitActivity leaves it (init request, no update), with MainActivity and its receivers running. */
	public static ActivityController<MainActivity> signedIn() throws Exception {
		TheApp app = (TheApp) Start.Run.prepareDevice();
		StubServer.reset();
		fresh();
		// The update check must answer UPDATESTATUS_NO before the app is marked initialised.
		assertEquals(AppUpdateUtil.UPDATESTATUS_NO, AppUpdateUtil.getInstance().checkUpdate(Robolectric.buildActivity(Activity.class).get()));
		app.setInit(true);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}
}

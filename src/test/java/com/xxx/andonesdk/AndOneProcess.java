package com.xxx.andonesdk;

import android.os.Environment;

import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.Tools;

import org.robolectric.util.ReflectionHelpers;

/** Test support: a new app process has fresh AndOne singletons; forgets those an earlier test (an earlier process) left behind. */
public final class AndOneProcess {
	public static void fresh() {
		ReflectionHelpers.setStaticField(AndOneManager.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "downloadManager", null);
		ReflectionHelpers.setStaticField(Tools.class, "activityManager", null);
		ReflectionHelpers.setStaticField(Tools.class, "packageManager", null);
		ReflectionHelpers.setStaticField(ApkStateHepler.class, "packageManager", null);
		Tools.installedApps.clear();
		AndOneManager.notificationManager = null;
		DownloadManager.notificationManager = null;
		AndOneManager.storageRoot = Environment.getExternalStorageDirectory().getPath() + "/.";
		AndOneManager.downloadPath = AndOneManager.storageRoot + "andone/download";
		AndOneManager.andoneDir = AndOneManager.storageRoot + "andone";
	}
}

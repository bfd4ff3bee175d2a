/*
 * Acts as a screenless launcher: it reads a mode extra and a serialized DownloadParams from its
 * starting Intent, hands the work to the DownloadManager singleton or the install helpers, and
 * then finishes. Redownload resumes from the length of an existing partial .apk, or, when offline,
 * posts a notification that relaunches this same activity in redownload mode. Install refreshes
 * AndOneManager data and then installs through Tools, while download picks a save directory before
 * starting the transfer. While resumed, the activity is the manager's refresh listener, and
 * onApkExist offers a dialog whose install choice relaunches the activity in install mode.
 */
package com.xxx.andonesdk.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.Tools;

import java.io.File;
import java.util.List;

public final class DownloadActivity extends Activity implements DownloadManager.IUiCallBack, Runnable {
	
	public static final String ACTION_DOWNLOAD = "download";
	public static final String ACTION_REDOWNLOAD = "redownload";
	public static final String ACTION_INSTALL = "install";
	public static final String EXTRA_SHOWPOINTS = "showPoints";
	public static final String EXTRA_MODE = "mode";
	
	private List<ApplicationInfo> mApplicationInfos = null;
	public SharedPreferences sharedPreferences;
	

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the window is created with it.
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		super.onCreate(savedInstanceState);
		
		// The preferences file name includes the package name; haveInstalledBefor reads
		// per-package booleans from it.
		sharedPreferences = getSharedPreferences("applist_" + getPackageName(), Context.MODE_PRIVATE);
		
		String mode = getIntent().getStringExtra(EXTRA_MODE);
		// An absent or empty mode returns without calling finish, so only the three known modes
		// close the activity here.
		if(TextUtils.isEmpty(mode)){
			return;
		}
		if(mode.equals(ACTION_REDOWNLOAD)){
			DownloadParams params = (DownloadParams) getIntent().getSerializableExtra("DownloadParams");
			File apkFile = new File(params.fileDir, params.getFilename()+".apk");// 下载文件的完整路径
			
			if (apkFile.exists()) {
				// This is the resume offset: a 2048-byte partial file sets startPos to 2048, so
				// the transfer continues from that byte; with no file it restarts at 0.
				int saveStartPos = (int) apkFile.length();//默认已下载文件长度
				params.startPos = saveStartPos;
			} else {
				params.startPos = 0;
			}
			if (!Tools.isConnect(this)) {
				Notification mNotification = new Notification(android.R.drawable.stat_sys_download, "正在下载...", 0);
				// Elapsed time serves as the notification id and is stored in params, so the
				// notify call below and any relaunched download share that id.
				int notifyId = (int) SystemClock.elapsedRealtime();
				params.setNotificationID(notifyId);
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.icon = android.R.drawable.stat_sys_download_done;
				// The tap Intent carries the same params back in redownload mode, so tapping the
				// notification re-enters this branch and retries.
				Intent intent = new Intent(this, DownloadActivity.class);
				intent.putExtra(EXTRA_MODE, ACTION_REDOWNLOAD);
				intent.putExtra("DownloadParams", params);
				mNotification.tickerText = "下载中断,已下载:" + params.getRate() + "%...点击续传";
				// FLAG_UPDATE_CURRENT with request code params.isis replaces the extras of an
				// existing PendingIntent that has the same code.
				PendingIntent contentIntent = PendingIntent.getActivity(this, params.isis, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setLatestEventInfo(this, params.getFilename(), "下载中断,已下载:" + params.getRate() + "%...点击续传", contentIntent);
				NotificationManager mnotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				mnotificationManager.notify(params.getNotificationID(), mNotification);
				Toast.makeText(this, "网络连接失败,请重试", Toast.LENGTH_SHORT).show();
			} else {
				DownloadManager.getInstanse(this).download(this, params, null);
			}
			finish();
		}else if(mode.equals(ACTION_INSTALL)){
			DownloadParams params = (DownloadParams) getIntent().getSerializableExtra("DownloadParams");
			// Install proceeds only when expTime or expReward differs from -1; otherwise the
			// activity just finishes.
			if(params.expTime != -1L || params.expReward != -1f){
				AndOneManager manager = AndOneManager.getInstance(this);
				manager.updateAllData(-1);
				Tools.installApk(this, Tools.getExpAppData(params.expType, 
						params.isis, params.notifyFileName, params.packageName, 
						params.expTime, params.expReward, params.condition, 
						params.toastMsg, params.isNeedActive), params.getFilename());
			}
			finish();
		}else if(mode.equals(ACTION_DOWNLOAD)){
			DownloadParams params = (DownloadParams) getIntent().getSerializableExtra("DownloadParams");
			String status = Environment.getExternalStorageState();
			// When external storage is mounted, files are saved to its download folder; otherwise
			// they go to the app-private cache directory.
			if(status.equals(Environment.MEDIA_MOUNTED)){
				params.fileDir = new File(Environment.getExternalStorageDirectory(), "download");
			}else{
				params.fileDir = getCacheDir();
			}
			DownloadManager.getInstanse(DownloadActivity.this).download(DownloadActivity.this, params, null);
			finish();
		}
	}
	/**
	 * 判断此应用是否已经安装
	 * @Title: isInstalled
	 * @return boolean
	 */
	protected final boolean isInstalled(String packageName){
		// When the cached list is set, a linear match on package name decides; when it is null,
		// ApkStateHepler answers instead.
		if(mApplicationInfos != null){
			for(ApplicationInfo app : mApplicationInfos){
				if(app.packageName.equals(packageName)){
					return true;
				}
			}
			return false;
		}else{
			return ApkStateHepler.isInstalled(this, packageName);
		}
	}
	/**
	 * 以前是否安装过该应用
	 * @Title: haveInstalledBefor
	 * @return boolean
	 */
	protected final boolean haveInstalledBefor(String packageName){
		// Packages never recorded in the preferences return false.
		return sharedPreferences.getBoolean(packageName, false);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// The listener is registered in onResume and cleared in onPause, so manager callbacks
		// reach this activity only while it is in the foreground.
		DownloadManager.getInstanse(this).setOnRefreshListener(this);
	}

	@Override
	protected final void onPause() {
		super.onPause();
		DownloadManager.getInstanse(this).setOnRefreshListener(null);
	}
	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}

	@Override 
	public final void onRefresh() {
		
	}
	
	@Override
	public final void onApkExist(final DownloadManager.DownloadTask task, final File apkFile) {
		
		// runOnUiThread makes sure the dialog is built on the UI thread, whichever thread delivers
		// this callback.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder bd = new AlertDialog.Builder(DownloadActivity.this);
				bd.setTitle("温馨提示");
				bd.setMessage("该程序安装文件已存在于/sdcard/download/目录下，您可以直接安装或删除安装包！");
				bd.setPositiveButton("直接安装", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						install(task, apkFile);
					}
				});
				bd.setNeutralButton("删除安装包", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						apkFile.delete();
					}
				});
				bd.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				bd.show();
			}
		});
	}
	private void install(DownloadManager.DownloadTask task, File apkFile){
		// Mode 644 gives read permission to other users, so the package installer can read the
		// file.
		DownloadManager.setFileMode(apkFile, "644");
		Intent intent = new Intent(DownloadActivity.this, DownloadActivity.class);
		// NEW_TASK is set on the relaunch, which goes through onCreate's install branch using the
		// task's params.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MODE, ACTION_INSTALL);
		intent.putExtra("DownloadParams", task.getDownloadParams());
		startActivity(intent);
	}

	@Override
	public final void run() {
	}

}

/*
 * Keeps the app in the foreground with an ongoing notification that opens InitActivity with
 * NOTI_INTI set to true when tapped. onCreate builds it and then publishes the instance in the
 * static self, so other code can call noNotify and startNotify to hide and re-show it. Both use id
 * 654321, which onDestroy cancels.
 */
package com.yang.lockscreen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.utils.Debug;

public class NotifyService extends Service {
	private NotificationManager mNotificationManager;
	private Notification notification;
	/**
	 * Static handle to the current notification layout. It is replaced each time renewNotification
	 * runs.
	 */
	public static RemoteViews myRemoteViews;
	public static final String NOTI_INTI = "init_from_noti";

	public static NotifyService self;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(com.gardazo.lockscreenmoney.R.drawable.logo, "锁屏客",
				0);
		renewNotification();
		// Set only after the first notification is shown, so self is non-null only once the
		// service is in the foreground.
		self = this;
	}

	public void renewNotification() {
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.layout_notify_view);

		myRemoteViews = notification.contentView;
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		// Request code 0 and flags 0 mean repeated calls ask for a matching PendingIntent each
		// time.
		Intent notificationIntent = new Intent(this, InitActivity.class);
		notificationIntent.putExtra(NOTI_INTI, true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;
		/* 其实通知可以服务启动时运行为前台服务 ！ */
		startForeground(654321, notification);
	}

	public void noNotify() {
		// A foreground notification ignores cancel: leaving the foreground hides it, and
		// startNotify puts the service back in the foreground with it.
		stopForeground(true);
	}

	/**
	 * Reposts the same Notification object and id, so whatever renewNotification last built is
	 * what comes back.
	 */
	public void startNotify() {
		Debug.e("NotifyService.startNotify()");
		startForeground(654321, notification);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels by the same id used for startForeground.
		mNotificationManager.cancel(654321);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}

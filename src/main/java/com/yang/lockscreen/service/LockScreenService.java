/*
 * Runs in the background to replace the system keyguard with the app's own lock screens. onCreate
 * disables the keyguard, loads the unlock sound, listens for calls, registers receivers for
 * screen, screensaver, battery, package install/remove and ERROR_EXPRI broadcasts, and then sends
 * a broadcast to AlarmSenderReceiver. ScreenBroadReceiver is given this service and calls back
 * into toShow, which picks the password or slide lock screen from the "on_pwd" setting in Storage.
 * onDestroy undoes this: it stops the lock overlay services, unregisters the receivers and
 * re-enables the keyguard. Many settings ("lock", "music", "on_pwd", "into_service") are shared
 * with the activities through Storage.
 */
package com.yang.lockscreen.service;

import and.ksgo.vavo.Logger;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allen.view.setter.PwdViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.InitMsg;
import com.xxx.andonesdk.receiver.InstallApkReceiver;
import com.yang.lockscreen.broadreceiver.AlarmSenderReceiver;
import com.yang.lockscreen.broadreceiver.ScreenBroadReceiver;
import com.yang.lockscreen.money.ui.MainActivity;
import com.yang.lockscreen.money.ui.NoneActivity;
import com.yang.lockscreen.money.ui.PwdLockActivity;
import com.yang.lockscreen.money.ui.SlideLockActivity;
import com.yang.lockscreen.money.ui.WebActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LockScreenService extends Service {
	public static final String TAG = "iPhone";
	public static final String SCREEN_ON = "android.intent.action.SCREEN_ON";
	public static final String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	public static final String REFRESH = "com.xxxdd.refresh.balance";
	public static final String ERROR_EXPRI = "com.xxx.refresh.fialed";
	public static final String LOCK_SERVICE = "com.allen.lockscreen.service";
	public static final String SERVICETOACTIVITY = "service_to_activity";
	public static final String SCREEN_SAVER_OPEN = "com.slideunlock.SCREEN_SAVER_OPEN";
	public static final String TYPE = "lock_type";
	public static int wallpaperIndex = 0;
	/**
	 * True only after disableKeyguard has succeeded, and set back to false in onDestroy.
	 */
	public boolean mKeyguardDisabled = false;

	public static TelephonyManager mTelManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	private KeyguardManager mKeyguardManager = null;
	ScreenBroadReceiver screenReceiver = null;
	private ErrorExpriReceiver error_receiver;
	public static boolean isRunning = false;

	/**
	 * Set at the end of onCreate, so it stays null while receivers are being registered.
	 */
	public static LockScreenService self;

	private Storage storage;

	private InstallApkReceiver installedReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		Debug.e("------------------------------锁屏服务创建-----------------------------");

		storage = new Storage(this);
		initSoundpool();

		// This creates mKeyguardLock, which onDestroy later uses to re-enable the keyguard. If
		// creating it throws, the exception is printed and the lock stays null.
		disableKeyguard();
		mTelManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		LockScreenService.phoneLis pl = new LockScreenService.phoneLis();
		// phoneLis reacts only to call-state changes, which close the lock screens when a call
		// rings.
		mTelManager.listen(pl, PhoneStateListener.LISTEN_CALL_STATE);

		this.screenReceiver = new ScreenBroadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCREEN_ON);
		filter.addAction(SCREEN_OFF);
		filter.addAction(SCREEN_SAVER_OPEN);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		registerReceiver(this.screenReceiver, filter);

		// Drops any default-app choices held by this package; onDestroy does the same again.
		getPackageManager().clearPackagePreferredActivities(getPackageName());

		registerInstalledReceiver();

		registerErrorReceiver();

		Debug.e("LockScreenService.onCreate()");
		MyUtils.hint(this);
		self = this;
		sendAlarm();

	}

	private void registerInstalledReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		Debug.e("注册应用安装广播");
		installedReceiver = new InstallApkReceiver();
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		myIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// not match them.
		myIntentFilter.addDataScheme("package");
		registerReceiver(installedReceiver, myIntentFilter);
	}

	private void registerErrorReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		error_receiver = new ErrorExpriReceiver();
		myIntentFilter.addAction(ERROR_EXPRI);
		registerReceiver(error_receiver, myIntentFilter);
	}

	// initiate the disable keyguard
	public void disableKeyguard() {
		try {
			mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
			mKeyguardLock = mKeyguardManager.newKeyguardLock("my_lockscreen");
			mKeyguardLock.disableKeyguard();
			mKeyguardDisabled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Debug.e("LockScreenService.onStart()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.e("LockScreenService.onStartCommand()");
		try {
			if (intent != null) {
				Debug.e("(intent != null)");
				// AndOneManager is set up only on a restart that the alarm asked for; a plain
				// start just logs. Any exception is caught, so the method still returns.
				if (intent.getBooleanExtra("alarm_to_restart", false)) {
					initAndOne();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The base implementation also calls onStart, which here only logs. The "lock" setting
		// defaults to true when it was never stored.
		return super.onStartCommand(intent, storage.get("lock", true) ? START_STICKY : flags, startId);
	}

	private void sendAlarm() {
		Intent intent = new Intent(this, AlarmSenderReceiver.class);
		intent.setAction(AlarmSenderReceiver.SENDER_RECEIVER);
		sendBroadcast(intent);
	}

	/**
	 * 锁屏广播的回调
	 */
	public void toShow() {
		Debug.e("LockScreenService.toShow()");
		onPlay();
		
		// Open web and placeholder activities are closed through their static self references
		// before a new lock screen is launched over them.
		if (WebToAppActivity.self != null) {
			WebToAppActivity.self.finish();
		}
		if (WebActivity.self != null) {
			WebActivity.self.finish();
		}
		if (NoneActivity.self != null) {
			NoneActivity.self.finish();
		}
		// 调取展示锁屏界面
		if (LockTools.isMIUI()) {
			if (storage.get("on_pwd", false)) {
				storage.store(LockScreenService.SERVICETOACTIVITY, true);
				Intent intent = new Intent(this, PwdLockActivity.class);
				// A service is not an activity context, so it needs NEW_TASK to start an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				storage.store(LockScreenService.SERVICETOACTIVITY, true);
				Intent intent = new Intent(this, SlideLockActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(this, NoneActivity.class);
			storage.store("into_service", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (storage.get("on_pwd", false)) {
				intent.putExtra(LockScreenService.TYPE, 1);
			} else {
				intent.putExtra(LockScreenService.TYPE, 2);
			}
			startActivity(intent);
		}

	}

	private SoundPool soundPool;
	private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	public void initSoundpool() {
		// Only one stream plays at a time, on the ring stream. The sound ID of the unlock clip is
		// kept under key 0, which onPlay reads.
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);
		soundMap.put(0, soundPool.load(this, R.raw.unlock, 1));
	}

	public void onPlay() {
		if (storage.get("music", true))
			soundPool.play(soundMap.get(0), 1, 1, 1, 0, 0.5f);
	}

	private View view;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams wmParams = null;

	/**
	 * Inflates the lock layout and adds it as a TYPE_PHONE overlay sized to the whole display,
	 * anchored at the top-left (0,0). It is not focusable, so key input goes to the windows behind
	 * it.
	 */
	public void createView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.activity_lock_screen, null);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;

		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = windowManager.getDefaultDisplay().getWidth();
		wmParams.height = windowManager.getDefaultDisplay().getHeight();
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;

		wmParams.x = 0;
		wmParams.y = 0;
		windowManager.addView(view, wmParams);
		windowManager.updateViewLayout(view, wmParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The password and slide overlay services are told to remove their views before being
		// stopped, so no lock view is left on screen.
		if (PwdLockService.self != null) {
			PwdLockService.self.removeView();
			PwdLockService.self.stopSelf();
		}
		if (SlideLockService.self != null) {
			SlideLockService.self.removeView();
			SlideLockService.self.stopSelf();
		}
		if (installedReceiver != null) {
			unregisterReceiver(installedReceiver);
			Debug.e("onDestroy应用安装广播取消注册");
		}
		if (error_receiver != null) {
			unregisterReceiver(error_receiver);
		}
		try {
			if (this.screenReceiver != null)
				unregisterReceiver(this.screenReceiver);

			// Re-enables the system keyguard once this service stops. Any exception from this
			// block is swallowed, so an earlier failure skips the later steps without crashing.
			mKeyguardLock.reenableKeyguard();
			this.mKeyguardDisabled = false;
			getPackageManager().clearPackagePreferredActivities(getPackageName());
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化And_oneSDK
	 */

	private void initAndOne() {
		Debug.e("LockScreenService.initAndOne()");
		// Downloads go to a LockMakemoney folder on external storage.
		AndOneManager.setDownloadPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "LockMakemoney");
		// Every field below is set on the InitMsg returned by the manager before the final
		// setFixedEnable(true) call.
		InitMsg initMsg = AndOneManager.getInstance(this).getInitMsg();
		AndOneManager.getInstance(this).setOwnClass(MainActivity.class);
		// 配置打印的类型，
		Logger.config("lockapp", 1);
		initMsg.title = "锁屏客";
		// These values come from Storage, defaulting to false and an empty uid when the user data
		// was never saved. IMEI and UUID come from MyUtils.
		initMsg.isNew = storage.get("getIs_new_user", false);
		// REFRESH is the broadcast action passed to the manager for balance updates.
		initMsg.ACTION_REFRESH = REFRESH;
		initMsg.uid = storage.get("getUid", "");
		initMsg.imei = MyUtils.getIMEI(this);
		initMsg.newID = MyUtils.getUUID(this);
		// 此接口用于获取用户体验包的状态，每个轮询一次。
		initMsg.urlGetApkState = MyConstants.DNMAIN0 + "/action/Android/advertStatusList?p=";
		// 此链接用于用户发送体验成功请求。
		initMsg.urlActive = MyConstants.DNMAIN0 + "/action/Android/advertActive?p=";
		// 未成功体验，超时抛弃时调用该接口。
		initMsg.urlExpri = MyConstants.DNMAIN0 + "/action/Android/advertExpri?p=";
		// 有效安装时调用此接口
		initMsg.urlInstall = MyConstants.DNMAIN0 + "/action/Android/advertInstall?p=";
		// 打开应用时调用此接口
		initMsg.urlSign = MyConstants.DNMAIN0 + "/action/Android/advertSign?p=";
		// 发现页 post图片上传地址
		initMsg.urlPostPic = MyConstants.DNMAIN0 + "/action/Android/uploadSurveryImg?";
		// 下载时调用此接口
		initMsg.urlDownload = MyConstants.DNMAIN0 + "/action/Android/advertDown?p=";
		// 调用此接口获取第三方应用体验成功之后刷新余额
		initMsg.urlThridExpri = MyConstants.DNMAIN0 + "/action/Android/userSdkTotalCurrency?p=";
		// 设置是否在下载时调用插屏，全屏可自定义加载界面。
		AndOneManager.getInstance(this).setFixedEnable(false, false, false, false, false);
		// 激活SDK
		AndOneManager.getInstance(this).setFixedEnable(true);

	}

	/**
	 * Acts only on ERROR_EXPRI, and only when PwdViewSetter.from_pwd is true. It closes
	 * WebToAppActivity and reopens NoneActivity with TYPE 1 and "into_service" true, the same
	 * launch that the non-MIUI password branch of toShow makes. In every other case it does
	 * nothing.
	 */
	class ErrorExpriReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LockScreenService.ERROR_EXPRI)) {
				Debug.e("体验未成功开启锁屏");
				Debug.e("PwdViewSetter.from_pwd="+PwdViewSetter.from_pwd);
				if(PwdViewSetter.from_pwd){
					Debug.e("刷新余额之后的开启锁屏");
					if (WebToAppActivity.self != null) {
						WebToAppActivity.self.finish();
					}
					Intent intent1 = new Intent(LockScreenService.this, NoneActivity.class);
					storage.store("into_service", true);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra(LockScreenService.TYPE, 1);
					startActivity(intent1);
				}
			}
		}
	}

	/**
	 * Only the ringing state does anything: it removes and stops both lock overlay services and
	 * finishes NoneActivity. Idle and off-hook states fall through to the default case, so the
	 * lock screen is not brought back when a call ends.
	 */
	class phoneLis extends PhoneStateListener {

		private phoneLis() {

		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (PwdLockService.self != null) {
					PwdLockService.self.removeView();
					PwdLockService.self.stopSelf();
				}
				if (SlideLockService.self != null) {
					SlideLockService.self.removeView();
					SlideLockService.self.stopSelf();
				}
				if (NoneActivity.self != null) {
					NoneActivity.self.finish();
				}
				break;
			default:
				break;
			}
		}
	}

}

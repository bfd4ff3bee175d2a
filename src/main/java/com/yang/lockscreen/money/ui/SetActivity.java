/*
 * Settings screen where each switch row flips a boolean in Storage and repaints its switch
 * drawable. Several toggles then ask MainActivity.mActivity to reapply state. onCreate registers a
 * receiver for "to_show_tip", then runs initView, initData and initLIstener in that order, since
 * the later two use the views found by initView. On every resume the byte size of two
 * external-storage folders is summed recursively. Clearing them runs on a background thread and
 * reports back through CacheHandler, which also sends the delayed tip broadcast.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.dramenia.UMFeedbackService;
import com.yang.lockscreen.broadreceiver.MyBroadcastReciver;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.ClearCacheDialog;
import com.yang.lockscreen.money.widget.SubmitLoadingView;
import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.SimpleUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;

public class SetActivity extends Activity implements View.OnClickListener {

	private RelativeLayout setScreenSwitch, setMusic, setNotifySwitich,
			setHepler, setWall, setOur, setySystem, setFloat, setVarbet;

	/**
	 * Message codes handled by CacheHandler: DEL_OK ends cache clearing, SENT_TIP sends
	 * broadIntent.
	 */
	private static final int DEL_OK = 1;
	private static final int SENT_TIP = 1000;

	private TextView screenTv, musicTv, varbetTv, floatTv, notifyTv, tv_clear;

	private TheApp theApp;
	private Storage storage;

	private CacheHandler cHandler;
	private ImageView red, red2;
	private Dialog dialog;

	private MyBroadcastReciver mReceiver;

	/**
	 * Reused intent; the rel_pwd_clear click sets its action and "tip_type" extra, and
	 * CacheHandler sends it 500 ms later.
	 */
	private Intent broadIntent;
	
	public static String cacheFileSize = "";
	/**
	 * Byte total filled by getCacheFileSize; setCacheTv resets it to 0 before each recount so
	 * totals never pile up.
	 */
	private long size = 0;

	private TextView caCheTv;

	/**
	 * Storage key of the last seen notice id, compared with TheApp's max id to decide the red dot.
	 */
	private final String NOTI = "noti_max_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		broadIntent = new Intent();

		cHandler = new CacheHandler();

		registerMyReceiver();

		initView();
		initData();
		initLIstener();

	}

	/**
	 * Sums both folders and divides by 1024f before formatting, so a total of 3,145,728 bytes
	 * passes 3072 (KB) to MyUtils.getAppsSizeStr.
	 */
	private void setCacheTv() {
		size = 0;
		String path1 = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator + "LockMakemoney";
		String path2 = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator + "." + getPackageName();
		// These two paths match the ones deleteAllFile clears, so the size shown after clearing
		// covers exactly what was deleted.
		getCacheFileSize(new File(path1));
		getCacheFileSize(new File(path2));
		caCheTv.setText("共" + MyUtils.getAppsSizeStr(size / 1024f));
	}

	/**
	 * Depth-first walk adding the length of every regular file to size; a missing path only logs,
	 * and a directory whose listFiles is null or empty adds nothing.
	 */
	private void getCacheFileSize(File file) {
		if (!file.exists()) {
			Debug.e("!file.exists()");
		} else if (file.isFile()) {
			size += file.length();
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length <= 0)
				return;
			for (File f : childFile) {
				getCacheFileSize(f);
			}
		}
	}

	public void initView() {

		caCheTv = (TextView) findViewById(R.id.tv_cache);
		findViewById(R.id.set_cache).setOnClickListener(this);
		findViewById(R.id.set_pwd).setOnClickListener(this);
		findViewById(R.id.rel_feedback).setOnClickListener(this);
		setScreenSwitch = (RelativeLayout) findViewById(R.id.set_screenswitch);
		setNotifySwitich = (RelativeLayout) findViewById(R.id.set_notifyswitch);
		setMusic = (RelativeLayout) findViewById(R.id.set_music);
		setySystem = (RelativeLayout) findViewById(R.id.more_sys);
		setHepler = (RelativeLayout) findViewById(R.id.set_hepler);
		setOur = (RelativeLayout) findViewById(R.id.set_our);
		setWall = (RelativeLayout) findViewById(R.id.set_wall);
		setFloat = (RelativeLayout) findViewById(R.id.set_buttonswitch);
		setVarbet = (RelativeLayout) findViewById(R.id.set_varabetswitch);

		screenTv = (TextView) findViewById(R.id.set_screenswitch_tv);
		notifyTv = (TextView) findViewById(R.id.set_notifyswitch_tv);
		musicTv = (TextView) findViewById(R.id.set_music_tv);
		varbetTv = (TextView) findViewById(R.id.set_varbetswitch_tv);
		floatTv = (TextView) findViewById(R.id.set_buttonswitch_tv);
		red = (ImageView) findViewById(R.id.more_gonggao_hint);

		red2 = (ImageView) findViewById(R.id.more_our_hint);
		
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		
		// On MIUI the clear row's label is replaced with the Home-key text.
		if(LockTools.isMIUI()){
			tv_clear.setText("屏蔽Home键");
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on every resume so the shown size follows file changes made while this screen
		// was in the background.
		setCacheTv();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	public void initData() {
		theApp = (TheApp) getApplication();
		storage = new Storage(this);

		// Each switch shows its stored flag. The defaults are true except float_button, which
		// defaults to false, and onClick uses the same defaults, so unset keys display and toggle
		// consistently.
		if (storage.get("lock",true)) {
			screenTv.setBackgroundResource(R.drawable.set_switch_open);
		}else {
			screenTv.setBackgroundResource(R.drawable.set_switch_close);
		}

		if (storage.get("notify_music",true)) {
			notifyTv.setBackgroundResource(R.drawable.set_switch_open);
		}else {
			notifyTv.setBackgroundResource(R.drawable.set_switch_close);
		}

		if (storage.get("music",true)) {
			musicTv.setBackgroundResource(R.drawable.set_switch_open);
		}else {
			musicTv.setBackgroundResource(R.drawable.set_switch_close);
		}

		if (storage.get("lock_varbet",true)) {
			varbetTv.setBackgroundResource(R.drawable.set_switch_open);
		}else {
			varbetTv.setBackgroundResource(R.drawable.set_switch_close);
		}

		if (storage.get("float_button",false)) {
			floatTv.setBackgroundResource(R.drawable.set_switch_open);
		}else {
			floatTv.setBackgroundResource(R.drawable.set_switch_close);
		}

		if (InitActivity.softver != null) {
			red2.setVisibility(View.VISIBLE);
		}else {
			red2.setVisibility(View.GONE);
		}

		// With no stored id the default 0 is compared, so the dot shows whenever TheApp's max id
		// is not 0.
		if (storage.get(NOTI, 0) != theApp.getNoti_max_id()) {
			red.setVisibility(View.VISIBLE);
		}else {
			red.setVisibility(View.GONE);
		}

	}

	public void initLIstener() {
		setScreenSwitch.setOnClickListener(this);
		setNotifySwitich.setOnClickListener(this);
		setMusic.setOnClickListener(this);
		setySystem.setOnClickListener(this);
		setHepler.setOnClickListener(this);
		setOur.setOnClickListener(this);
		setWall.setOnClickListener(this);
		setFloat.setOnClickListener(this);
		setVarbet.setOnClickListener(this);
		findViewById(R.id.rel_pwd_clear).setOnClickListener(this);
		findViewById(R.id.rel_agrement).setOnClickListener(this);
	}

	/**
	 * The first button only closes the dialog; the second closes it and starts deletion.
	 */
	private void clearCache() {
		ClearCacheDialog dialog = new ClearCacheDialog(this);
		dialog.setBtn01ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		})
		.setBtn02ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteAllFile();
			}
		})
		.show();
	}

	/**
	 * The loading dialog is stored in the field so CacheHandler can dismiss it.
	 * setCancelable(false) keeps it up until DEL_OK arrives, which is posted 500 ms after both
	 * folders are cleared.
	 */
	private void deleteAllFile() {
		dialog = new AlertDialog.Builder(SetActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(SubmitLoadingView.getView(this));

		new Thread() {
			@Override
			public void run() {
				String path1 = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + File.separator + "LockMakemoney";
				String path2 = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ "."
						+ getPackageName();
				MyUtils.clearCache(new File(path1));
				MyUtils.clearCache(new File(path2));

				cHandler.sendEmptyMessageDelayed(DEL_OK, 500);
			}

		}.start();

	}

	private void registerMyReceiver() {

		mReceiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("to_show_tip");
		this.registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * Created in onCreate on the main thread, so its messages are handled there, where the dialog,
	 * toast and text views may be touched.
	 */
	class CacheHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEL_OK:
				// Dismisses the loading dialog, toasts, recounts the size, and refreshes
				// DemoHomeActivity if an instance is live.
				dialog.dismiss();
				SimpleUtils.ToastShort(SetActivity.this, "缓存清除成功！");
				setCacheTv();
				if (DemoHomeActivity.self != null) {
					DemoHomeActivity.self.updateAll();
				}
				break;
			case SENT_TIP:
				Debug.e("SetActivity.this.sendBroadcast(broadIntent)");
				SetActivity.this.sendBroadcast(broadIntent);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Set once the MIUI user taps the dialog's settings button; after that the float switch turns
	 * on without the dialog for the rest of this activity's life.
	 */
	private boolean is_click = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_feedback:
			UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.set_screenswitch:

			// Turning the lock off forces notify_music off but saves its prior value in
			// cachenotify; turning the lock on restores it only if cachenotify is true. Example:
			// notify on, lock off → cachenotify true, notify off; lock on again → notify back on.
			if (storage.get("lock",true)) {
				storage.store("lock",false);
				screenTv.setBackgroundResource(R.drawable.set_switch_close);

				if (storage.get("notify_music",true)) {
					storage.store("cachenotify",true);
				}else {
					storage.store("cachenotify",false);
				}

				storage.store("notify_music",false);
				notifyTv.setBackgroundResource(R.drawable.set_switch_close);
			}else {
				storage.store("lock",true);
				screenTv.setBackgroundResource(R.drawable.set_switch_open);

				if (storage.get("cachenotify",true)) {
					storage.store("notify_music",true);
					notifyTv.setBackgroundResource(R.drawable.set_switch_open);
				}
			}
			// Relies on the static MainActivity.mActivity being set to reapply lock state.
			MainActivity.mActivity.initState();
			break;
		case R.id.set_notifyswitch:
			// initNotify runs both before and after the flag flips.
			MainActivity.mActivity.initNotify();

			if (storage.get("notify_music",true)) {
				storage.store("notify_music",false);
				notifyTv.setBackgroundResource(R.drawable.set_switch_close);
			}else {
				storage.store("notify_music",true);
				notifyTv.setBackgroundResource(R.drawable.set_switch_open);
			}
			MainActivity.mActivity.initNotify();
			break;

		case R.id.set_music:
			if (storage.get("music",true)) {
				storage.store("music",false);
				musicTv.setBackgroundResource(R.drawable.set_switch_close);
			}else {
				storage.store("music",true);
				musicTv.setBackgroundResource(R.drawable.set_switch_open);
			}
			break;

		case R.id.set_pwd:
			startActivity(new Intent(this, LockSetActivity.class));
			break;
		case R.id.set_buttonswitch:
			if (storage.get("float_button",false)) {
				floatTv.setBackgroundResource(R.drawable.set_switch_close);
				storage.store("float_button",false);
			}else {
				// On MIUI the first tap only shows the dialog. The dialog is asynchronous, so
				// is_click is still false below and the switch stays off; a later tap, after the
				// settings button was pressed, turns it on. Other systems turn it on at once.
				if (!is_click) {
					if (LockTools.isMIUI()) {
						String message = "检测到您的手机是小米系统，需要进入应用详情，选择“显示悬浮框”";
						String left = "设置";
						String right = "取消";
						AlertDialog dialog = new AlertDialog.Builder(this)
								.setTitle("温馨提示").setMessage(message)
								.setPositiveButton(left, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										is_click = true;
										SimpleUtils.showInstalledAppDetails(SetActivity.this, SetActivity.this.getPackageName());
									}
								})
								.setNegativeButton(right, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create();
						dialog.show();
						dialog.setCanceledOnTouchOutside(true);
					}
				}
				
				if (is_click) {
					floatTv.setBackgroundResource(R.drawable.set_switch_open);
					storage.store("float_button",true);
				}
				if (!LockTools.isMIUI()) {
					floatTv.setBackgroundResource(R.drawable.set_switch_open);
					storage.store("float_button",true);
				}
			}
			MainActivity.mActivity.initFloatButton();
			break;

		case R.id.set_varabetswitch:
			if (storage.get("lock_varbet",true)) {
				varbetTv.setBackgroundResource(R.drawable.set_switch_close);
				storage.store("lock_varbet",false);
			}else {
				varbetTv.setBackgroundResource(R.drawable.set_switch_open);
				storage.store("lock_varbet",true);
			}
			break;

		case R.id.set_wall:
			startActivity(new Intent(this, SetWallPaperActivity.class));
			break;
		case R.id.more_sys:
			startActivity(new Intent(this, SetSystemActivity.class));
			// Hides the notice dot as soon as the system notice screen opens.
			red.setVisibility(View.GONE);
			break;
		case R.id.set_hepler:
			startActivity(new Intent(this, HeplerActivity.class));
			break;
		case R.id.set_cache:
			clearCache();
			break;
		case R.id.set_our:
			startActivity(new Intent(this, SetOurActivity.class));
			break;

		case R.id.rel_agrement:
			startActivity(new Intent(this,ProtocolActivity.class));
			break;
			
		case R.id.rel_pwd_clear:
			// Disables the keyguard through the service if it is running. It then opens the app
			// details page on MIUI, or the system lock chooser elsewhere, and posts SENT_TIP 500
			// ms later so the tip broadcast is sent after the new screen has been started.
			if (LockScreenService.self != null)
				LockScreenService.self.disableKeyguard();
			if (LockTools.isMIUI()) {
				SimpleUtils.showInstalledAppDetails(this, this.getPackageName());

				broadIntent.setAction("to_show_tip");
				broadIntent.putExtra("tip_type",getResources().getString(R.string.tips_xiaomi));
				cHandler.sendEmptyMessageDelayed(SENT_TIP, 500);
			} else {
				SimpleUtils.showChooseLock(this);

				broadIntent.setAction("to_show_tip");
				broadIntent.putExtra("tip_type",getResources().getString(R.string.tips_normal));
				cHandler.sendEmptyMessageDelayed(SENT_TIP, 500);
			}
			break;

		}

	}

}

/*
 * Startup screen that shows a service agreement until it is accepted, then runs one-time setup,
 * checks the device and starts an update check before opening MainActivity. Acceptance and the
 * later launch both go through mHandler: AGREEMENT_OK runs setup and initData, and the worker
 * thread in initThread posts MSG_INIT_OK to act on the update result. The launch intent built in
 * onCreate and the updateResult written by the worker are shared with the handler. start() is the
 * only way out to MainActivity, reached directly, after the weekly prompt check, or from the
 * update dialog callback.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.gardazo.lockscreenmoney.R;
import com.dramenia.NotificationType;
import com.dramenia.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.xxx.andonesdk.AndOneManager;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.dialog.UpdateDialog;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.IntenterUtiler;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends Activity implements UpdateDialog.UpdateListener,
		View.OnClickListener {
	/**
	 * Set from a non-forced update message in the handler and reset to null at the start of
	 * initData; static, so other classes read the last values.
	 */
	public static String softver;
	public static String softmemo;
	public static final String AGREE = "agreement_ok";
	private Button btn_agree;
	private TextView tv_tank, tv_agreement;
	private Storage storage;
	/**
	 * Set when AGREEMENT_OK is handled, so neither onCreate nor btn_agree posts that message a
	 * second time for this instance.
	 */
	private boolean is_init = false;
	private LinearLayout lin_tv;
	private LinearLayout.LayoutParams params;

	private Intent intent;
	private TheApp theApp;
	int MSG_INIT_OK = 1;
	int AGREEMENT_OK = 1000;
	/**
	 * Written on the initThread worker and read by the handler only after MSG_INIT_OK arrives, so
	 * the handler sees the finished result.
	 */
	private int updateResult;
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_INIT_OK) {
				AppUpdateUtil.getInstance().updateResult(InitActivity.this,
						updateResult);
				// No update: mark the app initialised, tag the intent with isupdate=1 and leave
				// for MainActivity.
				if (updateResult == AppUpdateUtil.UPDATESTATUS_NO) {
					theApp.setInit(true);
					intent.putExtra("isupdate", 1);
					start();
				} else if (updateResult == AppUpdateUtil.UPDATESTATUS_YES) {
					if (AppUpdateUtil.updateMsg != null) {
						if (!AppUpdateUtil.updateMsg.isForce()) {
							softver = AppUpdateUtil.updateMsg.getVerName();
							softmemo = AppUpdateUtil.updateMsg.getContent() + "";
							long now = System.currentTimeMillis();
							// MySpData week holds the earliest time the prompt may show again; at
							// now=T the next allowed time becomes T+604800000 ms (seven days), so
							// a launch three days later takes the else branch and starts at once.
							if (now >= MySpData.getWeek(InitActivity.this)) {
								MySpData.saveWeek(InitActivity.this, now + 604800000L);
								UpdateDialog mUpdateDialog = new UpdateDialog(
										InitActivity.this,
										AppUpdateUtil.updateMsg, 1);
								mUpdateDialog.setUpdateListener(InitActivity.this);
								mUpdateDialog.show();
							} else {
								theApp.setInit(true);
								start();
							}

						}
					}
				}

			}
			if (msg.what == AGREEMENT_OK) {
				is_init = true;
				ShareSDK.initSDK(InitActivity.this, "YOUR_SHARESDK_APP_KEY");
				// Defaults to true, so LOCK_FILE_WEB is deleted only on the first handled
				// AGREEMENT_OK after install.
				if (storage.get("isinit_lock_demo", true)) {
					storage.store("isinit_lock_demo", false);
					File file = new File(
							MyConstants.LOCK_FILE_WEB);
					file.delete();
				}
				Debug.e("imei:" + MyUtils.getIMEI(InitActivity.this));
				Debug.e("newId:" + MyUtils.getUUID(InitActivity.this));

				// First run only: the two external-storage folders are cleared on a separate
				// thread so the file deletion stays off the UI thread.
				if (storage.get("first_init", true)) {
					storage.store("first_init", false);
					new Thread(new Runnable() {
						@Override
						public void run() {
							File file = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + File.separator+"LockMakemoney");
							MyUtils.clearCache(file);

							File interceptor = new File(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ File.separator
									+ "."
									+ getPackageName());
							MyUtils.clearCache(interceptor);
						}
					}).start();
				}

				// initData may finish the activity; the notice setting below is still applied
				// either way.
				initData();
				AndOneManager.getInstance(InitActivity.this).setNotice(
						InitActivity.this, false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);
		Debug.e("==================InitActivity.onCreate()======================");
		storage = new Storage(InitActivity.this);
		// Built before any handler message can call start(), and carries the caller's
		// init_from_noti flag (false when absent) on to MainActivity.
		intent = new Intent(this, MainActivity.class);
		intent.putExtra("init_from_noti", getIntent().getBooleanExtra(
				"init_from_noti", false));
		saveLogo();
		// AGREE defaults to false, so a fresh install shows the agreement views; once stored true,
		// the views are hidden and setup starts without any tap.
		if (!storage.get(AGREE, false)) {
			initView();
		} else {
			findViewById(R.id.lin_agreement).setVisibility(View.GONE);
			if (!is_init) {
				mHandler.sendEmptyMessage(AGREEMENT_OK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tick toggles AGREE in storage and enables btn_agree; ticking alone already stores
		// true, so a relaunch skips this screen even without pressing the button.
		case R.id.tv_tank:
			if (storage.get(AGREE, false)) {
				storage.store(AGREE, false);
				tv_tank.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tank));
				btn_agree.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.mm_btn_black));
				btn_agree.setClickable(false);
			} else {
				storage.store(AGREE, true);
				tv_tank.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.chosen_tank));
				btn_agree.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.mm_btn_blue_sele));
				btn_agree.setClickable(true);
			}
			break;
		case R.id.tv_agreement:
			startActivity(new Intent(this, ProtocolActivity.class));
			break;
		case R.id.btn_agree:
			storage.store(AGREE, true);
			if (!is_init) {
				mHandler.sendEmptyMessage(AGREEMENT_OK);
			}
			findViewById(R.id.lin_agreement).setVisibility(View.GONE);
			break;
		}
	}

	private void saveLogo() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		try {
			File fileFolder = new File(MyConstants.UFILEPATH);
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			// Written only when missing, so an existing logo.png is kept; PNG is lossless and
			// ignores the quality value 90.
			File file = new File(MyConstants.UFILEPATH + "logo.png");
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

				out.flush();
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		tv_tank = (TextView) findViewById(R.id.tv_tank);
		tv_tank.setOnClickListener(this);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setText(Html.fromHtml("同意"
				+ "<u><font color=\"#0000FF\">锁屏客服务协议</font></u>"));
		tv_agreement.setOnClickListener(this);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		lin_tv = (LinearLayout) findViewById(R.id.lin_tv_agreement);
		// Runs once: on the first layout pass the button takes the agreement text row's width, and
		// the invoke flag stops later passes from setting it again.
		lin_tv.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean invoke = true;

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						if (invoke) {
							int width = lin_tv.getWidth();
							params = (LinearLayout.LayoutParams) btn_agree
									.getLayoutParams();
							params.width = width;
							Debug.e("文字宽度：" + width);
							btn_agree.setLayoutParams(params);
							invoke = false;
						}
					}
				});
		btn_agree.setOnClickListener(this);
	}

	/**
	 * Each check runs in turn (network, storage root, IMEI, SIM), and a failure shows a message
	 * and finishes; only when all pass does initThread start the update check.
	 */
	public void initData() {
		softver = null;
		softmemo = null;
		if (!IntenterUtiler.isNetworkConnected(this)) {
			finish();
			MyUtils.showMsg(this, "网络较差，请检查...");
		} else {
			// A non-empty inviter IMEI is stored as the teacher UID.
			if (!TextUtils.isEmpty(MyUtils.getInviterImei(this))) {
				MySpData.saveTeacherUID(this, MyUtils.getInviterImei(this));
			}
			theApp = (TheApp) getApplication();

			String zoomRootPath = MyUtils.getRootPath();
			String imei = MyUtils.getIMEI(this);

			if (zoomRootPath != null && zoomRootPath.length() > 0) {
				if (imei != null && imei.length() > 0) {
					if (!MyUtils.getIsHaveSim(this)) {
						MyUtils.showMsg(this, "无SIM卡无法使用此软件");
						finish();
					} else {
						MobclickAgent.onError(this);
						// 检查线上更新
						MobclickAgent.updateOnlineConfig(this);
						// 消息推送设置通知栏样式
						UMFeedbackService
								.enableNewReplyNotification(
										this,
										NotificationType.NotificationBar);

						initThread();

					}
				} else {
					MyUtils.showMsg(this, "无imei号无法使用此软件");
					finish();
				}
			} else {
				MyUtils.showMsg(this, "无SD卡无法使用此软件");
				finish();
			}
		}
	}

	public void initThread() {
		final AppUpdateUtil appUpdateUtil = AppUpdateUtil.getInstance();
		new Thread() {
			public void run() {
				updateResult = appUpdateUtil.checkUpdate(InitActivity.this);
				Message msg = Message.obtain();
				msg.what = MSG_INIT_OK;
				// Posted 1000 ms after checkUpdate returns, on the UI thread's handler.
				mHandler.sendMessageDelayed(msg, 1000);
			};
		}.start();
	}

	public void start() {
		checkMsgFromSD();
		// Finishing after the launch removes this screen from the back stack.
		startActivity(intent);
		finish();
	}

	/**
	 * logger.txt keeps a JSON object holding the IMEI seen on the first launch; if a later launch
	 * reads a different IMEI, an AsyncLoadUrl with TYPE_ALTER_IMEI is run. The file is not
	 * rewritten here, so every later launch on the new IMEI repeats the request.
	 */
	private void checkMsgFromSD() {
		File fileFolder = new File(MyConstants.SDFILEPATH);
		File file = new File(MyConstants.SDFILEPATH + "logger.txt");
		String content;
		String imeiString = null;
		try {
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
				setImeiToSD(MyUtils.getIMEI(this));
			} else {
				content = MyUtils.readTxtFile(file);
				// Empty or malformed content throws JSONException, caught below, so no comparison
				// or request happens.
				JSONObject jsonObject = new JSONObject(content);
				if (!TextUtils.isEmpty(content) && jsonObject.has("imei")) {
					imeiString = jsonObject.getString("imei");
				}
				if (imeiString != null && !imeiString.equals(MyUtils.getIMEI(this))) {
					AsyncLoadUrl aLoadUrl = new AsyncLoadUrl(this, MyConstants.TYPE_ALTER_IMEI, 0, 0,
							-1, null);
					aLoadUrl.execute();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setImeiToSD(String imei) {
		try {
			File logfile = new File(MyConstants.SDFILEPATH + "logger.txt");
			JSONObject jObject = new JSONObject();
			jObject.put("imei", imei);
			MyUtils.writeTxtFile(logfile, jObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAppUpdate() {
		theApp.setInit(true);
		start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause for the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

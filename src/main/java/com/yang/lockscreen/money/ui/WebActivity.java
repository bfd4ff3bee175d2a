/*
 * Shows a web page described by the ApkInfo passed under WEB_INFO, counts how long it stays open,
 * and asks the server for a reward once that time reaches the entry's expiry time. initData fills
 * placeholders in the page address and loads it. When the first page finishes, the WebViewClient
 * hides the loading bar and posts REFRESH_OK to TimeHandler, which shows a hint and then ticks
 * once per second. At the limit, onCompleted queries the server on a worker thread and hands the
 * reply to RefreshHandler, which parses it and updates the app's balance. With the "back_type"
 * extra set to 1, leaving the page opens NoneActivity with lock_type 1 instead of just closing.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.broadreceiver.HomeWatcher;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.receiver.RemindService;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.SimpleUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页体验的activity
 */
public class WebActivity extends Activity implements View.OnClickListener,
		AsyncUrlCompleteListener, HomeWatcher.OnHomePressedListener {
	/**
	 * Intent extra key under which the caller passes the serialized ApkInfo read in initData.
	 */
	public static final String WEB_INFO = "web_info";
	private LinearLayout load,webMenu;
	private WebView webview;
	private Storage storage;
	private ApkInfo info;
	private TextView title, web_back, web_new, web_next, web_share, rigth;
	private String expriString;
	private RefreshHandler handler;
	private TimeHandler thandler;
	private int time;
	/**
	 * isExpred makes the server request run at most once; isOk is set by onReceivedError and
	 * blocks the timer start while true.
	 */
	private boolean isExpred, isOk;
	private HomeWatcher mHomeWatcher;
	private HomeBroadcast receiver;
	private TheApp theApp;
	private boolean self_back=false;
	/**
	 * Static, so it is shared by every WebActivity instance; it lets only the first onPageFinished
	 * start the timer, so later navigations and reloads do not restart counting.
	 */
	private static boolean isCompled = false;
	private Intent noneIntent;
	public static final int REFRESH_OK = 100;
	public static final int REFRESH_ERROR = REFRESH_OK + 1;

	public static WebActivity self;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		storage = new Storage(this);
		self = this;
		// back_type 1 hides the "earn more" button and switches every exit path to the
		// NoneActivity / lock-service handling.
		if (getIntent().getIntExtra("back_type", 0) == 1) {
			findViewById(R.id.top_bar_right_btn).setVisibility(View.GONE);

		}
		initView();
		initListener();
		initData();
		// Reset after initData has already called loadUrl; this still comes before onPageFinished,
		// because page load callbacks arrive later on the main thread.
		isCompled = false;
		noneIntent=new Intent(WebActivity.this,NoneActivity.class);
		storage.store(NoneActivity.INTO_SERVICE, true);

	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		web_back = (TextView) findViewById(R.id.web_back);
		web_next = (TextView) findViewById(R.id.web_next);
		web_new = (TextView) findViewById(R.id.web_new);
		web_share = (TextView) findViewById(R.id.web_share);
		webview = (WebView) findViewById(R.id.webview);
		load = (LinearLayout) findViewById(R.id.load);
		/* 返回按键 */
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		/* 赚更多 */
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		webMenu = (LinearLayout) findViewById(R.id.web_menu);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/* 监听HOME键 */
		mHomeWatcher = new HomeWatcher(this);
		// A new watcher is made on each resume and stopped in onPause, so it only reports Home
		// presses while this screen is in front.
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	public void initData() {
		theApp = (TheApp) getApplication();
		info = (ApkInfo) getIntent().getSerializableExtra(WEB_INFO);
		handler = new RefreshHandler();
		thandler = new TimeHandler();
		receiver = new HomeBroadcast();
		// Listens for the system-dialog close broadcast, whose "reason" extra tells HomeBroadcast
		// that Home was pressed; unregistered in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		title.setText("网页");
		/* 传递用户imei号和用户id拼接url */
		String apkUrl = info.getApkDnUrl();
		// Each "{}" placeholder gets a value, e.g. id 42 turns "app_id={}" into "app_id=42";
		// "version={}" becomes "version=" with nothing after it.
		apkUrl = apkUrl.replace("app_id={}", "app_id=" + info.getApkId())
				.replace("imei={}", "imei=" + MyUtils.getIMEI(this))
				.replace("newId={}", "newId=" + MyUtils.getUUID(this))
				.replace("version={}", "version=").toString();
		Debug.e("web体验地址" + apkUrl);
		/* 加载网页 */
		loadUrl(apkUrl);
		rigth.setText("点击赚更多");
	}

	/* 给控件设置监听 */
	public void initListener() {
		web_back.setOnClickListener(this);
		web_next.setOnClickListener(this);
		web_new.setOnClickListener(this);
		web_share.setOnClickListener(this);
		rigth.setOnClickListener(this);
		/* 加载完成 */
		if (webview != null) {
			/* 加载完成显示网页控件 */
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if(!isCompled){
						isCompled=true;
						load.setVisibility(View.GONE);
						webMenu.setVisibility(View.VISIBLE);
						// The 100 ms delayed REFRESH_OK goes to TimeHandler, not RefreshHandler,
						// and only shows the hint and starts the per-second count.
						thandler.sendEmptyMessageDelayed(REFRESH_OK, 100);
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Only an unsupported-scheme error leaves isOk false; any other error sets it
					// true, and then TimeHandler does not start counting.
					if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
						isOk = false;
					} else {
						isOk = true;
					}
					super.onReceivedError(view, errorCode, description,
							failingUrl);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			/* 支持网页JS */
			webview.getSettings().setJavaScriptEnabled(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// A tick or the delayed start left queued would go on counting for a closed page.
		thandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The listener is cleared before stopping, so a late Home event cannot reach this activity
		// after it pauses.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		if(getIntent().getIntExtra("back_type", 0) == 1){
			// self_back is set only by the Home callbacks, so the lock view is re-added only when
			// the user left with Home, not with Back.
			if(self_back&&PwdLockService.self!=null){
				Debug.e("webactivity onpause   addNewView");
				PwdLockService.self.addNewView();
			}
		}
	}

	public boolean isExists() {
		File file = new File(MyConstants.LOCK_FILE_WEB);
		return file.exists();
	}

	/* 返回键监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 返回推出体验 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes any NoneActivity already open, then starts a fresh one with lock_type 1, so
			// one NoneActivity instance ends up in front.
			if(getIntent().getIntExtra("back_type", 0) == 1){
				if(NoneActivity.self!=null){
					NoneActivity.self.finish();
				}
				Intent intent=new Intent(WebActivity.this,NoneActivity.class);
				storage.store(NoneActivity.INTO_SERVICE, true);
				intent.putExtra("lock_type", 1);
				startActivity(intent);
			}
			finish();
			// Stops the per-second tick so time stops growing; a delayed REFRESH_OK that is still
			// queued is not removed here.
			thandler.removeMessages(0);
			// The too-short warning is skipped when the title is empty; otherwise it shows while
			// the count is below the expiry seconds, e.g. 30 of 60.
			if (!info.getApkTitle().equals("")){
				if (time < info.getApkExpriTime()) {
					MyUtils.showMsg(
							WebActivity.this,
							info.getApkTitle()
									+ "体验未够"
									+ MyUtils
											.secondToMinute(info
													.getApkExpriTime())
									+ "，无法获得奖励！");
				}
			}
		}
		// Returns true for every key code, so no key reaches the default Activity handling.
		return true;
	}

	/* 推出WebActivity */
	public void onExitWebActivity() {
		finish();
		thandler.removeMessages(0);
	}

	/* 加载网页 */
	public void loadUrl(String url) {
		if (webview != null) {
			Debug.e("web体验 进入" + url);
			webview.loadUrl(url);
			/* 进入加载下载条 */
			load.setVisibility(View.VISIBLE);
		}
	}

	public void onCompleted() {
		// The network call runs off the main thread; the reply is stored in expriString and read
		// by RefreshHandler after the message, which runs on the main thread where the handler was
		// made.
		new Thread(new Runnable() {
			@Override
			public void run() {
				expriString = MyUrlHelper.connectWebExpri(
						WebActivity.this, info.getApkId());
				Debug.e("网页体验返回"+expriString);
				handler.sendEmptyMessage(REFRESH_OK);

			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回键 */
		case R.id.top_bar_left_btn:
			// In lock mode no too-short warning is shown; NoneActivity is started with lock_type 1
			// before this activity finishes.
			if(getIntent().getIntExtra("back_type", 0) == 1){
				noneIntent.putExtra("lock_type", 1);
				startActivity(noneIntent);
				thandler.removeMessages(0);
			}else{
				thandler.removeMessages(0);
				if (time < info.getApkExpriTime()) {
					MyUtils.showMsg(
							WebActivity.this,
							info.getApkTitle()
									+ "体验未够"
									+ MyUtils
											.secondToMinute(info
													.getApkExpriTime())
									+ "，无法获得奖励！");
				}
			}
			finish();
			break;
		/* 点击赚更多 */
		case R.id.top_bar_right_btn:
			Intent i = new Intent();
			i.setClass(WebActivity.this, MainActivity.class);
			i.putExtra("type", 2);
			startActivity(i);
			finish();
			thandler.removeMessages(0);
			break;
		/* 网页返回 */
		case R.id.web_back:
			if (webview.canGoBack()) {
				webview.goBack();
			}
			break;
		/* 网页前进 */
		case R.id.web_next:
			if (webview.canGoForward()) {
				webview.goForward();
			}
			break;
		/* 网页刷新 */
		case R.id.web_new:
			webview.reload();
			break;
		/* 网页分享 */
		case R.id.web_share:
			// Appends a fixed site address to the invite text and lets the user pick a sharing
			// app.
			String share_msg = getResources().getString(R.string.invite_hint)
					+ "http://m.lockapp.example/";
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			shareIntent.putExtra(Intent.EXTRA_TEXT, share_msg);
			startActivity(Intent.createChooser(shareIntent, getTitle()));
			break;
		}
	}

	/**
	 * Runs on the main thread. Message REFRESH_OK shows the reward hint and starts counting;
	 * message 0 is the one-second tick that counts up and triggers the reward request.
	 */
	class TimeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			/* 提示体验时长并开始计时 */
			if (msg.what == REFRESH_OK) {
				if (!isOk) {
					MyUtils.showMsg(
							WebActivity.this,
							"亲,体验"
									+ MyUtils.secondToMinute(info
											.getApkExpriTime()) + "以上将获得奖励");
					thandler.sendEmptyMessage(0);
				}
			}
			else if (msg.what == 0) {
				/* 网页计时 */
				time++;
				/* 体验时间到达后处理 */
				if (time < info.getApkExpriTime()) {
					// With an expiry of 60, the first tick gives time 1; each later tick adds one
					// a second after the previous, until the tick that reaches 60 stops and calls
					// onCompleted.
					thandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					thandler.removeMessages(0);
					// Guards against a second server request if another tick is still handled
					// after the limit was reached.
					if (!isExpred) {
						isExpred = true;
						onCompleted();
					}

				}
			}
		}
	}

	/**
	 * Handles the server reply that onCompleted stores in expriString; a null reply is shown as a
	 * network failure.
	 */
	class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_OK:
				isCompled=true;
				/* 服务器返回成功 */
				if (expriString != null) {
					// Code 100 means success; any other code is shown in a failure message
					// together with the page title.
					int code = MyUrlHelper.getStateCode(expriString);
					Log.d("web_code", code + "**");
					if (code == 100) {
						Debug.e("web加载完成REFRESH_OK");
						/* 截取R[]段 */
						try {
							String rJsonString = MyUrlHelper
									.getRJsonString(expriString);
							JSONObject rObject = new JSONObject(rJsonString);
							/* 解析是否重复 */
							float exprReward = (float) rObject
									.getDouble("reward");
							// The "reward" value from the R section decides the outcome: above
							// zero grants the reward, zero or less is reported as a repeat visit
							// within 24 hours.
							if (exprReward > 0) {
								/* 记载体验状态 */
								AndOneManager.getInstance(WebActivity.this)
										.setwebState(info);
								AndOneManager.getInstance(WebActivity.this)
										.connectWebExpri(info);
								// Total income and remaining balance come from top-level fields of
								// the full reply, not from the R section, and are stored in
								// TheApp.
								JSONObject object = new JSONObject(
										expriString);
								// 总金币数
								theApp.setTotal_income((float) object
										.getDouble("total_income"));
								// 钱
								theApp.setBalance((float) object
										.getDouble("surplus_income"));
								/*存储到手机里显示提示音*/
								MySpData.saveExpMsg(WebActivity.this,
										"网页体验“"+info.getApkTitle()+"”获得奖励"+info.getApkExpriRewd()+"元！");
								RemindService.hint(WebActivity.this);
								
							} else {
								SimpleUtils.ToastShort(WebActivity.this,info.getApkTitle()
										+ "网页24小时内重复体验，无法获得奖励！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyUtils.showMsg(WebActivity.this, code + "异常，"
								+ info.getApkTitle() + "网页体验失败"
								+ "，无法获得奖励！");
					}
				} else {
					MyUtils.showMsg(WebActivity.this, "网络异常，"
							+ info.getApkTitle() + "网页体验失败" + "，无法获得奖励！");
				}
				break;
			default:
				break;
			}
		}
	}

	/* 异步 */
	@Override
	public void onLoadCompleted(Object object, int code, int type) {

	}

	/* 监听HOME键 */
	@Override
	public void onHomePressed() {
		// Only lock mode reacts: it marks self_back so onPause re-adds the lock view, and brings
		// NoneActivity forward.
		if(getIntent().getIntExtra("back_type", 0) == 1){
			Debug.e("onHomePressed");
			self_back=true;
			Intent intent=new Intent(WebActivity.this,NoneActivity.class);
			storage.store(NoneActivity.INTO_SERVICE, true);
			startActivity(intent);			
		}

	}

	@Override
	public void onHomeLongPressed() {
		if(getIntent().getIntExtra("back_type", 0) == 1){
			Debug.e("onHomeLongPressed");
			self_back=true;
			Intent intent=new Intent(WebActivity.this,NoneActivity.class);
			storage.store(NoneActivity.INTO_SERVICE, true);
			startActivity(intent);	
		}

	}

	/* 监听home广播 */
	class HomeBroadcast extends BroadcastReceiver {

		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the "homekey" reason acts: it stops the tick and warns if the count is still
			// below the limit; "recentapps" is matched but ignored.
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (reason.equals(SYSTEM_HOME_KEY)) {
						/* 进入后台停止计时 */
						thandler.removeMessages(0);
						if (time < info.getApkExpriTime()) {
							MyUtils.showMsg(
									WebActivity.this,
									info.getApkTitle()
											+ "体验未够"
											+ MyUtils
													.secondToMinute(info
															.getApkExpriTime())
											+ "，无法获得奖励！");
						}
					} else if (reason.equals(SYSTEM_RECENT_APPS)) {
					}
				}
			}
		}
	}
}

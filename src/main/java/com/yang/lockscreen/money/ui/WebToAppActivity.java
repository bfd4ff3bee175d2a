/*
 * Shows the details of one app entry inside a single-tab TabActivity whose tab content is
 * DemoShowActivity, started in its own-data mode with the ApkInfo passed under APKINFO and no
 * title. In lock mode (extra "back_type" equal to 1) it sets PwdViewSetter.from_pwd, hides the
 * "earn more" button, and routes Back and Home through NoneActivity. Home presses are watched only
 * between onResume and onPause, and they set self_back, which makes onPause re-add the lock
 * service's view.
 */
package com.yang.lockscreen.money.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.allen.view.setter.PwdViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.broadreceiver.HomeWatcher;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

/**
 * web体验到app体验
 */
public class WebToAppActivity extends TabActivity implements View.OnClickListener,
		HomeWatcher.OnHomePressedListener {
	public static final String APKINFO = "apkinfo";
	/**
	 * Static handles let other screens reach the current instance and its tab bar; createTabSpec
	 * inflates tab views against tabWidget.
	 */
	public static WebToAppActivity self;
	private ApkInfo apkInfo;
	
	private TabHost tabHost;
	private TextView tvTitle;

	private Intent appIntent;
	public static TabWidget tabWidget;
	
	private HomeWatcher mHomeWatcher;
	private Intent noneIntent;
	private Storage storage;
	private boolean self_back=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_toapp);
		storage=new Storage(this);
		// Sets the static flag before the views are built so other code can see that this screen
		// was opened from the lock screen.
		if(getIntent().getIntExtra("back_type", 0)==1){
			PwdViewSetter.from_pwd=true;
			findViewById(R.id.top_bar_right_btn).setVisibility(View.GONE);
			Debug.e("PwdViewSetter.from_pwd="+PwdViewSetter.from_pwd);
		}
		// iniView must run first: it sets tabWidget, which createTabSpec then uses when initData
		// adds the tab.
		iniView();
		initData();
		self = this;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Debug.e("WebToAppActivity.onResume()");

		MyUtils.hint(this);
		/*监听HOME键*/
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Uses the appIntent field, not its parameter; initData passes that same field, so both hold
	 * the same value.
	 */
	private void setTabs(Intent appItent1) {
		tabHost = this.getTabHost();
		tabHost.addTab(createTabSpec("toApp", R.drawable.selector_btn0_tab,
				appIntent));
	}

	@SuppressLint("ResourceAsColor")
	private TabHost.TabSpec createTabSpec(String text, int imgId,
			Intent activity) {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_item_tabs, tabWidget, false);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		img.setImageResource(imgId);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		tv.setText(text);

		// The tab text serves as the view tag and as the TabSpec id, so both are "toApp" for the
		// single tab.
		view.setTag(text);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(text);
		tabSpec.setIndicator(view).setContent(activity);
		return tabSpec;
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
		if(getIntent().getIntExtra("back_type", 0) == 1){
			// self_back is set only by the Home callbacks, so the lock view is re-added only after
			// Home, not after Back or the top-bar buttons.
			if(self_back&&PwdLockService.self!=null){
				Debug.e("web2 onpause   addNewView");
				PwdLockService.self.addNewView();
			}
		}
		Debug.e("web2 onpause");
	}

	
	private void initData(){
		apkInfo = (ApkInfo) getIntent().getSerializableExtra(APKINFO);
		if (apkInfo != null) {
			Debug.e("apkInfo != null,id 是："+apkInfo.getApkId());
			appIntent = new Intent(this, DemoShowActivity.class);
			appIntent.putExtra(DemoShowActivity.EXTRA_MODE, DemoShowActivity.MODE_OWN);
			appIntent.putExtra(DemoShowActivity.EXTRA_DATA_KEY, apkInfo);
			appIntent.putExtra(DemoShowActivity.TITLE_SHOW, false);
			// FLAG_ACTIVITY_NEW_TASK is added to the content intent; appIntent is left null when
			// no ApkInfo extra was passed.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		setTabs(appIntent);
		noneIntent = new Intent(WebToAppActivity.this, NoneActivity.class);
		storage.store(NoneActivity.INTO_SERVICE, true);
	}
	private void iniView(){
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.top_bar_right_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.top_bar_right_btn)).setText("点击赚更多");
		tabWidget = (TabWidget) findViewById(android.R.id.tabs) ;
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("软件详情");
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down Back event is handled and consumed here; Back key-up and every other
		// key still go through normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(getIntent().getIntExtra("back_type", 0) == 1){
				if(NoneActivity.self!=null){
					NoneActivity.self.finish();
				}
				Intent intent=new Intent(WebToAppActivity.this,NoneActivity.class);
				storage.store(NoneActivity.INTO_SERVICE, true);
				intent.putExtra("lock_type", 1);
				startActivity(intent);
			}
			finish();
		}else{
			return super.dispatchKeyEvent(event);
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn://返回
			// In lock mode NoneActivity is started with lock_type 1 before finishing; otherwise
			// the screen simply closes.
			if(getIntent().getIntExtra("back_type", 0) == 1){
				noneIntent.putExtra("lock_type", 1);
				startActivity(noneIntent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.top_bar_right_btn://赚更多
			Intent intent = new Intent(WebToAppActivity.this,
					MainActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHomePressed() {
		Debug.e("onHomePressed");
		// Only in lock mode: marks self_back so onPause re-adds the lock view, and brings
		// NoneActivity forward.
		if(getIntent().getIntExtra("back_type", 0) == 1){
			self_back=true;
			Intent intent=new Intent(WebToAppActivity.this,NoneActivity.class);
			storage.store(NoneActivity.INTO_SERVICE, true);
			startActivity(intent);
		}
		
	}

	@Override
	public void onHomeLongPressed() {
		Debug.e("onHomeLongPressed");
		if(getIntent().getIntExtra("back_type", 0) == 1){
			self_back=true;
			Intent intent=new Intent(WebToAppActivity.this,NoneActivity.class);
			storage.store(NoneActivity.INTO_SERVICE, true);
			startActivity(intent);
		}
	}
}

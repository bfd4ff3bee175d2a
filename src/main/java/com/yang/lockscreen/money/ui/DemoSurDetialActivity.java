/*
 * Shows one SurveyInfo taken from the "survey" extra: a header, name, reward line, logo, and a
 * WebView loading the survey page, plus a button that opens DemoSurWebActivity. A progress dialog
 * appears on each page start and is dismissed on page finish. Cancelling that dialog, pressing
 * back, or tapping the top-left button finishes the activity. On KitKat and newer the page gets a
 * "login" bridge whose go(url) opens the URL in an external viewer.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.SurveyInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;

/**
 * <b>问卷详情页面</b>
 * <br>
 * 单个问卷信息为 AndOne 平台数据， SurveyInfo data中<br>
 * 页面加载时显示 ProgressDialog，取消该对话框会关闭页面
 */
public class DemoSurDetialActivity extends Activity implements ImageDownloaderCallback{
	
	private TextView nameTv;
	private TextView titleTv;
	private ImageView logoIv;
//	webView 用于加载问卷页面
	private WebView webView;
	private LinearLayout pointLayout;
	private TextView topTitleTv;
	private TextView topLBtn;
	private TextView topRBtn;
	private Button btnTogoWebSurvey;
	// 单个问卷的对象
	private SurveyInfo data;
	// 页面加载时显示的进度对话框
	private ProgressDialog pdialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
        setContentView(getResourceId("andone_activity_survey_detail", "layout"));
        // data must be present, because setData and the survey button both dereference it.
        data = (SurveyInfo) getIntent().getSerializableExtra("survey");
        // initTopViews must bind topTitleTv, and setupViews must create pdialog, before setData
        // runs: loadUrl there triggers onPageStarted, which shows the dialog.
        initTopViews();
        setupViews();
        setData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(pdialog != null){
				// The dialog is dismissed before finishing so its window is not left attached to a
				// finished activity.
				pdialog.dismiss();
			}
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Returning true consumes the back key, so the default back handling does not also run.
		return true;
	}
	
	private void initTopViews(){
		topTitleTv = (TextView) findViewById(getResourceId("andone_top_bar_title", "id"));
		topLBtn = (TextView) findViewById(getResourceId("andone_top_bar_left", "id"));
		pointLayout = (LinearLayout) findViewById(getResourceId("andone_top_bar_right", "id"));
		// INVISIBLE hides the right-hand area but keeps its space, so the title stays in the same
		// place.
		pointLayout.setVisibility(View.INVISIBLE);
		topLBtn.setVisibility(View.VISIBLE);
		topLBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private void setupViews(){
		btnTogoWebSurvey = (Button) findViewById(getResourceId("btn_goto_web_survey", "id"));
		btnTogoWebSurvey.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DemoSurDetialActivity.this, DemoSurWebActivity.class);
				// Passes the survey URL and id under "webSurvey" and "surveyId", the keys
				// DemoSurWebActivity reads.
				intent.putExtra("webSurvey", data.getSurvey_url());
				intent.putExtra("surveyId", data.getId());
		        startActivity(intent);
			}
		});
		pdialog = new ProgressDialog(this);
		pdialog.setMessage("正在努力为您加载,请稍作等待...");
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setTitle("提示");
		// Because the dialog is cancelable, pressing back while it is showing cancels it, and the
		// cancel listener then closes the page.
		pdialog.setCancelable(true);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	       logoIv = (ImageView) findViewById(getResourceId("survey_logo_iv", "id"));
	       nameTv = (TextView) findViewById(getResourceId("survey_name", "id"));
	       titleTv = (TextView) findViewById(getResourceId("survey_title", "id"));
	       webView = (WebView) findViewById(getResourceId("webview", "id"));
	       webView.getSettings().setJavaScriptEnabled(true);
	       webView.setBackgroundColor(0);
	       // The page's bridge has go alone, not the activity. At this app's target SDK every public
	       // method of it is open to the page, getClass too, which WebView blocks only from 4.4 on;
	       // below that the page could reach any class by reflection, so it gets no bridge.
	       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	    	   webView.addJavascriptInterface(new Object() {
	    		   @JavascriptInterface
	    		   public void go(String url) {
	    			   DemoSurDetialActivity.this.go(url);
	    		   }
	    	   }, "login");
	       // onPageStarted fires for every navigation in the WebView, including redirects and
	       // pages opened from links, so the dialog can appear again after the first load.
	       webView.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					pdialog.dismiss();
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					pdialog.show();
				}
	    	   
	       });
	}
	
	private void setData(){
			topTitleTv.setText(data.getName());

			nameTv.setText(data.getName());
			
			// Renders two coloured spans; for example, a reward of 5 shows "完成" in blue followed
			// by "+5" in orange.
			titleTv.setText(Html.fromHtml("<FONT color=#0066ff>完成</FONT><FONT color=#ff9900>+"
							+ data.getReward() + "</FONT>"));
			// The embedded page uses getUrl, while the button forwards getSurvey_url, which is a
			// separate field.
			webView.loadUrl(data.getUrl());
			// The key is only a tag; both the cached path and the callback path always set logoIv.
			loadImage(data.getLogo(), 0);
      	
	}
	
	
	private void loadImage(String url, int key){
		Bitmap bmp = AndOneManager.getInstance(this).getImageManager().getBitmap(url);
    	if (bmp == null) {
    		AndOneManager.getInstance(this).getImageManager().loadImage(url, key, this);
    	} else {
    		logoIv.setImageBitmap(bmp);
    	}
	}
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		if (null != bitmap) {
			// 将图片放到 logo 上
			logoIv.setImageBitmap(bitmap);
		}
	}
	
	public void go(String url) {
		  // When called through the page bridge, this runs on WebView's JavaScript thread rather
		  // than the main thread. If no app handles the URL, startActivity throws
		  // ActivityNotFoundException.
		  Uri uri = Uri.parse(url);
		  Intent it = new Intent(Intent.ACTION_VIEW, uri);
		  startActivity(it);
	}
	
	protected int getResourceId(String name, String defType) {
		// Returns 0 when no resource with that name and type exists in this package.
		return getResources().getIdentifier(name, defType, getPackageName());
	}
}

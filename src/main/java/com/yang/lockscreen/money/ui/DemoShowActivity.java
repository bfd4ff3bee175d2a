/*
 * Shows one ApkInfo handed in through the starting Intent and drives its main button through
 * download, install, open or a task action. onCreate reads the mode, binds views, then setData
 * fills text, images and a detail WebView and picks the click action. The button label is
 * recomputed by updateBtnText from either a running DownloadManager task, which shows the progress
 * frame, or the state reported by ApkStateHepler. That recomputation runs on every resume, on each
 * refresh callback, and when a download-completion message reaches downHandler. Images come either
 * straight from the image manager's cache or later through onImageLoaded, with a key from 0 to 2
 * choosing the ImageView.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.Tools;

import java.io.File;

/**
 * 应用详情页面，显示单个 ApkInfo 的信息并处理下载、安装、打开。
 *
 * 下载刷新监听器在 onResume() 中通过
 * DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(this); 加入，
 * 在 onPause() 中通过
 * DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(null); 移除。
 */
public class DemoShowActivity extends Activity implements ImageDownloaderCallback, DownloadManager.IUiCallBack{

	/**
	 * Values read from EXTRA_MODE, which defaults to MODE_APK when absent. MODE_OWN_TASK routes
	 * the button through setTaskRegi and the other three through start. MODE_OWN_OTHER also hides
	 * the title bar and keeps the page alive in onStop. No value 2 is handled in this class.
	 */
	public static final int MODE_OWN = 0;
	public static final int MODE_APK = 1;
	public static final int MODE_OWN_TASK = 3;
	public static final int MODE_OWN_OTHER = 4;

	/** 控制标题栏 */
	public final static String TITLE_SHOW = "if_show_title";
	/** 该页面接収的 APK数据<br> */
	public final static String EXTRA_DATA_KEY = "apk_data";
	/** mode */
	public final static String EXTRA_MODE = "mode";
	public final static String EXTRA_TYPE = "type";

	private TextView bar_top_title;
	private TextView bar_top_right_unit;
	private ImageView apkDetailIv;
	private ImageView apkDetailShow0;
	private ImageView apkDetailShow1;
	private LinearLayout apkDetailLL;
	private TextView apkDetailPointTv;
	private TextView apkDetailActionTv;
	private TextView apkDetailSizeTv;
	private TextView apkDetailTitleTv;
	private TextView apkDetailUnitTv;
	private Button apkDownloadBtn;
	private FrameLayout fLayout_download;
	private ProgressBar progressBar;
	private TextView percentTv;
	private WebView webView;

	/**
	 * Taken from the loading drawables in setupViews and passed to loadImage together with each
	 * image URL.
	 */
	private Bitmap logoLoadBmp;
	private Bitmap showLoadBmp;
	// 启动该页面的 Intent
	private Intent intent;
	// 页面模式
	private int mode;
	// 单个 APK 数据
	private ApkInfo apkInfo;
	
	/**
	 * Message codes for downHandler: DOWN_START shows a waiting label, and DOWN_END recomputes the
	 * button from the current state.
	 */
	private static final int DOWN_START = 0;
	private static final int DOWN_END = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws, so this
		// order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
        // The layout is found by name at runtime; if no resource matches, getResourceId returns 0
        // and setContentView fails.
        setContentView(getResourceId("andone_activity_apkdetail", "layout"));
        intent = getIntent();
        // mode must be known before setupViews and setData, since both branch on it.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_APK);
        setupViews();
        setData();
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(null);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen, for example to an app opened from here, closes the page in every
		// mode except MODE_OWN_OTHER. In that mode the page survives, and onResume refreshes the
		// button when the user comes back.
		if(mode != DemoShowActivity.MODE_OWN_OTHER)
			finish();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first resume right after onCreate as well, so the label set in setData is
		// replaced at once by the state-based label.
		updateBtnText();
		DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(this);
	}

	private void setupViews(){
		findViewById(R.id.top_bar_right_btn).setVisibility(View.GONE);
		// TITLE_SHOW defaults to true. The MODE_OWN_OTHER check below runs afterwards and hides
		// the bar whatever the extra says.
		if(getIntent().getBooleanExtra(TITLE_SHOW, true))
			findViewById(R.id.rel_show_title).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.rel_show_title).setVisibility(View.GONE);
		if(mode == DemoShowActivity.MODE_OWN_OTHER)
			findViewById(R.id.rel_show_title).setVisibility(View.GONE);
		bar_top_title = (TextView) findViewById(R.id.title);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
       apkDetailIv = (ImageView) findViewById(getResourceId("apkdetail_iv", "id"));
       apkDetailShow0 = (ImageView) findViewById(getResourceId("apkdetail_show0_iv", "id"));
       apkDetailShow1 = (ImageView) findViewById(getResourceId("apkdetail_show1_iv", "id"));
       apkDetailLL = (LinearLayout) findViewById(getResourceId("apkdetail_ll", "id"));
       apkDetailPointTv = (TextView) findViewById(getResourceId("apkdetail_tv_point", "id"));
       apkDetailActionTv = (TextView) findViewById(getResourceId("apkdetail_tv_action", "id"));
       apkDetailSizeTv = (TextView) findViewById(getResourceId("apkdetail_tv_size", "id"));
       apkDetailTitleTv = (TextView) findViewById(getResourceId("apkdetail_tv_title", "id"));
       apkDetailUnitTv = (TextView) findViewById(getResourceId("apkdetail_tv_unit", "id"));
       apkDownloadBtn = (Button) findViewById(getResourceId("apkdetail_install_btn", "id"));
       fLayout_download = (FrameLayout) findViewById(getResourceId("apkdetail_fl_download", "id"));
       progressBar = (ProgressBar) findViewById(getResourceId("apkdetail_download_progress", "id"));
       percentTv = (TextView) findViewById(getResourceId("apkdetail_percent_tv", "id"));
		
       webView = (WebView) findViewById(getResourceId("webview", "id"));
       webView.getSettings().setJavaScriptEnabled(true);
       // A colour of 0 makes the WebView background transparent, so the layout behind it shows
       // through.
       webView.setBackgroundColor(0);
       
       // The cast assumes these drawables are bitmap images; any other drawable type would throw
       // ClassCastException here.
       logoLoadBmp = ((BitmapDrawable) (getResources().getDrawable(getResourceId("andone_thumb_small_loading", "drawable")))).getBitmap();
       showLoadBmp = ((BitmapDrawable) (getResources().getDrawable(getResourceId("andone_thumb_big_loading", "drawable")))).getBitmap();
       // In every handled mode the size text is hidden and the detail row is shown; for any other
       // mode the layout's own visibility stays.
       if(mode == DemoShowActivity.MODE_APK){
    	   apkDetailSizeTv.setVisibility(View.GONE);
    	   apkDetailLL.setVisibility(View.VISIBLE);
       }else if(mode == DemoShowActivity.MODE_OWN || mode == DemoShowActivity.MODE_OWN_TASK || mode == DemoShowActivity.MODE_OWN_OTHER){
    	   apkDetailSizeTv.setVisibility(View.GONE);
    	   apkDetailLL.setVisibility(View.VISIBLE);
       }
	}
	
	private void setData(){
		if(mode == DemoShowActivity.MODE_APK || mode == DemoShowActivity.MODE_OWN || mode == DemoShowActivity.MODE_OWN_TASK || mode == DemoShowActivity.MODE_OWN_OTHER){
			// The extra must hold a Serializable ApkInfo; if it is missing, apkInfo is null and
			// the next line throws.
			apkInfo = (ApkInfo) intent.getSerializableExtra(EXTRA_DATA_KEY);
			bar_top_title.setText(apkInfo.getApkTitle());

			apkDetailTitleTv.setText(apkInfo.getApkTitle());
			// The reward figure comes from Tools.getHomeListReward using the experience reward,
			// sign reward and sign count; the leading "" turns the result into text.
			apkDetailPointTv.setText(""+ Tools.getHomeListReward(apkInfo.getApkExpriRewd(), apkInfo.getApkSignRewd(), apkInfo.getApkSignTimes()));
			apkDetailUnitTv.setText("元");
			apkDownloadBtn.setText("免费下载("+ apkInfo.getApkSize()+")");
			// The apk id is appended directly to the base detail URL, with no separator added
			// here.
			webView.loadUrl(AndOneManager.getInstance(this).getApkInfoDetailUrl() + apkInfo.getApkId());
			
			// Keys 0, 1 and 2 must match the cases in setWhichBmp, or the image is dropped.
			loadImage(apkInfo.getApkLogo(), 0, logoLoadBmp);
	       	loadImage(apkInfo.getApkShow0(), 1, showLoadBmp);
	       	loadImage(apkInfo.getApkShow1(), 2, showLoadBmp);
	       	
			if (mode == DemoShowActivity.MODE_OWN_TASK) {
				int state = apkInfo.getApkTaskState();
				// Only the APK_INS and APK_EXP task states get the earn wording; every other state
				// uses the plain label from getAppsBtnStatus.
				if(ApkStateHepler.APK_INS == state || ApkStateHepler.APK_EXP == state){
					apkDownloadBtn.setText(ApkStateHepler.getAppsBtnStatus(state) + "赚钱"+apkInfo.getApkSize());
				} else
					apkDownloadBtn.setText(ApkStateHepler.getAppsBtnStatus(state) + apkInfo.getApkSize()+apkInfo.getApkSize());
				apkDownloadBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setTaskRegi();
					}
				});
			} 
			else if (mode == DemoShowActivity.MODE_APK || mode == DemoShowActivity.MODE_OWN || mode == DemoShowActivity.MODE_OWN_OTHER) {
				// The click action is chosen once here from the state at creation. Later calls to
				// updateBtnText change only the label and visibility, not the listener.
				start(apkInfo);
			}
		}
	}
	
	private void loadImage(String url, int key, Bitmap loadBmp){
		// A cached bitmap is shown at once. A null result starts an asynchronous load that reports
		// back to onImageLoaded, with key passed as tag.
		Bitmap bmp = AndOneManager.getInstance(this).getImageManager().getBitmap(url);
    	if (bmp == null) {
    		AndOneManager.getInstance(this).getImageManager().loadImage(url, key, this);
    	} else {
    		setWhichBmp(key, bmp);
    	}
	}
	
	private int getResourceId(String name, String defType) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return getResources().getIdentifier(name, defType, getPackageName());
	}

	private void setWhichBmp(int key, Bitmap bitmap){
		// Any key other than 0 to 2 falls through without changing a view.
		switch(key){
		case 0:
    		apkDetailIv.setImageBitmap(bitmap);
			break;
		case 1:
    		apkDetailShow0.setImageBitmap(bitmap);
			break;
		case 2:
			apkDetailShow1.setImageBitmap(bitmap);
			break;
		}
	}
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		// A null bitmap, such as from a failed load, leaves the ImageView as it was.
		if (null != bitmap) {
			// 将图片放到对应的 ImageView 上
			setWhichBmp(tag, bitmap);
		}
	}
	

    private void start(final ApkInfo item){
    	// The same literal network argument is passed to getAppsShowStatus here and in setBtnText.
    	int allNetworks=123;
	
		int insWay=item.getApkRightIns();
		int appType=item.getApkCanExpri();
		String pkgName=item.getApkPkg();
		int regType=item.getApkCanSign();
		int signalType=item.getApkSignalType();
		// 判断安装状态
		String status=ApkStateHepler.getAppsBtnStatus(ApkStateHepler.getAppsShowStatus(this, allNetworks, null,
				insWay, appType, pkgName, regType, signalType));
		// Every status lookup is followed by clearPackArrayList, both here and in setBtnText.
		ApkStateHepler.clearPackArrayList();
		// The action is chosen by comparing the label text. Any label other than 下载, 安装 or 体验
		// attaches no listener, so the button then does nothing on click.
		if(status.equals("下载")){
			apkDownloadBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener passed here turns download start and completion into
					// downHandler messages that update the button.
					AndOneManager.getInstance(DemoShowActivity.this).apkDownload(item, 0 ,true, new onDowLoadLitener(item));
				}
			});
		} else if (status.equals("安装")) {
			apkDownloadBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AndOneManager.getInstance(DemoShowActivity.this).apkInstall(item, 0);
				}
			});					
		}else if(status.equals("体验")){
			apkDownloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndOneManager.getInstance(DemoShowActivity.this).apkOpen(item, 0);
				}
			});
		}
	}
	
	private void setTaskRegi(){
		// Each task state maps to one action, and the second argument given to the AndOneManager
		// call varies by branch: 1 for the REGI states, 2 for NO_REGI_TASK_2 and NO_REGI_TASK_3,
		// and 0 for INS and EXP. A state matching no branch does nothing.
		int state = apkInfo.getApkTaskState();
		if(ApkStateHepler.APK_REGI_1 == state){
					AndOneManager.getInstance(DemoShowActivity.this).apkOpen(apkInfo, 1);
		}
		else if(ApkStateHepler.APK_REGI_2 == state){
			AndOneManager.getInstance(DemoShowActivity.this).apkInstall(apkInfo, 1);
		}
		else if(ApkStateHepler.APK_REGI_3 == state){
			AndOneManager.getInstance(DemoShowActivity.this).apkDownload(apkInfo, 1, false, new onDowLoadLitener(apkInfo));
		}
		else if(ApkStateHepler.APK_NO_REGI_TASK_1 == state){
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity; in that case the click does nothing.
			Intent it = getPackageManager().getLaunchIntentForPackage(apkInfo.getApkPkg());
			if (it != null)
				startActivity(it);
		}
		else if(ApkStateHepler.APK_NO_REGI_TASK_2 == state){
			// If the package is already installed it is launched directly; otherwise it is
			// installed through AndOneManager.
			if(ApkStateHepler.isInstalled(DemoShowActivity.this, apkInfo.getApkPkg()))
			{
				Intent it = getPackageManager().getLaunchIntentForPackage(apkInfo.getApkPkg());
				startActivity(it);
			}else 
			{
				AndOneManager.getInstance(DemoShowActivity.this).apkInstall(apkInfo, 2);
			}
		}
		else if(ApkStateHepler.APK_NO_REGI_TASK_3 == state){
			if(ApkStateHepler.isInstalled(DemoShowActivity.this, apkInfo.getApkPkg()))
			{
				Intent it = getPackageManager().getLaunchIntentForPackage(apkInfo.getApkPkg());
				startActivity(it);
			}else 
			{
				AndOneManager.getInstance(DemoShowActivity.this).apkDownload(apkInfo, 2, false, new onDowLoadLitener(apkInfo));
			}
		}
		else if (ApkStateHepler.APK_INS == state)
		{
			AndOneManager.getInstance(DemoShowActivity.this).apkInstall(apkInfo, 0);
		} 
		else if (ApkStateHepler.APK_EXP == state)
		{
			AndOneManager.getInstance(DemoShowActivity.this).apkOpen(apkInfo, 0);
		}
	}
    
	/**
	 * Turns DownloadManager callbacks into messages, so the button is touched only on
	 * downHandler's thread.
	 */
	class onDowLoadLitener implements DownloadManager.IDownloadLinstener{
		public onDowLoadLitener(ApkInfo info) {
		}
		@Override
		public void onStartDownload(String name) {
    		downHandler.sendEmptyMessage(DOWN_START);
		}
		@Override
		public void onDownloadCompleted(String apkName, File f) {
			downHandler.sendEmptyMessage(DOWN_END);
		}
		
	}
	
    /**
     * Built with the default constructor while the activity object is created, so it is bound to
     * the looper of that thread, the main thread for an Activity.
     */
    Handler downHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    		case DOWN_START:
    			apkDownloadBtn.setText("请稍候...");
    			break;
    		case DOWN_END:
    			updateBtnText();
    			break;
    		}
    	};
    };
    
    
    private void updateBtnText() {
    	// The progress frame with a waiting text is shown first. setBtnText then either fills in
    	// the progress or switches back to the button.
    	apkDownloadBtn.setVisibility(View.GONE);
    	fLayout_download.setVisibility(View.VISIBLE);
    	percentTv.setText("请稍候...");
		int insWay=apkInfo.getApkRightIns();
		int appType=apkInfo.getApkCanExpri();
		String pkgName=apkInfo.getApkPkg();
		int regType=apkInfo.getApkCanSign();
		int signalType=apkInfo.getApkSignalType();
		setBtnText(insWay, appType, pkgName, regType, signalType);
	}
    
    private void setBtnText(int isInsByThis,int isCanExp,String pkgName,int canRegi,int isSignal){
    	// Download tasks are looked up by package name, so any running download of the same
    	// package shows its progress here.
    	DownloadManager.DownloadTask  task = DownloadManager.getInstanse(getApplicationContext()).getDownloadTask(pkgName);
		if (null != task)
		{//正在下载中，按钮提示下载中
			apkDownloadBtn.setText("正在下载...");
			percentTv.setText("下载中" + task.rate + "%");
			// If rate is fractional, for example 42.7, the cast gives the bar 42 while the percent
			// text shows the full value.
			progressBar.setProgress((int)task.rate);
		}
		else
		{//判断安装状态
			int allNetworks=123;
			String status=ApkStateHepler.getAppsBtnStatus(ApkStateHepler.getAppsShowStatus(this, allNetworks, null,
					isInsByThis, isCanExp, pkgName, canRegi, isSignal));
			ApkStateHepler.clearPackArrayList();
			apkDownloadBtn.setVisibility(View.VISIBLE);
	    	fLayout_download.setVisibility(View.GONE);
			// Label mapping: 下载 becomes 免费下载 followed by the size in brackets, 打开 becomes 打开应用,
			// and any other status X becomes 马上X赚钱.
			if(status.equals("下载"))
			{
				apkDownloadBtn.setText("免费"+status+"("+apkInfo.getApkSize()+")");
			}else if(status.equals("打开")){
				apkDownloadBtn.setText("打开应用");
			}else{
				apkDownloadBtn.setText("马上"+status+"赚钱");
			}
			// In task mode the task-state label overrides whatever the install-state mapping just
			// set.
			if(mode == DemoShowActivity.MODE_OWN_TASK){
				int taskState = apkInfo.getApkTaskState();
				if(ApkStateHepler.APK_INS == taskState || ApkStateHepler.APK_EXP == taskState){
					apkDownloadBtn.setText(ApkStateHepler.getAppsBtnStatus(taskState) + "赚钱");
				}else{
					apkDownloadBtn.setText(ApkStateHepler.getAppsBtnStatus(taskState));
				}
			}
		}
    }
    
    @Override
    public void onRefresh() {
        // Called by DownloadManager only between onResume and onPause, while this activity is the
        // registered listener.
        updateBtnText();
    }

    @Override
    public void onApkExist(DownloadManager.DownloadTask task, File apkFile) {
    }

}

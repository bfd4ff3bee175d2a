/*
 * Loads a survey web page and lets the user capture the page, save it as a PNG and upload it.
 * onCreate reads the page address and survey id from the launching Intent and builds the views,
 * and setupViews starts the WebView load. A spinner dialog is shown at each page start and
 * dismissed when the page finishes. Tapping the button shows a blocking loading dialog and posts a
 * delayed message to shotHandler. The handler renders the ScrollView into a bitmap, writes it
 * under SHOT_DIR, and then offers either to delete the file or to upload it with the survey id.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xxx.andonesdk.upload.HttpMultipartPost;
import com.xxx.andonesdk.upload.ShotLoadingView;
import com.xxx.andonesdk.upload.UploadTipsDialog;
import com.xxx.andonesdk.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DemoSurWebActivity extends Activity {
	/**
	 * Static shared directory, assigned in onCreate to the external storage root plus "Makemoney";
	 * saveMyBitmap, deleteMyBitmap and uploadPic all build their path from it.
	 */
	public static String SHOT_DIR;
	/**
	 * Set to null when the user cancels it, so every later use first checks for null.
	 */
	private ProgressDialog pdialog = null;
	private WebView webView;
	private String url;
	private Button btn;
	private ScrollView parent;
	/**
	 * Loading dialog shown while a capture is pending; shotHandler dismisses it after saving,
	 * whether or not the save worked.
	 */
	private Dialog dialog;
	private HttpMultipartPost post;
	/**
	 * Every capture uses this one base name, so each new shot overwrites the previous file.
	 */
	public static String shotPicName = "surveyImage";
	private TextView topTitleTv, topLBtn, topRBtn;
	private LinearLayout pointLayout;
	public static final int COMPLETED = 492353;
	/**
	 * Is -1 when the Intent has no "surveyId" extra; passed unchanged to the upload.
	 */
	private int surveyId;

	/**
	 * Created with no Looper argument while the activity is built on the main thread, so
	 * handleMessage runs on the UI thread, where the drawing cache can be read.
	 */
	Handler shotHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == COMPLETED) {
				parent.setDrawingCacheEnabled(true);
				// The bitmap is taken before the cache is turned off, because disabling the cache
				// destroys the cached bitmap.
				Bitmap shotBitmap = Bitmap.createBitmap(parent.getDrawingCache());
				parent.setDrawingCacheEnabled(false);

				boolean isOk = saveMyBitmap(shotPicName, shotBitmap);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (isOk) {
					upLoadTipsCache();
				} else {
					Tools.showMsg(DemoSurWebActivity.this, "截图失败，请重试...");
				}

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setContentView(getResourceId("andone_activity_survey_web", "layout"));
		url = getIntent().getStringExtra("webSurvey");
		surveyId = getIntent().getIntExtra("surveyId", -1);
		initTopViews();
		setupViews();
		// This runs after setupViews, but clicks can only arrive after onCreate returns, so
		// SHOT_DIR is set before any save.
		SHOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Makemoney";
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
		// Back closes the spinner first so it is not left showing, then ends the activity.
		if (pdialog != null) {
			pdialog.dismiss();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed here with the same dismiss-and-finish step as onBackPressed; other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pdialog != null) {
				pdialog.dismiss();
			}
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void initTopViews() {
		topTitleTv = (TextView) findViewById(getResourceId("andone_top_bar_title", "id"));
		topLBtn = (TextView) findViewById(getResourceId("andone_top_bar_left", "id"));
		pointLayout = (LinearLayout) findViewById(getResourceId("andone_top_bar_right", "id"));
		// The right side of the top bar is hidden; the title text is not set in this screen.
		pointLayout.setVisibility(View.INVISIBLE);
		topLBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setupViews() {
		parent = (ScrollView) findViewById(getResourceId("parent", "id"));
		pdialog = new ProgressDialog(this);
		pdialog.setMessage("正在努力为您加载,请稍作等待...");
		pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdialog.setTitle("提示");
		pdialog.setCancelable(true);
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Clearing the field makes the WebViewClient callbacks skip the spinner from now
				// on.
				pdialog = null;
				finish();
			}
		});

		webView = (WebView) findViewById(getResourceId("webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A colour of 0 is fully transparent ARGB, so the layout behind shows through.
		webView.setBackgroundColor(0);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if ((pdialog != null) && pdialog.isShowing()) {
					pdialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The spinner is dismissed and shown again on each page start, redirects included,
				// and onPageFinished hides it.
				if (pdialog != null) {
					if (pdialog.isShowing()) {
						pdialog.dismiss();
					}
					pdialog.show();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webView.loadUrl(url);

		btn = (Button) findViewById(getResourceId("btn", "id"));

		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = new AlertDialog.Builder(DemoSurWebActivity.this).create();
				dialog.setCancelable(false);
				// The content view is set after show() so it replaces the AlertDialog's own
				// layout.
				dialog.show();
				dialog.setContentView(ShotLoadingView.getView(DemoSurWebActivity.this));
				Message message = shotHandler.obtainMessage();
				message.what = COMPLETED;
				// The capture runs 500 ms later through shotHandler, which gives the loading
				// dialog time to appear first.
				shotHandler.sendMessageDelayed(message, 500);
			}
		});
	}

	/**
	 * Writes the bitmap to SHOT_DIR/bitName.png and returns true only if create, open, compress,
	 * flush and close all succeed without an exception. createNewFile returning false for an
	 * existing file is ignored, so the old file is overwritten. If the directory does not exist,
	 * createNewFile throws and the method returns false. PNG is lossless, so the quality value 80
	 * has no effect.
	 */
	public boolean saveMyBitmap(String bitName, Bitmap mBitmap) {
		boolean isOk = false;
		File f = new File(SHOT_DIR + "/" + bitName + ".png");
		try {
			f.createNewFile();
		} catch (IOException e) {
			return isOk;
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isOk;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 80, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return isOk;
		}
		try {
			fOut.close();
			isOk = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	/**
	 * Deletes the shot file with the same path as saveMyBitmap; does nothing if the file is
	 * absent.
	 */
	private void deleteMyBitmap(String bitName) {
		File file = new File(SHOT_DIR + "/" + bitName + ".png");
		if (file.exists()) {
			file.delete();
		}
	}

	private void upLoadTipsCache() {
		// This local dialog hides the dialog field. The first button deletes the saved shot and
		// the second uploads it, and either one closes the dialog.
		final UploadTipsDialog dialog = new UploadTipsDialog(this);
		dialog.setBtn01ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMyBitmap(shotPicName);
				dialog.dismiss();
			}
		}).setBtn02ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadPic();
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Rebuilds the same path saveMyBitmap wrote to and hands it to HttpMultipartPost with the
	 * survey id, keeping the instance in the post field.
	 */
	private void uploadPic() {
		String picPath = SHOT_DIR + "/" + shotPicName + ".png";
		post = new HttpMultipartPost(this, picPath, surveyId);
		post.execute();
	}

	/**
	 * 根据资源名获得ID
	 */
	protected int getResourceId(String name, String type) {
		// getIdentifier returns 0 when no resource with that name and type exists in this package,
		// so a misspelled name makes the following findViewById return null.
		return getResources().getIdentifier(name, type, getPackageName());
	}
}

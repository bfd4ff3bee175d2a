/*
 * Hosts one of several third-party offer walls, picked by the "sdk_name" intent extra, and turns
 * the points a user earns there into a cash reward. onCreate sets up the chosen SDK, shows a
 * channel info page in a WebView and records a baseline point balance. Tapping the open button
 * shows the wall and sets rewardPending. The next onResume fetches the balance again and converts
 * any increase into a reward broadcast. The "dianle", "duomeng", "wanpu" and "midi" channels read
 * balances through their own SDK callbacks. "youmi", "yinggao" and "guomeng" read them from the
 * app's own server through PointsLoadTask and handler.
 */
package com.xxx.andonesdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dm.android.DMOfferWall;
import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.Point;
import cn.tordenix.android.intwal.OpenIntegralWall;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.solsatec.GTMListener;
import com.solsatec.Qgpfvp;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

import java.io.IOException;

import net.midi.wall.sdk.AdWall;
import net.midi.wall.sdk.IAdWallGetPointsNotifier;
import net.midi.wall.sdk.IAdWallShowAppsNotifier;
import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;
import net.youmi.android.offers.PointsChangeNotify;
import net.youmi.android.offers.PointsManager;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdkActivity extends Activity{
	/**
	 * Sent as msg.what for every failure, so it must stay distinct from the YOUMI, GUOMENG and
	 * YINGGAO codes that handler treats as success.
	 */
	public final static int ERROR = 101;
	public static final String ACTION_REFRESH_REWARD = "com.xxx.refresh.reward";
	private String sdkId;
	private String sdkKey;
	private String sdkAppId;
	private LinearLayout topBarRight;
	private TextView titleView;
	private TextView backButton;
	private TextView nameView;
	private TextView tipsView;
	private ImageView logoView;
	Button openButton;
	private WebView webView;
	/**
	 * Latest balance fetched after the user returns from a wall; compared against initialCurrency
	 * to get the earned delta.
	 */
	private long currentCurrency;
	/**
	 * Baseline balance; rewards are paid only for points above it, and it is moved up after each
	 * payout.
	 */
	long initialCurrency;
	/**
	 * Static, so it is shared by every instance of this activity; set just before a wall opens and
	 * cleared in onResume once the balance check has started.
	 */
	static boolean rewardPending = false;
	 
	private PointsChangeNotify pointsNotify;
	ProgressDialog progressDialog=null;
	public final static String INTENT_DATA_KEY = "sdk_data";
	public final static String INTENT_TYPE_KEY = "sdk_type";
	public final static String STR_TYPE_KEY="sdk_name";
	public final static String STR_TYPE_ID ="sdk_id";
	String sdkName;
	/**
	 * Channel codes reused as Message.what values, so handleMessage can tell which channel a
	 * server balance belongs to.
	 */
	public final static int TYPE_ITEM_DIANLE = 111;
	public final static int YOUMI = 200;
	public final static int GUOMENG = 201;
	public final static int YINGGAO = 202;
	OpenIntegralWall integralWall;
	private PointsLoadTask loadTask;
	/**
	 * Guards loadData so only one server balance request runs at a time; handler clears it on both
	 * success and error.
	 */
	private boolean loading = false;
	/**
	 * FRIST marks a server reply as the baseline, NEXT marks it as the post-wall balance that may
	 * earn a reward.
	 */
	public final static int FRIST = 0;
	public final static int NEXT = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		// Layout and view ids are looked up by name at runtime through getResId, so renaming a
		// resource breaks this silently, with an id of 0.
		setContentView(getResId("andone_activity_thirdsdk", "layout"));
		// Cleared on every create because the static value may still be set by an earlier
		// instance.
		rewardPending = false;
		sdkName = getIntent().getStringExtra(STR_TYPE_KEY);
		sdkId = getIntent().getStringExtra(STR_TYPE_ID);

		// sdkName must be present in the intent, or this line throws. An unknown name leaves every
		// SDK uninitialised, and the open button then does nothing.
		if (sdkName.equals("dianle")) {
			sdkKey = Tools.getThridSdkKey(this, "dianle_key");
			Qgpfvp.initQgpfvpContext(this, sdkKey);
			Qgpfvp.setNativeActivity("com.solsatec.QgpfvpNativeActivity");
			Qgpfvp.setCustomService("com.solsatec.QgpfvpOfferHelpService");
			Qgpfvp.setShowMoney(this, false);
			Qgpfvp.setCurrentUserID(AndOneManager.getInstance(ThirdSdkActivity.this)
					.getInitMsg().uid);
		} else if (sdkName.equals("duomeng")) {
			sdkKey = Tools.getThridSdkKey(this, "duomeng_key");
			DMOfferWall.init(this, sdkKey);
			DMOfferWall.getInstance(this).setUserId(
					AndOneManager.getInstance(ThirdSdkActivity.this).getInitMsg().uid);
		} else if (sdkName.equals("wanpu")) {
			sdkKey = Tools.getThridSdkKey(this, "wanpu_key");
			AppConnect.getInstance(sdkKey, "waps", this);
		} else if (sdkName.equals("youmi")) {
			sdkKey = Tools.getThridSdkKey(this, "youmi_key");
			sdkAppId = Tools.getThridSdkKey(this, "youmi_id");
			AdManager.getInstance(this).init(sdkAppId, sdkKey, false);
			OffersManager.getInstance(this).setCustomUserId(
					AndOneManager.getInstance(ThirdSdkActivity.this).getInitMsg().uid);
		} else if (sdkName.equals("midi")) {
			sdkKey = Tools.getThridSdkKey(this, "midi_key");
			sdkAppId = Tools.getThridSdkId(this, "midi_id");
			Log.d("midikey_id", sdkAppId);
			AdWall.init(this, sdkAppId, sdkKey);
			AdWall.setUserParam(AndOneManager.getInstance(ThirdSdkActivity.this).getInitMsg().uid);
		} else if (sdkName.equals("yinggao")) {
			sdkKey = Tools.getThridSdkKey(this, "yingao_key");
			com.winad.android.offers.AdManager.setAPPID(this, sdkKey);
			com.winad.android.offers.AdManager.setUserID(this, AndOneManager.getInstance(ThirdSdkActivity.this).getInitMsg().uid);
		} else if (sdkName.equals("guomeng")) {
			// This channel is set up without a key read through Tools; its wall object is kept for
			// the button handler.
			OpenIntegralWall.init(this);
			integralWall = OpenIntegralWall.getInstance();
		}
		titleView = (TextView) findViewById(getResId("andone_top_bar_title","id"));
		backButton = (TextView) findViewById(getResId("andone_top_bar_left","id"));
		topBarRight = (LinearLayout) findViewById(getResId("andone_top_bar_right","id"));
		// Only the back button is shown in the shared top bar; the right-hand area is hidden.
		topBarRight.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameView = (TextView) findViewById(getResId("tv_third_name","id"));
		tipsView = (TextView) findViewById(getResId("tv_third_tips","id"));
		openButton = (Button) findViewById(getResId("bt_open_third","id"));
		webView = (WebView) findViewById(getResId("webview","id"));
		logoView = (ImageView) findViewById(getResId("iv_third_logo","id"));
		// Each branch sets rewardPending before opening the wall, so the following onResume knows
		// to re-check the balance.
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sdkName.equals("dianle")) {
					rewardPending = true;
					Qgpfvp.showActivityOffers(ThirdSdkActivity.this);
				} else if (sdkName.equals("duomeng")) {
					rewardPending = true;
					DMOfferWall.getInstance(ThirdSdkActivity.this).showOfferWall(
							ThirdSdkActivity.this);
				} else if (sdkName.equals("wanpu")) {
					rewardPending = true;
					AppConnect.getInstance(ThirdSdkActivity.this).showOffers(
							ThirdSdkActivity.this,
							AndOneManager.getInstance(ThirdSdkActivity.this)
									.getInitMsg().uid);
				} else if (sdkName.equals("youmi")) {
					rewardPending = true;
					OffersManager.getInstance(ThirdSdkActivity.this)
							.showOffersWall();
				} else if (sdkName.equals("midi")) {
					rewardPending = true;
					AdWall.showAppOffers(new IAdWallShowAppsNotifier() {
						@Override
						public void onShowApps() {
						}
						
						@Override
						public void onDismissApps() {
						}
					});
				} else if (sdkName.equals("yinggao")) {
					rewardPending = true;
					com.winad.android.offers.AdManager.showAdOffers(ThirdSdkActivity.this);
				} else if (sdkName.equals("guomeng")) {
					rewardPending = true;
					integralWall.show(AndOneManager.getInstance(ThirdSdkActivity.this).getInitMsg().uid);
				}
			}
		});
		// Cancelling the loading dialog ends the activity, so a user who gives up waiting leaves
		// the screen.
		progressDialog  = new ProgressDialog(this);
		progressDialog.setMessage("正在努力为您加载,请稍作等待...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("提示");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ThirdSdkActivity.this.finish();
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setBackgroundColor(0);
		// The dialog shows while the info page loads and is dismissed when it finishes; for the
		// server-backed channels the finish also starts the baseline request.
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
            	progressDialog.dismiss();
            	// The button is disabled here and re-enabled only by handler, so the wall can't
            	// open before a baseline exists.
            	if(sdkName.equals("youmi")
            			||sdkName.equals("yinggao")
            			||sdkName.equals("guomeng")){
    				openButton.setText("正在初始化...");
    				openButton.setClickable(false);
    				if (sdkName.equals("youmi")) {
	    				loadData(sdkName, YOUMI, FRIST);
    				}else if (sdkName.equals("yinggao")) {
	    				loadData(sdkName, YINGGAO, FRIST);
	    			}else if (sdkName.equals("guomeng")) {
	    				loadData(sdkName, GUOMENG, FRIST);
	    			}
            	}
            }
            @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	super.onPageStarted(view, url, favicon);
            	progressDialog.show();
		     }
        });
		if (sdkName.equals("dianle")) {
			titleView.setText("小乐渠道");
			nameView.setText("小乐渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_dianle","drawable"));
			// Each channel shows its own info page, chosen by the id query value on the same base
			// URL.
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=1");
			// The baseline arrives asynchronously; if the callback fails or hasn't fired yet,
			// initialCurrency stays 0.
			Qgpfvp.getTotalMoney(this, new GTMListener() {
				@Override
				public void gTMF(String msg) {
				}
				
				@Override
				public void gTMS(String currencyName, long totalMoney) {
					initialCurrency = totalMoney;
				}
			});
		} else if (sdkName.equals("duomeng")) {
			titleView.setText("小多渠道");
			nameView.setText("小多渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_duomeng","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=11");
			DMOfferWall.getInstance(this).checkPoints(new CheckPointListener() {
				@Override
				public void onError(ErrorInfo error) {
				}
				
				@Override
				public void onResponse(Point point) {
					// The usable balance is earned points minus points already consumed.
					initialCurrency = point.point-point.consumed;
				}
			});
		} else if (sdkName.equals("wanpu")) {
			titleView.setText("小万渠道");
			nameView.setText("小万渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_wanpu","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=29");
			AppConnect.getInstance(this).getPoints(new UpdatePointsNotifier() {
				@Override
				public void getUpdatePointsFailed(String error) {
				}
				
				@Override
				public void getUpdatePoints(String currencyName, int pointTotal) {
					initialCurrency = pointTotal;
				}
			});
		} else if (sdkName.equals("youmi")) {
			titleView.setText("有米渠道");
			nameView.setText("有米渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_youmi","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=35");
			// This channel gets its baseline from the server request started in onPageFinished,
			// not from an SDK callback.
			OffersManager.getInstance(this);
			// 设置异步监听服务器回调状态
			OffersManager.setUsingServerCallBack(true);
		} else if (sdkName.equals("midi")) {
			titleView.setText("米迪渠道");
			nameView.setText("米迪渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_midi","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=37");
			AdWall.getPoints(new IAdWallGetPointsNotifier() {
				
				@Override
				public void onReceivePoints(String pointName, Integer num) {
					initialCurrency = num;
				}

				@Override
				public void onFailReceivePoints() {
					
				}
			});
		} else if (sdkName.equals("yinggao")) {
			titleView.setText("小赢渠道");
			nameView.setText("小赢渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_yingao","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=39");
		} else if (sdkName.equals("guomeng")) {
			titleView.setText("小果渠道");
			nameView.setText("小果渠道");
			tipsView.setText("赚20元");
			logoView.setImageResource(getResId("own_logo_guomeng","drawable"));
			webView.loadUrl(AdvApiUrls.advUrlCn+ "/json/SDK.jsp?id=41");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only when a wall was opened from this screen, so ordinary resumes don't trigger
		// balance requests.
		if (rewardPending) {
			if (sdkName.equals("dianle")) {
				Qgpfvp.getTotalMoney(this, new GTMListener() {
					@Override
					public void gTMF(String msg) {
					}
					
					@Override
					public void gTMS(String currencyName, long totalMoney) {
						currentCurrency = totalMoney;
						// Delta since the baseline; zero or negative deltas give no reward but
						// still reset the baseline below.
						long temp = (currentCurrency-initialCurrency);
						if (temp > 0) {
							int result = 0;
							String str = "";
							// Converts points to yuan at 10000 points per yuan, one digit at a
							// time down to thousandths. For example 23456 gives 2, then 0.3, 0.04
							// and 0.005, for 2.345; the last digit is dropped.
							result = (int)(temp/10000);
							temp = temp - result*10000;
							float reward = result * 1;
							result = (int)(temp/1000);
							temp = temp - result*1 * 1000;
							reward = reward + result * 0.1f;
							result = (int)(temp/100);
							temp = temp - result*100;
							reward = reward + result * 0.01f;
							result = (int)(temp/10);
							reward = reward + result * 0.001f;
							str = "恭喜您从小乐渠道获得奖励"+ Tools.getChangeNum3(reward)+"元！";
							AndOneManager.getInstance(ThirdSdkActivity.this).setRewardValue(reward);
							Tools.refreshRewardByBroadcast(ThirdSdkActivity.this, str);
						}
						// Moving the baseline up means the same points are never rewarded twice on
						// later resumes.
						initialCurrency = currentCurrency;
					}
				});
			} else if (sdkName.equals("duomeng")) {
				DMOfferWall.getInstance(this).checkPoints(new CheckPointListener() {
					@Override
					public void onError(ErrorInfo error) {
					}
					@Override
					public void onResponse(Point point) {
						// Same points-minus-consumed rule as the baseline read in onCreate, so
						// both sides of the delta are comparable.
						currentCurrency = point.point-point.consumed;
						long temp = (currentCurrency-initialCurrency);
						if (temp > 0) {
							int result = 0;
							String str = "";
							result = (int)(temp/10000);
							temp = temp - result*10000;
							float reward = result * 1;
							result = (int)(temp/1000);
							temp = temp - result*1 * 1000;
							reward = reward + result * 0.1f;
							result = (int)(temp/100);
							temp = temp - result*100;
							reward = reward + result * 0.01f;
							result = (int)(temp/10);
							reward = reward + result * 0.001f;
							str = "恭喜您从小多渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							AndOneManager.getInstance(ThirdSdkActivity.this).setRewardValue(reward);
							Tools.refreshRewardByBroadcast(ThirdSdkActivity.this, str);
						}
						initialCurrency = currentCurrency;
					}
				});
			} else if (sdkName.equals("wanpu")) {
				AppConnect.getInstance(this).getPoints(new UpdatePointsNotifier() {
					@Override
					public void getUpdatePoints(String currencyName,int pointTotal) {
						currentCurrency = pointTotal;
						long temp = (currentCurrency-initialCurrency);
						if (temp > 0) {
							int result = 0;
							String str = "";
							result = (int)(temp/10000);
							temp = temp - result*10000;
							float reward = result * 1;
							result = (int)(temp/1000);
							temp = temp - result*1 * 1000;
							reward = reward + result * 0.1f;
							result = (int)(temp/100);
							temp = temp - result*100;
							reward = reward + result * 0.01f;
							result = (int)(temp/10);
							reward = reward + result * 0.001f;
							AndOneManager.getInstance(ThirdSdkActivity.this).setRewardValue(reward);
							str = "恭喜您从小万渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							Tools.refreshRewardByBroadcast(ThirdSdkActivity.this, str);
						}
						initialCurrency = currentCurrency;
					}
					
					@Override
					public void getUpdatePointsFailed(String error) {
					}
				});
			} else if (sdkName.equals("midi")) {
				AdWall.getPoints(new IAdWallGetPointsNotifier() {
					@Override
					public void onReceivePoints(String pointName, Integer num) {
						currentCurrency = num;
						long temp = (currentCurrency-initialCurrency);
						if (temp > 0) {
							int result = 0;
							String str = "";
							result = (int)(temp/10000);
							temp = temp - result*10000;
							float reward = result * 1;
							result = (int)(temp/1000);
							temp = temp - result*1 * 1000;
							reward = reward + result * 0.1f;
							result = (int)(temp/100);
							temp = temp - result*100;
							reward = reward + result * 0.01f;
							result = (int)(temp/10);
							reward = reward + result * 0.001f;
							AndOneManager.getInstance(ThirdSdkActivity.this).setRewardValue(reward);
							str = "恭喜您从米迪渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							Tools.refreshRewardByBroadcast(ThirdSdkActivity.this, str);
						}
						initialCurrency = currentCurrency;
					}
					
					@Override
					public void onFailReceivePoints() {
					}
				});
			} else if (sdkName.equals("youmi") || sdkName.equals("yinggao") 
					|| sdkName.equals("guomeng")) {
				 // The dialog stays up until handler dismisses it after the NEXT reply or an
				 // error.
				 progressDialog.show();
				if (sdkName.equals("youmi")) {
					loadData(sdkName, YOUMI, NEXT);
				}else if (sdkName.equals("yinggao")) {
					loadData(sdkName, YINGGAO, NEXT);
				}else if (sdkName.equals("guomeng")) {
					loadData(sdkName, GUOMENG, NEXT);
				}
			}
			// Cleared straight away, although the balance callbacks above may still be pending;
			// they work on fields, not on this flag.
			rewardPending = false;
		}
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
		// Back dismisses the dialog first so it isn't left attached to a finishing activity, then
		// closes the screen; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resources.getIdentifier returns 0 when no resource with that name and type exists.
	 */
	private int getResId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the points listener only if one was assigned.
		if (pointsNotify != null) {
			PointsManager.getInstance(this).unRegisterNotify(pointsNotify);
		}
	}

	/**
	 * 启动任务加载渠道积分信息，结果交给 handler 处理
	 */
	public void loadData(String sdkName,int type,int state) {
		// While a request is running, extra calls are ignored, and their type and state are not
		// queued.
		if (!loading) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			// The request URL is built from the sdk_id extra, not from sdkName; type and state
			// travel with the task into the reply message.
			loadTask = new PointsLoadTask(
					this,
					AdvApiUrls.getInstance(this).buildThirdExpriUrl(
							sdkId),
					type,state);
			loadTask.execute();
			loading = true;
		}
	}

	/**
	 * Fetches the server-side point balance off the UI thread. Results and failures reach the UI
	 * only as messages to handler.
	 */
	final class PointsLoadTask extends AsyncTask<Void, Void, Boolean> {

		private String url;
		private int resultCode = 777;
		private Context context;
		private int type;
		private int state;
		public PointsLoadTask(Context context, String url,int type ,int state) {
			// Keeps the application context, so the task holds no reference to the activity
			// through this field.
			this.context = context.getApplicationContext();
			this.url = url;
			this.type = type;
			this.state = state;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean result isn't used by onPostExecute, so callers depend only on the
			// handler messages.
			return requestPoints();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/***
		 * 联网加载积分信息
		 ***/
		private Boolean requestPoints() {
			// Each failure path sends ERROR before returning, so handler can re-enable state by
			// clearing loading and dismissing the dialog.
			if (!Tools.isConnect(context)) {
				handler.sendEmptyMessage(ERROR);
				return false;
			}
			Logger.d("url:"+url);
			HttpEntity entity = Tools.connectToURL(context, url);
			if (entity == null) {
				handler.sendEmptyMessage(ERROR);
				return false;
			}
			String data = null;
			try {
				data = EntityUtils.toString(entity);
				Logger.d("SDK_YOUMI:"+data);
				if (TextUtils.isEmpty(data)) {
					handler.sendEmptyMessage(ERROR);
					return false;
				}

				// The reply is accepted only when its parsed status is 100; any other code counts
				// as a failure.
				resultCode = AdvApiUrls.parseStatusCode(data);
				if (resultCode != 100) {
					handler.sendEmptyMessage(ERROR);
					return false;
				}

				// The payload is extracted from the reply and must be a JSON object holding an
				// integer "totalCurrency"; if that key is missing, getInt throws and the
				// JSONException branch reports ERROR.
				String rString = AdvApiUrls.parseString(data);
				JSONObject jsonObject = new JSONObject(rString);

				Logger.d("rString:"+rString);
				Message msg = Message.obtain();
				Bundle b = new Bundle();
				b.putInt("totalCurrency",jsonObject.getInt("totalCurrency"));
				b.putInt("state", state);
				// The channel code becomes msg.what and the balance and state ride in a Bundle,
				// which handleMessage unpacks.
				msg.what = type;
				msg.obj = b;
				handler.sendMessage(msg);
			} catch (ParseException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(ERROR);
			}
			// Reached on success as well as after the catch branches.
			return false;
		}
	}
	
	/**
	 * Built when the activity is constructed, so its messages are handled on the main thread,
	 * where the views and fields can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any failure disables the open button for the rest of this screen's life; the toast
			// asks the user to re-enter.
			if(msg.what == ERROR){
				Toast.makeText(ThirdSdkActivity.this, "初始化失败，请退出重新进入", Toast.LENGTH_SHORT).show();
				openButton.setText("初始化失败");
				openButton.setClickable(false);
				loading = false;
				progressDialog.dismiss();
			}else{
					Bundle b = (Bundle) msg.obj;
					int what = msg.what;
					int state = b.getInt("state");
					int mTotalCurrency = b.getInt("totalCurrency");
					// Success always re-enables the button and clears loading before the state is
					// checked.
					openButton.setText("打开应用列表");
					openButton.setClickable(true);
					loading = false;
					progressDialog.dismiss();
					// A FRIST reply only records the baseline and pays nothing.
					if(state == FRIST){
						initialCurrency = mTotalCurrency;
						Logger.d(what+ "渠道初始化--->" + initialCurrency);	
						return;
					}else if(state == NEXT){
						currentCurrency = mTotalCurrency;
						// The NEXT reply is compared with the baseline held in initialCurrency,
						// which came from the FRIST reply or from the last payout.
						long temp = (currentCurrency-initialCurrency);
						Logger.d(what + "渠道体验返回--->" + currentCurrency);	
						if (temp > 0) {
							int result = 0;
							String str = "";
							// Same digit-by-digit conversion as the SDK callbacks; for example a
							// delta of 15000 gives 1 plus 0.5 for 1.5.
							result = (int)(temp/10000);
							temp = temp - result*10000;
							float reward = result * 1;
							result = (int)(temp/1000);
							temp = temp - result*1 * 1000;
							reward = reward + result * 0.1f;
							result = (int)(temp/100);
							temp = temp - result*100;
							reward = reward + result * 0.01f;
							result = (int)(temp/10);
							reward = reward + result * 0.001f;
							// The message names the channel from msg.what; any other code would
							// leave str empty.
							if (what == YOUMI) {
								str = "恭喜您从有米渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							}else if (what == YINGGAO) {
								str = "恭喜您从赢告渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							}else if (what == GUOMENG) {
								str = "恭喜您从果盟渠道获得奖励"+Tools.getChangeNum3(reward)+"元！";
							}
							AndOneManager.getInstance(ThirdSdkActivity.this).setRewardValue(reward);
							Tools.refreshRewardByBroadcast(ThirdSdkActivity.this,str);
						}
						// The baseline moves to the server total even when the delta isn't
						// positive, so a later drop in balance becomes the new reference.
						initialCurrency = mTotalCurrency;
					}
			}
		}
	};
}

/*
 * Drives a four-digit password lock screen: a digit keypad, dot indicators, a clock, a wallpaper
 * background and a reward button that opens an offer screen. The constructor finds the views and
 * wires the listeners, then setApkInfo fills in the reward text, picks the wallpaper and starts
 * the clock loop on PwdViewHandler. Key presses in onClick build the input, and a correct code or
 * a press on the money button posts UNLOCK. The handler then removes the overlay or finishes the
 * activity, depending on type.
 */
package com.allen.view.setter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.entity.ViewIdSets;
import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.ui.NetErrorActivity;
import com.yang.lockscreen.money.ui.PwdLockActivity;
import com.yang.lockscreen.money.ui.SpreadActivity;
import com.yang.lockscreen.money.ui.WebActivity;
import com.yang.lockscreen.money.ui.WebToAppActivity;
import com.yang.lockscreen.service.LockScreenService;
import com.yang.lockscreen.service.PwdLockService;
import com.yang.lockscreen.utils.ActionUtil;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.RegisUtil;
import com.yang.lockscreen.utils.Storage;
import com.yang.lockscreen.utils.TimeUtils;
import com.yang.lockscreen.utils.WebApkInfo;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PwdViewSetter implements View.OnClickListener{

	/**
	 * Static flag shared by every instance; each construction clears it in initData.
	 */
	public static boolean from_pwd = false;

	private View view;

	private TextView top_time, top_week;
	
	private TextView tv_earn;

	public static final String FIRST_PWD = "first_pwd";
	private ImageView img_money;
	private RelativeLayout rel_bg;
	private RelativeLayout.LayoutParams params;
	private LinearLayout layout_keyboard;
	private RegisUtil regisUtil;
	private Context context;
	private SoundPool soundPool;
	/**
	 * Key 0 holds the sample id returned by SoundPool.load, which onPlay looks up.
	 */
	private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	private int screenHeight = 0;// 屏幕高度

	/**
	 * Last result of AndOneManager.checkInit, refreshed in setApkInfo and again in pressMoney.
	 */
	private boolean isOk = false;
	private TheApp theApp;
	/**
	 * One entry per digit button, pairing its view id with the digit; entry i holds digit i.
	 */
	private List<ViewIdSets> list_btns;
	/**
	 * Four dot indicators, one per entered digit, matching the four-digit length checked in
	 * onClick.
	 */
	private int[] img_dots = new int[] { R.id.img1, R.id.img2, R.id.img3,
			R.id.img4 };
	// 密码
	private boolean inputDone = false;
	/**
	 * Number of digits entered so far; it always equals input.length().
	 */
	private int count = 0;
	private String input = "";
	private Storage storage;
	/** 获取自定义壁纸 **/
	private File picture;
	private final static int UNLOCK = 100;
	private final static int TIME_REFRESH = 200;
	private PwdViewHandler handler = null;
	private boolean is_wrong = false;
	private TextView tvTip;
	/**
	 * Selects how UNLOCK dismisses the screen: 1 removes the PwdLockService view, 2 finishes
	 * PwdLockActivity.
	 */
	private int type;
	private TextView tvMoneyTag;//显示赚钱的角标
	public static final String BACK_TYPE = "back_type";

	/**
	 * initData must run before initView, because initView reads screenHeight and storage; type is
	 * only read later by the handler.
	 */
	public PwdViewSetter(Context context, View view, int type) {
		this.context = context;
		this.view = view;
		theApp = (TheApp) context.getApplicationContext();
		initData();
		initView();
		this.type = type;
	}

	public void initSoundpool() {
		// At most one stream plays at a time; loading is asynchronous, so a very early onPlay may
		// not sound.
		soundPool = new SoundPool(1, AudioManager.STREAM_RING, 100);
		// 通过raw语义获取资源id
		soundMap.put(0, soundPool.load(context, R.raw.unlock, 1));
	}

	public void onPlay() {
		// Sound is on unless the "music" setting was stored as false.
		if (storage.get("music", true)) {
			// Full volume on both channels, no loop (0), at rate 0.5, which plays the sample at
			// half speed.
			soundPool.play(soundMap.get(0), 1, 1, 1, 0, 0.5f);
		}
	}

	private void initData() {
		from_pwd = false;
		storage = new Storage(context);
		actionUtil = new ActionUtil(context);
		getHeight();
		initSoundpool();

		picture = new File(Environment.getExternalStorageDirectory()
				+ "/LockScreenHot/temp.jpg");

		handler = new PwdViewHandler();
	}

	private void getHeight() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		outMetrics = context.getResources().getDisplayMetrics();
		screenHeight = outMetrics.heightPixels;
	}
	
	/**
	 * When true, shows the spread badge with a fixed amount; otherwise it computes the amount from
	 * apkInfo, so apkInfo must be non-null on that path, which setApkInfo ensures.
	 */
	public void setTvMoneyTag(boolean isRecom) {
		if (isRecom) {
			tvMoneyTag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pwd_spread));
			tv_earn.setText("2元");
		}else {
			tvMoneyTag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pwd_money_nor));
			tv_earn.setText(new StringBuilder(String.valueOf(MyUtils.getHomeListReward(apkInfo.getApkExpriRewd(), apkInfo.getApkSignRewd(), apkInfo.getApkSignTimes()))).append("元").toString());
		}
	}

	private void initView() {
		layout_keyboard = (LinearLayout) view
				.findViewById(R.id.layout_pwd_keyboard);
		params = (RelativeLayout.LayoutParams) layout_keyboard.getLayoutParams();
		// The keypad takes three quarters of the screen height, e.g. 1920 px tall gives 1440 px.
		params.height = (int) (screenHeight * 0.75);
		layout_keyboard.setLayoutParams(params);

		tvMoneyTag = (TextView) view.findViewById(R.id.tv_money_tag);

		top_time = (TextView) view.findViewById(R.id.top_lockscreentime);
		top_week = (TextView) view.findViewById(R.id.top_daytoweek);

		tv_earn = (TextView) view.findViewById(R.id.tv_earn);

		rel_bg = (RelativeLayout) view.findViewById(R.id.rel_bg);
		tvTip = (TextView) view.findViewById(R.id.tv_tip_wrong);
		
		setTvSign();

		list_btns = new ArrayList<ViewIdSets>();
		int[] btn_ids = new int[] { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3,
				R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8,
				R.id.btn9 };
		for (int i = 0; i < btn_ids.length; i++) {
			view.findViewById(btn_ids[i]).setOnClickListener(this);
			ViewIdSets btnSets = new ViewIdSets();
			btnSets.setId(btn_ids[i]);
			btnSets.setNum(i);
			list_btns.add(btnSets);
		}

		for (int i = 0; i < img_dots.length; i++) {
			view.findViewById(img_dots[i]).setVisibility(View.INVISIBLE);
		}

		view.findViewById(R.id.btn_money).setOnClickListener(this);
		view.findViewById(R.id.btn_del).setOnClickListener(this);

		// The rel_none hint appears only on the first build ever, because the flag is cleared as
		// it is shown.
		if (storage.get(FIRST_PWD, true)) {
			storage.store(FIRST_PWD, false);
			view.findViewById(R.id.rel_none).setVisibility(View.VISIBLE);
		}
		view.findViewById(R.id.rel_none).setOnClickListener(this);

		img_money = (ImageView) view.findViewById(R.id.img_money);
		params = (RelativeLayout.LayoutParams) img_money.getLayoutParams();

		// The money icon can only be placed over btn_money once layout has given that button a
		// window position; the invoke flag makes this run on the first layout pass only.
		view.findViewById(R.id.btn_money).getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					private boolean invoke = true;

					@Override
					public void onGlobalLayout() {
						if (invoke) {
							int[] location = new int[2];
							view.findViewById(R.id.btn_money)
									.getLocationInWindow(location);
							Debug.e("getLocationInWindow: x=" + location[0]
									+ " y=" + location[1]);
							params.leftMargin = location[0];
							// On MIUI the status bar height is subtracted from the y position. It
							// is read by reflection from the internal dimen resource, and sbar
							// stays 0 if that lookup throws.
							if (LockTools.isMIUI()){
								int sbar = 0;
								try {
									Class<?> c = Class.forName("com.android.internal.R$dimen");  
							        Object obj = c.newInstance();  
							        int statusBarHeight = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());           
								    sbar = context.getResources().getDimensionPixelSize(statusBarHeight);
							    } catch (Exception e) {  
							        e.printStackTrace();  
							    }
								params.topMargin = location[1] - sbar;
							}else{
								params.topMargin = location[1];
							}
							img_money.setLayoutParams(params);
							invoke = false;
						}
					}

				});
	}

	/**
	 * 设置壁纸
	 **/
	public void setWallPaper() {
		// 设置壁纸, 优先级为自定义>锁定>随机
		if (storage.get("isSelect", -1) == -2) {
			if (picture.exists()) {
				BitmapDrawable mBitmapDrawable = (BitmapDrawable) Drawable
						.createFromPath(picture.getAbsolutePath());
				setWallPaper(mBitmapDrawable);
			}
		} else if (storage.get("isSelect", -1) == -1) {
			// Shows the current index and then advances it. E.g. with 5 wallpapers and index 5, it
			// resets to 0 and shows 0 without advancing, so the next call shows 0 again and then
			// moves to 1.
			if (LockScreenService.wallpaperIndex < MyConstants.WALLPAPER.length) {
				setWallPaper(LockScreenService.wallpaperIndex);
				LockScreenService.wallpaperIndex++;
			} else {
				LockScreenService.wallpaperIndex = 0;
				setWallPaper(LockScreenService.wallpaperIndex);
			}
		} else {
			// A fixed choice also overwrites the shared rotation index, so rotation resumes from
			// it if the setting returns to -1.
			LockScreenService.wallpaperIndex = storage.get("isSelect", -1);
			setWallPaper(LockScreenService.wallpaperIndex);
		}
	}

	/** 设置壁纸 **/
	public void setWallPaper(int position) {
		rel_bg.setBackgroundDrawable(convertBitmap2Drawable(readBitMap(context,
				MyConstants.WALLPAPER[position])));
	}

	/** 获得drawable **/
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		return bd;
	}

	/** 得到BitMap以节省内存 **/
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for opaque wallpapers.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	@SuppressLint("NewApi")
	public void setWallPaper(Drawable drawable) {
		rel_bg.setBackgroundDrawable(drawable);
	}

	/** 刷新计时器 **/
	public void RefreshTimer() {
		// Called every 5 s by the handler; shows 24-hour HH:mm and the weekday text in the bundled
		// font.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/lock_time.otf");
		top_time.setTypeface(tf);
		top_week.setTypeface(tf);
		top_time.setText(str);
		top_week.setText(TimeUtils.getWeekToDay());
	}

	/**
	 * The money text shows a value only when apkInfo is present and the SDK reports it is
	 * initialised; otherwise it shows a loading label. The call also sets the wallpaper and starts
	 * the self-repeating clock refresh.
	 */
	public void setApkInfo(ApkInfo apkInfo) {
		this.apkInfo = apkInfo;
		isOk = AndOneManager.getInstance(context).checkInit();
		if (apkInfo != null) {
			if (isOk) {
				if (apkInfo.getType() == WebApkInfo.RAMDON_SPREAD) {
					setTvMoneyTag(true);
				} else {
					Debug.e("apkinfo:  -->" + apkInfo.getApkTitle());
					setTvMoneyTag(false);
				}
			} else {
				tv_earn.setText("获取中");
			}
		} else {
			tv_earn.setText("获取中");
		}
		setWallPaper();
		handler.sendEmptyMessage(TIME_REFRESH);
	}

	private ActionUtil actionUtil;

	private ApkInfo apkInfo;

	/**
	 * Spread offers always open SpreadActivity. Otherwise a ready SDK with an offer opens
	 * WebActivity for type 5 or WebToAppActivity for other types, and a missing offer or an SDK
	 * that is not ready opens NetErrorActivity. Every screen gets BACK_TYPE 1 and a new-task flag,
	 * since the context may not be an activity.
	 */
	private void pressMoney() {
		actionUtil.startVibrator();
		if (WebToAppActivity.self != null) {
			WebToAppActivity.self.finish();
		}
		isOk = AndOneManager.getInstance(context).checkInit();
		Debug.e("pressMoney-->" + isOk);
		if (apkInfo != null && apkInfo.getType() == WebApkInfo.RAMDON_SPREAD) {
			Intent intent = new Intent(context, SpreadActivity.class);
			intent.putExtra(BACK_TYPE, 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else{
			if (isOk) {
				if (apkInfo != null) {
					if (apkInfo.getType() == 5) {
						showWebAndOne(apkInfo);
					} else {
						if (WebToAppActivity.self != null) {
							WebToAppActivity.self.finish();
						}
						Intent toAppIntent = new Intent(context,
								WebToAppActivity.class);
						toAppIntent.putExtra("apkinfo", apkInfo);
						toAppIntent.putExtra(BACK_TYPE, 1);
						toAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(toAppIntent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(context, NetErrorActivity.class);
					intent.putExtra(BACK_TYPE, 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} else {
				Intent intent = new Intent();
				intent.setClass(context, NetErrorActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(BACK_TYPE, 1);
				context.startActivity(intent);
			}
		}
	}

	private void showWebAndOne(ApkInfo data) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("web_info", data);
		intent.putExtra(BACK_TYPE, 1);
		context.startActivity(intent);
	}

	public void setTvSign() {
		regisUtil = RegisUtil.getInstance(context);
		// A non-empty sign reward is shown with a prefix; an empty one leaves the tip blank.
		if (!regisUtil.getSignMoney().equals("")) {
			tvTip.setText("解锁奖励:" + regisUtil.getSignMoney() + "!");
		}else {
			tvTip.setText(regisUtil.getSignMoney());
		}
	}

	@Override
	public void onClick(View v) {
		// Digits are ignored once four are entered and accepted, so taps during the 500 ms before
		// unlocking add nothing.
		if (!inputDone) {
			// The first key press after a wrong code restores the reward tip in place of the error
			// text.
			if (is_wrong){
				setTvSign();
				is_wrong = false;
			}
			for (int i = 0; i < list_btns.size(); i++) {
				ViewIdSets set = list_btns.get(i);
				if (set.getId() == v.getId()) {
					input = input + set.getNum();
					count++;
					if (count == 4) {
						inputDone = true;
						// With no stored password the default "a" never equals a four-digit
						// string, so the keypad cannot unlock.
						String save_pwd = storage.get(
								"my_pwd", "a");
						if (input.equals(save_pwd)) {
							// 解锁
							actionUtil.startVibrator();
							onPlay();
							regisUtil.tryReward();
							// The 500 ms delay lets the vibration and unlock sound start before
							// the screen is dismissed.
							handler.sendEmptyMessageDelayed(UNLOCK, 500);
						} else {
							// 密码错误
							is_wrong = true;
							// A wrong code resets the input at once, but is_wrong keeps all four
							// dots shown until the next press.
							tvTip.setText("密码错误");
							input = "";
							inputDone = false;
							count = 0;
						}
					}
				}
			}
		}

		switch (v.getId()) {
		// The money button also dismisses the lock 500 ms later, whatever has been typed.
		case R.id.btn_money:
			pressMoney();
			actionUtil.startVibrator();
			handler.sendEmptyMessageDelayed(UNLOCK, 500);
			break;
		// There is no break here, so after removing the last digit, execution continues and the
		// rel_none hint is hidden too.
		case R.id.btn_del:
			if (!inputDone && count > 0) {
				input = input.substring(0, input.length() - 1);
				count--;
			}
		case R.id.rel_none:
			view.findViewById(R.id.rel_none).setVisibility(View.GONE);
			break;
		}
		// Shows one dot per entered digit, e.g. count 2 shows dots 0 and 1; after a wrong code all
		// four stay visible.
		for (int i = 0; i < img_dots.length; i++) {
			view.findViewById(img_dots[i]).setVisibility(View.INVISIBLE);
			if (i < count) {
				view.findViewById(img_dots[i]).setVisibility(View.VISIBLE);
			}
			if (is_wrong) {
				view.findViewById(img_dots[i]).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs on the thread that built the setter and shares all of its fields, including type and
	 * handler.
	 */
	class PwdViewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_REFRESH:
				// Schedules the next refresh before updating the clock, so the loop continues
				// until UNLOCK removes pending TIME_REFRESH messages.
				handler.sendEmptyMessageDelayed(TIME_REFRESH, 5000);
				RefreshTimer(); // 刷新时间
				break;
			case UNLOCK:
				// Both branches stop the clock loop so it does not keep running after the screen
				// is gone.
				if (type == 1) {
					PwdLockService.self.removeView();
					handler.removeMessages(TIME_REFRESH);
				} else if (type == 2) {
					handler.removeMessages(TIME_REFRESH);
					if (PwdLockActivity.self != null) {
						PwdLockActivity.self.finish();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}

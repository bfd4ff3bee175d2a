/*
 * Loads offer lists for the host app (recommended, app, game, task and survey) and hands each
 * finished list to a listener. Network results come back through onLoadCompleted. That method
 * reads cached JSON files from a per-package data directory, fills in per-item state from
 * statePrefs, filters items by ApkStateHepler status and passes the list to cacheListener or
 * surCacheListener. When the user is not new and no state cache exists yet, one extra state
 * request runs first; completions that arrive while it is running retry once through the handler.
 * The class also keeps flags, balances and versions in preferences or files, sends install, open
 * and sign actions to ExperienceHelper and Tools, and posts notifications.
 */
package com.xxx.andonesdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.xxx.andonesdk.async.AdvertDataLoader;
import com.xxx.andonesdk.async.AsyncLoadUrl;
import com.xxx.andonesdk.async.AsyncUrlCompleteListener;
import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.info.InitMsg;
import com.xxx.andonesdk.info.SurveyInfo;
import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.listener.OwnCallBackListener;
import com.xxx.andonesdk.listener.onCacheDataListener;
import com.xxx.andonesdk.listener.onExpDataListener;
import com.xxx.andonesdk.receiver.ConService;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.ApkStateHepler;
import com.xxx.andonesdk.util.ImageManager;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;
import com.xxx.andonesdk.util.Types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the completion listener for every AdvertDataLoader it starts. The requestCode passed
 * back is what routes each result to its branch in onLoadCompleted.
 */
public class AndOneManager implements AsyncUrlCompleteListener {

	/**
	 * The fields of this object are checked by checkInit and showOwnOffers. Its isNew flag decides
	 * whether the cached lists are loaded without the saved per-item state.
	 */
	private InitMsg initMsg = new InitMsg();

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static AndOneManager instance = null;

	/**
	 * Used both as the notification id and as the PendingIntent request code. It goes up by one
	 * after each notify call, so a new notification does not replace an earlier one that is still
	 * showing.
	 */
	private static int notificationId = 1110;

	public Class<?> ownClass;

	/**
	 * cacheListener receives list codes 0, 1, 2 and 3 (recommended, app, game, task).
	 * surCacheListener receives code 4 with the survey list.
	 */
	public onCacheDataListener cacheListener, surCacheListener;
	public onExpDataListener expListener;

	public static NotificationManager notificationManager;

	public static String surveyImageKey = "surveyImage";
	public static String hasCacheKey = "hasCache";
	/**
	 * Ends in "/.", so every directory built from it is a hidden dot-directory. For example, with
	 * external storage at /sdcard, andoneDir becomes "/sdcard/.andone". The value is computed
	 * once, when the class loads.
	 */
	public static String storageRoot = Environment.getExternalStorageDirectory().getPath() + "/.";

	/**
	 * Static and changeable: setDownloadPath replaces it, and so does showOwnOffers when
	 * initMsg.DOWNLOAD_PATH is set.
	 */
	public static String downloadPath = storageRoot + "andone/download";
	public static String andoneDir = storageRoot + "andone";

	/**
	 * Parallel to fixedIntros by index. The entry at index i is added only when the preference
	 * "fixed" + i is true.
	 */
	private String[] fixedNames = { "完善资料", "邀请好友", "每日签到", "新手任务", "调研任务" };
	public final static Spanned[] fixedIntros = { Html.fromHtml("<FONT color=#0066ff>完善资料</FONT>"), Html.fromHtml("<FONT color=#0066ff>可获得</FONT>"),
			Html.fromHtml("<FONT color=#0066ff>可获得</FONT>"), Html.fromHtml("<FONT color=#0066ff>免费兑换</FONT>"), Html.fromHtml("<FONT color=#0066ff>参加调研赚现金</FONT>") };
	/**
	 * Intro shown on the extra entry that is added at the end of the recommended list when
	 * "opensdk" is enabled.
	 */
	public final static Spanned expIntro = Html.fromHtml("<FONT color=#0066ff>安装体验</FONT>");

	private Context context;
	/**
	 * appListPrefs is one file per host package and holds installed package names. statePrefs
	 * holds per-apk state under keys made of the apk id followed by an ApkInfo key suffix, and
	 * also holds the hasCacheKey flag.
	 */
	private SharedPreferences appListPrefs, statePrefs;

	private ArrayList<SurveyInfo> surveyList;
	/**
	 * Each lock guards the rebuild of one list in its load method, so loads of different list
	 * types do not block each other.
	 */
	private Object recoLock = new Object();
	private Object appLock = new Object();
	private Object gameLock = new Object();
	private ArrayList<ApkInfo> recommendList, appList, gameList;
	/**
	 * Set when a request of that type starts and cleared when its completion is handled.
	 */
	private boolean recommendLoading, appLoading, gameLoading, surveyLoading;
	/**
	 * Keeping each loader lets a new request cancel the previous one of the same kind before it
	 * starts. extraTask is the state request started from onLoadCompleted.
	 */
	private AdvertDataLoader recommendTask, appTask, surveyTask, gameTask, extraTask;

	private ImageManager imageManager;

	/**
	 * Checks the literal for the letter D. For the literal shown here it always returns true.
	 */
	public static final boolean isTest() {
		return "andone1.0.0_D".indexOf("D") >= 0 ? true : false;
	}

	public void setOwnClass(Class<?> ownClass) {
		this.ownClass = ownClass;
	}

	public void setCacheListener(onCacheDataListener cacheListener) {
		this.cacheListener = cacheListener;
	}

	public void setSurCacheListener(onCacheDataListener surCacheListener) {
		this.surCacheListener = surCacheListener;
	}

	public void setExpDataListener(onExpDataListener expListener) {
		this.expListener = expListener;
	}

	/**
	 * The listener is checked inside the posted Runnable, so a listener set or cleared between the
	 * post and the run is honoured. The which value is passed through unchanged.
	 */
	public void updateAllData(final int which) {
		// The listener refreshes the lists on screen, so it runs on the main thread whichever
		// thread reports (ExperienceHelper reports from its worker).
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cacheListener != null) {
					cacheListener.onUpdateAll(which);
				}
			}
		});
	}

	/**
	 * The static path is assigned before the directory is created with its parents. If mkdirs
	 * fails, the new path is kept anyway.
	 */
	public static void setDownloadPath(String lastPath) {
		downloadPath = lastPath;

		File f = new File(downloadPath);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * Synchronized so that threads racing on the first call cannot build two instances. On later
	 * calls the context argument is ignored and the first one is kept.
	 */
	public static synchronized AndOneManager getInstance(Context context) {
		if (instance == null) {
			instance = new AndOneManager(context);
		}
		return instance;
	}

	/**
	 * The context passed here is held for as long as the singleton lives. Because the handler
	 * field is initialised during construction, it binds to the looper of the thread that calls
	 * getInstance first.
	 */
	private AndOneManager(Context context) {
		this.context = context;
		appListPrefs = context.getSharedPreferences("applist_" + context.getPackageName(), Context.MODE_PRIVATE);
		statePrefs = context.getSharedPreferences("spkState", Context.MODE_PRIVATE);

		/** 初始化下载路径 */
		File file = new File(andoneDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The directory is checked again after mkdirs. If external storage could not be created,
		// image caching falls back to the app's own cache directory.
		if (file.exists()) {
			imageManager = new ImageManager(context, file);
		} else {
			imageManager = new ImageManager(context, context.getCacheDir());
		}
		// This is the data directory for reco.json, app.json, game.json and the version files, for
		// example "/sdcard/.com.example.app".
		File fileData = new File(storageRoot + context.getPackageName());
		if (!fileData.exists()) {
			fileData.mkdirs();
		}
		File fileDown = new File(downloadPath);
		if (!fileDown.exists()) {
			fileDown.mkdirs();
		}
		// Runs on the calling thread and queries the PackageManager before getInstance returns.
		recordInstalledApps();
	}

	public void showActivityOffers(Context context, boolean isSlider) {
	}

	/**
	 * Writes fixed0 through fixed4, one for each fixedNames index, which addFixedEntries reads.
	 * commit writes to disk synchronously.
	 */
	public void setFixedEnable(boolean perfectFlg, boolean friendFlg, boolean signFlg, boolean newerFlg, boolean serveyFlg) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("fixed0", perfectFlg);
		editor.putBoolean("fixed1", friendFlg);
		editor.putBoolean("fixed2", signFlg);
		editor.putBoolean("fixed3", newerFlg);
		editor.putBoolean("fixed4", serveyFlg);
		editor.commit();
	}

	/**
	 * Controls the extra "more tasks" entry that loadRecoCache appends to the recommended list.
	 */
	public void setFixedEnable(boolean taskFlag) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("opensdk", taskFlag);
		editor.commit();
	}

	public String getThirdDetialUrl() {
		return AdvApiUrls.advUrlCn + "/json/SDK.jsp?id=1";
	}

	public String getApkInfoDetailUrl() {
		return AdvApiUrls.advUrlCn + AdvApiUrls.getInstance(context).reportUrl;
	}

	/**
	 * Needs all eleven fields to be non-empty. TextUtils.isEmpty treats null as empty, so an unset
	 * field makes this return false and log an error.
	 */
	public boolean checkInit() {
		if (TextUtils.isEmpty(initMsg.newID) || TextUtils.isEmpty(initMsg.urlActive) || TextUtils.isEmpty(initMsg.urlExpri) || TextUtils.isEmpty(initMsg.urlGetApkState) || TextUtils.isEmpty(initMsg.urlInstall) || TextUtils.isEmpty(initMsg.urlSign) || TextUtils.isEmpty(initMsg.title) || TextUtils.isEmpty(initMsg.ACTION_REFRESH) || TextUtils.isEmpty(initMsg.urlPostPic) || TextUtils.isEmpty(initMsg.uid) || TextUtils.isEmpty(initMsg.urlDownload)) {
			Logger.e("initMsg is not init...");
			return false;
		}
		return true;
	}

	/**
	 * Repeats the checkInit test. Its only effect is to replace downloadPath with
	 * initMsg.DOWNLOAD_PATH when context is non-null and that path is non-empty.
	 */
	public void showOwnOffers(Context context, boolean isSlider, OwnCallBackListener callbackListener) {
		if (TextUtils.isEmpty(initMsg.newID) || TextUtils.isEmpty(initMsg.urlActive) || TextUtils.isEmpty(initMsg.urlExpri) || TextUtils.isEmpty(initMsg.urlGetApkState) || TextUtils.isEmpty(initMsg.urlInstall) || TextUtils.isEmpty(initMsg.urlSign) || TextUtils.isEmpty(initMsg.title) || TextUtils.isEmpty(initMsg.ACTION_REFRESH) || TextUtils.isEmpty(initMsg.urlPostPic) || TextUtils.isEmpty(initMsg.uid) || TextUtils.isEmpty(initMsg.urlDownload)) {
			Logger.e("initMsg is not init...");
			return;
		}
		if (context != null) {
			if (!TextUtils.isEmpty(initMsg.DOWNLOAD_PATH)) {
				downloadPath = initMsg.DOWNLOAD_PATH;
			}
		}

	}

	/**
	 * For index i only the i-th conditional reads a preference; every other one yields true. So
	 * entry i is added exactly when "fixed" + i is true. For example, with fixed2 false, entries
	 * 0, 1, 3 and 4 are appended. The method appends to recommendList, so it must run after that
	 * list is replaced.
	 */
	private void addFixedEntries() {
		for (int i = 0; i < fixedNames.length; i++) {
			if ((i == 0 ? isFixedEnable("fixed0") : true) && (i == 1 ? isFixedEnable("fixed1") : true) && (i == 2 ? isFixedEnable("fixed2") : true) && (i == 3 ? isFixedEnable("fixed3") : true) && (i == 4 ? isFixedEnable("fixed4") : true)) {
				ApkInfo apkInfo = new ApkInfo();
				apkInfo.setApkType(Types.TYPE_FIXED);
				apkInfo.setFixedName(fixedNames[i]);
				apkInfo.setFixedIntro(fixedIntros[i]);
				recommendList.add(apkInfo);
			}
		}
	}

	/**
	 * A missing key reads as true, so every fixed entry is on until it is turned off.
	 */
	public boolean isFixedEnable(String key) {
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getBoolean(key, true);
	}

	public void setBalanceValue(float value) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		sp.edit().putFloat("balance", value).commit();
	}

	/**
	 * Reads surplus_income and then total_income. If the first key is missing, getDouble throws
	 * and nothing is stored. If only the second is missing, the balance has already been
	 * committed. For example, {"surplus_income":1.5,"total_income":10} stores 1.5 and 10.0. JSON
	 * errors are printed and swallowed.
	 */
	public void setBalanceValueFromJson(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				setBalanceValue((float) jsonObject.getDouble("surplus_income"));
				setTotalIncomeValue((float) jsonObject.getDouble("total_income"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 until a balance has been stored.
	 */
	public float getBalanceValue() {
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getFloat("balance", 0.0f);
	}

	public void setTotalIncomeValue(float value) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		sp.edit().putFloat("totalIncome", value).commit();
	}

	public float getTotalIncomeValue() {
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getFloat("totalIncome", 0.0f);
	}

	public void setRewardValue(float value) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		sp.edit().putFloat("andoneReward", value).commit();
	}

	public float getRewardValue() {
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getFloat("andoneReward", 0.0f);
	}

	/**
	 * Static, so it can be called before any instance exists. It shares the "andoneConfig" file
	 * with the instance settings.
	 */
	public static void saveExpMsg(Context context, String value) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("exp_msg", value);
		editor.commit();
	}

	public static String getExpMsg(Context context) {
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getString("exp_msg", "");
	}

	public void setNotice(Context context, boolean isShow) {
		SharedPreferences sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("showNoti", isShow);
		editor.commit();
	}

	public boolean isNotice(Context context) {
		// Defaults to false, so notices stay off until setNotice(true) is called.
		return context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE).getBoolean("showNoti", false);
	}

	public SharedPreferences getSpApkState() {
		return statePrefs;
	}

	public ImageManager getImageManager() {
		return imageManager;
	}

	public InitMsg getInitMsg() {
		return initMsg;
	}

	/**
	 * 
	 * @param type
	 *            区别是哪个须知
	 * @param ver
	 *            版本号
	 */
	public void setVerToSD(String type, int ver) {
		// Writes a one-key JSON object to a file named after type inside the data directory. For
		// example, type "notice" with ver 3 writes {"notice":3} to .../notice. Errors are only
		// printed.
		try {
			File fileApp = new File(storageRoot + context.getPackageName() + "/" + type);
			JSONObject jsonApp = new JSONObject();
			jsonApp.put(type, ver);
			String jsonString = jsonApp.toString();
			Tools.writeTxtFile(fileApp, jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param type
	 *            区别是哪个须知
	 * @return 版本号 没有会自动返回 0
	 */
	public int getVerFromSD(String type) {
		// Returns 0 when the file is missing, empty or not valid JSON, or when it lacks the type
		// key.
		int ver = 0;
		File fileApp = new File(storageRoot + context.getPackageName() + "/" + type);
		if (fileApp.exists()) {
			String appString = Tools.readTxtFile(fileApp);
			if (!TextUtils.isEmpty(appString)) {
				JSONObject jsonApp;
				try {
					jsonApp = new JSONObject(appString);
					if (jsonApp.has(type))
						ver = jsonApp.getInt(type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return ver;
	}

	/**
	 * Caches the NotificationManager in a static field the first time this runs. The icon, layout
	 * and view ids are looked up by name in the host package, so the host must provide drawable
	 * "logo", layout "andone_layout_notify" and ids "andone_notify_iv", "andone_notify_title" and
	 * "andone_notify_content". getIdentifier returns 0 for any name that is missing.
	 */
	public static void notify(Context context, String desc, String content, Intent detailIntent) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Uses the fixed title when desc is null or empty.
		final String appName = desc != null && desc.length() > 0 ? desc : "温馨提醒";
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		Notification notification = new Notification(res.getIdentifier("logo", "drawable", packageName), appName, System.currentTimeMillis());
		// Lets the notification clear itself when tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Because the request code changes with each notification, FLAG_UPDATE_CURRENT does not
		// overwrite the intent extras of an earlier notification.
		notification.contentIntent = PendingIntent.getActivity(context, notificationId, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		RemoteViews contentViews = new RemoteViews(packageName, res.getIdentifier("andone_layout_notify", "layout", packageName));
		contentViews.setImageViewResource(res.getIdentifier("andone_notify_iv", "id", packageName), res.getIdentifier("logo", "drawable", packageName));
		contentViews.setTextViewText(res.getIdentifier("andone_notify_title", "id", packageName), appName);
		contentViews.setTextViewText(res.getIdentifier("andone_notify_content", "id", packageName), content);

		notification.contentView = contentViews;
		notificationManager.notify(notificationId, notification);

		notificationId++;
	}

	/**
	 * Codes 0, 1 and 2 start network requests whose results arrive in onLoadCompleted. Code 3
	 * builds the task list from the cached files synchronously on the calling thread. Code 4
	 * requests surveys. Any other value does nothing.
	 */
	public void getApkInfoLists(int which) {
		switch (which) {
		case 0:
			recommendLoading = true;
			if (recommendTask != null) {
				// A request of the same kind that is still running is cancelled before the new one
				// starts.
				recommendTask.cancel(true);
			}
			recommendTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_RECO, AdvApiUrls.getInstance(context).apkInfoListUrlReco, this);
			recommendTask.execute();
			break;
		case 1:
			appLoading = true;
			if (appTask != null) {
				appTask.cancel(true);
			}
			appTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_APP, AdvApiUrls.getInstance(context).apkInfoListUrlApp, this);
			appTask.execute();
			break;
		case 2:
			// Unlike cases 0 and 1, the game list is emptied as soon as the request starts.
			gameList = new ArrayList<ApkInfo>();
			gameLoading = true;
			if (gameTask != null) {
				gameTask.cancel(true);
			}
			gameTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_GAME, AdvApiUrls.getInstance(context).apkInfoListUrlGame, this);
			gameTask.execute();
			break;
		case 3:
			setTaskData();
			break;
		case 4:
			getSurveryData();
			break;

		}
	}

	public void getSurveryData() {
		// The list is replaced before the request, and onLoadCompleted appends to it. Calling this
		// again therefore starts from an empty list.
		surveyList = new ArrayList<SurveyInfo>();
		surveyLoading = true;
		if (surveyTask != null) {
			surveyTask.cancel(true);
		}
		surveyTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_SURLIST, AdvApiUrls.getInstance(context).surveyListUrl, this);
		surveyTask.execute();
	}

	public int getLastShowed() {
		// Returns -1 when no value has been stored.
		return context.getSharedPreferences("andoneShow", Context.MODE_PRIVATE).getInt("lastShowed", -1);
	}

	public void setLastShowed(final int showedInterval) {
		SharedPreferences sp = context.getSharedPreferences("andoneShow", Context.MODE_PRIVATE);
		sp.edit().putInt("lastShowed", showedInterval).commit();
	}

	/**
	 * Sets the web offer as no longer experienceable and stamps its sign date with the current
	 * time. loadRecoCache then shows a daily-reward web item again only after 24 hours have passed
	 * since this stamp.
	 */
	public void setwebState(ApkInfo apkInfo) {

		statePrefs.edit().putInt(apkInfo.getApkId() + ApkInfo.KEY_CANEXPRI, 0).commit();
		statePrefs.edit().putLong(apkInfo.getApkId() + ApkInfo.KEY_SIGNDATE, System.currentTimeMillis()).commit();
	}

	public void connectWebExpri(ApkInfo apkInfo) {
		AdvApiUrls.getInstance(context).buildApkUrl(context, apkInfo);
	}

	/**
	 * experType 0 takes the experience time and reward; any other value takes the sign time and
	 * reward. Both are built into a record that ExperienceHelper acts on and reports back through
	 * expListener.
	 */
	public void connectAppSignOrExprice(ApkInfo apkInfoAndone, final int experType, onExpDataListener expListener) {
		SignRecord record = Tools.getExpAppData(0, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), experType == 0 ? apkInfoAndone.getApkExpriTime() : apkInfoAndone.getApkSignTime(), experType == 0 ? apkInfoAndone.getApkExpriRewd() : apkInfoAndone.getApkSignRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), false);
		ExperienceHelper.handleExpOrSign(context, record, experType, expListener);
	}

	/**
	 * type 0 passes the experience values and type 1 the sign values, each with the caller's
	 * resume flag. Any other type is sent as type 2 with the experience values and resume forced
	 * to false.
	 */
	public void apkDownload(ApkInfo apkInfoAndone, final int type, boolean resume, DownloadManager.IDownloadLinstener listener) {
		if (type == 0) {
			ExperienceHelper.startDownload(context, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkDnUrl(), apkInfoAndone.getApkExpriTime(), apkInfoAndone.getApkExpriRewd(), apkInfoAndone.getApkExperienceType(), 0, apkInfoAndone.getApkExpriExp(), resume, listener);
		} else if (type == 1) {
			ExperienceHelper.startDownload(context, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkDnUrl(), apkInfoAndone.getApkSignTime(), apkInfoAndone.getApkSignRewd(), apkInfoAndone.getApkExperienceType(), 1, apkInfoAndone.getApkExpriExp(), resume, listener);
		} else {
			ExperienceHelper.startDownload(context, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkDnUrl(), apkInfoAndone.getApkExpriTime(), apkInfoAndone.getApkExpriRewd(), apkInfoAndone.getApkExperienceType(), 2, apkInfoAndone.getApkExpriExp(), false, listener);
		}
	}

	/**
	 * For type 2 the record carries only the package name; every other field is -1 or null.
	 */
	public void apkInstall(ApkInfo apkInfoAndone, final int type) {
		if (type == 0) {
			SignRecord record = Tools.getExpAppData(0, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkExpriTime(), apkInfoAndone.getApkExpriRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), false);
			Tools.installApk(context, record);
		} else if (type == 1) {
			SignRecord record = Tools.getExpAppData(1, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkSignTime(), apkInfoAndone.getApkSignRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), false);
			Tools.installApk(context, record);
		} else {
			SignRecord record = Tools.getExpAppData(2, -1, null, apkInfoAndone.getApkPkg(), -1L, -1.0f, -1, null, false);
			Tools.installApk(context, record);
		}
	}

	/**
	 * type 0 uses the experience values. Every other type is passed through as is, with the sign
	 * time and reward.
	 */
	public void apkOpen(ApkInfo apkInfoAndone, final int type) {
		if (type == 0) {
			SignRecord record = Tools.getExpAppData(0, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkExpriTime(), apkInfoAndone.getApkExpriRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), false);
			Tools.openApp(context, record);
		} else {
			SignRecord record = Tools.getExpAppData(type, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkSignTime(), apkInfoAndone.getApkSignRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), false);
			Tools.openApp(context, record);
		}
	}

	/**
	 * Builds an experience record that carries the caller's resume flag and passes it to
	 * ExperienceHelper.installExperience.
	 */
	public void connectActivie(ApkInfo apkInfoAndone, boolean resume) {
		SignRecord record = Tools.getExpAppData(0, apkInfoAndone.getApkId(), apkInfoAndone.getApkTitle(), apkInfoAndone.getApkPkg(), apkInfoAndone.getApkExpriTime(), apkInfoAndone.getApkExpriRewd(), apkInfoAndone.getApkExperienceType(), apkInfoAndone.getApkExpriExp(), resume);
		ExperienceHelper.installExperience(context, record);
	}

	/****
	 * 加载数据完毕返回接口
	 * 
	 * @param data
	 *            回传数据
	 * @param resultCode
	 *            数据类型 100 正确
	 * @param requestCode
	 *            请求返回 0：推荐数据 1：应用数据 2：游戏数据 10~12: 缓存apk状态 20: 调研数据
	 */
	@Override
	public void onLoadCompleted(Object data, int resultCode, int requestCode) {
		// For the three list types: a new user loads the file without saved state (mode 0).
		// Otherwise the saved state is used once hasCacheKey is set. If it is not set, a single
		// state request starts, tagged with the list type so that its completion loads the right
		// list.
		if (requestCode == AsyncLoadUrl.TYPE_URL_RECO) {
			recommendLoading = false;
			if (initMsg.isNew) {
				loadRecoCache(0);
			} else {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadRecoCache(1);
				} else {
					if (!fetchingExtra) {
						fetchingExtra = true;
						extraTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_STATE_R, AdvApiUrls.getInstance(context).apkStateUrl, this);
						extraTask.execute();
					} else {
						// A state request is already running, so this retries the load once after
						// 3000 ms through the handler. The message code tells the handler which
						// list to load.
						Message msg = handler.obtainMessage();
						msg.what = 493375;
						handler.sendMessageDelayed(msg, 3000);
					}
				}
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_APP) {
			appLoading = false;
			if (initMsg.isNew) {
				loadAppCache(0);
			} else {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadAppCache(1);
				} else {
					if (fetchingExtra) {
						Message msg = handler.obtainMessage();
						msg.what = 493376;
						handler.sendMessageDelayed(msg, 3000);
					} else {
						fetchingExtra = true;
						extraTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_STATE_A, AdvApiUrls.getInstance(context).apkStateUrl, this);
						extraTask.execute();
					}
				}
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_GAME) {
			gameLoading = false;
			if (initMsg.isNew) {
				loadGameCache(0);
			} else {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadGameCache(1);
				} else {
					if (fetchingExtra) {
						Message msg = handler.obtainMessage();
						msg.what = 493377;
						handler.sendMessageDelayed(msg, 3000);
					} else {
						fetchingExtra = true;
						extraTask = new AdvertDataLoader(context, AsyncLoadUrl.TYPE_URL_STATE_G, AdvApiUrls.getInstance(context).apkStateUrl, this);
						extraTask.execute();
					}
				}
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_STATE_R) {
			// The flag is cleared before loading, so a later list type can start its own state
			// request. Only result code 100 loads the list; any other code delivers nothing.
			fetchingExtra = false;
			if (resultCode == 100) {
				loadRecoCache(1);
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_STATE_A) {
			fetchingExtra = false;
			if (resultCode == 100) {
				loadAppCache(1);
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_STATE_G) {
			fetchingExtra = false;
			if (resultCode == 100) {
				loadGameCache(1);
			}
		} else if (requestCode == AsyncLoadUrl.TYPE_URL_SURLIST) {
			// Surveys are not held back by state caching; they are parsed straight from the
			// response string.
			Log.d("调研数据", data + "**");
			if (data != null && resultCode == 100) {
				String json = (String) data;
				List<SurveyInfo> list = new ArrayList<SurveyInfo>();
				try {
					if (!TextUtils.isEmpty(json)) {
						JSONObject jobj = new JSONObject(json);
						// Expects an object with an "sis" array. Items are collected in a local
						// list first, so a parse error partway through adds nothing to surveyList.
						JSONArray jArr = jobj.getJSONArray("sis");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject job = jArr.getJSONObject(i);
							SurveyInfo surveyInfo = SurveyInfo.create(context, job);
							list.add(surveyInfo);
						}
						// The listener is called only when at least one survey was parsed. An
						// empty array gives no callback.
						if (list.size() > 0) {
							for (SurveyInfo surveyInfo : list) {
								surveyList.add(surveyInfo);
							}
							if (surCacheListener != null) {
								surCacheListener.onCacheCompled(4, surveyList);
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after the try/catch as well, so the loading flag is cleared even when
				// parsing fails.
				surveyLoading = false;
			} else {
				surveyLoading = false;
			}
		}
	}

	/**
	 * Reads reco.json and passes its text through AdvApiUrls.parseString, whose result must be a
	 * JSON array. The list is built in order: fixed entries, then filtered items, then the
	 * optional "more tasks" entry. Mode 1 overlays saved state; mode 0 keeps the values from the
	 * JSON. If the file is missing, recommendList keeps its old contents and no callback is made.
	 */
	private void loadRecoCache(int which) {
		synchronized (recoLock) {
			try {
				File f = new File(storageRoot + context.getPackageName(), "reco.json");
				InputStream is = new FileInputStream(f);
				String jsonString = Tools.toString(is);
				is.close();
				recommendList = new ArrayList<ApkInfo>();
				addFixedEntries();
				if (!TextUtils.isEmpty(jsonString)) {
					List<ApkInfo> infos = new ArrayList<ApkInfo>();
					jsonString = AdvApiUrls.parseString(jsonString);
					if (!TextUtils.isEmpty(jsonString)) {
						ApkInfo apkInfo = null;

						JSONArray jsonArray = new JSONArray(jsonString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							apkInfo = ApkInfo.create(context, jsonObject);
							if (which == 1) {
								int apkId = apkInfo.getApkId();
								apkInfo.setApkSignTimesHad(statePrefs.getInt(apkId + ApkInfo.KEY_SIGNTIMESHAD, 0));
								apkInfo.setApkSignDate(statePrefs.getLong(apkId + ApkInfo.KEY_SIGNDATE, 0));
								apkInfo.setApkExpriDate(statePrefs.getLong(apkId + ApkInfo.kEY_EXPRIDATE, 0));
								apkInfo.setApkRightIns(statePrefs.getInt(apkId + ApkInfo.KEY_RIGHTINS, 0));
								// An item with no saved state counts as experienceable, because
								// KEY_CANEXPRI defaults to 1. canSign is then worked out from the
								// saved dates and counts.
								apkInfo.setApkCanExpri(statePrefs.getInt(apkId + ApkInfo.KEY_CANEXPRI, 1));
								apkInfo.setApkCanSign(ApkStateHepler.canSign(apkInfo.getApkExpriDate(), apkInfo.getApkSignDate(), apkInfo.getApkSignTimes(), apkInfo.getApkSignTimesHad()) ? 1 : 0);
							}
							infos.add(apkInfo);
						}

						if (infos.size() > 0) {
							for (int i = 0; i < infos.size(); i++) {
								apkInfo = infos.get(i);
								// The status is worked out for every item, but only non-web items
								// use it. Recommended items pass 0 as the sign flag, while app and
								// game items pass their real canSign.
								int state = ApkStateHepler.getAppsShowStatus(context, apkInfo.getApkNet(), apkInfo.getApkCata(), apkInfo.getApkRightIns(), apkInfo.getApkCanExpri(), apkInfo.getApkPkg(), 0, apkInfo.getApkSignalType());
								if (apkInfo.getType() == 5) {
									// web
									apkInfo.setApkType(Types.TYPE_WEB);
									// A web item that can still be experienced is always shown.
									// One that cannot is shown only if it has a daily reward and
									// the 24-hour wait has passed.
									if (apkInfo.getApkCanExpri() == 1) {
										recommendList.add(apkInfo);
									} else {

										if (apkInfo.getWebDayReward() == 1) {
											long signDate = apkInfo.getApkSignDate();
											// 1000 * 60 * 60 * 24 is 86,400,000 ms. An item signed
											// at time T stays hidden until T + 86,400,000.
											if ((System.currentTimeMillis() >= (signDate + 1000 * 60 * 60 * 24))) {
												recommendList.add(apkInfo);
											}
										}
									}

								} else {
									// apk
									if (state == ApkStateHepler.APK_DOWN) {
										// Only items whose status is APK_DOWN go on the list;
										// items in any other state are left out.
										apkInfo.setApkType(Types.TYPE_APK);
										recommendList.add(apkInfo);
									}
								}
							}
						}
						if (isFixedEnable("opensdk")) {
							apkInfo = new ApkInfo();
							apkInfo.setApkType(Types.TYPE_FIXED);
							apkInfo.setFixedName("更多任务");
							apkInfo.setFixedIntro(expIntro);
							recommendList.add(apkInfo);
						}
						// Called once all getAppsShowStatus calls for this pass are done, and
						// before the listener runs.
						ApkStateHepler.clearPackArrayList();
						if (cacheListener != null) {
							cacheListener.onCacheCompled(0, recommendList);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads app.json. Mode 0 uses the raw JSON values, mode 1 adds saved state, and mode 2 adds
	 * saved state for task building. In mode 2, items with fewer signs done than allowed go to
	 * addTaskIfNeeded, and appList is emptied but no callback is made.
	 */
	private void loadAppCache(int which) {
		synchronized (appLock) {
			try {
				File f = new File(storageRoot + context.getPackageName(), "app.json");
				InputStream is = new FileInputStream(f);
				String jsonString = Tools.toString(is);
				is.close();
				appList = new ArrayList<ApkInfo>();
				if (!TextUtils.isEmpty(jsonString)) {
					List<ApkInfo> infos = new ArrayList<ApkInfo>();
					jsonString = AdvApiUrls.parseString(jsonString);
					if (!TextUtils.isEmpty(jsonString)) {
						ApkInfo apkInfo = null;

						JSONArray jsonArray = new JSONArray(jsonString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							apkInfo = ApkInfo.create(context, jsonObject);
							if (which == 1 || which == 2) {
								int apkId = apkInfo.getApkId();
								apkInfo.setApkSignTimesHad(statePrefs.getInt(apkId + ApkInfo.KEY_SIGNTIMESHAD, 0));
								apkInfo.setApkSignDate(statePrefs.getLong(apkId + ApkInfo.KEY_SIGNDATE, 0));
								apkInfo.setApkExpriDate(statePrefs.getLong(apkId + ApkInfo.kEY_EXPRIDATE, 0));
								apkInfo.setApkRightIns(statePrefs.getInt(apkId + ApkInfo.KEY_RIGHTINS, 0));
								apkInfo.setApkCanExpri(statePrefs.getInt(apkId + ApkInfo.KEY_CANEXPRI, 1));
								apkInfo.setApkCanSign(ApkStateHepler.canSign(apkInfo.getApkExpriDate(), apkInfo.getApkSignDate(), apkInfo.getApkSignTimes(), apkInfo.getApkSignTimesHad()) ? 1 : 0);
							}
							if (which == 2) {
								Logger.d(apkInfo.getApkTitle() + "apkInfo.getApkSignTimesHad():" + apkInfo.getApkSignTimesHad() + "apkInfo.getApkSignTimes():" + apkInfo.getApkSignTimes());
								// For example, with 2 signs done out of 3 allowed, the item is
								// considered for the task list; with 3 out of 3 it is skipped.
								if (apkInfo.getApkSignTimesHad() < apkInfo.getApkSignTimes()) {
									addTaskIfNeeded(apkInfo);
								}
							} else {
								infos.add(apkInfo);
							}

						}
						if (which != 2) {
							if (infos.size() > 0) {
								for (int i = 0; i < infos.size(); i++) {
									apkInfo = infos.get(i);
									// Unlike the recommended list, the real canSign value is
									// passed here, so the sign state can affect the status.
									int state = ApkStateHepler.getAppsShowStatus(context, apkInfo.getApkNet(), apkInfo.getApkCata(), apkInfo.getApkRightIns(), apkInfo.getApkCanExpri(), apkInfo.getApkPkg(), apkInfo.getApkCanSign(), apkInfo.getApkSignalType());
									if (state == ApkStateHepler.APK_DOWN) {
										// The button state is derived from the same status that
										// decided whether the item is shown.
										apkInfo.setApkCurState(ApkStateHepler.getAppsBtnStatus(state));
										apkInfo.setApkType(Types.TYPE_APK);
										appList.add(apkInfo);
									}
								}
							}
							ApkStateHepler.clearPackArrayList();
							if (cacheListener != null) {
								cacheListener.onCacheCompled(1, appList);
							}
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works like loadAppCache but reads game.json, fills gameList and reports with code 2. Mode 2
	 * likewise feeds taskList without a callback.
	 */
	private void loadGameCache(int which) {
		synchronized (gameLock) {
			try {
				File f = new File(storageRoot + context.getPackageName(), "game.json");
				InputStream is = new FileInputStream(f);
				String jsonString = Tools.toString(is);
				is.close();
				gameList = new ArrayList<ApkInfo>();
				if (!TextUtils.isEmpty(jsonString)) {
					List<ApkInfo> infos = new ArrayList<ApkInfo>();
					jsonString = AdvApiUrls.parseString(jsonString);
					if (!TextUtils.isEmpty(jsonString)) {
						ApkInfo apkInfo = null;

						JSONArray jsonArray = new JSONArray(jsonString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							apkInfo = ApkInfo.create(context, jsonObject);
							if (which == 1 || which == 2) {
								int apkId = apkInfo.getApkId();
								apkInfo.setApkSignTimesHad(statePrefs.getInt(apkId + ApkInfo.KEY_SIGNTIMESHAD, 0));
								apkInfo.setApkSignDate(statePrefs.getLong(apkId + ApkInfo.KEY_SIGNDATE, 0));
								apkInfo.setApkExpriDate(statePrefs.getLong(apkId + ApkInfo.kEY_EXPRIDATE, 0));
								apkInfo.setApkRightIns(statePrefs.getInt(apkId + ApkInfo.KEY_RIGHTINS, 0));
								apkInfo.setApkCanExpri(statePrefs.getInt(apkId + ApkInfo.KEY_CANEXPRI, 1));
								apkInfo.setApkCanSign(ApkStateHepler.canSign(apkInfo.getApkExpriDate(), apkInfo.getApkSignDate(), apkInfo.getApkSignTimes(), apkInfo.getApkSignTimesHad()) ? 1 : 0);
							}
							if (which == 2) {
								if (apkInfo.getApkSignTimesHad() < apkInfo.getApkSignTimes()) {
									addTaskIfNeeded(apkInfo);
								}
							} else {
								infos.add(apkInfo);
							}

						}

						if (which != 2) {
							if (infos.size() > 0) {
								for (int i = 0; i < infos.size(); i++) {
									apkInfo = infos.get(i);
									int state = ApkStateHepler.getAppsShowStatus(context, apkInfo.getApkNet(), apkInfo.getApkCata(), apkInfo.getApkRightIns(), apkInfo.getApkCanExpri(), apkInfo.getApkPkg(), apkInfo.getApkCanSign(), apkInfo.getApkSignalType());
									if (state == ApkStateHepler.APK_DOWN) {
										apkInfo.setApkCurState(ApkStateHepler.getAppsBtnStatus(state));
										apkInfo.setApkType(Types.TYPE_APK);
										gameList.add(apkInfo);
									}
								}
							}
							ApkStateHepler.clearPackArrayList();
							if (cacheListener != null) {
								cacheListener.onCacheCompled(2, gameList);
							}
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Filled by addTaskIfNeeded during mode-2 loads, then drained by setTaskData into sorted
	 * groups.
	 */
	private ArrayList<ApkInfo> taskList = new ArrayList<ApkInfo>();

	/**
	 * Runs on the caller's thread. It clears taskList, collects candidates from the app file and
	 * then the game file, and moves them into newList in group order. Each group is walked
	 * backwards, so removals do not shift indexes that have not been visited yet, and each group
	 * comes out in reverse. For example, [A(EXP), B(REGI_1), C(EXP)] becomes [B, C, A].
	 */
	public void setTaskData() {
		taskList.clear();
		loadAppCache(2);
		loadGameCache(2);
		ArrayList<ApkInfo> newList = new ArrayList<ApkInfo>();

		// 按任务状态排序: 24~26, 22, 21, 27~29
		for (int i = taskList.size() - 1; i >= 0; i--) {
			ApkInfo apkInfo = taskList.get(i);
			if (apkInfo.getApkTaskState() == ApkStateHepler.APK_REGI_1 || apkInfo.getApkTaskState() == ApkStateHepler.APK_REGI_2 || apkInfo.getApkTaskState() == ApkStateHepler.APK_REGI_3) {
				newList.add(apkInfo);
				taskList.remove(apkInfo);
			}
		}
		for (int i = taskList.size() - 1; i >= 0; i--) {
			ApkInfo apkInfo = taskList.get(i);
			if (apkInfo.getApkTaskState() == ApkStateHepler.APK_EXP) {
				newList.add(apkInfo);
				taskList.remove(apkInfo);
			}
		}
		for (int i = taskList.size() - 1; i >= 0; i--) {
			ApkInfo apkInfo = taskList.get(i);
			if (apkInfo.getApkTaskState() == ApkStateHepler.APK_INS) {
				newList.add(apkInfo);
				taskList.remove(apkInfo);
			}
		}
		for (int i = taskList.size() - 1; i >= 0; i--) {
			ApkInfo apkInfo = taskList.get(i);
			// addTaskIfNeeded admits only these eight states, so after this last group taskList is
			// empty.
			if (apkInfo.getApkTaskState() == ApkStateHepler.APK_NO_REGI_TASK_1 || apkInfo.getApkTaskState() == ApkStateHepler.APK_NO_REGI_TASK_2 || apkInfo.getApkTaskState() == ApkStateHepler.APK_NO_REGI_TASK_3) {
				newList.add(apkInfo);
				taskList.remove(apkInfo);
			}
		}
		// The listener is called with code 3 even when newList is empty.
		if (cacheListener != null) {
			cacheListener.onCacheCompled(3, newList);
		}

	}

	/**
	 * Admits only the eight task states and records the state on the item so that setTaskData can
	 * sort by it.
	 */
	private void addTaskIfNeeded(ApkInfo apkInfo) {
		int state = ApkStateHepler.getAppsShowStatusForTask(context, apkInfo.getApkNet(), apkInfo.getApkCata(), apkInfo.getApkRightIns(), apkInfo.getApkCanExpri(), apkInfo.getApkPkg(), apkInfo.getApkCanSign(), apkInfo.getApkSignalType());
		if (state == ApkStateHepler.APK_EXP || state == ApkStateHepler.APK_INS || state == ApkStateHepler.APK_REGI_1 || state == ApkStateHepler.APK_REGI_2 || state == ApkStateHepler.APK_REGI_3 || state == ApkStateHepler.APK_NO_REGI_TASK_1 || state == ApkStateHepler.APK_NO_REGI_TASK_2 || state == ApkStateHepler.APK_NO_REGI_TASK_3) {
			apkInfo.setApkTaskState(state);
			taskList.add(apkInfo);
		}
	}

	/**
	 * Allows only one state request at a time across the recommended, app and game lists. It is
	 * set when the request starts and cleared when any state response arrives.
	 */
	private boolean fetchingExtra = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The retry loads only if hasCacheKey has been set by now. If it has not, nothing is
			// scheduled again and that list is not delivered.
			if (msg.what == 493375) {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadRecoCache(1);
				}
			} else if (msg.what == 493376) {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadAppCache(1);
				}
			} else if (msg.what == 493377) {
				if (statePrefs.getBoolean(hasCacheKey, false)) {
					loadGameCache(1);
				}
			}
		}
	};

	/**
	 * Stores true for every package without FLAG_SYSTEM. Entries are only ever added, so a package
	 * removed later stays listed. GET_UNINSTALLED_PACKAGES also includes packages that were
	 * removed but kept their data.
	 */
	private void recordInstalledApps() {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		SharedPreferences.Editor e = appListPrefs.edit();
		for (ApplicationInfo ai : apps) {
			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				e.putBoolean(ai.packageName, true);
			}
		}
		e.commit();
	}

	/**
	 * Formats in the default locale and time zone, with a new formatter for each call. For
	 * example, 0 gives "1970-01-01 00:00:00" when the zone is UTC.
	 */
	public static String getNormalTime(long milliseconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliseconds));
	}

	public void updateLockCache() {
		Logger.d("lockcache--update:--->");
		// The work is done in ConService; this only starts the service with mode 1 in the intent.
		Intent intent = new Intent(context, ConService.class);
		intent.putExtra("mode", 1); // 创建锁屏界面缓存
		context.startService(intent);
	}
}

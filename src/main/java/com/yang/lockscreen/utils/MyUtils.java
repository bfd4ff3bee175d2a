/*
 * Collects device facts, messages, file helpers and two uploads; most methods pass straight to
 * Tools, AndOneManager or RemindService. The ids the uploads send come from getIMEI and getUUID,
 * which keep their first value in preferences so later calls send the same one. sendAllSoftPkg and
 * sendShare block on the network and both go through execute, which turns any non-200 status into
 * null.
 */
package com.yang.lockscreen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.allen.entity.UserShare;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.util.Tools;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.dialog.ExitDialog;
import com.yang.lockscreen.money.receiver.RemindService;
import com.yang.lockscreen.money.ui.PersonSpreadActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 应用的工具方法（设备信息、提示、文件、上传）
 */
public class MyUtils {

	/**
	 * @return 本机IMEI，首次取到后保存（imei_test），以后每次相同；取不到时为空
	 */
	public static String getIMEI(Context context) {
		// The saved value wins, so the device id is read only until one non-empty result has been
		// stored.
		String imei = MySpData.getImeiTest(context);
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(imei)) {
				MySpData.saveImeiTest(context, imei);
			}
		}
		return imei;
	}

	/**
	 * @return 本机的newId，首次生成后保存，以后每次相同
	 */
	public static String getUUID(Context context) {
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		String newId = sp.getString("new_id", null);
		// Only a missing key triggers generation; a random UUID with its dashes removed gives 32
		// hex characters.
		if (newId == null) {
			newId = UUID.randomUUID().toString().replace("-", "");
			MySharedPreferences.getInstance(context).getEditor().putString("new_id", newId).commit();
		}
		return newId;
	}

	/**
	 * @return 邀请人的IMEI（manifest的meta-data inviter_imei），没有时为""
	 */
	public static String getInviterImei(Context context) {
		String inviter = Tools.getThridSdkKey(context, "inviter_imei");
		// A null lookup becomes "", so callers can concatenate the result.
		return inviter == null ? "" : inviter;
	}

	public static boolean getIsHaveSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states give false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static String getPhoneMac(Context context) {
		WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	public static String getPhoneModel(Context context) {
		return Build.MODEL;
	}

	public static String getPhoneNum(Context context) {
		String num = null;
		try {
			num = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Both a permission error and a null number give "".
		return num == null ? "" : num;
	}

	/**
	 * @return SIM卡运营商（MCC+MNC），没有时为null
	 */
	public static String getSimOperator(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// Empty operator strings become null, so callers only need to test for null.
		return TextUtils.isEmpty(operator) ? null : operator;
	}

	public static String getUMENG_CHANNEL(Context context) {
		return Tools.getThridSdkKey(context, "UMENG_CHANNEL");
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A result of 0 means the version code could not be read.
			return 0;
		}
	}

	/**
	 * @return SD卡上的应用目录，没有SD卡时为null
	 */
	public static String getRootPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// ROOT_PATH is appended directly to a path without a trailing separator, so it must
			// begin with one.
			return Environment.getExternalStorageDirectory().getPath() + MyConstants.ROOT_PATH;
		}
		return null;
	}

	public static Intent getInstalledAppDetailsIntent(String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", packageName, null));
		return intent;
	}

	public static void showMsg(Context context, String msg) {
		Tools.showMsg(context, msg);
	}

	public static void notify(Context context, String title, String content, Intent intent) {
		AndOneManager.notify(context, title, content, intent);
	}

	public static void hint(Context context) {
		RemindService.hint(context);
	}

	/**
	 * @Description : 通知个人中心刷新余额（PersonActivity.ACTION_REFRESH）
	 */
	public static void refreshBalanceByBroadcast(Context context) {
		// Sends a bare broadcast with this action and no data; only receivers registered for the
		// same string get it.
		context.sendBroadcast(new Intent("com.onion.refresh.balance"));
	}

	public static String secondToMinute(long time) {
		return Tools.secondToMinute(time);
	}

	public static float getChangeNum(float num) {
		return Tools.getChangeNum(num);
	}

	public static float getChangeNum3(float num) {
		return Tools.getChangeNum3(num);
	}

	public static float getHomeListReward(float money, float rate, int rank) {
		return Tools.getHomeListReward(money, rate, rank);
	}

	public static String readTxtFile(File file) {
		return Tools.readTxtFile(file);
	}

	/**
	 * 覆盖写：先删除旧文件，较短的内容不会留下旧的字节
	 */
	public static void writeTxtFile(File file, String msg) throws IOException {
		// The result of delete is ignored, so a missing file is not an error.
		file.delete();
		Tools.writeTxtFile(file, msg);
	}

	/**
	 * @param date 服务器时间yyyyMMddHHmmss
	 * @return yyyy-MM-dd HH:mm:ss，无法解析时原样返回
	 */
	public static String changeTimeForm(String date) {
		try {
			// A null date throws NullPointerException inside parse, which is caught below, so null
			// comes back as null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(date));
		} catch (ParseException e) {
			return date;
		} catch (NullPointerException e) {
			return date;
		}
	}

	/**
	 * @param kb 大小（KB）
	 * @return 如 512.00KB、2.00MB
	 */
	public static String getAppsSizeStr(float kb) {
		if (kb < 1024) {
			// String.format uses the default locale, so some locales print a comma. For example,
			// 512 gives 512.00KB, 2048 gives 2.00MB, and 1023.999 stays in KB as 1024.00KB.
			return String.format("%.2fKB", kb);
		}
		return String.format("%.2fMB", kb / 1024f);
	}

	/**
	 * 删除目录下的所有内容，目录不存在时不做任何事
	 */
	public static void clearCache(File dir) {
		File[] files = dir.listFiles();
		// listFiles is null for a missing path or a plain file, so nothing happens then; dir
		// itself is always kept.
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					// Subfolders are emptied first because File.delete fails on a non-empty
					// directory.
					clearCache(f);
				}
				f.delete();
			}
		}
	}

	/**
	 * 按返回键：显示本次收入和余额，选择继续、邀请好友或退出
	 */
	public static void isExit(final Activity activity, TheApp theApp) {
		// This session's income is the current total minus the total saved at start, e.g. 12.5
		// minus 10.0 gives 2.5.
		final ExitDialog dialog = new ExitDialog(activity, theApp.getTotal_income() - MySpData.getTotalIncomeAtIn(activity),
				theApp.getBalance());
		dialog.setBtn01ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		}).setBtn02ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				// The dialog is dismissed before each action, so it does not stay over
				// PersonSpreadActivity or over the finishing activity.
				activity.startActivity(new Intent(activity, PersonSpreadActivity.class));
			}
		}).setBtn03ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * 上传已安装的应用包名和用户信息
	 * 
	 * @return 服务器返回的JSON加一位状态（1表示模拟器），失败时为null
	 */
	public static String sendAllSoftPkg(Activity activity) {
		StringBuilder pkgs = new StringBuilder();
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			// A package is kept when its applicationInfo is null or lacks FLAG_SYSTEM, so
			// preinstalled system apps are skipped.
			if (info.applicationInfo == null || (info.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Packages are joined with commas and no leading comma, e.g. a.b,c.d.
				pkgs.append(pkgs.length() == 0 ? "" : ",").append(info.packageName);
			}
		}
		String params = "imei=" + getIMEI(activity) + "&t=" + System.currentTimeMillis() + "&newId=" + getUUID(activity)
				+ "&pkgs=" + pkgs;
		try {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			// The whole query string goes as one encrypted form field p, URL-encoded by the form
			// entity.
			form.add(new BasicNameValuePair("p", DESUtils.encrypt(params)));
			HttpPost post = new HttpPost(MyConstants.SEND_ALL_SOFT_PKG);
			post.setEntity(new UrlEncodedFormEntity(form, "utf-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions give null as well, so callers see a single failure value.
			return null;
		}
	}

	/**
	 * 上传心得（标题、内容和图片）
	 * 
	 * @return 服务器返回的JSON，失败时为null
	 */
	public static String sendShare(Activity activity, UserShare share) {
		try {
			MultipartEntity entity = new MultipartEntity();
			List<String> pics = share.getPicUrls();
			// Parts are named img1, img2 and so on in list order; a null list sends no picture
			// parts.
			for (int i = 0; pics != null && i < pics.size(); i++) {
				entity.addPart("img" + (i + 1), new FileBody(new File(pics.get(i))));
			}
			entity.addPart("newId", new StringBody(getUUID(activity)));
			entity.addPart("imei", new StringBody(getIMEI(activity)));
			// Title and content are URL-encoded before going in as text parts; a null title or
			// content throws, and the method returns null.
			entity.addPart("title", new StringBody(URLEncoder.encode(share.getTitle(), "UTF-8")));
			entity.addPart("content", new StringBody(URLEncoder.encode(share.getContent(), "UTF-8")));
			entity.addPart("t", new StringBody(System.currentTimeMillis() + ""));
			HttpPost post = new HttpPost(MyConstants.SEND_SHARE);
			post.setEntity(entity);
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String execute(HttpPost post) throws IOException {
		HttpResponse response = new DefaultHttpClient().execute(post);
		// Any status but 200 gives null without reading the body.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "utf-8");
	}
}

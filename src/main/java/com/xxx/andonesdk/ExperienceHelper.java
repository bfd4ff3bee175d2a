/*
 * Starts advert downloads and reports install and sign-in experiences to the server, keeping
 * per-advert state in a SharedPreferences store. startDownload fills the "{}" placeholders of a
 * URL template and hands a DownloadParams to the DownloadManager singleton. handleExpOrSign and
 * installExperience each reload the static spApkState from AndOneManager and then make their
 * server calls on a new thread. Results reach the listener as status codes on that worker thread,
 * while user messages are posted to the main thread through showMsg. Preference keys join the
 * advert id with a suffix constant from ApkInfo.
 */
package com.xxx.andonesdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.download.DownloadParams;
import com.xxx.andonesdk.download.DownloadType;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.listener.onExpDataListener;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体验 下载帮助类
 * 
 */
public final class ExperienceHelper {

	private static SharedPreferences spApkState;

	public static void startDownload(final Context context, final int id, final String name, final String pkgName, String url, final long expTime, final float reward, final int condition, int expType, String toastMsg, final boolean needActive, final DownloadManager.IDownloadLinstener listener) {

		// Each placeholder is replaced by its name, "=" and the value, except "version={}", which
		// becomes "version=" with nothing after it. Example: with id 42, "advertId={}&imei={}"
		// becomes "advertId=42&imei=" followed by the device IMEI. A placeholder missing from url
		// leaves the string unchanged.
		String urlString = url.replace("advertId={}", "advertId=" + id).replace("imei={}", "imei=" + Tools.getIMEI(context))
				.replace("platform={}", "platform=" + Tools.getPlatform(context)).replace("version={}", "version=")
				.toString();

		// The file is saved under AndOneManager.downloadPath with DownloadType.Normal. The
		// experience settings (expTime, reward, condition, toastMsg, expType, needActive) are
		// passed through in the params.
		final DownloadParams params = new DownloadParams(id, DownloadType.Normal, 0, urlString, name, pkgName, new File(AndOneManager.downloadPath), 0, null, null, 0, expTime, reward, condition, toastMsg, expType, needActive);
		DownloadManager.getInstanse(context).download(context, params, listener);

	}

	/**
	 * 处理安装体验和签到体验的函数
	 * 
	 * @param context
	 * @param record
	 * @param action 0 安装体验, 1 签到体验
	 * @param listener
	 */
	public static void handleExpOrSign(final Context context, final SignRecord record, final int action, final onExpDataListener listener) {

		// spApkState is a static field that is reassigned on every call before the worker thread
		// starts. Preference keys are the advert id (record.getId()) followed by a suffix.
		spApkState = AndOneManager.getInstance(context).getSpApkState();

		// Everything below runs on a new thread, so handleExpOrSign returns at once and the
		// listener is called from that thread, not from the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only actions 0 and 1 do anything. Any other value makes no server call and never
				// calls the listener.
				switch (action) {
				case 0: {

					// The return value is not used. Only the response to event 2 decides the
					// outcome.
					AdvApiUrls.getInstance(context).buildRecoUrl(context, record.getId(), 0);

					String expriString = AdvApiUrls.getInstance(context).buildEventUrl(context, record.getId(), 2);
					if (expriString != null) {
						Logger.d("expriString:" + expriString);
						int status = AdvApiUrls.parseStatusCode(expriString);
						// On 100, KEY_CANEXPRI is set to 0, the current time is stored, and the
						// reward and balance are refreshed. Any other status shows the "not long
						// enough" message instead. In both cases the status is passed to the
						// listener.
						if (status == 100) {
							spApkState.edit().putInt(record.getId() + ApkInfo.KEY_CANEXPRI, 0).commit();
							spApkState.edit().putLong(record.getId() + ApkInfo.kEY_EXPRIDATE, System.currentTimeMillis()).commit();
							AndOneManager.getInstance(context).updateAllData(0x0003);
							AndOneManager.getInstance(context).setRewardValue(Tools.getChangeNum(record.getExpReward()));
							AndOneManager.getInstance(context).setBalanceValueFromJson(expriString);
							Tools.refreshBalanceByBroadcast(context);

							Logger.e("boolean:" + AndOneManager.getInstance(context).isNotice(context));
							// The notice flag is cleared after one notification, so later rewards
							// go to saveExpMsg until the flag is set again. When ownClass is null,
							// the reward message is neither shown nor saved.
							if (AndOneManager.getInstance(context).isNotice(context)) {
								AndOneManager.getInstance(context).setNotice(context, false);
								if (AndOneManager.getInstance(context).ownClass != null) {
									AndOneManager.notify(context, "温馨提醒", "安装体验“" + record.getName() + "”获得奖励" + record.getExpReward() + "元！", new Intent(context, AndOneManager.getInstance(context).ownClass));
								}
							} else {
								AndOneManager.saveExpMsg(context, "安装体验“" + record.getName() + "”获得奖励" + record.getExpReward() + "元！");
							}
						} else {
							showMsg(context, record.getName() + "安装体验未够" + Tools.secondToMinute(record.getExpTime()) + "，无法获得奖励！");
						}
						if (listener != null) {
							listener.onExpDataCompled(status);
						}
					} else {
						if (listener != null) {
							// A null response means no server status exists, so 102 is reported.
							listener.onExpDataCompled(102);
						}
					}
				}
					break;
				// 签到体验
				case 1: {

					AdvApiUrls.getInstance(context).buildRecoUrl(context, record.getId(), 1);

					// Event type 3 reports the sign-in experience. A null response means the request
					// failed, and the listener receives 102.
					String signString = AdvApiUrls.getInstance(context).buildEventUrl(context, record.getId(), 3);

					Logger.d("signString:" + signString);
					int status = signString == null ? 102 : AdvApiUrls.parseStatusCode(signString);

					if (status == 100) {

						int advertId = record.getId();
						spApkState.edit().putInt(advertId + ApkInfo.KEY_CANSIGN, 0).commit();
						int signTimesHad = spApkState.getInt(advertId + ApkInfo.KEY_SIGNTIMESHAD, 0);
						// The stored sign-in count is read and stored again one higher. Example: 2
						// becomes 3, and a missing key becomes 1.
						spApkState.edit().putInt(advertId + ApkInfo.KEY_SIGNTIMESHAD, ++signTimesHad).commit();
						spApkState.edit().putLong(advertId + ApkInfo.KEY_SIGNDATE, System.currentTimeMillis()).commit();
						AndOneManager.getInstance(context).updateAllData(0x0003);
						AndOneManager.getInstance(context).setRewardValue(Tools.getChangeNum(record.getExpReward()));
						AndOneManager.getInstance(context).setBalanceValueFromJson(signString);
						Tools.refreshBalanceByBroadcast(context);

						if (AndOneManager.getInstance(context).isNotice(context)) {
							AndOneManager.getInstance(context).setNotice(context, false);
							if (AndOneManager.getInstance(context).ownClass != null) {
								AndOneManager.notify(context, "温馨提醒", "签到体验“" + record.getName() + "”获得奖励" + record.getExpReward() + "元！", new Intent(context, AndOneManager.getInstance(context).ownClass));
							}
						} else {
							AndOneManager.saveExpMsg(context, "签到体验“" + record.getName() + "”获得奖励" + record.getExpReward() + "元！");
						}

						if (listener != null) {
							listener.onExpDataCompled(100);
						}

					} else if (status == 101) {
						showMsg(context, record.getName() + "签到体验未够" + Tools.secondToMinute(record.getExpTime()) + "，无法获得奖励！");
						String str = AdvApiUrls.parseString(signString);
						try {
							if (!TextUtils.isEmpty(str)) {
								JSONObject json = new JSONObject(str);
								String serverDate = "";
								if (json.has("signDate")) {
									serverDate = json.getString("signDate");
								}
								if (!TextUtils.isEmpty(serverDate)) {
									showMsg(context, record.getName() + "签到失败，手机时间与服务端时间不一致！，当前服务器时间：" + serverDate);
									if (listener != null) {
										listener.onExpDataCompled(106);
									}
								} else {
									if (listener != null) {
										listener.onExpDataCompled(105);
									}
									showMsg(context, record.getName() + "签到失败，手机时间与服务端时间不一致！");
								}
							} else {
								if (listener != null) {
									listener.onExpDataCompled(105);
								}
								showMsg(context, record.getName() + "签到失败，手机时间与服务端时间不一致！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (listener != null) {
						listener.onExpDataCompled(status);
					}

				}
					break;

				default:
					break;
				}
			}
		}).start();

	}

	/**
	 * 安装体验
	 */
	public static void installExperience(final Context context, final SignRecord record) {
		spApkState = AndOneManager.getInstance(context).getSpApkState();
		// No listener is involved here, and the responses of these calls are discarded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Event 0 is sent and KEY_RIGHTINS set to 1 for every record. The click and event
				// 1 are sent only when the record needs activation.
				AdvApiUrls.getInstance(context).buildEventUrl(context, record.getId(), 0);
				spApkState.edit().putInt(record.getId() + ApkInfo.KEY_RIGHTINS, 1).commit();

				if (record.isNeedActive()) {
					AdvApiUrls.getInstance(context).buildClickUrl(context, record.getId());
					AdvApiUrls.getInstance(context).buildEventUrl(context, record.getId(), 1);
				}

			}
		}).start();

	}

	/**
	 * Shows the message on the main thread: a Toast needs a Looper, which the worker threads above
	 * lack.
	 */
	private static void showMsg(final Context context, final String msg) {
		// Posting to the main looper queues the message after pending main-thread work, so
		// messages appear in the order they were posted.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Tools.showMsg(context, msg);
			}
		});
	}

}

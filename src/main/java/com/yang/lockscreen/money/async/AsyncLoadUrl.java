/*
 * Runs one server request of a chosen kind in the background and passes the reply to a listener on
 * the UI thread. The constructor fixes the request kind (type) and its page, size and other
 * arguments. onPreExecute takes the TheApp application object and resets code. doInBackground
 * builds the request for that type, reads the reply, and derives a state code and, for some types,
 * a JSON string. onPostExecute passes jsonString, code and type to the listener. code and
 * jsonString are written on the worker thread and read later in onPostExecute; through
 * WeakAsyncTask, each hook runs only while the Activity can still be reached.
 */
package com.yang.lockscreen.money.async;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoadUrl extends WeakAsyncTask<Void, Void, Boolean, Activity> {

	/**
	 * Set in onPreExecute, which AsyncTask runs before doInBackground, so it is never read before
	 * being assigned.
	 */
	private TheApp theApp;
	private AsyncUrlCompleteListener listener;

	/**
	 * Stays null unless the reply is non-empty and type is in one of the two lists near the end of
	 * doInBackground.
	 */
	private String jsonString;

	private int page;
	private int size;
	/**
	 * Holds -1 after onPreExecute, init_false or http_is_null when no reply was read, otherwise
	 * the value MyUrlHelper.getStateCode parses from the reply.
	 */
	private int code;
	private int type;
	/**
	 * Passed as the second argument to the convert, notice-content and show-single request
	 * builders.
	 */
	private int other;
	/**
	 * Reported to the listener in place of a server state code when no reply could be obtained.
	 */
	private static final int http_is_null = 888;
	private static final int init_false = 999;
	private Context mContext;

	public AsyncLoadUrl(Activity target, int type, int page, int size,
			int other, AsyncUrlCompleteListener _listener) {
		super(target);
		this.type = type;
		this.listener = _listener;
		this.other = other;
		this.size = size;
		this.page = page;
		mContext = target.getApplicationContext();

	}

	/**
	 * 在asynctask开始前调用
	 */
	@Override
	protected void onPreExecute(Activity target) {
		super.onPreExecute(target);
		// The cast throws ClassCastException unless the application class is TheApp.
		this.theApp = (TheApp) target.getApplicationContext();
		// If the reply later turns out empty, code stays -1, so the listener can tell an empty
		// reply from one that was never fetched.
		code = -1;
	}

	/**
	 * 下载数据
	 */
	@Override
	protected Boolean doInBackground(Activity target, Void... params) {

		// Without initialisation no request is sent; the listener receives init_false with a null
		// jsonString.
		if (!theApp.isInit()) {
			code = init_false;
			return false;
		}

		// Stays null for any type that none of the branches below matches, and that case is
		// reported as http_is_null.
		HttpEntity entity = null;
		if (type == MyConstants.TYPE_ALTER_IMEI) {
			// Suspicion data is sent with mode 1 here, mode 0 for TYPE_SIGN_SUSPECT and mode 2 for
			// TYPE_SIM_OPERTOR; only this mode carries the IMEI read from the file.
			entity = LockTools
					.connectToURLRandom(target, MyUrlHelper
							.getSuspicionHttpData(target, 1, null,
									getOldImeiFromSD(target)));
		} else if (type == MyConstants.TYPE_USER_INOF) {
			Debug.e("===============获取用户信息==================");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getUserInfo(target));
		} else if (type == MyConstants.TYPE_INVITE_URL) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInviteUrl(target));
		} else if (type == MyConstants.TYPE_SIGN_SUSPECT) {
			entity = LockTools
					.connectToURLRandom(target, MyUrlHelper
							.getSuspicionHttpData(target, 0, null, null));

		} else if (type == MyConstants.TYPE_SIM_OPERTOR) {
			entity = LockTools.connectToURLRandom(target, MyUrlHelper
					.getSuspicionHttpData(target, 2,
							MyUtils.getSimOperator(target), null));
		} else if (type == MyConstants.TYPE_LOTTORY) {
			Debug.e("进入抽奖获取函数");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getLotteryReword(target));
		} else if (type == MyConstants.TYPE_GET_USHARE) {
			Debug.e("异步获取分享心得列表");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareList(target, page, size));

		} else if (type == MyConstants.TYPE_CONVERT_CATE) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getConvertCateHttpData(target));

		} else if (type == MyConstants.TYPE_CONVERT) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getConvertHttpData(target, other));

		} else if (type == MyConstants.TYPE_EXCHANGE_HIS
				|| type == MyConstants.TYPE_EXCHANGE_TIMES) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getExchangeHisHttpData(target, page, size));

		} else if (type == MyConstants.TYPE_NOTICE_LIST) {
			// The same notice-list builder is used with 3 here and with 6 for TYPE_EXPAND_HELP.
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeListHttpData(target, 3));
		} else if (type == MyConstants.TYPE_NOTICE_CONTENT) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeContentHttpData(target, other));
		} else if (type == MyConstants.TYPE_SHOW_SINGEL) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShowSingelHttpData(target, other));
		} else if (type == MyConstants.TYPE_NEW_TASK) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNewTaskHttpData(target));
		} else if (type == MyConstants.TYPE_NEW_TASK_QQ) {
			// The three share tasks differ only in the number passed: 3 for QQ, 1 for WEIXIN and 2
			// for SINA.
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 3));
		} else if (type == MyConstants.TYPE_NEW_TASK_WEIXIN) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 1));
		} else if (type == MyConstants.TYPE_NEW_TASK_SINA) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 2));
		} else if (type == MyConstants.TYPE_TOP_INCOME) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getTopHttpData(target, 1));

		} else if (type == MyConstants.TYPE_TOP_EXPAND) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getTopHttpData(target, 2));

		} else if (type == MyConstants.TYPE_INCOME_DETAIL) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getIncomeDetail(target, page, size));
		} else if (type == MyConstants.TYPE_EXPAND_FIRST) {
			// The three invite tables use levels 1, 2 and 3 with the same page and size.
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 1, page, size));
		} else if (type == MyConstants.TYPE_EXPAND_SECOND) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 2, page, size));
		} else if (type == MyConstants.TYPE_EXPAND_THIRD) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 3, page, size));
		} else if (type == MyConstants.TYPE_EXPAND_HELP) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeListHttpData(target, 6));
		} else if (type == MyConstants.KEY_SURVEY_GV
				|| type == MyConstants.KEY_SURVEY_LV) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getSurveyHttpData(target));
		}

		String reply = null;
		if (entity == null) {
			code = http_is_null;
			return false;
		} else {
			try {
				reply = EntityUtils.toString(entity);
				if (!TextUtils.isEmpty(reply)) {
					// The state code is parsed from every non-empty reply, whatever the type.
					code = MyUrlHelper.getStateCode(reply);
					// For the suspicion and share-task types the listener gets only the code;
					// jsonString stays null.
					if (type != MyConstants.TYPE_ALTER_IMEI
							&& type != MyConstants.TYPE_SIGN_SUSPECT
							&& type != MyConstants.TYPE_SIM_OPERTOR
							&& type != MyConstants.TYPE_NEW_TASK_QQ
							&& type != MyConstants.TYPE_NEW_TASK_WEIXIN
							&& type != MyConstants.TYPE_NEW_TASK_SINA) {
						if (type == MyConstants.TYPE_APKINFO_RECO
								|| type == MyConstants.TYPE_USER_INOF
								|| type == MyConstants.TYPE_INVITE_URL
								|| type == MyConstants.TYPE_APKINFO_RECO_BY_INIT
								|| type == MyConstants.TYPE_APKINFO_APP
								|| type == MyConstants.TYPE_APKINFO_WEB
								|| type == MyConstants.TYPE_APKINFO_GAME
								|| type == MyConstants.TYPE_APKINFO_TASK_APP
								|| type == MyConstants.TYPE_APKINFO_TASK_GAME
								|| type == MyConstants.TYPE_CONVERT_CATE
								|| type == MyConstants.TYPE_CONVERT
								|| type == MyConstants.TYPE_EXCHANGE_HIS
								|| type == MyConstants.TYPE_EXCHANGE_TIMES
								|| type == MyConstants.TYPE_NOTICE_LIST
								|| type == MyConstants.TYPE_NOTICE_CONTENT
								|| type == MyConstants.TYPE_SHOW_SINGEL
								|| type == MyConstants.TYPE_TOP_INCOME
								|| type == MyConstants.TYPE_TOP_EXPAND
								|| type == MyConstants.TYPE_INCOME_DETAIL
								|| type == MyConstants.TYPE_EXPAND_FIRST
								|| type == MyConstants.TYPE_EXPAND_SECOND
								|| type == MyConstants.TYPE_EXPAND_THIRD
								|| type == MyConstants.TYPE_EXPAND_HELP
								|| type == MyConstants.KEY_SURVEY_GV
								|| type == MyConstants.KEY_SURVEY_LV) {
							// These types pass on the part that getRJsonString extracts from the
							// reply, not the whole reply.
							jsonString = MyUrlHelper.getRJsonString(reply);
							Debug.e("得到字符串"+reply);
							Debug.e("返回字符串"+jsonString);

						} else if (type == MyConstants.TYPE_LOTTORY
								|| type == MyConstants.TYPE_GET_USHARE
								|| type == MyConstants.TYPE_NEW_TASK) {
							// These three types pass on the whole reply unchanged.
							jsonString = reply;
							Debug.e("返回字符串" + jsonString);
						}
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Every path returns false; onPostExecute does not look at the result and reports only
			// through the listener.
			return false;
		}
	}

	/**
	 * 更新界面
	 */
	@Override
	protected void onPostExecute(Activity target, Boolean result) {
		super.onPostExecute(target, result);
		// The listener is called on failure as well, so it has to check code and handle a null
		// jsonString.
		if (listener != null) {
			listener.onLoadCompleted(jsonString, code, type);
		}

	}

	/**
	 * Reads logger.txt under MyConstants.SDFILEPATH as JSON and returns its "imei" value. It
	 * returns null when the file is missing, the key is absent, or the text is not valid JSON, for
	 * example an empty file, which makes the JSONObject constructor throw.
	 */
	private String getOldImeiFromSD(Context context) {
		String imei = null;
		File dirFile = new File(MyConstants.SDFILEPATH);
		File file = new File(MyConstants.SDFILEPATH + "logger.txt");

		try {
			if (!dirFile.exists()) {
				// The directory is created as a side effect even when there is no file to read.
				dirFile.mkdirs();
			}
			if (file.exists()) {
				String result = MyUtils.readTxtFile(file);
				JSONObject object = new JSONObject(result);
				if (!TextUtils.isEmpty(result)) {
					if (object.has("imei")) {
						imei = object.getString("imei");
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return imei;
	}
}

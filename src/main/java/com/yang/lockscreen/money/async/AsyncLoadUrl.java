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

/**
 * Runs one server request chosen by type and gives the listener the reply text and a status code.
 * The listener is skipped if the Activity has been collected.
 */
public class AsyncLoadUrl extends WeakAsyncTask<Void, Void, Boolean, Activity> {

	private TheApp theApp;
	private AsyncUrlCompleteListener listener;

	private String jsonString;

	private int page;
	private int size;
	private int code;
	private int type;
	private int other;
	/**
	 * Local codes that replace the server state code: 888 when no entity came back, 999 when the
	 * app is not initialised.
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
		// The application context is kept rather than the Activity, so this field does not hold
		// the screen.
		mContext = target.getApplicationContext();

	}

	/**
	 * 在asynctask开始前调用
	 */
	@Override
	protected void onPreExecute(Activity target) {
		super.onPreExecute(target);
		this.theApp = (TheApp) target.getApplicationContext();
		// Reset on each run, so a reply that is empty or cannot be read reaches the listener as
		// -1, with jsonString still null.
		code = -1;
	}

	/**
	 * 下载数据
	 */
	@Override
	protected Boolean doInBackground(Activity target, Void... params) {

		// Checked before any network call, so an uninitialised app reports 999 and null JSON
		// without touching the network.
		if (!theApp.isInit()) {
			code = init_false;
			return false;
		}

		// Any type not matched below leaves entity null and is reported as 888.
		HttpEntity entity = null;
		// Only this type sends the IMEI read from the SD card file.
		if (type == 100) {
			entity = LockTools
					.connectToURLRandom(target, MyUrlHelper
							.getSuspicionHttpData(target, 1, null,
									getOldImeiFromSD(target)));
		} else if (type == 504) {
			Debug.e("===============获取用户信息==================");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getUserInfo(target));
		} else if (type == 505) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInviteUrl(target));
		} else if (type == 110) {
			entity = LockTools
					.connectToURLRandom(target, MyUrlHelper
							.getSuspicionHttpData(target, 0, null, null));

		} else if (type == 120) {
			entity = LockTools.connectToURLRandom(target, MyUrlHelper
					.getSuspicionHttpData(target, 2,
							MyUtils.getSimOperator(target), null));
		} else if (type == 186) {
			Debug.e("进入抽奖获取函数");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getLotteryReword(target));
		} else if (type == 185) {
			Debug.e("异步获取分享心得列表");
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareList(target, page, size));

		} else if (type == 160) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getConvertCateHttpData(target));

		} else if (type == 161) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getConvertHttpData(target, other));

		} else if (type == 162
				|| type == 173) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getExchangeHisHttpData(target, page, size));

		} else if (type == 164) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeListHttpData(target, 3));
		} else if (type == 165) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeContentHttpData(target, other));
		} else if (type == 166) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShowSingelHttpData(target, other));
		} else if (type == 167) {

			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNewTaskHttpData(target));
		} else if (type == 169) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 3));
		} else if (type == 168) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 1));
		} else if (type == 170) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getShareHttpData(target, 2));
		} else if (type == 171) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getTopHttpData(target, 1));

		} else if (type == 172) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getTopHttpData(target, 2));

		} else if (type == 174) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getIncomeDetail(target, page, size));
		} else if (type == 175) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 1, page, size));
		} else if (type == 176) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 2, page, size));
		} else if (type == 178) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getInvertTable(target, 3, page, size));
		} else if (type == 184) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getNoticeListHttpData(target, 6));
		} else if (type == 502
				|| type == 503) {
			entity = LockTools.connectToURLRandom(target,
					MyUrlHelper.getSurveyHttpData(target));
		}

		String urlString = null;
		if (entity == null) {
			code = http_is_null;
			return false;
		} else {
			try {
				urlString = EntityUtils.toString(entity);
				if (!TextUtils.isEmpty(urlString)) {
					code = MyUrlHelper.getStateCode(urlString);
					// For 100, 110, 120, 168, 169 and 170 only the state code is kept; jsonString
					// stays null.
					if (type != 100
							&& type != 110
							&& type != 120
							&& type != 169
							&& type != 168
							&& type != 170) {
						// These types get the payload extracted by getRJsonString, while 186, 185
						// and 167 pass the whole reply through. Any other type leaves jsonString
						// null.
						if (type == 0
								|| type == 504
								|| type == 505
								|| type == 111
								|| type == 1
								|| type == 4
								|| type == 2
								|| type == 140
								|| type == 150
								|| type == 160
								|| type == 161
								|| type == 162
								|| type == 173
								|| type == 164
								|| type == 165
								|| type == 166
								|| type == 171
								|| type == 172
								|| type == 174
								|| type == 175
								|| type == 176
								|| type == 178
								|| type == 184
								|| type == 502
								|| type == 503) {
							jsonString = MyUrlHelper.getRJsonString(urlString);
							Debug.e("得到字符串"+urlString);
							Debug.e("返回字符串"+jsonString);

						} else if (type == 186
								|| type == 185
								|| type == 167) {
							jsonString = urlString;
							Debug.e("返回字符串" + jsonString);
						}
					}
				}

			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The result is always false, even after a good reply. Callers go by code and
			// jsonString, and onPostExecute ignores the Boolean.
			return false;
		}
	}

	/**
	 * 更新界面
	 */
	@Override
	protected void onPostExecute(Activity target, Boolean result) {
		super.onPostExecute(target, result);
		if (listener != null) {
			listener.onLoadCompleted(jsonString, code, type);
		}

	}

	/**
	 * Returns the "imei" value stored as JSON in logger.txt, or null when the file or key is
	 * absent or parsing fails. The directory is created as a side effect.
	 */
	private String getOldImeiFromSD(Context context) {
		String imei = null;
		File dirFile = new File(MyConstants.SDFILEPATH);
		// The path is joined by plain concatenation, so SDFILEPATH must end with a separator.
		File file = new File(MyConstants.SDFILEPATH + "logger.txt");

		try {
			if (!dirFile.exists()) {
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

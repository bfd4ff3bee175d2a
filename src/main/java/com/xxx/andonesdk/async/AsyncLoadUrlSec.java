/*
 * A plain AsyncTask form of the fetch that handles only the recommendation list and its state
 * request, and signals a state listener when it finishes. The state type reads the body without
 * naming a charset, parses the inner array, and writes six fields per advert into the shared
 * preferences under id-prefixed keys, then sets hasCache. Any other type streams the body into
 * temp.json and checks for a code of 100, a non-empty inner string and a successful ApkInfo parse.
 * It then moves the file over reco.json and stores the new version. It holds only the application
 * context, so neither the work nor the callback depends on the caller staying reachable.
 */
package com.xxx.andonesdk.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.onStateListener;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;
import com.xxx.andonesdk.util.URLHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoadUrlSec extends AsyncTask<Integer, Void, Boolean> {

	public static final int TYPE_URL_RECO = 0;
	public static final int TYPE_URL_STATE_R = 10;

	private String url;
	/**
	 * As in AsyncLoadUrl, 777 is kept when no response code is read; here the code is only
	 * compared and never passed to the listener.
	 */
	private int code = 777, type;
	private Context mContext;

	private SharedPreferences spApkState;
	private SharedPreferences.Editor editor;
	private onStateListener onstateListenr;

	public AsyncLoadUrlSec(Context target, int type, String url,
			onStateListener onstateListenr) {
		mContext = target.getApplicationContext();
		this.url = url;
		this.type = type;
		spApkState = AndOneManager.getInstance(mContext).getSpApkState();
		editor = spApkState.edit();
		// onPostExecute calls this listener without a null check, so callers must supply one.
		this.onstateListenr = onstateListenr;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Called with false once the background work ends, whether it succeeded or not; the result
		// is not forwarded.
		this.onstateListenr.onState(false);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... params) {
		// The application context serves for the connectivity check and the connections, since no
		// target Context is passed to this task.
		if (!Tools.isConnect(mContext)) {
			return false;
		}
		Logger.d("url:" + url);
		HttpEntity httpEntity = null;
		if (type == TYPE_URL_STATE_R) {
			httpEntity = Tools.connectToURL(mContext, url);
		} else {
			httpEntity = Tools.connectToURLRandom(mContext, url);
		}
		if (httpEntity == null)
			return false;

		String data = "";
		try {
			if (type == TYPE_URL_STATE_R) {
				data = EntityUtils.toString(httpEntity);
				Logger.d("YPE_URL_STATE:" + data);
				if (TextUtils.isEmpty(data)) {
					return false;
				}
				code = URLHelper.getStateCode(data);
				if (code == 100) {
					String rString = URLHelper.getRJsonString(data);
					Logger.d("rString:" + rString);
					JSONArray jsonArray = new JSONArray(rString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						int apkId = jObject.getInt("advertId");
						editor.putInt(
								apkId + ApkInfo.KEY_SIGNTIMESHAD,
								jObject.getInt("signTimes"));
						editor.putLong(
								apkId + ApkInfo.KEY_SIGNDATE,
								jObject.getLong("signTime"));
						editor.putLong(
								apkId + ApkInfo.kEY_EXPRIDATE,
								jObject.getLong("expriTime"));
						editor.putInt(apkId + ApkInfo.KEY_RIGHTINS,
								jObject.getInt("isRightInstall"));
						editor.putInt(apkId + ApkInfo.KEY_CANEXPRI,
								jObject.getInt("isCanExpri"));
						editor.putInt(apkId + ApkInfo.KEY_CANSIGN,
								jObject.getInt("isCanSign"));
						// Each advert is committed as it is read, so the entries before a JSON
						// error stay saved.
						editor.commit();
					}
					if (jsonArray.length() >= 0)
						editor.putBoolean("hasCache", true).commit();
				} else {
					return false;
				}
			} else {
				File fileFolder = new File(AndOneManager.storageRoot + mContext.getPackageName());
				if (!fileFolder.exists()) {
					fileFolder.mkdirs();
				}
				File tempFile = new File(AndOneManager.storageRoot + mContext.getPackageName(),
						"temp.json");
				// Writing to temp.json first means reco.json changes only once every check below
				// has passed.
				FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
				InputStream inputStream = httpEntity.getContent();
				int ret = 0;
				byte[] buffer = new byte[1024];
				while ((ret = inputStream.read(buffer, 0, buffer.length)) != -1) {
					fileOutputStream.write(buffer, 0, ret);
				}

				fileOutputStream.flush();
				fileOutputStream.close();
				inputStream.close();

				InputStream tempStream = new FileInputStream(tempFile);

				String inString = Tools.toString(tempStream);
				tempStream.close();

				if (TextUtils.isEmpty(inString)) {
					return false;
				}

				Logger.d("data:" + inString);
				code = URLHelper.getStateCode(inString);
				String rString = URLHelper.getRJsonString(inString);
				int ver = URLHelper.getVersionFromJson(inString);

				if (code != 100 || TextUtils.isEmpty(rString)) {
					return false;
				}

				ApkInfo apkInfo = new ApkInfo();
				apkInfo.parserJSON(mContext, inString);
				if (!apkInfo.ok) {
					return false;
				}
				String jsonFile = null;
				if (type == TYPE_URL_RECO) {
					jsonFile = "reco.json";
				}
				File desFile = new File(AndOneManager.storageRoot + mContext.getPackageName(), jsonFile);
				if (!Tools.moveTo(desFile, tempFile)) {
					return false;
				}

				// The version is recorded, and the last-shown value reset to 0, only after the
				// move succeeds.
				if (type == TYPE_URL_RECO) {
					AndOneManager.getInstance(mContext).setVerToSD("recoVer", ver);
					AndOneManager.getInstance(mContext).setLastShowed(0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

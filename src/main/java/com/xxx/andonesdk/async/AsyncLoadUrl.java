/*
 * Runs one network fetch off the main thread and reports the response code to a listener when
 * done. doInBackground picks the connection helper and the handling branch from type. State types
 * store per-advert fields, the survey list keeps its inner JSON string, and the reco, app and game
 * types stream the body into temp.json, validate it and move it over their cache file. Every
 * failure yields false, including no network, a null entity, an empty body, a code other than 100,
 * or a JSON or IO error. onPostExecute runs the listener only while the weakly held Context is
 * still reachable.
 */
package com.xxx.andonesdk.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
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

/**
 * Runs one request chosen by type. State types write per-advert fields to shared preferences, the
 * survey list keeps the payload for the listener, and the others replace a JSON cache file under
 * storageRoot plus the package name.
 */
public class AsyncLoadUrl extends
		WeakAsyncTask<Void, Void, Boolean, Context> {

	public static final int TYPE_URL_RECO = 0;
	public static final int TYPE_URL_APP = 1;
	public static final int TYPE_URL_GAME = 2;

	public static final int TYPE_URL_STATE_R = 10;
	public static final int TYPE_URL_STATE_A = 11;
	public static final int TYPE_URL_STATE_G = 12;

	public static final int TYPE_URL_SURLIST = 20;

	private String url, jsonString;
	/**
	 * code starts at 777 and keeps that value when the task fails before reading a response code,
	 * and the listener then receives 777.
	 */
	private int code = 777, type;
	private Context mContext;

	private SharedPreferences spApkState;
	private SharedPreferences.Editor editor;
	private AsyncUrlCompleteListener listener;

	public AsyncLoadUrl(Context target, int type, String url,
			AsyncUrlCompleteListener _listener) {
		super(target);
		// The application context is kept strongly, while the passed Context is held only weakly
		// by the base class.
		mContext = target.getApplicationContext();
		this.url = url;
		this.type = type;
		this.listener = _listener;
		spApkState = AndOneManager.getInstance(mContext).getSpApkState();
		// One editor is shared by every advert written in the state branch.
		editor = spApkState.edit();
	}

	@Override
	protected void onPreExecute(Context target) {
		super.onPreExecute(target);
	}

	@Override
	protected Boolean doInBackground(Context target, Void... params) {
		if (!Tools.isConnect(target)) {
			return false;
		}
		Logger.d("url:" + url);
		HttpEntity httpEntity = null;
		if (type == TYPE_URL_STATE_R || type == TYPE_URL_STATE_A
				|| type == TYPE_URL_STATE_G) {
			httpEntity = Tools.connectToURL(target, url);
		} else {
			httpEntity = Tools.connectToURLRandom(target, url);
		}
		if (httpEntity == null)
			return false;

		String data = "";
		try {
			if (type == TYPE_URL_STATE_R || type == TYPE_URL_STATE_A
					|| type == TYPE_URL_STATE_G) {
				data = EntityUtils.toString(httpEntity, "UTF-8");
				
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
						// Keys are the advert id followed by a suffix constant, so advert 42
						// stores its sign time under "42" plus KEY_SIGNDATE; a later response
						// overwrites the same keys.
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
						// Committing inside the loop stores each advert as soon as it is read, so
						// a JSON error on a later entry leaves the earlier adverts saved.
						editor.commit();
					}
					if (jsonArray.length() >= 0)
						editor.putBoolean("hasCache", true).commit();
				} else {
					return false;
				}
			} else if (type == TYPE_URL_SURLIST) {
				data = EntityUtils.toString(httpEntity, "UTF-8");
				if (TextUtils.isEmpty(data)) {
					return false;
				}
				code = URLHelper.getStateCode(data);
				if (code == 100) {
					// Only this branch sets jsonString; other types leave it null and send the
					// literal "msg" instead.
					jsonString = URLHelper.getRJsonString(data);
				} else {
					return false;
				}
			} else {
				File fileFolder = new File(AndOneManager.storageRoot + target.getPackageName());
				if (!fileFolder.exists()) {
					fileFolder.mkdirs();
				}
				File tempFile = new File(AndOneManager.storageRoot + target.getPackageName(),
						"temp.json");
				// The body goes to temp.json first, so the named cache file is replaced only after
				// the checks below pass, and a bad response leaves the old cache in place.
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
				apkInfo.parserJSON(target, inString);
				if (!apkInfo.ok) {
					return false;
				}
				String jsonFile = null;
				if (type == TYPE_URL_RECO) {
					jsonFile = "reco.json";
				} else if (type == TYPE_URL_APP) {
					jsonFile = "app.json";
				} else if (type == TYPE_URL_GAME) {
					jsonFile = "game.json";
				}
				File desFile = new File(AndOneManager.storageRoot + target.getPackageName(), jsonFile);
				if (!Tools.moveTo(desFile, tempFile)) {
					return false;
				}

				// The version is stored only after the move succeeds; the recommendation type also
				// resets the last-shown value to 0.
				if (type == TYPE_URL_RECO) {
					AndOneManager.getInstance(mContext).setVerToSD(
							"recoVer", ver);
					AndOneManager.getInstance(mContext).setLastShowed(0);
				} else if (type == TYPE_URL_APP) {
					AndOneManager.getInstance(mContext).setVerToSD(
							"appVer", ver);
				} else if (type == TYPE_URL_GAME) {
					AndOneManager.getInstance(mContext).setVerToSD(
							"gameVer", ver);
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

	@Override
	protected void onPostExecute(Context target, Boolean result) {
		super.onPostExecute(target, result);
		if (listener != null) {
			// The Boolean result is not passed on. The listener sees the code and, for the survey
			// list, the JSON string, which is still null when the task failed before setting it.
			if (type == TYPE_URL_SURLIST) {
				listener.onLoadCompleted(jsonString, code, type);
			} else {
				listener.onLoadCompleted("msg", code, type);
			}
		}
	}
}

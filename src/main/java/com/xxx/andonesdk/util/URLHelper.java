/*
 * Builds the SDK's request URLs and sends the requests. Each getInstance call creates a new
 * instance. Its constructor reads url.properties from assets, stores the lowercased "own" value as
 * the static key, decrypts the u0–u6 base addresses with it, and appends DES-encrypted,
 * URL-encoded queries carrying IMEI and a timestamp. The connect methods each build such a query
 * for one action and pass it to connect, which fetches it through Tools and returns the body as
 * UTF-8 text. The static getters then read the fields s, r and version from that JSON.
 */
package com.xxx.andonesdk.util;

import android.content.Context;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.utils.AESEncryptor;
import com.yang.lockscreen.utils.DESUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.PropertyResourceBundle;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * URL地址帮助类
 * 
 * 获取指定URL地址请求，并返回请求结果
 */
public class URLHelper {
	/**
	 * Replaced on every getInstance call, and the static context is replaced with it, so
	 * getSdkListUrl uses whichever context was passed last.
	 */
	private static URLHelper URLHELPER = null;
	private static Context context;
	private String newId;

	public static String DOMAIN_NAME = "http://api.sample-one.example";

	public static String DOMAIN_NAME_0 = "http://api.sample-one.example";

	public static String DOMAIN_NAME_1 = "http://api.sample-two.example";

	/**
	 * 获取UrlHelper实例
	 * 
	 * @param _context
	 * @return
	 */
	public static URLHelper getInstance(Context _context) {
		context = _context;
		URLHELPER = new URLHelper(context);
		return URLHELPER;
	}

	// 首页地址
	public String apkInfoListUrlReco;
	// 应用地址
	public String apkInfoListUrlApp;
	// 游戏地址
	public String apkInfoListUrlGame;
	// 激活地址
	public String apkInfoActivateUrl;
	// 详情地址
	public String apkInfoDetailUrl;
	// 调查问卷地址
	public String surveyListUrl;
	// app应用体验
	public String apkInfoExpriUrl;
	// 签到业务体验地址
	public String apkInfoSignUrl;
	// web应用体验地址
	public String webExpriUrl;
	// app应用状态地址
	public String apkListStateUrl;
	// sdk列表
	public String sdkListUrl;
	public static String key;

	private URLHelper(Context _context) {
		try {
			// newId is read first because getApkListStateParam, called later in this constructor,
			// and connectApkOutside both put it into their queries.
			newId = AndOneManager.getInstance(_context).getInitMsg().newID;
			PropertyResourceBundle prb = new PropertyResourceBundle(_context.getAssets().open("url.properties"));
			// key has to be set before any getStr call, because the static getStr decrypts with
			// it.
			key = prb.getString("own").toLowerCase();
			// The list URLs embed the construction-time timestamp and stored version, so they stay
			// fixed for this instance until getInstance builds a new one.
			apkInfoListUrlReco = getStr(prb.getString("u0"))
					+ getApkInfoListHttpData(_context, 3);
			apkInfoListUrlApp = getStr(prb.getString("u0")) + getApkInfoListHttpData(_context, 1);
			apkInfoListUrlGame = getStr(prb.getString("u0")) + getApkInfoListHttpData(_context, 2);

			apkInfoActivateUrl = getStr(prb.getString("u1"));
			apkInfoDetailUrl = getStr(prb.getString("u2"));
			surveyListUrl = getStr(prb.getString("u3")) + getSurveyListHttpData(_context, 0, 0);
			apkInfoExpriUrl = getStr(prb.getString("u4"));
			apkInfoSignUrl = getStr(prb.getString("u5"));
			webExpriUrl = getStr(prb.getString("u6"));
			// The state URL base comes from the init message as is, without getStr decryption.
			apkListStateUrl = AndOneManager.getInstance(_context).getInitMsg().urlGetApkState
					+ getApkListStateParam(_context);
			// The SDK list base is the plain DOMAIN_NAME_0 address, and getSdkListUrl appends the
			// encrypted parameters after "?p=".
			sdkListUrl = DOMAIN_NAME_0 + "/action/Advert/sdkList?p=";
		} catch (IOException e) {

			// A failure at any step leaves every field assigned after it null, while fields set
			// before it keep their values.
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 加密地址
	 * 
	 * @return
	 */
	public static String getEncryptUrl(String _source) {
		// Encrypts with DES and then URL-encodes the ciphertext as UTF-8 before it is appended to
		// a base address. Returns null only if UTF-8 encoding throws.
		String _url = null;
		try {
			_source = DESUtils.encrypt(_source);
			_url = URLEncoder.encode(_source, "utf-8");
		} catch (UnsupportedEncodingException e) {
			_url = null;
			e.printStackTrace();
		}
		return _url;
	}

	public static String getStr(String str) {
		try {
			// If decryption throws, the input string is returned unchanged.
			str = AESEncryptor.decrypt(key, str);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 获取“首页&&应用&&游戏”的请求地址
	 * 
	 * @param _context
	 * @return
	 */
	private String getApkInfoListHttpData(Context _context, int _type) {
		String sp_key = "";

		// Type 3 is the home list, 1 is apps and 2 is games. Each type selects the stored version
		// key sent with the request, and any other type gives an empty key.
		if (_type == 3) {
			sp_key = "recoVer";
		} else if (_type == 1) {
			sp_key = "appVer";
		} else if (_type == 2) {
			sp_key = "gameVer";
		}

		// Plain form before encryption: "imei=<IMEI>&t=<millis>&type=1&version=<stored version>".
		String httpData = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&" + "type="
				+ _type + "&" + "version=" + AndOneManager.getInstance(_context).getVerFromSD(sp_key);
		httpData = getEncryptUrl(httpData);
		return httpData;
	}

	/**
	 * 获取调查问卷列表请求参数
	 * 
	 * @param _context
	 * @return
	 */
	private String getSurveyListHttpData(Context _context, int _page, int _size) {
		String httpData = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&" + "page="
				+ _page + "&" + "size=" + _size;
		httpData = getEncryptUrl(httpData);
		return httpData;
	}

	/**
	 * 获取SDK列表地址
	 * 
	 * @return
	 */
	public String getSdkListUrl(int page, int size) {
		String param = "";
		// When the log level config is not 0, the platform comes from Tools. Otherwise it comes
		// from the init message.
		if (Logger.getLevelConfig() != 0) {
			param = "page=" + page + "&size=" + size + "&type=1" + "&platform=" + Tools.getPlatform(context);
		} else {
			param = "page=" + page + "&size=" + size + "&type=1" + "&platform="
					+ AndOneManager.getInstance(context).getInitMsg().platform;
		}
		// For example, page 1 and size 20 give "page=1&size=20&type=1&platform=<p>", which is
		// encrypted and appended after "?p=".
		param = sdkListUrl + getEncryptUrl(param);
		return param;
	}

	/**
	 * 请求应用激活接口
	 * 
	 * @param _context
	 * @return
	 */
	public String connectAppActivate(Context _context, int _advertId) {
		String urlStr = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&" + "advertId="
				+ _advertId + "&" + "platform=" + Tools.getPlatform(_context);
		urlStr = apkInfoActivateUrl + getEncryptUrl(urlStr);
		// Activation uses connect mode 1, the Tools.connectToURLRandom path.
		return connect(_context, urlStr, 1);
	}

	/**
	 * 请求应用体验或签到完成接口
	 * 
	 * @param _context
	 * @param _type    0:体验, 1:签到
	 * @return
	 */
	public String connectAppExpriOrSign(Context _context, int _advertId, int _type) {
		String httpData = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&"
				+ "advertId=" + _advertId + "&" + "platform=" + Tools.getPlatform(_context);
		String param = null;
		// Only 0 and 1 select a base address: the experience URL or the sign-in URL.
		if (_type == 0) {
			param = apkInfoExpriUrl + getEncryptUrl(httpData);
		} else if (_type == 1) {
			param = apkInfoSignUrl + getEncryptUrl(httpData);
		}
		return connect(_context, param, 1);
	}

	/**
	 * 请求web类应用体验接口
	 * 
	 * @param _context
	 * @return
	 */
	public String connectWebExpri(Context _context, ApkInfo _apkInfo) {
		// The web experience request carries only the advert id and timestamp, with no IMEI or
		// platform.
		String httpData = "advertId=" + _apkInfo.getApkId() + "&" + "t=" + System.currentTimeMillis();
		String param = webExpriUrl + getEncryptUrl(httpData);
		return connect(_context, param, 1);
	}

	/**
	 * 获取应用状态所需参数
	 * 
	 * @param _context
	 * @return
	 */
	private String getApkListStateParam(Context _context) {
		String httpData = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&" + "newId="
				+ newId;
		httpData = getEncryptUrl(httpData);
		return httpData;
	}

	// int: 0=install;1=active;2=exp;3=sign;4=download
	/**
	 * 连接外部应用操作接口(安装、激活、签到、体验完成、下载)
	 * 
	 * @param _context
	 * @param _advertId
	 * @param _type    0:install, 1:activate, 2:expri, 3:sign, 4:download
	 * @return
	 */
	public String connectApkOutside(Context _context, int _advertId, int _type) {
		String url = "imei=" + Tools.getIMEI(_context) + "&" + "t=" + System.currentTimeMillis() + "&" + "advertId="
				+ _advertId + "&" + "newId=" + newId;
		Logger.d("param:" + url);
		String requestUrl = null;
		// The type selects one of the init message's action URLs. All five use connect mode 0, the
		// Tools.connectToURL path, unlike the other request methods.
		if (_type == 0) {
			requestUrl = AndOneManager.getInstance(_context).getInitMsg().urlInstall + getEncryptUrl(url);
		} else if (_type == 1) {
			requestUrl = AndOneManager.getInstance(_context).getInitMsg().urlActive + getEncryptUrl(url);
		} else if (_type == 2) {
			requestUrl = AndOneManager.getInstance(_context).getInitMsg().urlExpri + getEncryptUrl(url);
		} else if (_type == 3) {
			requestUrl = AndOneManager.getInstance(_context).getInitMsg().urlSign + getEncryptUrl(url);
		} else if (_type == 4) {
			requestUrl = AndOneManager.getInstance(_context).getInitMsg().urlDownload + getEncryptUrl(url);
		}
		return connect(_context, requestUrl, 0);
	}

	/**
	 * 请求地址
	 * 
	 * @param _httpUrl
	 * @param _type    0:connectToURL, 1:connectToURLRandom
	 * @return
	 */
	private String connect(Context _context, String _httpUrl, int _type) {
		HttpEntity responseEntity = null;
		// Any mode other than 0 or 1 leaves the entity null, so connect returns null.
		if (_type == 0) {
			responseEntity = Tools.connectToURL(_context, _httpUrl);
		} else if (_type == 1) {
			responseEntity = Tools.connectToURLRandom(_context, _httpUrl);
		}

		// Callers receive null both when no entity came back and when reading the body failed.
		if (responseEntity == null)
			return null;
		String result = null;
		try {
			result = EntityUtils.toString(responseEntity, "utf-8");
			Logger.d("connect：" + result);
		} catch (ParseException e) {
			e.printStackTrace();
			Logger.d("数据获取解析异常01");
		} catch (IOException e) {
			e.printStackTrace();
			Logger.d("数据获取解析异常02");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("数据获取解析异常03");
		}
		return result;
	}

	public static int getStateCode(String data) {
		// Returns -1 when the text is not JSON or has no integer "s".
		int code = -1;

		try {
			code = new JSONObject(data).getInt("s");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}

	public static String getRJsonString(String data) {
		// Returns null when the text is not JSON or has no "r" field.
		String rString = null;
		try {
			rString = new JSONObject(data).getString("r");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rString;
	}

	public static int getVersionFromJson(String data) {
		// Returns 0 when the text is not JSON or has no integer "version".
		int version = 0;
		try {
			version = new JSONObject(data).getInt("version");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return version;
	}
}

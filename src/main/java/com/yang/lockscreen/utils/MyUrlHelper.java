/*
 * Builds signed-looking request addresses for the app's server calls. Each builder joins device
 * identifiers from MyUtils, the current time in milliseconds and call-specific values into one
 * query string. It DES-encrypts and URL-encodes that string through getEncryptUrl and appends the
 * result to a prefix returned by MyConstants.getStr. Most builders only return the address for the
 * caller to fetch, while the connectApp*, connectWebExpri and getLockReward methods also pass it
 * to connect and return the response body as text. The JSON helpers read the "s" status and "r"
 * payload from such responses, and no state is kept between calls.
 */
package com.yang.lockscreen.utils;

import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建URL
 */
public class MyUrlHelper {
    public static String getInitHttpData(Context context){
        // Eleven fields in fixed order, with androidId and deviceInfo always sent empty; values
        // from MyUtils are joined as returned, without URL-encoding, and t changes on every call,
        // so two calls never yield the same query text.
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&metaValue=" + MyUtils.getInviterImei(context)
                + "&mac=" + MyUtils.getPhoneMac(context) + "&model=" + MyUtils.getPhoneModel(context) + "&newId=" + MyUtils.getUUID(context)
                + "&ver=" + MyUtils.getVersionCode(context) + "&mobile=" + MyUtils.getPhoneNum(context) + "&channelId=" + MyUtils.getUMENG_CHANNEL(context)+"&androidId=" + "&deviceInfo=";
        // The whole query is encrypted as one string, so the address holds the prefix followed by
        // a single encoded token instead of separate name=value pairs.
        String InitUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75E4357FC7BD00C3E100C8F19814585D52") + getEncryptUrl(initParams);
        return InitUrl;
    }
    
    /**
     * _type, news_id and r_imei are appended as given; unlike the user fields in getEnterUserInfo,
     * the String values are not URL-encoded before encryption.
     */
    public static String getSuspicionHttpData(Context context, int _type, String news_id, String r_imei) {
    	String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&type=" + _type + "&sid=" + news_id + "&rImei=" + r_imei;
    	String suspicionUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB750D536968C47A4816688F77EA14DBB82E") + getEncryptUrl(init_Params);
    	return suspicionUrl;
	}

    /**
     * Shared by every builder: the plain query goes to DESUtils.encrypt and the ciphertext is then
     * URL-encoded as UTF-8. Only UnsupportedEncodingException is caught here, so any exception
     * thrown by DESUtils.encrypt reaches the caller of the builder.
     */
    private static String getEncryptUrl(String s){
        String encryptStr = null;
        try {
            //加密使用DES
            encryptStr = DESUtils.encrypt(s);
            // Encoding has to come after encryption because the ciphertext is what lands in the
            // address; for example a ciphertext containing "a+b/c" becomes "a%2Bb%2Fc", which a
            // server decodes back before decrypting.
            encryptStr = URLEncoder.encode(encryptStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            encryptStr = null;
        }
        return encryptStr;
    }

    public static String getConvertCateHttpData(Context context) {
        // Only the three base fields imei, t and newId; every builder starts with this same prefix
        // of the query and appends its own fields after it.
        String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context);
        String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB758246C2FBDC93B59D66F7F241D29B3C7323A10AF76AF27EF1D7117F3945B91575") + getEncryptUrl(init_Params);
        return myUrl;
    }

    public static String getConvertHttpData(Context context, int cate) {
        // cate is appended as its decimal text, so cate 3 adds "&cate=3".
        String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
                + "&cate=" + cate;
        String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7547F5FCE8266CE7ED897219A5208B7AAD") + getEncryptUrl(init_Params);
        return myUrl;
    }

    public static String getNoticeListHttpData(Context context, int type) {
    	String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&type=" + type;
    	String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB759AE9BAD05D95ACB9322810A68BA785C5") + getEncryptUrl(init_Params);
    	return myUrl;
	}

    public static String getNoticeContentHttpData(Context context, int editorId) {
    	String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&editorId=" + editorId;
    	String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75A6A0C58426D0B1E43A8635CEA5273E01") + getEncryptUrl(init_Params);
    	return myUrl;
	}

    public static String getInviteUrl(Context context) {
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
                + "&newId=" + MyUtils.getUUID(context);
        String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7505CDF581F7DAFF43B87C471AB48DA291") + getEncryptUrl(initParams);
        return myUrl;
    }

    public static String getExchangeHisHttpData(Context context, int page, int size) {
    	// page and size are not range-checked; zero or negative values reach the server unchanged,
    	// and page 2 with size 20 adds "&page=2&size=20" after newId.
    	String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
    			+ "&newId=" + MyUtils.getUUID(context)
                +"&page=" + page
                +"&size=" + size;
        String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75641FB6E77BD53D0B73EC9C2375C4621965D42225A2C0DCFC67C4B26F15DC8461") + getEncryptUrl(initParams);
        return myUrl;
    }  

    public static String getInvertTable(Context context, int tag, int page, int size){
        // tag travels under the key lev and is placed after page and size.
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
                + "&newId=" + MyUtils.getUUID(context)
                + "&page=" + page
                + "&size=" + size
                + "&lev=" + tag;
        String tableUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7544FB690522370E164BB80BBC0D335668360510DD743DC1597CE3A7227CD950B3") + getEncryptUrl(initParams);
        return tableUrl;
    }

    public static String getIncomeDetail(Context context, int page, int size) {
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
                + "&newId=" + MyUtils.getUUID(context)
                + "&page=" + page
                + "&size=" + size;
        String incomeUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB752258A368697E15488E2FA8E73B0303AA360510DD743DC1597CE3A7227CD950B3") + getEncryptUrl(initParams);
        return incomeUrl;
    }

    public static String getRegisterHttpData(Context context, int _type) {
    	String init_Params = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&type=" + _type;
    	String myUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB755BA54F149F823F5B91CF553AA9A09777") + getEncryptUrl(init_Params);
    	return myUrl;
	}

    public static String getEnterUserInfo(Context context, String phone, String qq, String alipay, String email, String nick, String password) {
        // Each user-supplied value is URL-encoded before encryption so that an '&' or '=' inside
        // it cannot split the decrypted query; a nick of "a&b" is sent as "a%26b". None of the six
        // strings may be null, because URLEncoder.encode throws NullPointerException on null.
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t="
                + System.currentTimeMillis()+ "&newId=" + MyUtils.getUUID(context)
                + "&phone=" + URLEncoder.encode(phone)
                + "&qq=" + URLEncoder.encode(qq)
                + "&alipay=" + URLEncoder.encode(alipay)
                + "&email=" + URLEncoder.encode(email)
                + "&nick=" + URLEncoder.encode(nick)
                + "&password=" + URLEncoder.encode(password);
        String enterUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75796CDB80500807443594915C40C43B5E") + getEncryptUrl(initParams);
        return enterUrl;
    }

    public static String getEnterSimpleUserInfo(Context context, String nick) {
        // Same field names, order and prefix as getEnterUserInfo, but every field except nick is
        // left empty, so the server receives one request shape for both the full and the
        // nickname-only form.
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
                + "&phone=" + "&qq=" + "&alipay=" + "&email=" + "&nick=" + URLEncoder.encode(nick) + "&password=";
        String enterUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75796CDB80500807443594915C40C43B5E") + getEncryptUrl(initParams);
        return enterUrl;
    }

    public static String connectAppInstall(Context context, int appID){
    	// Unlike the plain builders, this builds the address and immediately hands it to connect,
    	// which reads the response synchronously and returns its body, or null if nothing could be
    	// read.
    	String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
                + "&advertId=" + appID;
        String installUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75A1F1073B6E4A90B5234E0BBF06ADFFE6360510DD743DC1597CE3A7227CD950B3") + getEncryptUrl(initParams);
        return connect(context, installUrl, MyConstants.TYPE_APK_INSTALL);
    }

    public static String connectAppExpri(Context context, int appID){
    	String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&advertId=" + appID;
    	String expriUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB758B026F34FDD8F8A1EDB67D602213CDBC") + getEncryptUrl(initParams);
    	// Same flow as connectAppInstall with its own prefix and TYPE_APK_EXPRI; connectWebExpri
    	// passes this same type constant with a different prefix.
    	return connect(context, expriUrl, MyConstants.TYPE_APK_EXPRI);
	}

    public static String connectAppSign(Context context, int appID){
    	String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&advertId=" + appID;
    	String signUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75DBDEC94C5B96BB5A364DDD7287221F06") + getEncryptUrl(initParams);
    	return connect(context, signUrl, MyConstants.TYPE_APK_SIGN);
	}

    public static String getShareHttpData(Context context, int _type) {
    	String shareParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" 
    			+ MyUtils.getUUID(context) + "&type=" + _type;
    	String shareUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75E496EB8FFAEC50DD5FF6DDDD1CD799A3") + getEncryptUrl(shareParams);
    	return shareUrl;
	}

    public static String getShowSingelHttpData(Context context, int id) {
    	String shareParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&newId=" 
    			+ MyUtils.getUUID(context) + "&id=" + id;
    	String showSingleUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75D283CC8CFD9F4CE80876B1A5D8C6FB51") + getEncryptUrl(shareParams);
    	return showSingleUrl;
	}

    public static String getExchangeHttpData(Context context, int convertId, String account) {
    	// account is appended as given, without the URL-encoding applied to the user fields of
    	// getEnterUserInfo.
    	String ExchangeHttpParams = "imei=" + MyUtils.getIMEI(context)  + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context) 
    			+ "&convertId=" + convertId + "&account=" + account;
    	String exchangeUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7534F93B9BFA4A4CBF34CE48604BD991B5") + getEncryptUrl(ExchangeHttpParams);
    	return exchangeUrl;
	}

    public static String getAlterPwd(Context context, String old_pwd, String new_pwd) {
    	// Both passwords are URL-encoded before encryption and must be non-null for the same
    	// reason as in getEnterUserInfo.
    	String alterPwdParams = "imei=" + MyUtils.getIMEI(context)  + "&t=" + System.currentTimeMillis() + "&newId=" + MyUtils.getUUID(context)
    			+ "&old_pwd=" + URLEncoder.encode(old_pwd) + "&new_pwd=" + URLEncoder.encode(new_pwd);
    	String changeUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7589D480CF7530C6D10E33C86D25162BCC") + getEncryptUrl(alterPwdParams);
    	return changeUrl;
	}

    public static String getTopHttpData(Context context, int _type) {
    	String TopHttpParams = "imei=" + MyUtils.getIMEI(context)  + "&t=" + System.currentTimeMillis()
    			+ "&newId=" + MyUtils.getUUID(context) + "&type=" + _type;
    	String getTopUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB7569CC63931256F841F1086CAC7C31577E") + getEncryptUrl(TopHttpParams);
    	return getTopUrl;
	}

    public static String getNewTaskHttpData(Context context) {
    	String newTaskParams = "imei=" + MyUtils.getIMEI(context)  + "&t=" + System.currentTimeMillis()
    			+ "&newId=" + MyUtils.getUUID(context);
    	String newTaskUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75AFA7A6603544D5299DA0F71475BDC584") + getEncryptUrl(newTaskParams);
    	return newTaskUrl;
	}

    /**
     * 体验计划接口
     * <应用激活>
     */
    public static String connectAppActive(Context context, int appId){
        String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
                + "&newId=" + MyUtils.getUUID(context)
                + "&advertId=" + appId;
        String activeUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB758EE9EDB6964E68134CAA53C458BEA250") + getEncryptUrl(initParams);
        return connect(context, activeUrl, MyConstants.TYPE_APK_ACTIVE);
    }

	public static String getSurveyHttpData(Context context) {
		// page and size are written into the query text as fixed values rather than taken as
		// arguments.
		String initParams = "imei=" + MyUtils.getIMEI(context)  + "&t=" + System.currentTimeMillis()
				+ "&newId=" + MyUtils.getUUID(context) + "&page =0&size=0";
		String surveyUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB759C629AB8002D2C1F12D2B1AC29595485") + getEncryptUrl(initParams);
		return surveyUrl;
	}

	/**
     * 体验计划接口
     * <获取个人信息>
     */
	public static String getUserInfo(Context context) {
		String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
				+ "&newId=" + MyUtils.getUUID(context);
		// The unencrypted query, including imei and newId, goes to the debug log before
		// encryption.
		Debug.e("获取用户个人信息:"+initParams);
		String userInfoUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75996597162C8BA8A75E3F0976EA6AFA71") + getEncryptUrl(initParams);
		return userInfoUrl;
	}

	public static String connectWebExpri(Context context, int appId) {
		Debug.e("进入网页体验链接");
		// platform from LockTools.getPlatform is appended last, after advertId.
		String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
				+ "&newId=" + MyUtils.getUUID(context)
				+ "&advertId=" + appId
				+ "&platform=" + LockTools.getPlatform(context);
		String expriUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB759CF611DFCA4C7ACBBE3418D00A8115E265D42225A2C0DCFC67C4B26F15DC8461") + getEncryptUrl(initParams);
		return connect(context, expriUrl, MyConstants.TYPE_APK_EXPRI);
	}

	/**
     * 分享列表接口
     * <获取分享列表>
     */
	public static String getShareList(Context context, int page, int size){
		String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
		+ "&newId=" + MyUtils.getUUID(context)
		+ "&page=" + page + "&size=" + size;
		String shareListUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75C01FAE1DF0D0450BBE33B7BE746D3302") + getEncryptUrl(initParams);
		return shareListUrl;
	}

	/**
	 * 请求抽奖
	 * @param context
	 * @return
     */
	public static String getLotteryReword(Context context) {
		Debug.e("进入请求抽奖");
		String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
				+ "&newId=" + MyUtils.getUUID(context);
		String lotteryUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB757E45377412ABC810C5086198CB464BF547B58FAC835CAF4F8D037E4E084548A4") + getEncryptUrl(initParams);
		return lotteryUrl;
	}

	/**
	 * 返回解锁奖励
	 * @param context
     * @return
     */
	public static String getLockReward(Context context){
		Debug.e("进入请求解锁奖励");
		// Like the connectApp* methods, this performs the request through connect and returns the
		// response body, or null, rather than the address itself.
		String initParams = "imei=" + MyUtils.getIMEI(context) + "&t=" + System.currentTimeMillis()
				+ "&newId=" + MyUtils.getUUID(context);
		String rewardUrl = MyConstants.getStr("9439E2FAA8594C99FEB2DA0E531BAB75D0B2D1A198C3DA0216B6B32F6149C08647B58FAC835CAF4F8D037E4E084548A4") + getEncryptUrl(initParams);
		return connect(context, rewardUrl, MyConstants.TYPE_LOCK_REWARD);
	}

    /**
     * -1 异常错误代码
     * @param json
     * @return
     */
    //获取状态码
    public static int getStateCode(String json) {
        // Stays -1 when the text is not valid JSON or has no integer "s"; for example "{\"s\":0}"
        // gives 0 while "{}" gives -1.
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.getInt("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRJsonString(String json) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getString returns the "r" value as text, so a nested object comes back as its JSON
            // text, e.g. {"r":{"a":1}} yields {"a":1}; result stays null if parsing fails or "r"
            // is absent.
            result = jsonObject.getString("r");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取网页体验奖励
     * @param json
     * @return
     */
    public static int getWebJsonString(String json)
    {
        // Expects "r" to be an object holding web_reward; {"r":{"web_reward":5}} gives 5, while a
        // missing or non-object "r" leaves -1.
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.getJSONObject("r");
            result = jsonObject2.getInt("web_reward");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //上报错误信息
    public static void sendError(Context context, String _error){
        // _error is appended directly after the prefix, with neither the encryption nor the
        // URL-encoding used by the other requests, and the request goes through
        // LockTools.connectToURL rather than the Random variant that connect uses.
        String errorUrl = MyConstants.getStr("3774BA2CBAE08FA152A087ED26FA9FFD17D5C8D7F45CFF16319498CC71F25E68D18CCD038C6B53952095B4460E1E569E") + _error;
        HttpEntity e = LockTools.connectToURL(context, errorUrl);
        if(e != null){
            try {
                // The body is read and its text discarded; only the request reaching the server
                // matters here, and read failures are just printed.
                EntityUtils.toString(e);
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * 普通获取数据连接请求
     * @param context
     * @param urlString
     * @return
     */
    private static String connect(Context context, String urlString, int _type){
        // Returns null both when LockTools.connectToURLRandom yields no entity and when reading
        // the body fails, so a caller sees the same null for a missing response and an unreadable
        // one.
        String result = null;
        HttpEntity httpEntity = LockTools.connectToURLRandom(context, urlString);
        if (httpEntity == null) {
            Debug.d("数据获取空值");
            return null;
        }
        try {
            // EntityUtils uses the charset the response declares and falls back to UTF-8 only when
            // none is given.
            result = EntityUtils.toString(httpEntity, "utf-8");
            Debug.d("connect：(返回）" + result);
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
            Debug.d("数据获取解析异常01");
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
            Debug.d("数据获取解析异常02");
        }catch (Exception e) {
            e.printStackTrace();
            result = null;
            Debug.d("数据获取解析异常03");
        }
        return result;
    }
}

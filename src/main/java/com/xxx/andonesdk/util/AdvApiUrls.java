/*
 * Builds the request URLs the SDK sends to its servers, and issues the requests. The constructor
 * reads url.properties from the app assets and AES-decrypts each stored prefix with a key derived
 * from baseHost. It appends query strings that encodeParam DES-encrypts and URL-encodes. The
 * build* methods add per-call values such as IMEI, current time and advert id to those prefixes,
 * then hand the URL to request, which returns the response body as UTF-8 text or null. baseHost
 * and appContext are static and are replaced on every getInstance call.
 */
package com.xxx.andonesdk.util;

import android.content.Context;
import android.os.Build;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.yang.lockscreen.utils.DESUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.PropertyResourceBundle;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdvApiUrls {
    /**
     * Reassigned on each getInstance call and never read back, so callers always receive a fresh
     * object.
     */
    private static AdvApiUrls instance = null;

    /**
     * Also serves as the seed for decrypt's key, so it must be set before any decrypt call,
     * including the one in DesEncryptor's static initializer.
     */
    public static String baseHost;

    private static Context appContext;

    public String apkInfoListUrlReco;

    public String apkInfoListUrlApp;

    public String surveyListUrl;

    public String apkInfoListUrlGame;

    public String clickUrl;

    public String reportUrl;

    public String gameUrl;

    public String recoUrl;

    public String apkStateUrl;

    public String apkUrl;

    public String sdkListUrl;

    private String newId;

    /**
     * Each call rebuilds every URL, so the t timestamp baked into the prefixes is the time of the
     * latest call.
     */
    public static AdvApiUrls getInstance(Context context) {
        appContext = context;
        instance = new AdvApiUrls(context);
        return instance;
    }

    /**
     * baseHost is assigned before the first decrypt because decrypt derives its key from it. If
     * any step throws, fields assigned earlier keep their values and the rest stay null.
     */
    private AdvApiUrls(Context context){
        try{
            newId = AndOneManager.getInstance(context).getInitMsg().newID;
            PropertyResourceBundle pbr = new PropertyResourceBundle(context.getAssets().open("url.properties"));
            baseHost = pbr.getString("").toLowerCase();
            apkInfoListUrlReco = decrypt(pbr.getString("")) + buildVersionParam(context, 3);
            apkInfoListUrlApp = decrypt(pbr.getString("")) + buildVersionParam(context, 1);
            
            apkInfoListUrlGame = decrypt(pbr.getString("")) + buildVersionParam(context, 2);

            clickUrl = decrypt(pbr.getString(""));

            reportUrl = decrypt(pbr.getString(""));

            // The survey query is fixed at construction time: page=0&size=0 plus IMEI and
            // timestamp, encrypted as one block.
            surveyListUrl = decrypt(pbr.getString(""))
                    + encodeParam("imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis()
                            + "&page=0&size=0");

            gameUrl = decrypt(pbr.getString(""));

            recoUrl = decrypt(pbr.getString(""));

            apkUrl = decrypt(pbr.getString(""));

            // This prefix comes from the init message rather than the properties file, so it is
            // not decrypted.
            apkStateUrl = AndOneManager.getInstance(context).getInitMsg().urlGetApkState
                    + encodeParam("imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis()
                            + "&newId=" + newId);
            // Only the prefix is set here; getSdkListUrl appends the encrypted paging and platform
            // parameters on each call.
            sdkListUrl = advUrlCnBackup + "/action/Advert/sdkList?p=";
        } catch (IOException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Encrypts the whole query with DESUtils, then URL-encodes it as UTF-8, so the server receives
     * a single opaque value after p= or the prefix.
     */
    private static String encodeParam(String params){
        String encodeParam = null;
        try{
            encodeParam = URLEncoder.encode(DESUtils.encrypt(params), "utf-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        return encodeParam;
    }

    /**
     * Builds a 128-bit AES key by seeding SecureRandom with baseHost's bytes, then parses the hex
     * input and decrypts it. Any failure, including a null baseHost, returns the argument
     * unchanged.
     */
    public static String decrypt(String hexValue){
        try{

            byte[] raw = baseHost.getBytes();

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom;
            // On API 17 and above the SecureRandom provider is requested by name; older versions
            // use the platform default.
            if (Build.VERSION.SDK_INT >= 17){
                secureRandom = SecureRandom.getInstance("", "Crypto");
            } else {
                secureRandom = SecureRandom.getInstance("");
            }
            // The seed is set before the generator produces output, which is what ties the
            // generated key to baseHost.
            secureRandom.setSeed(raw);
            keyGenerator.init(128, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();

            byte[] key = secretKey.getEncoded();

            // Each pair of hex digits becomes one byte, e.g. "7f0a" gives {0x7f, 0x0a}; a trailing
            // odd character is ignored.
            byte[] pdata = new byte[hexValue.length() / 2];
            for (int i = 0; i < pdata.length; i++){
                pdata[i] = Integer.valueOf(hexValue.substring(2 * i, 2 * i + 2), 16).byteValue();
            }

            SecretKeySpec seckey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, seckey);

            byte[] decrypted = cipher.doFinal(pdata);
            // The decrypted bytes are turned into text using the platform default charset.
            hexValue = new String(decrypted);
        } catch (Exception e){
            e.printStackTrace();
        }
        return hexValue;
    }

    /**
     * actionType picks a version key for getVerFromSD and is also sent as type. The constructor
     * passes 1 for app, 2 for game and 3 for reco, so reco falls into the final else.
     */
    private static String buildVersionParam(Context context, int actionType){
        String httpPrames = null;
        String version;
        if (actionType == 0){
            version = "";

        } else if (actionType == 1){
            version = "";

        } else if (actionType == 2){
            version = "";
        } else
            version = "";
        httpPrames = "imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&type=" + actionType
                + "&version=" + AndOneManager.getInstance(context).getVerFromSD(version);
        httpPrames = AdvApiUrls.encodeParam(httpPrames);
        return httpPrames;
    }

    public final String getSdkListUrl(){
        String params = null;
        // A nonzero log level takes the platform from Tools; otherwise it comes from the server's
        // init message. Both use appContext from the last getInstance.
        if (Logger.getLevelConfig() != 0){
            params = "page=1&size=10&type=1&platform=" + Tools.getPlatform(appContext);
        } else {
            params = "page=1&size=10&type=1&platform="
                    + AndOneManager.getInstance(appContext).getInitMsg().platform;
        }
        return sdkListUrl + encodeParam(params);
    }
    
    public final String buildClickUrl(Context context, int adId){
        String params = "imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&advertId="
                + adId + "&platform=" + Tools.getPlatform(context);
        // Type 1 routes through Tools.connectToURLRandom.
        return request(context, clickUrl + encodeParam(params), 1);
    }

    public final String buildRecoUrl(Context context, int adId, int type){
        String params = "imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&advertId="
                + adId + "&platform=" + Tools.getPlatform(context);
        String targetUrl = null;
        // Only types 0 (game) and 1 (reco) set a URL; any other type passes null to request.
        if (type == 0){
            targetUrl = gameUrl + encodeParam(params);
        } else if (type == 1){
            targetUrl = recoUrl + encodeParam(params);
        }
        return request(context, targetUrl, 1);
    }

    public final String buildApkUrl(Context context, ApkInfo apkInfo){
        String params = "advertId=" + apkInfo.getApkId() + "&t=" + System.currentTimeMillis();
        return request(context, apkUrl + encodeParam(params), 1);
    }

    public final String buildEventUrl(Context context, int adId, int type){
        String params = "imei=" + Tools.getIMEI(context) + "&t=" + System.currentTimeMillis() + "&advertId="
                + adId + "&newId=" + newId;
        Logger.d("param:" + params);
        String url = null;
        // Types 0 to 4 pick the install, active, expri, sign or download endpoint from the init
        // message; other values leave url null.
        if (type == 0){
            url = AndOneManager.getInstance(context).getInitMsg().urlInstall + encodeParam(params);
        } else if (type == 1){
            url = AndOneManager.getInstance(context).getInitMsg().urlActive + encodeParam(params);
        } else if (type == 2){
            url = AndOneManager.getInstance(context).getInitMsg().urlExpri + encodeParam(params);
        } else if (type == 3){
            url = AndOneManager.getInstance(context).getInitMsg().urlSign + encodeParam(params);
        } else if (type == 4){
            url = AndOneManager.getInstance(context).getInitMsg().urlDownload + encodeParam(params);
        }
        // Event reports use request type 0, which goes through Tools.connectToURL.
        return request(context, url, 0);
    }
    
    /**
     * Unlike the other builders, this one returns the URL without sending it.
     */
    public final String buildThirdExpriUrl(String sdkId) {
        String params = "imei=" + Tools.getIMEI(appContext) + "&t=" + System.currentTimeMillis() + "&newId="
                + newId + "&sdkId=" + sdkId;
        return AndOneManager.getInstance(appContext).getInitMsg().urlThridExpri + encodeParam(params);
    }

    /**
     * Returns -1 when the reply is not JSON or lacks an integer "s".
     */
    public static int parseStatusCode(String response){
        int statusCode = -1;
        try{
            statusCode = new JSONObject(response).getInt("s");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Returns null when "r" cannot be read.
     */
    public static String parseString(String response){
        String result = null;
        try{
            result = new JSONObject(response).getString("r");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    public static int parseVersion(String response){
        int version = 0;
        try{
            version = new JSONObject(response).getInt("version");
        } catch (JSONException e){
            e.printStackTrace();
        }
        return version;
    }

    /**
     * type 0 uses connectToURL and type 1 uses connectToURLRandom; any other type, a null entity
     * or a read error all give null.
     */
    private static String request(Context context, String targetUrl, int type){

        HttpEntity httpEntity = null;
        if (type == 0){
            httpEntity = Tools.connectToURL(context, targetUrl);
        } else if (type == 1){
            httpEntity = Tools.connectToURLRandom(context, targetUrl);
        }
        if (httpEntity != null){
            try{
                String response = EntityUtils.toString(httpEntity, "utf-8");
                Logger.d("connect：" + response);
                return response;
            } catch (ParseException e){
                e.printStackTrace();
                Logger.d("");
            } catch (IOException e){
                e.printStackTrace();
                Logger.d("");
            } catch (Exception e){
                e.printStackTrace();
                Logger.d("");
            }
        }
        return null;
    }

    /**
     * Fixed server roots; in this class only advUrlCnBackup is read, to form sdkListUrl.
     */
    public static String advUrlCn = "http://sdk-server.example";
    public static String advUrlCnBackup = "http://sdk-server.example";
    public static String advUrlCom = "http://sdk-server-alt.example";

}

/*
 * Starts APK downloads and reports experience, sign-in and activation steps to the server through
 * URLHelper. Per-app progress is kept in the SharedPreferences that AndOneManager supplies, under
 * keys made of the app id joined with an ApkInfo key constant. Reporting runs on a new thread, and
 * messages for the user are posted to the main looper through showMsg. Results reach the caller as
 * numeric codes through onExpDataListener: 100 for success, 102 for no reply, 105 or 106 for a
 * sign-in time mismatch, or the server's own code.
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
import com.xxx.andonesdk.info.ExpAppData;
import com.xxx.andonesdk.listener.onExpDataListener;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;
import com.xxx.andonesdk.util.URLHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AndOneHepler {
    /**
     * The field is static and is reset from AndOneManager at the start of each connect call,
     * before its thread starts; the worker reads the field when it runs.
     */
    private static SharedPreferences spApkState;

    
    public static void downLoad(final Context mContext,final int id, String name, String pkgName, String url,final long _expTime,
    		final float _expReward,final int _condition,final int _expType,String _toastMsg,boolean isNeedActive,final DownloadManager.IDownloadLinstener mIDownloadLinstener){
    	String apkUrl = url;
    	// String.replace swaps every occurrence and leaves the URL unchanged when a placeholder is
    	// missing. For example, with id 42, "advertId={}" becomes "advertId=42", while the version
    	// placeholder becomes "version=" with nothing after it.
    	apkUrl = apkUrl.replace("advertId={}", "advertId="+id)
    	.replace("imei={}", "imei=" + Tools.getIMEI(mContext))
    	.replace("platform={}", "platform=" + Tools.getPlatform(mContext))
    	.replace("version={}", "version=" + "").toString();
    	// The file goes under AndOneManager.PATH_APK_DOWNLOAD. The experience time, reward,
    	// condition, toast text, type and activation flag travel in DownloadParams to
    	// DownloadManager along with the listener.
    	DownloadParams downloadParams = new DownloadParams(id,DownloadType.Normal, 0, apkUrl,
                name, pkgName, new File(AndOneManager.PATH_APK_DOWNLOAD), 0, null, null, 0,_expTime,_expReward,_condition,_toastMsg,_expType,isNeedActive);
    	DownloadManager.getInstanse(mContext).download(mContext, downloadParams,mIDownloadLinstener);
    }

    /**
     * Runs on a new thread, so listener callbacks are called off the main thread; messages are
     * shown on the main thread. type 0 handles an experience and type 1 a sign-in; any other value
     * does nothing.
     */
    public static void connectExpriOrSign(final Context context, final ExpAppData data, final int type,final onExpDataListener expdatalistener) {
        spApkState = AndOneManager.getInstance(context).getSpApkState();
        new Thread(new Runnable() {

            @Override
            public void run() {
                switch (type) {
                    case 0:
                        // The reply of this first call is not read; only the connectApkOutside
                        // reply for step 2 decides the outcome.
                        URLHelper.getInstance(context).connectAppExpriOrSign(context, data.getId(), 0);
                        String expriString = URLHelper.getInstance(context).connectApkOutside(context, data.getId(), 2);
                        if (expriString != null) {
                            Logger.d("expriString:" + expriString);
                            int code = URLHelper.getStateCode(expriString);
                            // On code 100, KEY_CANEXPRI is set to 0 and KEY_EXPRIDATE to the
                            // current time, each with its own commit, so the two writes are not
                            // one atomic change. Data, reward and balance are then refreshed from
                            // the reply, and a balance broadcast is sent.
                            if(code==100){
                                spApkState.edit().putInt(data.getId() + ApkInfo.KEY_CANEXPRI, 0).commit();
                                spApkState.edit().putLong(data.getId() + ApkInfo.kEY_EXPRIDATE, System.currentTimeMillis()).commit();
                                AndOneManager.getInstance(context).updateAllData(3);
                                AndOneManager.getInstance(context).setRewardValue(Tools.getChangeNum(data.getExpReward()));
                                AndOneManager.getInstance(context).setBalanceValueFromJson(expriString);
                                Tools.refreshBalanceByBroadcast(context);
                                Logger.e("boolean:" + AndOneManager.getInstance(context).isNotice(context));
                                // isNotice is cleared before notifying, so later rewards go to
                                // saveExpMsg until the flag is set true again. When own is null,
                                // the flag is still cleared and the message is neither shown nor
                                // saved.
                                if (AndOneManager.getInstance(context).isNotice(context)) {
                                    AndOneManager.getInstance(context).setNotice(context, false);
                                    if (AndOneManager.getInstance(context).own != null) {
                                        AndOneManager.notify(context, "温馨提醒", "安装体验“" + data.getName() + "”获得奖励" + data.getExpReward() + "元！", new Intent(context, AndOneManager.getInstance(context).own));
                                    }
                                } else {
                                    AndOneManager.saveExpMsg(context, "安装体验“" + data.getName() + "”获得奖励" + data.getExpReward() + "元！");
                                }
                            }else{
                                // Any code other than 100 shows the time-shortfall message, with
                                // the experience time converted by Tools.secondToMinute.
                                showMsg(context, data.getName()+"安装体验未够"+Tools.secondToMinute(data.getExpTime())+"，无法获得奖励！");
                            }
                            
                            if(expdatalistener!=null){
                        	expdatalistener.onExpDataCompled(code);
                            }
                        }else{
                            // A null reply is reported as 102, with no message to the user.
                            if(expdatalistener!=null){
                        	expdatalistener.onExpDataCompled(102);
                            }
                        }
                        break;
                    case 1:
                        //签到
                        URLHelper.getInstance(context).connectAppExpriOrSign(context, data.getId(), 1);
                        String signString = URLHelper.getInstance(context).connectApkOutside(context, data.getId(), 3);

                        Logger.d("signString:" + signString);
                        // A null reply is reported as 102, as in the experience path.
                        int code = signString == null ? 102 : URLHelper.getStateCode(signString);
                        // On success, KEY_CANSIGN is set to 0 and KEY_SIGNTIMESHAD is raised from
                        // its stored value, where a missing value counts as 0, so a first sign-in
                        // stores 1. KEY_SIGNDATE gets the current time, and each write has its own
                        // commit.
                        if(code==100){
                            int id = data.getId();
                            spApkState.edit().putInt(id + ApkInfo.KEY_CANSIGN, 0).commit();
                            spApkState.edit().putInt(id + ApkInfo.KEY_SIGNTIMESHAD, spApkState.getInt(id + ApkInfo.KEY_SIGNTIMESHAD, 0) + 1).commit();
                            spApkState.edit().putLong(id + ApkInfo.KEY_SIGNDATE, System.currentTimeMillis()).commit();

                            AndOneManager.getInstance(context).updateAllData(3);

                            AndOneManager.getInstance(context).setRewardValue(Tools.getChangeNum(data.getExpReward()));
                            AndOneManager.getInstance(context).setBalanceValueFromJson(signString);
                            Tools.refreshBalanceByBroadcast(context);
                            // The same one-shot notification rule applies as on the experience
                            // path.
                            if (AndOneManager.getInstance(context).isNotice(context)) {
                                AndOneManager.getInstance(context).setNotice(context, false);
                                if (AndOneManager.getInstance(context).own != null) {
                                    AndOneManager.notify(context, "温馨提醒", "签到体验“" + data.getName() + "”获得奖励" + data.getExpReward() + "元！", new Intent(context, AndOneManager.getInstance(context).own));
                                }
                            } else {
                                AndOneManager.saveExpMsg(context, "签到体验“" + data.getName() + "”获得奖励" + data.getExpReward() + "元！");
                            }
                            if(expdatalistener!=null){
                        	expdatalistener.onExpDataCompled(100);
                            }
                        }else if(code==101){
                            showMsg(context, data.getName()+"签到体验未够"+Tools.secondToMinute(data.getExpTime())+"，无法获得奖励！");
                            //如果当前应用签到点击获取奖励异常，弹框提示
                            String temp = URLHelper.getRJsonString(signString);
                            try {
                                if(!TextUtils.isEmpty(temp)){
                                    JSONObject jObject = new JSONObject(temp);
                                    String sysTime = "";
                                    if(jObject.has("signDate")){
                                        sysTime = jObject.getString("signDate");
                                    }
                                    // An absent signDate and an empty one both give 105.
                                    if(TextUtils.isEmpty(sysTime)){
                                        if(expdatalistener!=null){
                                            expdatalistener.onExpDataCompled(105);
                                        }
                                        showMsg(context, data.getName()+"签到失败，手机时间与服务端时间不一致！");
                                    }else{
                                        // Here the message is posted before the listener call, the
                                        // reverse of the 105 branches; showMsg only posts, so the
                                        // Toast appears later in either order.
                                        showMsg(context, data.getName()+"签到失败，手机时间与服务端时间不一致！，当前服务器时间："+sysTime);
                                        if(expdatalistener!=null){
                                            expdatalistener.onExpDataCompled(106);
                                        }
                                    }
                                }else{
                                    if(expdatalistener!=null){
                                        expdatalistener.onExpDataCompled(105);
                                    }
                                    showMsg(context, data.getName()+"签到失败，手机时间与服务端时间不一致！");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Any other code, including 102 for no reply, goes to the listener
                            // without a message.
                            if(expdatalistener!=null){
                                expdatalistener.onExpDataCompled(code);
                            }
                        }
                        
                        break;
                }
            }
        }).start();

    }

    /***
     * 安装
     * @param mContext
     * @param data
     */
    public static void connectActvive(final Context mContext, final ExpAppData data) {
    	// No listener is notified and no reply is read.
    	spApkState = AndOneManager.getInstance(mContext).getSpApkState();
        new Thread(new Runnable() {

            @Override
            public void run() {
                URLHelper.getInstance(mContext).connectApkOutside(mContext, data.getId(), 0);
                // KEY_RIGHTINS is set to 1 after the step 0 report, whatever that call returned.
                spApkState.edit().putInt(data.getId() + ApkInfo.KEY_RIGHTINS, 1).commit();
                //当任务需要激活时；
                if (data.isNeedActive()) {
                    // Only tasks that need activation make the activate call and then report step
                    // 1.
                    URLHelper.getInstance(mContext).connectAppActivate(mContext, data.getId());
                    URLHelper.getInstance(mContext).connectApkOutside(mContext, data.getId(), 1);
                }
                
            }
        }).start();
    }

    /**
     * Shows the message on the main thread: a Toast needs a Looper, which the worker threads above
     * lack.
     */
    private static void showMsg(final Context context, final String msg) {
        // Posting returns at once, so the worker thread does not wait for the message to show.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Tools.showMsg(context, msg);
            }
        });
    }
    
}

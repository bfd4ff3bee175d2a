/*
 * Decides whether a timed experience or sign-in task earns its reward. onHandleIntent takes the
 * SignRecord sent by ExpTaskTimer. If its app still runs, a thread reports the task and posts the
 * record with the server reply to msgHandler; otherwise it toasts that the time was too short. On
 * status 100, msgHandler marks the task done in the preferences, refreshes data and stores reward
 * and balance. It then notifies at once or saves the text for expMsgHandler. A sign-in reply of
 * 101 pulls the local sign count up to the server's and reports a clock mismatch.
 */
package com.xxx.andonesdk.receiver;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动体验等线程
 */
public class RemindService extends IntentService {

    /**
     * The record of the latest intent; each reply message carries its own record and reply, so a
     * later intent does not change what msgHandler records for an earlier one.
     */
    SignRecord expData;
    /**
     * Per-task flag store; each key is the task id followed by an ApkInfo key, so tasks never
     * share a flag.
     */
    private SharedPreferences prefs;
    Context serviceContext;
    private static Context appContext;
    /**
     * Set by timeoutTask; the worker checks it before and after its request so a reply after the
     * timeout is not posted.
     */
    boolean timedOut = false;
    /**
     * Message codes for msgHandler: experience reply, sign-in reply, and server busy.
     */
    int expWhat = 1;
    int signWhat = 2;
    int busyWhat = 9;
    /**
     * Turns a saved reward message into a notification; it ignores the message content and only
     * reads the text stored by saveExpMsg.
     */
    static Handler expMsgHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Nothing happens when no text is saved.
            String str = AndOneManager.getExpMsg(appContext);
            if (str != null && str.length() > 0) {
                if (AndOneManager.getInstance(appContext).ownClass != null) {
                    AndOneManager.notify(appContext, "温馨提醒", str, new Intent(appContext,
                            AndOneManager.getInstance(appContext).ownClass));
                }
                // Cleared even when ownClass is null, so without a class the saved text is
                // dropped.
                AndOneManager.saveExpMsg(appContext, "");
            }
        }
    };

    public RemindService() {
        super("RemindService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Refreshed per intent so msgHandler has a context from this service.
        serviceContext = this;
        // Without the extra, expData is null and the intent does nothing.
        expData = (SignRecord) intent.getSerializableExtra("exp_app_data");
        prefs = AndOneManager.getInstance(this).getSpApkState();
        String typeString = "";
        if (expData != null) {
            // type selects the task: 0 install experience, 1 sign-in; other values leave
            // typeString empty.
            if (expData.getType() == 0) {
                typeString = "安装";
            } else if (expData.getType() == 1) {
                typeString = "签到";
            }
            // The reward is claimed only if the app named by pkgName is still running when the timer
            // fires.
            boolean isRunning = Tools.isRunning(RemindService.this, expData.getPkgName());
            Logger.e("isRunning:" + isRunning + "data.getPkgName():" + expData.getPkgName());
            if (isRunning) {
                // Copied to a final local so the thread keeps this intent's record even if expData
                // is replaced.
                final SignRecord data = expData;
                new Thread() {
                    @Override
                    public void run() {
                        if (!timedOut) {
                            if (data.getType() == 0) {

                                // Event code 2 is sent for type 0 and code 3 for type 1; the
                                // reply, possibly null, goes to msgHandler with the record.
                                String expResult = AdvApiUrls.getInstance(RemindService.this).buildEventUrl(
                                        RemindService.this, data.getId(), 2);
                                if (!timedOut) {
                                    Message msgFinish = Message.obtain();
                                    msgFinish.what = expWhat;
                                    msgFinish.obj = new Object[] { data, expResult };
                                    msgHandler.sendMessage(msgFinish);
                                }
                            } else if (data.getType() == 1) {
                                String signResult = AdvApiUrls.getInstance(RemindService.this).buildEventUrl(
                                        RemindService.this, data.getId(), 3);
                                if (!timedOut) {
                                    Message msgFinish = Message.obtain();
                                    msgFinish.what = signWhat;
                                    msgFinish.obj = new Object[] { data, signResult };
                                    msgHandler.sendMessage(msgFinish);
                                }
                            }
                        }
                    }
                }.start();
            } else {
                Tools.showMsg(RemindService.this, expData.getName() + typeString + "体验未够"
                        + Tools.secondToMinute(expData.getExpTime()) + "，无法获得奖励！");
            }
        }
    }

    /**
     * Created with the service instance, which Android constructs on the main thread, so replies
     * are handled there instead of on the worker thread.
     */
    public Handler msgHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Any reply, including the busy one, cancels a pending timeout.
            if (msgHandler != null && timeoutTask != null) {
                msgHandler.removeCallbacks(timeoutTask);
            }
            if (msg.what == busyWhat) {
                Tools.showMsg(RemindService.this, "服务器繁忙，请稍候再试！");
            } else if (msg.what == expWhat) {
                final SignRecord expData = (SignRecord) ((Object[]) msg.obj)[0];
                String expResult = (String) ((Object[]) msg.obj)[1];
                // Data are refreshed with -1 before the reply is read, so this happens even for a
                // null or failed reply.
                AndOneManager.getInstance(serviceContext).updateAllData(-1);
                if (expResult != null) {
                    Logger.d("expriString:" + expResult);
                    int statusCode = AdvApiUrls.parseStatusCode(expResult);
                    // Only status 100 takes the reward path; any other code toasts that the time
                    // was too short.
                    if (statusCode == 100) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Report code 0 runs on its own thread rather than on the
                                // handler's thread.
                                AdvApiUrls.getInstance(serviceContext).
                                        buildRecoUrl(serviceContext, expData.getId(), 0);
                            }

                        }).start();
                        // Keys are prefixed with the id, so each task has its own flags; 0
                        // blocks a repeat and the date records when it ran.
                        prefs.edit().putInt(expData.getId() + ApkInfo.KEY_CANEXPRI, 0).commit();
                        // The timestamp uses the device clock, not a server time.
                        prefs.edit().putLong(expData.getId() + ApkInfo.kEY_EXPRIDATE, System.currentTimeMillis())
                                .commit();
                        // A second refresh, with 3, runs after the flags are committed.
                        AndOneManager.getInstance(serviceContext).updateAllData(3);

                        // The reward value comes from Tools.getChangeNum on expReward; the balance
                        // is read from the same JSON reply.
                        AndOneManager.getInstance(appContext).setRewardValue(Tools.getChangeNum(expData.getExpReward()));
                        AndOneManager.getInstance(serviceContext).setBalanceValueFromJson(expResult);

                        Tools.refreshBalanceByBroadcast(RemindService.this);
                        Logger.e("boolean:" + AndOneManager.getInstance(serviceContext).isNotice(
                                serviceContext));
                        // With notice on, the reward is notified now and notice is turned off;
                        // otherwise the text is saved for expMsgHandler to show later.
                        if (AndOneManager.getInstance(serviceContext).isNotice(serviceContext)) {
                            AndOneManager.getInstance(serviceContext).setNotice(serviceContext, false);
                            if (AndOneManager.getInstance(serviceContext).ownClass != null) {
                                AndOneManager.notify(
                                        serviceContext,
                                        "温馨提醒",
                                        "安装体验“" + expData.getName() + "”获得奖励" + expData.getExpReward() + "元！",
                                        new Intent(serviceContext, AndOneManager.getInstance(serviceContext).ownClass));
                            }
                        } else {
                            AndOneManager.saveExpMsg(serviceContext,
                                    "安装体验“" + expData.getName() + "”获得奖励" + expData.getExpReward() + "元！");
                        }
                    } else {
                        // The failure text always says install, since this branch only handles
                        // type 0 replies.
                        Tools.showMsg(RemindService.this,
                                (expData.getName() + "安装体验未够" + Tools.secondToMinute(expData.getExpTime()) + "，无法获得奖励！"));
                    }
                }
            } else if (msg.what == signWhat) {
                final SignRecord expData = (SignRecord) ((Object[]) msg.obj)[0];
                String signResult = (String) ((Object[]) msg.obj)[1];
                // Stays 0 unless a 101 reply carries registTimes.
                int requireReg = 0;
                AndOneManager.getInstance(serviceContext).updateAllData(-1);
                if (signResult != null) {
                    Logger.d("signString:" + signResult);
                    int statusCode = AdvApiUrls.parseStatusCode(signResult);
                    if (statusCode == 100) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AdvApiUrls.getInstance(serviceContext).
                                        buildRecoUrl(serviceContext, expData.getId(), 1);
                            }

                        }).start();
                        // Sign-in success blocks another sign-in, adds one to the stored count
                        // (for example, 2 becomes 3) and stores the device time.
                        int advertId = expData.getId();
                        prefs.edit().putInt(advertId + ApkInfo.KEY_CANSIGN, 0).commit();
                        prefs.edit()
                                .putInt(advertId + ApkInfo.KEY_SIGNTIMESHAD,
                                        prefs.getInt(advertId + ApkInfo.KEY_SIGNTIMESHAD, 0) + 1).commit();
                        prefs.edit().putLong(advertId + ApkInfo.KEY_SIGNDATE, System.currentTimeMillis()).commit();
                        AndOneManager.getInstance(serviceContext).updateAllData(3);

                        AndOneManager.getInstance(appContext).setRewardValue(Tools.getChangeNum(expData.getExpReward()));
                        AndOneManager.getInstance(serviceContext).setBalanceValueFromJson(signResult);

                        Tools.refreshBalanceByBroadcast(RemindService.this);

                        if (AndOneManager.getInstance(serviceContext).isNotice(serviceContext)) {
                            AndOneManager.getInstance(serviceContext).setNotice(serviceContext, false);
                            if (AndOneManager.getInstance(serviceContext).ownClass != null) {

                                AndOneManager.notify(serviceContext, "温馨提醒",
                                        "签到体验“" + expData.getName() + "”获得奖励" + expData.getExpReward() + "元！",
                                        new Intent(serviceContext, AndOneManager.getInstance(serviceContext).ownClass));
                            }
                        } else {
                            AndOneManager.saveExpMsg(serviceContext, "签到体验“" + expData.getName() + "”获得奖励"
                                    + expData.getExpReward() + "元！");
                        }
                    } else if (statusCode == 101) {
                        Tools.showMsg(RemindService.this, expData.getName() + "签到体验失败");

                        // parseString extracts the reply's message text, which is then parsed
                        // again as JSON.
                        String message = AdvApiUrls.parseString(signResult);
                        try {
                            if (!TextUtils.isEmpty(message)) {
                                JSONObject jsonObject = new JSONObject(message);


                                String serviceTime = "";
                                long lastSignTime = 0;

                                // Each field is optional; missing ones keep the empty time, a
                                // last-sign time of 0, and requireReg 0.
                                if (jsonObject.has("signDate")) {
                                    serviceTime = jsonObject.getString("signDate");
                                }

                                if (jsonObject.has("lastSignDate")) {
                                    lastSignTime = jsonObject.getLong("lastSignDate");
                                }

                                if (jsonObject.has("registTimes")) {
                                    requireReg = jsonObject.getInt("registTimes");
                                }

                                int advertId = expData.getId();
                                // Local state is raised to the server's only when behind. With 1
                                // stored and registTimes 3, the count becomes 3, sign-in is
                                // blocked and the date becomes lastSignDate; with 3 stored nothing
                                // changes.
                                if (prefs.getInt(advertId + ApkInfo.KEY_SIGNTIMESHAD, 0) < requireReg) {
                                    prefs.edit().putInt(advertId + ApkInfo.KEY_CANSIGN, 0)
                                            .commit();
                                    prefs.edit()
                                            .putInt(advertId + ApkInfo.KEY_SIGNTIMESHAD, requireReg)
                                            .commit();
                                    prefs.edit()
                                            .putLong(advertId + ApkInfo.KEY_SIGNDATE, lastSignTime)
                                            .commit();
                                }
                                // The server time is appended only when signDate was present.
                                if (TextUtils.isEmpty(serviceTime)) {
                                    Tools.showMsg(RemindService.this, (expData.getName() + "签到失败，手机时间与服务端时间不一致！"));
                                } else {
                                    Tools.showMsg(RemindService.this, (expData.getName()
                                            + "签到失败，手机时间与服务端时间不一致！，当前服务器时间：" + serviceTime));
                                }

                            } else {
                                Tools.showMsg(RemindService.this, (expData.getName() + "签到失败，手机时间与服务端时间不一致！"));

                            }
                        } catch (JSONException e) {
                            // Bad JSON is only printed; the earlier failure toast has already
                            // shown.
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    };
    /**
     * Marks the request as timed out so the worker posts no reply, then posts the busy code, whose
     * handling toasts that the server is busy.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            Message msgTemp = Message.obtain();
            msgTemp.what = busyWhat;
            msgHandler.sendMessage(msgTemp);
        }
    };

}

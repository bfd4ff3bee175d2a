/*
 * Reacts to a package-added broadcast by first broadcasting a close-activity action, then looking
 * the new package up in Tools.pendingInstalls. A type 2 record only launches the app. For other
 * types, a background thread reports the install and, when activation is needed, a click and a
 * further event, then asks the handler to refresh all data. The record leaves the pending map at
 * once, and the app is opened 1.5 seconds later.
 */
package com.xxx.andonesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Tools;

/**
 * 系统应用程序安装,卸载广播接收者
 */
public class InstallApkReceiver extends BroadcastReceiver {

    private Context context;
    /**
     * Read by the thread and the handler after onReceive returns, so each sees whatever the latest
     * broadcast stored.
     */
    private SignRecord installedApp;
    private SharedPreferences prefs;
    /**
     * Message 0 refreshes all data with -1; message 1 opens installedApp.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 0) {
                AndOneManager.getInstance(context).updateAllData(-1);
            } else if (msg.what == 1) {
                Tools.openApp(context, installedApp);
            }
        }

    };

    @Override
    public void onReceive(Context ctext, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            //数据类似：package:com.example.mirror
            context = ctext;
            prefs = AndOneManager.getInstance(context).getSpApkState();
            // The scheme-specific part is the bare package name, which is the key of
            // pendingInstalls.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            installedApp = Tools.pendingInstalls.get(packageName);
            Intent intentBroadCast = new Intent();
            intentBroadCast.setAction("com.xxx.closeActivity");
            ctext.sendBroadcast(intentBroadCast);
            // Only packages recorded in Tools.pendingInstalls go further.
            if (installedApp != null) {
                // type 2 only launches the app named by pkgName, if it has a launcher activity; no
                // event is reported.
                if (installedApp.getType() == 2) {
                    Intent launch = ctext.getPackageManager().getLaunchIntentForPackage(installedApp.getPkgName());
                    if (launch != null) {
                        ctext.startActivity(launch);
                    }
                } else {
                    if (installedApp != null) {
                        new Thread() {
                            @Override
                            public final void run() {
                                super.run();
                                // Event code 0 follows the install; code 1 follows the click only
                                // when activation is needed.
                                AdvApiUrls.getInstance(context).buildEventUrl(ctext, installedApp.getId(), 0);
                                // Marks this task, keyed by its id prefix, as installed.
                                prefs.edit().putInt(installedApp.getId() + ApkInfo.KEY_RIGHTINS, 1).commit();
                                if (installedApp.isNeedActive()) {
                                    AdvApiUrls.getInstance(context).buildClickUrl(ctext, installedApp.getId());
                                    AdvApiUrls.getInstance(context).buildEventUrl(ctext, installedApp.getId(), 1);
                                }
                                // Posted after the flag is committed and the requests return, so
                                // the refresh sees this install.
                                handler.sendEmptyMessage(0);
                            }
                        }.start();
                        Tools.pendingInstalls.remove(packageName);
                        // Opening is delayed 1.5 seconds and runs whether or not the thread has
                        // finished.
                        handler.sendEmptyMessageDelayed(1, 1500);
                    }
                }

            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            //数据类似：package:com.example.mirror
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            //数据类似：package:com.example.mirror
        }
    }

}

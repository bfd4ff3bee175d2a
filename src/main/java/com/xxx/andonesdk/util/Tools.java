/*
 * Static helpers for the ad SDK: network checks and HTTP fetching through Apache HttpClient, file
 * download and copy, APK lookup and install, launching trial apps with a toast and a timer, reward
 * arithmetic and text formatting, broadcasts, and manifest meta-data reads. downloadFile and
 * connectToURLRandom both go through connectToURL, which checks isConnect and then isCmwap to
 * choose between a proxied and a direct request. Both installApk overloads record the SignRecord
 * in pendingInstalls under its package name before starting the installer. openApp starts
 * ExpTaskTimer only after the target app has been launched. packageManager and activityManager are
 * cached in static fields on first use and shared by later calls.
 */
package com.xxx.andonesdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.SignRecord;
import com.xxx.andonesdk.receiver.ExpTaskTimer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Tools {
    /**
     * 按包名记录待安装的广告
     */
    public static Map<String, SignRecord> pendingInstalls = new HashMap<>();

    /**
     * All members are static, so the class is never instantiated.
     */
    private Tools() {
    }

    /**
     * 判断当前设备连接的网络类型是wap(cmwap)或net(cmnet)
     *
     * @param context：上下文
     * @return true:wap(cmwap)
     */
    public static boolean isCmwap(Context context) {
        // The result is true only when an active non-Wi-Fi network reports extra info exactly
        // equal, case-sensitively, to one of the three listed names. No active network or null
        // extra info gives false.
        boolean isCmwap = false; // 是否是wap
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null) {
            isCmwap = false;
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                isCmwap = false;
            } else {
                String netMode = info.getExtraInfo();
                if (netMode == null) {
                    isCmwap = false;
                } else {
                    if (netMode.equals("cmwap") || netMode.equals("3gwap") || netMode.equals("uniwap")) {
                        isCmwap = true;
                    }
                }
            }
        }
        return isCmwap;
    }

    /**
     * 判断是否已连接网络
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // The network only has to be available, not connected; a null active network means no
        // network.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * @param stream：数据流
     * @return：数据字符串
     */
    public static String toString(InputStream stream) {
        String result = null;

        if (stream != null) {
            // Decodes with the platform default charset. readLine drops line breaks, so lines are
            // joined with no separator, e.g. "a\nb" becomes "ab". A null stream or an IOException
            // returns null, and the stream is left open for the caller.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuffer buffer = new StringBuffer();
            try {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                result = buffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param context
     * @return：IMEI，取不到时为空字符串
     */
    public static String getIMEI(Context context) {
        // The IMEI from the SDK init message takes precedence; the device ID from TelephonyManager
        // is used only when that is empty. A null or empty result becomes "".
        String imei = AndOneManager.getInstance(context).getInitMsg().imei;
        if (TextUtils.isEmpty(imei)) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return TextUtils.isEmpty(imei) ? "" : imei;
    }

    /**
     * @param context
     * @return：合作方SDK的值
     */
    public static String getThridSdkKey(Context context, String key) {
        String code = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // A manifest with no meta-data bundle makes metaData null; the resulting
                // NullPointerException is caught, so the method returns null. It also returns null
                // when the key is absent or the context is null.
                code = ai.metaData.getString(key);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * @param context
     * @return：platform
     */
    public static String getPlatform(Context context) {
        String platform = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Underscores are stripped, e.g. "a_b_c" becomes "abc". A missing "platform" key
                // fails at contains, and the catch below turns that into a null return.
                platform = ai.metaData.getString("platform");
                if (platform.contains("_")) {
                    platform = platform.replace("_", "");
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return platform;
    }

    /**
     * 获取MD5字符串
     *
     * @param string
     * @return
     */
    public static String getMD5Str(String string) {
        MessageDigest mdAlgorithm = null;
        try {
            mdAlgorithm = MessageDigest.getInstance("MD5");
            mdAlgorithm.reset();
            // The digest covers the UTF-8 bytes of the input.
            mdAlgorithm.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] messageDigest = mdAlgorithm.digest();
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++) {
            // Masking with 0xff turns a signed byte into 0–255. One-digit values get a leading
            // zero so every byte adds exactly two hex characters.
            int val = ((int) messageDigest[i]) & 0xff;
            if (Integer.toHexString(val).length() == 1) {
                hexValue.append("0").append(Integer.toHexString(val));
            } else {
                hexValue.append(Integer.toHexString(val));
            }
        }
        // The 16-byte MD5 digest gives 32 hex characters. Only the middle 16 (indexes 8 to 23) are
        // kept, upper-cased, so the result is always 16 characters long.
        return hexValue.substring(8, 24).toString().toUpperCase();
    }

    /**
     * @param url
     * @param saveTo
     * @param tmpFile
     * @Description : 下载文件
     */
    public static boolean downloadFile(Context context, String url, File saveTo, String tmpFile) {
        // Spaces are percent-encoded before the request. connectToURL does the same again, but by
        // then no spaces are left.
        String newURL = url.replace(" ", "%20");
        FileOutputStream out = null;
        InputStream input = null;
        File file = null;
        try {
            HttpEntity entity = connectToURL(context, newURL);
            if (entity == null) {
                return false;
            }

            // A body of unknown length (-1) or zero length returns false and writes nothing.
            if (entity.getContentLength() > 0) {
                if (saveTo.exists() == false) {
                    saveTo.mkdirs();
                }
                // The body is streamed into tmpFile + ".tmp" and then copied to tmpFile, so the
                // final name appears only after the whole response has been read.
                out = new FileOutputStream(new File(saveTo, tmpFile + ".tmp"));
                input = entity.getContent();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                file = new File(saveTo, tmpFile);
                // moveTo takes the destination first and the source second.
                moveTo(file, new File(saveTo, tmpFile + ".tmp"));
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(Tools.class, e.getMessage());
            return false;
        } finally {
            // Runs on every path, so a partial temp file never stays behind. After a successful
            // move the temp file is already gone and this delete does nothing.
            new File(saveTo, tmpFile + ".tmp").delete();
            try {
                if (out != null)
                    out.close();

                if (input != null)
                    input.close();

            } catch (IOException e) {
            }
        }
    }

    /**
     * Copies srcFile into destFile in 1 KB chunks, overwriting it, and deletes srcFile only after
     * both streams are closed. On any IOException it returns false and srcFile stays in place.
     */
    public synchronized static boolean moveTo(File destFile, File srcFile) {
        try {
            FileInputStream fis = new FileInputStream(srcFile);
            FileOutputStream fos = new FileOutputStream(destFile);
            int read;
            byte[] data = new byte[1024];
            while ((read = fis.read(data)) != -1) {
                fos.write(data, 0, read);
            }
            fos.flush();
            fos.close();
            fis.close();

            srcFile.delete();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    //---------------以下提供2种模式去连接互联网（wap,net）---------------------

    /**
     * @param url
     * @return HttpEntity
     * @Description : 依次尝试两个地址获取对应数据流
     */
    public static HttpEntity connectToURLRandom(Context context, String url) {
        // The order is fixed, not random: the backup base URL is tried first, and the other base
        // only when the first returns null. url is appended to each base as a path suffix.
        HttpEntity entity = connectToURL(context, AdvApiUrls.advUrlCnBackup + url);
        if (entity == null) {
            entity = connectToURL(context, AdvApiUrls.advUrlCom + url);
        } else {
            return entity;
        }
        return entity;
    }

    /**
     * 连接上网
     *
     * @param url:地址
     */
    public static HttpEntity connectToURL(Context context, String url) {
        // Returns the response entity only for status 200; any other status, an exception, or no
        // network gives null. The caller must read the content from the returned entity.
        Logger.d(url);
        HttpEntity entity = null;

        if (isConnect(context) == false) {
            Logger.w("no net");
            return null;
        }

        // On a wap network, a request to a fixed page is first sent through the fixed proxy on
        // port 80 and its response is discarded. The real request then goes through the same proxy
        // with 10 s connect and read timeouts.
        if (isCmwap(context)) {
            try {
                String newURL = url.replaceAll(" ", "%20");

                long time = System.currentTimeMillis();
                java.net.URL urlFirst = new java.net.URL("http://wap.baidu.com/");

                String hostNameFirst = "10.0.0.172";
                int portFirst = 80; // 代理的服务端口

                HttpHost proxyFirst = new HttpHost(hostNameFirst, portFirst, "http");
                HttpHost targetFirst = new HttpHost(urlFirst.getHost(), urlFirst.getPort(), "http");

                String urlPathFirst = "http://wap.baidu.com/".replaceFirst("http://" + urlFirst.getHost(), "");
                HttpGet requestFirst = new HttpGet(urlPathFirst);
                BasicHttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 链接超时
                HttpConnectionParams.setSoTimeout(httpParams, 10000); // 读取数据时间
                HttpClient httpClientFirst = new DefaultHttpClient(httpParams);
                httpClientFirst.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyFirst);
                org.apache.http.client.params.HttpClientParams.setRedirecting(httpParams, false);
                httpClientFirst.execute(targetFirst, requestFirst);
                Logger.d("first wap use:" + (System.currentTimeMillis() - time) + "ms");

                java.net.URL urlnew = new java.net.URL(newURL);

                String hostName = "10.0.0.172";
                int port = 80; // 代理的服务端口

                HttpHost proxy = new HttpHost(hostName, port, "http");
                // getPort() is -1 when the URL names no port, and HttpHost then uses the scheme's
                // default port.
                HttpHost target = new HttpHost(urlnew.getHost(), urlnew.getPort(), "http");

                String urlPath = newURL.replaceFirst("http://" + urlnew.getHost(), "");
                HttpGet request = new HttpGet(urlPath);

                BasicHttpParams httpParams2 = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams2, 10000); // 链接超时
                HttpConnectionParams.setSoTimeout(httpParams2, 10000); // 读取数据时间
                HttpClient httpClient = new DefaultHttpClient(httpParams2);
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

                HttpResponse response = httpClient.execute(target, request);

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    entity = response.getEntity();
                } else {
                    entity = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(Tools.class, e.getMessage());
                entity = null;
            }
        } else {
            // On other networks the full URL is requested directly, with no proxy and 20 s connect
            // and read timeouts.
            try {
                String newURL = url.replaceAll(" ", "%20");

                HttpGet request = new HttpGet(newURL);
                BasicHttpParams httpParams2 = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams2, 20000);
                HttpConnectionParams.setSoTimeout(httpParams2, 20000);
                HttpClient httpClient = new DefaultHttpClient(httpParams2);
                HttpResponse response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    entity = response.getEntity();
                } else {
                    entity = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(Tools.class, e.getMessage());
                entity = null;
            }
        }
        return entity;
    }

    /**
     * @param money
     * @param rate
     * @return
     * @Description : money + rate * rank
     */
    public static float getHomeListReward(float money, float rate, int rank) {

        // Each float is converted through its decimal string, so the arithmetic uses the value as
        // printed. For example, money 1.5, rate 0.1 and rank 3 give 1.5 + 0.3 = 1.8 exactly before
        // the final float conversion.
        BigDecimal moneyB = new BigDecimal(Float.toString(money));
        BigDecimal rateB = new BigDecimal(Float.toString(rate));
        BigDecimal rankB = new BigDecimal(Integer.toString(rank));

        float reward = moneyB.add(rateB.multiply(rankB)).floatValue();

        return reward;
    }

    /**
     * @param context
     * @param record
     * @param localName
     * @Description : 安装下载目录中的指定文件
     */
    public static void installApk(Context context, SignRecord record, String localName) {
        // The APK is expected under the SDK download path with the given name; the file's
        // existence is not checked before the installer is started.
        String path = AndOneManager.downloadPath;
        File file = new File(path, localName);
        Uri url = Uri.fromFile(file);
        Intent mIntent = new Intent("android.intent.action.VIEW");
        // Keyed by package name, so a later record for the same package replaces the earlier one.
        pendingInstalls.put(record.getPkgName(), record);
        mIntent.setDataAndType(url, "application/vnd.android.package-archive");
        context.startActivity(mIntent);
    }

    /**
     * @param context
     * @param record
     * @Description : 本地安装当前广告
     */
    public static void installApk(Context context, SignRecord record) {
        // Scans the download directory by package name. When no APK matches, it returns without
        // recording anything or starting an activity.
        String apkPath = findApkByPackage(context, record.getPkgName());
        if (apkPath == null) {
            return;
        }
        File file = new File(apkPath);
        Uri url = Uri.fromFile(file);
        Intent mIntent = new Intent("android.intent.action.VIEW");
        pendingInstalls.put(record.getPkgName(), record);
        mIntent.setDataAndType(url, "application/vnd.android.package-archive");
        context.startActivity(mIntent);
    }

    /**
     * @param context
     * @param packageName
     * @return
     * @Description : 根据包名获取下载目录中对应APK的路径
     */
    private static String findApkByPackage(Context context, String packageName) {
        // The first file whose extension is ".apk" (case-insensitive) and whose parsed package
        // name equals packageName wins; listFiles gives no particular order. A missing or empty
        // directory, or a null packageName, returns null.
        String downPath = AndOneManager.downloadPath;
        File downPathFile = new File(downPath);
        File[] files = downPathFile.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                String apkPath = f.getPath();
                if (apkPath.contains(".")) {
                    // The extension is taken from the last dot in the whole path, so "/x/a.APK"
                    // yields ".APK". A file without a dot whose directory contains one yields a
                    // non-matching suffix.
                    String lastSplit = apkPath.substring(apkPath.lastIndexOf("."), apkPath.length());
                    if (lastSplit.equalsIgnoreCase(".apk")) {
                        String pkgName = getApkPkgNameByPath(context, apkPath);
                        if (pkgName != null && packageName != null) {
                            if (pkgName.equals(packageName)) {
                                return f.getPath();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Set from the first caller's context and reused for every later call.
     */
    private static PackageManager packageManager;

    /**
     * @param context
     * @param apkPath
     * @return 获取路径APK文件的包名
     */
    public static String getApkPkgNameByPath(Context context, String apkPath) {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, and then
        // this method returns null.
        PackageInfo pkg = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pkg != null) {
            ApplicationInfo appInfo = pkg.applicationInfo;
            return appInfo.packageName;
        } else {
            return null;
        }
    }

    /**
     * @param type
     * @param name
     * @param pkgName
     * @param expTime
     * @return
     * @Description : 获取SignRecord对象
     */
    public static SignRecord getExpAppData(int type, int id, String name, String pkgName, long expTime, float expReward, int condition, String toastMsg, boolean needActive) {
        // Builds a new SignRecord from the arguments; no value is checked or converted.
        SignRecord record = new SignRecord();
        record.setType(type);
        record.setId(id);
        record.setName(name);
        record.setPkgName(pkgName);
        record.setExpTime(expTime);
        record.setExpReward(expReward);
        record.setCondition(condition);
        record.setToastMsg(toastMsg);
        record.setNeedActive(needActive);
        return record;
    }

    /**
     * @param context
     * @param record
     * @Description : 打开应用并提示体验要求
     */
    public static void openApp(Context context, SignRecord record) {
        // No launch intent (app not installed, or it has no launcher activity) returns before any
        // toast is shown or timer started.
        Intent mainApp = context.getPackageManager().getLaunchIntentForPackage(record.getPkgName());
        if (mainApp == null) {
            return;
        }
        context.startActivity(mainApp);
        // Condition 1 shows the minimum trial time from expTime. Every other value shows the
        // register-and-log-in message instead.
        if (record.getCondition() == 1) {
            showMsg(context, "亲,体验" + secondToMinute(record.getExpTime()) + "以上将获得奖励\n" + record.getToastMsg());
        } else {
            showMsg(context, "注册帐号并登录\n" + record.getToastMsg());
        }
        // The trial timer starts only after startActivity has returned without throwing.
        ExpTaskTimer.start(context, record);
    }

    /**
     * @param context
     * @param msg
     * @Description : 显示普通消息
     */
    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * @param time
     * @return
     * @Description : 时间的秒转成分钟或"分"
     */
    public static String secondToMinute(long time) {
        // The text treats time as seconds. For example, 125 gives 2 minutes and 5 seconds
        // ("2分钟5秒"), 120 gives "2分钟", and 0 falls to the last branch and gives "0秒".
        long remainder = time % (60 * 60 * 1000);
        long flag = remainder / 60l;
        long second = remainder % 60l;
        if (flag > 0) {
            return (second > 0) ? flag + "分钟" + second + "秒" : flag + "分钟";
        } else {
            return (second > 0) ? second + "秒" : time + "秒";
        }
    }

    /**
     * @param time
     * @return
     * @Description : 时间毫秒转分钟
     */
    public static String getTimeForHHMM(long time) {
        String hhmm = "";
        // time is in milliseconds and is floored to whole hours, else to whole minutes. For
        // example, 7,200,000 gives "2小时" and 90,000 gives "1分钟". Anything under one minute,
        // including 0, also gives "1分钟".
        long hour = time / (60l * 60 * 1000);

        if (hour > 0) {
            hhmm = hour + "小时";
        } else {
            long minute = time / (60 * 1000l);
            if (minute > 0) {
                hhmm = minute + "分钟";
            } else {
                hhmm = "1分钟";
            }
        }
        return hhmm;
    }

    /**
     * Obtained through the application context and cached for all later calls.
     */
    private static ActivityManager activityManager = null;

    /**
     * @param mContext
     * @param packageName
     * @return
     * @Description : 判断packageName是否当前正在运行的程序
     */
    public static boolean isRunning(Context mContext, String packageName) {
        if (activityManager == null) {
            activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        }
        String runningActivity = "";
        // From API 21 the foreground process is found by reading the non-public processState field
        // through reflection.
        if (Build.VERSION.SDK_INT >= 21) {
        /*5.0以上获取方式，先通过重要性判断来减少循环次数*/
            Field processStateField = null;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentProcess = null;
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes with foreground importance are checked, and the first whose
                // processState is 2 is taken as the top process.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(process);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 2: 处于最顶层的进程状态
                    if (state != null && state == 2) {
                        currentProcess = process;
                        break;
                    }
                }
            }
            if (currentProcess != null) {
                String processName = currentProcess.processName;
                // Compares the process name, not a package from the process's package list,
                // against either the target package or a second fixed package name.
                return processName.equals(packageName)||processName.equals("com.gardazo.lockscreenmoney");
            } else {
                return false;
            }
        } else {
        /*5.0以下获取方式*/
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            ComponentName componentName = tasks.get(0).topActivity;
            runningActivity = componentName.getPackageName();
            return runningActivity.equals(packageName)||runningActivity.equals("com.gardazo.lockscreenmoney");
        }
    }

    /**
     * @param context
     * @Description : 发送广播以通知balance
     */
    public static void refreshBalanceByBroadcast(Context context) {
        Intent broadcast = new Intent();
        // The action comes from the SDK init message, so receivers must register for that same
        // action string.
        broadcast.setAction(AndOneManager.getInstance(context).getInitMsg().ACTION_REFRESH);
        context.sendBroadcast(broadcast);
    }

    public static void refreshRecoByBroadcast(Context context) {
    }

    /**
     * @param context
     * @Description : 发送奖励更新广播
     */
    public static void refreshRewardByBroadcast(Context context) {
        Intent broadcast = new Intent();
        // The same fixed action is used by both overloads; the other overload also adds a
        // "notifyContent" extra.
        broadcast.setAction("com.xxx.refresh.reward");
        context.sendBroadcast(broadcast);
    }

    /**
     * @param context
     * @Description : 发送奖励更新广播
     */
    public static void refreshRewardByBroadcast(Context context, String notifyContent) {
        Intent broadcast = new Intent();
        broadcast.putExtra("notifyContent", notifyContent);
        broadcast.setAction("com.xxx.refresh.reward");
        context.sendBroadcast(broadcast);
    }

    //保留2位小数（四舍五入）
    public static float getChangeNum(float num) {
        // Rounds half up to 2 decimal places, e.g. 1.236 becomes 1.24. The result is converted
        // back to float, so it may not print exactly.
        BigDecimal numb = new BigDecimal(num);
        num = numb.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return num;
    }

    public static float getChangeNum3(float num) {
        // Same as getChangeNum but with 3 decimal places, e.g. 0.1237 becomes 0.124.
        BigDecimal numb = new BigDecimal(num);
        num = numb.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
        return num;
    }

    /**
     * @param context
     * @param key
     * @return
     * @Description : manifest获取thrid SDK_ID
     */
    public static String getThridSdkId(Context context, String key) {
        String code = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai;
            try {
                ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Reads the value as an int and returns it as text. A key missing from the bundle
                // yields "0", while a missing meta-data bundle is caught and gives null.
                int prefInt = ai.metaData.getInt(key);
                code = prefInt + "";
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * @param file
     * @Description : 覆盖写的操作
     */
    public static void writeTxtFile(File file, String msg) throws IOException {
        RandomAccessFile randomFile = null;
        try {
            String mess = msg + "\r\n";
            // Mode "rw" creates the file when it is absent, and setLength(0) clears old content.
            // writeBytes keeps only the low byte of each char, so text outside Latin-1 is stored
            // changed.
            randomFile = new RandomAccessFile(file, "rw");
            randomFile.setLength(0);
            randomFile.writeBytes(mess);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomFile != null) {
                try {
                    randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param file
     * @return
     * @Description : 读取TXT
     */
    public static String readTxtFile(File file) {
        // Every line read gets "\r\n" appended, so a file written with "abc" by writeTxtFile reads
        // back as "abc\r\n". A missing file returns "".
        String readStr = "";
        try {
            FileReader input = new FileReader(file);
            BufferedReader buffRead = new BufferedReader(input);

            String content = null;
            while ((content = buffRead.readLine()) != null) {
                readStr += content + "\r\n";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStr;
    }
}

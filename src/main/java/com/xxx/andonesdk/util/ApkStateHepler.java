/*
 * Decides whether a task tied to an app package is shown and which label its button carries. The
 * three status methods share one visibility gate: network type, SIM operator against the task's
 * signal codes, and absence of a named directory on external storage. They then branch on whether
 * the package is installed or its APK sits in the download folder. Downloaded package names are
 * read into a static list shared by all callers and kept until clearPackArrayList. canSign
 * separately applies the 24-hour and count limits for repeat sign-ins.
 */
package com.xxx.andonesdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xxx.andonesdk.AndOneManager;

import java.io.File;
import java.util.ArrayList;

/**
 * used for set status of task
 * 
 * 
 */
public class ApkStateHepler {

    /** install，下载 */
    public static final int APK_DOWN = 20;
    /** install，安装 */
    public static final int APK_INS = 21;
    /** install，体验 */
    public static final int APK_EXP = 22;
    /** no show, 不显示 */
    public static final int APK_NO_SHOW = 23;
    /** reg and install，体验，注册状态为未完成 */
    public static final int APK_REGI_1 = 24;
    /** reg and install，安装，注册状态为未完成 */
    public static final int APK_REGI_2 = 25;
    /** reg and install，下载，注册状态为未完成 */
    public static final int APK_REGI_3 = 26;
    
    /**
     * Button labels, chosen by getAppsBtnStatus.
     */
    public static final String APP_DOWN = "下载";
    public static final String APP_INS = "安装";
    public static final String APP_EXP = "体验";
    public static final String APP_OPEN = "打开";
    public static final String APP_REGI = "签到";
    /** can show, returned by getApkInfoStatus */
    public static final int APK_CAN_SHOW = 30;
    /** below for getAppsShowStatusForTask */
    public static final int APK_NO_REGI_TASK_1 = 27;
    public static final int APK_NO_REGI_TASK_2 = 28;
    public static final int APK_NO_REGI_TASK_3 = 29;

    /**
     * Filled on first use by getApkPkgNameByPath and kept for the life of the process.
     */
    private static PackageManager packageManager;

    /**
     * Package names parsed from APKs in the download folder; an empty list means not yet scanned,
     * so getIsDone rebuilds it only then.
     */
    private static ArrayList<String> packArrayList = new ArrayList<String>();

    /**
     * Unknown status values, including APK_NO_SHOW and APK_CAN_SHOW, fall back to the download
     * label.
     */
    public static String getAppsBtnStatus(int status) {
        String temp = APP_DOWN;
        switch (status) {
            case APK_DOWN:
                temp = APP_DOWN;
                break;
            case APK_INS:
                temp = APP_INS;
                break;
            case APK_EXP:
                temp = APP_EXP;
                break;
            case APK_REGI_1:
            case APK_REGI_2:
            case APK_REGI_3:
                temp = APP_REGI;
                break;
            case APK_NO_REGI_TASK_1:
            case APK_NO_REGI_TASK_2:
            case APK_NO_REGI_TASK_3:
                temp = APP_OPEN;
                break;
        }
        return temp;
    }
    
    /**
     * 根据网络、信号、目录、安装和下载情况返回显示状态
     * */
    
    public static int getAppsShowStatus(Context context, int task_nw,String bundle,int rightIns, int canExpri,  String packageName, int canSign,
            int task_soc) {
        // 是否显示，true为显示
        
        boolean isShow = true;
        // The gates run in order and stop at the first failure: network type, then SIM signal,
        // then the directory check.
        if (!checkIsShowByNet(context, task_nw)) {
            isShow = false;
        } else if (!checkIsShowBySignal(context, task_soc)) {
            isShow = false;
        } else {
            // A top-level directory on external storage named bundle hides the task; an empty
            // bundle or the literal string null skips this check, and an unreadable storage root
            // (listFiles null) leaves the task shown.
            if (bundle != null && bundle.length() > 0 && !bundle.equals("null")) {
                File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File[] files = external.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory() && file.getName().equals(bundle)) {
                            isShow = false;
                            break;
                        }
                    }
                }
            }
        }
        // If installed and rightIns is 1, the result is APK_EXP for canExpri 1 or APK_REGI_1 for
        // canSign 1. If the APK is downloaded, the result is APK_INS or APK_REGI_2. Otherwise it
        // is APK_DOWN or APK_REGI_3. Every other combination ends at APK_NO_SHOW.
        if (isShow) {
            boolean isInstall = isInstalled(context, packageName);
            if (isInstall) {
                if (rightIns == 1) {
                    if (canExpri == 1) {
                        return APK_EXP;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_1;
                        }
                    }
                }
            } else{
                // getIsDone answers from the cached package list, so an APK added after the first
                // scan counts as downloaded only after clearPackArrayList.
                boolean isDone = getIsDone(context, packageName);
                if (isDone) {
                    if (canExpri == 1) {
                        return APK_INS;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_2;
                        }
                    }
                } else {
                    if (canExpri == 1) {
                        return APK_DOWN;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_3;
                        }
                    }
                }
            }
        } else {
            return APK_NO_SHOW;
        }
        return APK_NO_SHOW;
    }

    /**
     * Runs the same checks as getAppsShowStatus but answers only APK_CAN_SHOW or APK_NO_SHOW, and
     * canSign is ignored. When the app is not installed, only canExpri decides, whether or not the
     * APK is downloaded.
     */
    public int getApkInfoStatus(Context context, int task_nw,String bundle,int rightIns, int canExpri,  String packageName, int canSign,
            int task_soc) {
        // 是否显示，true为显示
        boolean isShow = true;
        if (!checkIsShowByNet(context, task_nw)) {
            isShow = false;
        } else if (!checkIsShowBySignal(context, task_soc)) {
            isShow = false;
        } else {
            if (bundle != null && bundle.length() > 0 && !bundle.equals("null")) {
                File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File[] files = external.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory() && file.getName().equals(bundle)) {
                            isShow = false;
                            break;
                        }
                    }
                }
            }
        }
        // Example: installed with rightIns 1 and canExpri 0 gives APK_NO_SHOW here, but APK_REGI_1
        // from getAppsShowStatus when canSign is 1.
        if (isShow) {
            boolean isInstall = isInstalled(context, packageName);
            if (isInstall) {
                if (rightIns == 1 && canExpri == 1) {
                    return APK_CAN_SHOW;
                }
                return APK_NO_SHOW;
            } else {
                boolean isDone = getIsDone(context, packageName);
                if (isDone) {
                    return canExpri == 1 ? APK_CAN_SHOW : APK_NO_SHOW;
                } else {
                    return canExpri == 1 ? APK_CAN_SHOW : APK_NO_SHOW;
                }
            }
        } else {
            return APK_NO_SHOW;
        }
    }

    /**
     * Like getAppsShowStatus, except that where canSign is not 1 it returns APK_NO_REGI_TASK_1,
     * 2 or 3 instead of hiding. An installed app with rightIns other than 1 still gets
     * APK_NO_SHOW.
     */
    public static int getAppsShowStatusForTask(Context context, int task_nw,String bundle,int rightIns, int canExpri,  String packageName,
            int canSign, int task_soc) {
        // 是否显示，true为显示
        
        boolean isShow = true;
        if (!checkIsShowByNet(context, task_nw)) {
            isShow = false;
        } else if (!checkIsShowBySignal(context, task_soc)) {
            isShow = false;
        } else {
            // Unlike the other two methods, the literal string null is not excluded here, so a
            // directory with that name would hide the task.
            if (bundle != null && bundle.length() > 0) {
                File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                File[] files = external.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isDirectory() && file.getName().equals(bundle)) {
                            isShow = false;
                            break;
                        }
                    }
                }
            }
        }
        if (isShow) {
            boolean isInstall = isInstalled(context, packageName);
            if (isInstall) {
                if (rightIns == 1) {
                    if (canExpri == 1) {
                        return APK_EXP;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_1;
                        } else {
                            // Installed, rightIns 1, and neither canExpri nor canSign equal to 1:
                            // shown with the open label instead of hidden.
                            return APK_NO_REGI_TASK_1;
                        }
                    }
                }
            } else{
                boolean isDone = getIsDone(context, packageName);
                if (isDone) {
                    if (canExpri == 1) {
                        return APK_INS;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_2;
                        } else {
                            return APK_NO_REGI_TASK_2;
                        }

                    }
                } else {
                    if (canExpri == 1) {
                        return APK_DOWN;
                    } else {
                        if (canSign == 1) {
                            return APK_REGI_3;
                        } else {
                            return APK_NO_REGI_TASK_3;
                        }
                    }
                }
            }
        } else {
            return APK_NO_SHOW;
        }
        return APK_NO_SHOW;
    }

    /**
     * Any package the PackageManager cannot resolve, signalled by NameNotFoundException, counts as
     * not installed.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
    private static boolean getIsDone(Context context, String packageName) {
        boolean result = false;
        // A missing or empty download folder reports not downloaded without touching the cached
        // list.
        File[] files = new File(AndOneManager.downloadPath).listFiles();
        if (files == null || files.length <= 0) {
            return result;
        } else {// 判断是否以下载完成
            // Scans only while the list is empty; files that are not readable APKs yield no name
            // and are skipped, so a folder holding only such files is rescanned on every call.
            if (packArrayList.size() == 0) {
                for (File file : files) {
                    String pack = getApkPkgNameByPath(context, file.getPath());
                    if(!TextUtils.isEmpty(pack)){
                        packArrayList.add(pack);
                    }
                }
            }
            for (int i = 0; i < packArrayList.size(); i++) {
                // Exact, case-sensitive match; a null packageName matches nothing.
                if (packArrayList.get(i).equals(packageName)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Call after the download folder changes so that the next getIsDone rescans it.
     */
    public static void clearPackArrayList(){
        packArrayList.clear();
    }
    private static String getApkPkgNameByPath(Context context,String path) {
        if(packageManager == null){
            packageManager = context.getPackageManager();
        }
        // Parses the archive file without installing it; null for anything that is not a valid
        // package.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            return appInfo.packageName;
        }
        return null;
    }

    /**
     * A missing SIM operator, or one outside the listed codes, always passes; for a listed code,
     * signal_type must be one of that group's accepted codes, each of which contains 1 for the
     * first group, 3 for the second and 2 for the third. Example: operator 46003 with signal_type
     * 13 fails, and with 23 it passes.
     */
    private static boolean checkIsShowBySignal(Context context, int signal_type) {
        boolean result = false;
        String imsi = getSimOperator(context);
        if (imsi != null) {
            if (imsi.equals("46000") || imsi.equals("46002") || imsi.equals("46007")) {
                if(signal_type == 1 || signal_type == 12 || signal_type == 13||  signal_type == 123 ){
                    result = true;
                }
            } else if (imsi.equals("46001")|| imsi.equals("46006")) {
                if(signal_type == 3 || signal_type == 13 || signal_type == 23||  signal_type == 123 ){
                    result = true;
                }
            } else if (imsi.equals("46003")) {
                if(signal_type == 2 || signal_type == 12 || signal_type == 23||  signal_type == 123 ){
                    result = true;
                }
            }else{
                result = true;
            }
        }else{
            result = true;
        }
        return result;
    }

    /**
     * task_nw digits map onto network types as 1 to 3, 2 to 2 and 3 to 1; combined codes allow
     * either, 123 allows all, and any other code hides. Example: task_nw 13 with network 1 passes.
     * A network type of -1 always passes.
     */
    private static boolean checkIsShowByNet(Context context, int task_nw) {
        int network = NetworkTypeHelper.getInstance().getNetworkType(context);
        boolean result = true;
        if(network == -1){
            return true;
        }
        switch (task_nw) {
            case 2:
                result = network == 2;
                break;
            case 3:
                result = network == 1;
                break;
            case 23:
                result = network == 2 || network == 1;
                break;
            case 1:
                result = network == 3;
                break;
            case 12:
                result = network == 2 || network == 3;
                break;
            case 13:
                result = network == 3 || network == 1;

                break;
            case 123:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * An empty operator string becomes null, so checkIsShowBySignal passes it like a missing
     * value.
     */
    private static String getSimOperator(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = phoneMgr.getSimOperator();
        if (imsi == null || imsi.equals("")) {
            return null;
        }
        return imsi;
    }

    /**
     * 判断是否能完成相应签到.
     * 距离上次签到和该任务时间均不少于24小时,且签到数量小于上限时才可以签到.
     * */

    public static boolean canSign(long lastSignTime,long taskSignTime,int taskLimit, int signCount) {
        // Example: lastSignTime 25 hours ago, taskSignTime 0, signCount 2 and taskLimit 3 give
        // true; 23.9 hours truncates to 23 and gives false.
        long currentTime = System.currentTimeMillis();
        // A lastSignTime of 0 refuses outright, while a taskSignTime of 0 is treated as 24 hours
        // elapsed.
        if(lastSignTime == 0){
            return false;
        }
        // Integer division truncates to whole hours, so 47h59m counts as 47.
        int intervalLastSign = (int) (((currentTime - lastSignTime) / 1000)/(60*60));//距离第前一次签到的时间
        int intervalTaskSign = taskSignTime==0?24:(int) (((currentTime - taskSignTime) / 1000)/(60*60));//距离该任务第一次执行的时间
        boolean timeLimit = intervalLastSign>=24;
        return timeLimit && (signCount < taskLimit) && (intervalTaskSign >= 24);
    }

}

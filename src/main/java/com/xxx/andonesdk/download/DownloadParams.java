/*
 * Serializable bundle describing one download; DownloadManager passes it to each task and puts it
 * into intents as an extra. The task writes the notification id, progress rate and resolved file
 * name back into it, so a later "redownload" intent starts with those values.
 */
package com.xxx.andonesdk.download;

import java.io.File;
import java.io.Serializable;

public class DownloadParams implements Serializable {

    private static final long serialVersionUID = 8578764260763320162L;

    /**
     * Same text as the extra key DownloadManager uses when putting these params into an intent.
     */
    public static final String NAME = "DownloadParams";
    /**
     * Not set by the constructor; it stays 0 until a DownloadTask assigns one.
     */
    public int notificationID;
    public DownloadType downloadType;
    public int startPos;
    public String url;
    public String notifyFileName;
    public String packageName;
    public File fileDir;
    public String message;
    public long rate; // 下载进度百分比,如20表示20%
    public String filename;
    public int point;
    public String memo; // 备注
    public int isis;
    public int apkType;
    public long expTime;
    public float expReward;
    public int condition;
    public String toastMsg;
    public int expType;
    public boolean isNeedActive;

    public DownloadParams(int isis, DownloadType downloadType, int startPos, String url, String notifyFileName, String packageName, File fileDir, int point, String message, String memo, int apkType, long expTime, float expReward, int condition, String toastMsg, int expType, boolean isNeedActive) {
        super();
        this.isis = isis;
        this.downloadType = downloadType;
        this.startPos = startPos;
        this.url = url;
        this.notifyFileName = notifyFileName;
        this.packageName = packageName;
        this.fileDir = fileDir;
        this.point = point;
        this.message = message;
        this.rate = 0;
        // Starts as the package name and is replaced by the name taken from the server response.
        this.filename = packageName;
        this.memo = memo;
        this.apkType = apkType;
        this.expTime = expTime;
        this.expReward = expReward;
        this.condition = condition;
        this.toastMsg = toastMsg;
        this.expType = expType;
        this.isNeedActive = isNeedActive;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }
}

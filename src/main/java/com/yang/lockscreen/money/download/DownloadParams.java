/*
 * Holds everything one download request carries, from the source URL and target directory to the
 * reward settings, as a Serializable value so it can be passed whole between components. The
 * constructor fills every field except notificationID, sets rate to 0 and seeds filename from
 * packageName. The few getter and setter pairs act on fields that are also public, so reads
 * through either path see the same state.
 */
package com.yang.lockscreen.money.download;

import java.io.File;
import java.io.Serializable;

public class DownloadParams implements Serializable {

	public static final String NAME = "DownloadParams";

	/**
	 * The fixed id lets a serialized instance still read back after compatible field changes;
	 * changing the number makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 8578764260763320162L;
	/**
	 * 应用id
	 */
	public int isis;
	/**
	 * 下载类型
	 * 01.用户自己下载 2.公告中心下载 3.任务中心精品推荐 4.任务中心应用墙 5.推送 6.转发 7.锁屏中心 8.第三方接口待定
	 */
	public DownloadType downloadType;

	/**
	 * 应用广告起始位置
	 */
	public int startPos;
	public String url;
	public String notifyFileName;
	public String packageName;
	/**
	 *  文件所在目录
	 */
	public File fileDir;
	/**
	 * The constructor does not set this, so it reads 0 until setNotificationID is called.
	 */
	public int notificationID;
	/**
	 * 应用点数
	 */
	public int point;
	/**
	 * 下载消息
	 */
	public String message;
	/**
	 * 下载文件的文件名
	 */
	public String filename;
	
	public long rate;//下载速度
	
	public String memo;//备注
	
	/**
	 * apk类型
	 */
	public int apkType;
	/**
	 * 经验奖励的有效时间
	 */
	public long expTime;
	/**
	 * 经验奖励的经验值
	 */
	public float expReward;
	/**
	 * 经验奖励的条件，1为打开
	 */
	public int condition;
	/**
	 * 提示内容
	 */
	public String toastMsg;
	/**
	 * 经验奖励类型，0为打开应用，1为领取
	 */
	public int expType;
	
	public DownloadParams(int isis, DownloadType downloadType,
			int startPos, String url, String notifyFileName,String packageName,
			File fileDir, 
			int point, String message,String memo ,int apkType,long expTime,
			float expReward,int condition,String toastMsg,int expType) {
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
		// Speed starts at 0 and changes only through setRate or a direct write to the public
		// field.
		this.rate = 0l;
		// The file name starts equal to the package name: a packageName of "a.b" gives filename
		// "a.b" until setFilename replaces it.
		this.filename = packageName;
		this.memo=memo;
		this.apkType=apkType;
		this.expTime=expTime;
		this.expReward=expReward;
		this.condition=condition;
		this.toastMsg=toastMsg;
		this.expType=expType;
		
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

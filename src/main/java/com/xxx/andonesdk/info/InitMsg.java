/*
 * Plain holder of public, mutable strings and one flag, with no logic; fields left unset stay null
 * or false.
 */
package com.xxx.andonesdk.info;

public class InitMsg {
	public String title;
	public String DOWNLOAD_PATH;
 	public String ACTION_REFRESH;
	public String urlSign;
	public String urlExpri;
	public String urlInstall;
	public String urlDownload;
	public String urlThridExpri;
	public String urlPostPic;
	public String urlActive;
	public String urlGetApkState;
	public String uid;
	public String imei;
	public String newID;
	public boolean isNew;
	public String platform;
}

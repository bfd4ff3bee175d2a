/*
 * Holds one app ad's details as parsed from a server JSON object, plus local fields that track
 * signing in and trying the app out. create builds one instance from one JSON object and returns
 * null when a required key is missing. parserJSON reads a response envelope of version, status and
 * an array of such objects, and records the outcome in the public version, code and ok fields.
 * fixedName, fixedIntro, apkPoint, apkType, apkCurState and taskState are private and no parsing
 * sets them, so they are filled only through their setters. No serialVersionUID is declared, so
 * the computed one applies and changing the fields makes older serialized copies unreadable.
 */
package com.xxx.andonesdk.info;

import android.content.Context;
import android.text.Spanned;

import com.xxx.andonesdk.util.Logger;

import java.io.Serializable;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apk广告信息实体单元
 */
public class ApkInfo implements Serializable{

	/**
	 * Each key text is an underscore followed by the name of one of the local progress fields
	 * further down.
	 */
	public static String KEY_SIGNTIMESHAD = "_signTimesHad";
	public static String KEY_SIGNDATE = "_signDate";
	public static String kEY_EXPRIDATE = "_expriDate";
	public static String KEY_RIGHTINS = "_rightIns";
	public static String KEY_CANSIGN = "_canSign";
	public static String KEY_CANEXPRI = "_canExpri";
	
	private int apkId;// Apk广告ID
	private String apkTitle;// Apk标题
	private String apkIntro;// Apk简介
	private String apkPkg;// Apk包名
	private String apkCata;// Apk分类
	private String apkLogo;// Apk图标URL
	private String apkShow0;// Apk第一张图片URL
	private String apkShow1;// Apk第二张图片URL
	private String apkDnUrl;// Apk下载URL
	private String apkSize;// Apk大小
	/**
	 * Read from the required net key.
	 */
	private int apkNet;
	private int apkExperienceType;// 体验类型
	private float apkExpriRewd;// 体验奖励
	private long apkExpriTime;// 体验奖励间隔
	private String apkExpriExp;// 体验说明
	private float apkSignRewd;// 签到奖励
	private long apkSignTime;// 签到间隔
	/**
	 * Read from the required sign_times key.
	 */
	private int apkSignTimes;
	private int apkSort;// 排序权重
	private int apkSignalType;// 信号类型
	private int apkPoint;// 展示点
	/**
	 * Kept apart from type below; no parsing sets it, so it stays 0 until setApkType is called.
	 */
	private int apkType;
	private String apkCurState;// 当前状态
	private int taskState;// 当前状态
	/**
	 * Comes from the optional type key and stays 0 when that key is absent.
	 */
	private int type;
	/**
	 * Comes from the optional expriShow key, which only create reads; it stays 0 when the key is
	 * absent.
	 */
	private int webExpriShow;
	/**
	 * Comes from the optional dayReward key, which only create reads; it stays 0 when the key is
	 * absent.
	 */
	private int webDayReward;
	
	// 修饰字段
	private String fixedName;// 修饰后的标题
	private Spanned fixedIntro;// 修饰后的简介

	// 时间位修饰字段
	private int signTimesHad;// 当前签到次数
	private long signDate;	 // 最近签到日期
	private long expriDate;	 // 最近体验日期
	/**
	 * create starts it at 0.
	 */
	private int rightIns;
	private int canSign;	 // 是否能签到
	private int canExpri;    // 是否能体验

	/**
	 * parserJSON writes version, code and ok, and callers read them directly; code comes from the
	 * s key.
	 */
	public int version;
	public int code;
	public boolean ok=false;
	
	/**
	 * A null object, or any required key from id through signal_type that is missing or of the
	 * wrong type, gives null. In the second case the JSONException is caught and the partly built
	 * object is dropped.
	 */
	public static ApkInfo create(Context context,JSONObject obj){
		ApkInfo ret=null;
		if(obj!=null){
			try {
				ret=new ApkInfo();
				ret.setApkId(obj.getInt("id"));
				ret.setApkTitle(obj.getString("name"));
				// The URL decoding turns percent escapes and plus signs back into characters, so
				// "a%2Fb+c" becomes "a/b c". A malformed escape throws IllegalArgumentException,
				// which the JSONException catch does not handle, so it reaches the caller.
				ret.setApkLogo(URLDecoder.decode(obj.getString("logo")));
				ret.setApkIntro(obj.getString("summary"));
				// The server's show1 goes into apkShow0 and show2 goes into apkShow1.
				ret.setApkShow0(URLDecoder.decode(obj.getString("show1")));
				ret.setApkShow1(URLDecoder.decode(obj.getString("show2")));
				ret.setApkPkg(obj.getString("pkg"));
				ret.setApkCata(obj.getString("cata"));
				ret.setApkDnUrl(URLDecoder.decode(obj.getString("dnUrl")));
				ret.setApkSize(obj.getString("size"));
				ret.setApkNet(obj.getInt("net"));
				ret.setApkExperienceType(obj.getInt("experienceType"));
				// The double is narrowed to float, which keeps about seven significant digits.
				ret.setApkExpriRewd((float) obj.getDouble("expri_rewd"));
				ret.setApkExpriTime(obj.getLong("expri_time"));
				ret.setApkExpriExp(obj.getString("expri_exp"));
				ret.setApkSignRewd((float) obj.getDouble("sign_rewd"));
				ret.setApkSignTime(obj.getLong("sign_time"));
				ret.setApkSignTimes(obj.getInt("sign_times"));
				ret.setApkSort(obj.getInt("sort"));
				ret.setApkSignalType(obj.getInt("signal_type"));
				
				// Checking with has lets an absent optional key leave the field at 0, instead of
				// throwing and losing the whole object.
				if(obj.has("type")){
					ret.setType(obj.getInt("type"));
				}
				
				if(obj.has("expriShow")){
					ret.setWebExpriShow(obj.getInt("expriShow"));
				}
				
				if(obj.has("dayReward")){
					ret.setWebDayReward(obj.getInt("dayReward"));
				}
				
				// Local progress starts fresh for each parsed object: no sign-ins counted, both
				// dates at -1, rightIns 0, canSign 0 and canExpri 1.
				ret.setApkSignTimesHad(0);
				ret.setApkSignDate(-1);
				ret.setApkExpriDate(-1);
				ret.setApkRightIns(0);
				ret.setApkCanSign(0);
				ret.setApkCanExpri(1);
				
			} catch (JSONException e) {
				// Callers therefore get either an object with every required key filled, or null.
				ret=null;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Sets ok to false, then parses data as an envelope holding version, s and r. Each element of
	 * r must carry the same required keys as in create, with only type optional. Any JSONException
	 * is printed and logged and leaves ok false. Since version and code are assigned first, they
	 * may already hold new values when a later step fails.
	 */
	public void parserJSON(Context context,String data){
		ok=false;
		try {
			JSONObject jsonObj = new JSONObject(data);
			version = jsonObj.getInt("version");
			code = jsonObj.getInt("s");
			// r is read as a string and then parsed again, so its text must itself be a JSON
			// array.
			String arrStr = jsonObj.getString("r");
			JSONArray jsonArr = new JSONArray(arrStr);
			int aLen = jsonArr.length();
			for (int j = 0; j < aLen; j++) {
				JSONObject jObj = jsonArr.getJSONObject(j);
				ApkInfo ai = new ApkInfo();
				ai.setApkId(jObj.getInt("id"));
				ai.setApkTitle(jObj.getString("name"));
				ai.setApkLogo(URLDecoder.decode(jObj.getString("logo")));
				ai.setApkIntro(jObj.getString("summary"));
				ai.setApkShow0(URLDecoder.decode(jObj.getString("show1")));
				ai.setApkShow1(URLDecoder.decode(jObj.getString("show2")));
				ai.setApkPkg(jObj.getString("pkg"));
				ai.setApkCata(jObj.getString("cata"));
				ai.setApkDnUrl(URLDecoder.decode(jObj.getString("dnUrl")));
				ai.setApkSize(jObj.getString("size"));
				ai.setApkNet(jObj.getInt("net"));
				ai.setApkExperienceType(jObj.getInt("experienceType"));
				ai.setApkExpriRewd((float) jObj.getDouble("expri_rewd"));
				ai.setApkExpriTime(jObj.getLong("expri_time"));
				ai.setApkExpriExp(jObj.getString("expri_exp"));
				ai.setApkSignRewd((float) jObj.getDouble("sign_rewd"));
				ai.setApkSignTime(jObj.getLong("sign_time"));
				ai.setApkSignTimes(jObj.getInt("sign_times"));
				ai.setApkSort(jObj.getInt("sort"));
				ai.setApkSignalType(jObj.getInt("signal_type"));
				
				if(jObj.has("type")){
					ai.setType(jObj.getInt("type"));
				}
			}
			// ok is reached only when the envelope and every array element parsed without a
			// JSONException.
			ok=true;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		}
	}
	
	public int getApkId() {
		return apkId;
	}

	public void setApkId(int apkId) {
		this.apkId = apkId;
	}

	public String getApkTitle() {
		return apkTitle;
	}

	public void setApkTitle(String apkTitle) {
		this.apkTitle = apkTitle;
	}

	public String getApkIntro() {
		return apkIntro;
	}

	public void setApkIntro(String apkIntro) {
		this.apkIntro = apkIntro;
	}

	public String getApkPkg() {
		return apkPkg;
	}

	public void setApkPkg(String apkPkg) {
		this.apkPkg = apkPkg;
	}

	public String getApkCata() {
		return apkCata;
	}

	public void setApkCata(String apkCata) {
		this.apkCata = apkCata;
	}
	
	public String getApkLogo() {
		return apkLogo;
	}

	public void setApkLogo(String apkLogo) {
		this.apkLogo = apkLogo;
	}

	public String getApkShow0() {
		return apkShow0;
	}

	public void setApkShow0(String apkShow0) {
		this.apkShow0 = apkShow0;
	}

	public String getApkShow1() {
		return apkShow1;
	}

	public void setApkShow1(String apkShow1) {
		this.apkShow1 = apkShow1;
	}

	public String getApkDnUrl() {
		return apkDnUrl;
	}

	public void setApkDnUrl(String apkDnUrl) {
		this.apkDnUrl = apkDnUrl;
	}

	public String getApkSize() {
		return apkSize;
	}

	public void setApkSize(String apkSize) {
		this.apkSize = apkSize;
	}

	public int getApkNet() {
		return apkNet;
	}

	public void setApkNet(int apkNet) {
		this.apkNet = apkNet;
	}

	public int getApkExperienceType() {
		return apkExperienceType;
	}

	public void setApkExperienceType(int apkExperienceType) {
		this.apkExperienceType = apkExperienceType;
	}

	public float getApkExpriRewd() {
		return apkExpriRewd;
	}

	public void setApkExpriRewd(float apkExpriRewd) {
		this.apkExpriRewd = apkExpriRewd;
	}

	public String getApkExpriExp() {
		return apkExpriExp;
	}

	public void setApkExpriExp(String apkExpriExp) {
		this.apkExpriExp = apkExpriExp;
	}

	public long getApkExpriTime() {
		return apkExpriTime;
	}

	public void setApkExpriTime(long apkExpriTime) {
		this.apkExpriTime = apkExpriTime;
	}

	public float getApkSignRewd() {
		return apkSignRewd;
	}

	public void setApkSignRewd(float apkSignRewd) {
		this.apkSignRewd = apkSignRewd;
	}

	public long getApkSignTime() {
		return apkSignTime;
	}

	public void setApkSignTime(long apkSignTime) {
		this.apkSignTime = apkSignTime;
	}

	public int getApkSignTimes() {
		return apkSignTimes;
	}

	public void setApkSignTimes(int apkSignTimes) {
		this.apkSignTimes = apkSignTimes;
	}

	public int getApkSort() {
		return apkSort;
	}

	public void setApkSort(int apkSort) {
		this.apkSort = apkSort;
	}

	public int getApkSignalType() {
		return apkSignalType;
	}

	public void setApkSignalType(int apkSignalType) {
		this.apkSignalType = apkSignalType;
	}

	public int getApkPoint() {
		return apkPoint;
	}

	public void setApkPoint(int apkPoint) {
		this.apkPoint = apkPoint;
	}

	public int getApkType() {
		return apkType;
	}

	public void setApkType(int apkType) {
		this.apkType = apkType;
	}

	public String getFixedName() {
		return fixedName;
	}

	public void setFixedName(String fixedName) {
		this.fixedName = fixedName;
	}

	public Spanned getFixedIntro() {
		return fixedIntro;
	}

	public void setFixedIntro(Spanned fixedIntro) {
		this.fixedIntro = fixedIntro;
	}

	/**
	 * The Apk-prefixed accessors from here through setApkCanExpri read and write signTimesHad,
	 * signDate, expriDate, rightIns, canSign and canExpri.
	 */
	public int getApkSignTimesHad() {
		return signTimesHad;
	}

	public void setApkSignTimesHad(int apkSignTimesHad) {
		this.signTimesHad = apkSignTimesHad;
	}

	public long getApkSignDate() {
		return signDate;
	}

	public void setApkSignDate(long apkSignDate) {
		this.signDate = apkSignDate;
	}

	public long getApkExpriDate() {
		return expriDate;
	}

	public void setApkExpriDate(long apkExpriDate) {
		this.expriDate = apkExpriDate;
	}

	public int getApkRightIns() {
		return rightIns;
	}

	public void setApkRightIns(int apkRightIns) {
		this.rightIns = apkRightIns;
	}

	public int getApkCanSign() {
		return canSign;
	}

	public void setApkCanSign(int apkCanSign) {
		this.canSign = apkCanSign;
	}

	public int getApkCanExpri() {
		return canExpri;
	}

	public void setApkCanExpri(int apkCanExpri) {
		this.canExpri = apkCanExpri;
	}

	public String getApkCurState() {
		return apkCurState;
	}

	public void setApkCurState(String apkCurState) {
		this.apkCurState = apkCurState;
	}
	
	/**
	 * Reads taskState, an int kept apart from the string apkCurState.
	 */
	public int getApkTaskState() {
		return taskState;
	}

	public void setApkTaskState(int taskState) {
		this.taskState = taskState;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWebExpriShow() {
		return webExpriShow;
	}

	public void setWebExpriShow(int webExpriShow) {
		this.webExpriShow = webExpriShow;
	}

	public int getWebDayReward() {
		return webDayReward;
	}

	public void setWebDayReward(int webDayReward) {
		this.webDayReward = webDayReward;
	}

	@Override
	public String toString() {
		// Lists every field except type, webExpriShow and webDayReward.
		return "ApkInfo [apkId=" + apkId + ", apkTitle=" + apkTitle
				+ ", apkIntro=" + apkIntro + ", apkPkg=" + apkPkg
				+ ", apkCata=" + apkCata + ", apkLogo=" + apkLogo
				+ ", apkShow0=" + apkShow0 + ", apkShow1=" + apkShow1
				+ ", apkDnUrl=" + apkDnUrl + ", apkSize=" + apkSize
				+ ", apkNet=" + apkNet + ", apkExperienceType="
				+ apkExperienceType + ", apkExpriRewd=" + apkExpriRewd
				+ ", apkExpriExp=" + apkExpriExp + ", apkExpriTime="
				+ apkExpriTime + ", apkSignRewd=" + apkSignRewd
				+ ", apkSignTime=" + apkSignTime + ", apkSignTimes="
				+ apkSignTimes + ", apkSort=" + apkSort + ", apkSignalType="
				+ apkSignalType + ", apkPoint=" + apkPoint + ", apkType="
				+ apkType + ", apkCurState=" + apkCurState +
				", apkTaskState=" + taskState +
				", fixedName=" + fixedName + ", fixedIntro=" + fixedIntro + ", apkSignTimesHad="
				+ signTimesHad + ", apkSignDate=" + signDate + ", apkExpriDate=" + expriDate
				+ ", apkRightIns=" + rightIns + ", apkCanSign=" + canSign + ", apkCanExpri=" + canExpri
				+ ", ok=" + ok + ", version="
				+ version + ", code=" + code + "]";
	}

}

/*
 * Plain holder for a user's profile and feature switches, filled only through its setters; nothing
 * in it parses or checks values. Flags are kept as int codes whose 0 and 1 meanings are noted
 * beside the fields, so callers compare against those numbers rather than booleans. toString lists
 * most fields for logging.
 */
package com.yang.lockscreen.money.info;

/**
 * 用户基本信息
 */
public class UserInfo {
	//uid 用户id
	//u_inv_apk框架分享地址
	//u_inv_apk_web 网页分享地址
	//u_is_per_info 是否完整资料0未完整，1已完整
	//u_can_regist 是否可以经过互邀注册，有设备id且第一次注册可以使用   0不可以，1可以
	private String uid;
	/**
	 * Every String field here stays null and every int field 0 until its setter runs.
	 */
	private String u_nick;//昵称
	private String u_email;//邮箱
	private String u_phone;//手机号
	private String u_qq;//qq号码
	private String u_alipay;//支付宝账号
	private String u_inv_apk;//用户邀请地址
	private String u_inv_apk_web;//用户邀请网页分享地址
	/**
	 * Because 0 is also what an unset field reads, a new instance looks incomplete and unable to
	 * register until these setters are called.
	 */
	private int u_is_per_info;//是否完整资料0未完整，1已完整
	private int u_can_regist;//是否可以经过互邀注册，有设备id且第一次注册可以使用   0不可以，1可以
	private int is_new_user;//是否是新用户
	/**
	 * These switches are plain ints, and the setters accept any value, including ones other than 0
	 * and 1.
	 */
	private int money_on;//是否开启赚钱中心模块
	private int survey_on;//是否开启问卷调查模块
	private int u_is_first_sign;//是否是首次登陆
	private int sdk_enabel;
	
	public int getSdk_enabel() {
		return sdk_enabel;
	}
	public void setSdk_enabel(int sdk_enabel) {
		this.sdk_enabel = sdk_enabel;
	}
	public int getU_is_first_sign() {
		return u_is_first_sign;
	}
	public void setU_is_first_sign(int u_is_first_sign) {
		this.u_is_first_sign = u_is_first_sign;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getU_is_per_info() {
		return u_is_per_info;
	}
	public void setU_is_per_info(int u_is_per_info) {
		this.u_is_per_info = u_is_per_info;
	}
	public int getU_can_regist() {
		return u_can_regist;
	}
	public void setU_can_regist(int u_can_regist) {
		this.u_can_regist = u_can_regist;
	}
	public String getU_inv_apk() {
		return u_inv_apk;
	}
	public void setU_inv_apk(String u_inv_apk) {
		this.u_inv_apk = u_inv_apk;
	}
	public String getU_inv_apk_web() {
		return u_inv_apk_web;
	}
	public void setU_inv_apk_web(String u_inv_apk_web) {
		this.u_inv_apk_web = u_inv_apk_web;
	}
	public String getU_phone() {
		return u_phone;
	}
	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}
	public String getU_qq() {
		return u_qq;
	}
	public void setU_qq(String u_qq) {
		this.u_qq = u_qq;
	}
	public String getU_alipay() {
		return u_alipay;
	}
	public void setU_alipay(String u_alipay) {
		this.u_alipay = u_alipay;
	}
	public String getU_nick() {
		return u_nick;
	}
	public void setU_nick(String u_nick) {
		this.u_nick = u_nick;
	}
	public String getU_email() {
		return u_email;
	}
	public void setU_email(String u_email) {
		this.u_email = u_email;
	}
	public int getIs_new_user() {
		return is_new_user;
	}
	public void setIs_new_user(int is_new_user) {
		this.is_new_user = is_new_user;
	}
	public int getMoney_on() {
		return money_on;
	}
	public void setMoney_on(int money_on) {
		this.money_on = money_on;
	}
	public int getSurvey_on() {
		return survey_on;
	}
	public void setSurvey_on(int survey_on) {
		this.survey_on = survey_on;
	}
	
	/**
	 * Leaves out u_is_first_sign and sdk_enabel but includes the phone, QQ, Alipay and email
	 * values, so logging the result writes those values too.
	 */
	@Override
	public String toString() {
		return "UserInfo [uid=" + uid + ", u_is_per_info=" + u_is_per_info
				+ ", u_can_regist=" + u_can_regist + ", u_inv_apk="
				+ u_inv_apk + ", u_inv_apk_web=" + u_inv_apk_web + ", u_phone="
				+ u_phone + ", u_qq=" + u_qq + ", u_alipay=" + u_alipay
				+ ", u_nick=" + u_nick + ", u_email=" + u_email
				+ ", is_new_user=" + is_new_user + ", money_on=" + money_on
				+ ", survey_on=" + survey_on + "]";
	}
	
	
	
}

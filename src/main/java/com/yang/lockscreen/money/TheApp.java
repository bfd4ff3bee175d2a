/*
 * Application object that holds state for the whole process. onCreate publishes the instance
 * through a static field, builds one ImageManager cached under the root path plus
 * MyConstants.CACHE_PATH, and starts with an empty UserInfo. The other members are shared state
 * that screens read and write through getters and setters: money figures, counters, share text and
 * flags. The money getters pass stored values through MyUtils.getChangeNum, while the _or getters
 * return them raw.
 */
package com.yang.lockscreen.money;

import android.app.Application;
import android.content.pm.PackageManager;

import com.yang.lockscreen.money.info.UserInfo;
import com.yang.lockscreen.money.loadhepler.ImageManager;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 初始化Application
 * 
 */
public class TheApp extends Application {

	/**
	 * Null until onCreate runs, so getInstance returns null if called before the application is
	 * created.
	 */
	private static TheApp appInstance;

	public static TheApp getInstance() {
		return appInstance;
	}

	private ImageManager mImageManager;
	public static boolean isExit;
	private UserInfo userInfo;
	/**
	 * 轮询使用 开始检测第index个锁屏
	 */
	public static int lock_index;
	public static int lock_app_index;
	private float balance;
	private float total_income;
	private float invite_income;
	/**
	 * Starts at -1 rather than 0, so -1 means no count has been stored yet; convert_nums uses the
	 * same default.
	 */
	private int invite_nums = -1;
	private float survey_income;
	private float convert_money;
	private float real_money;
	private int convert_nums = -1;

	private String shareTitle = "";
	private String shareContent = "";
	
	/**
	 * Starts as an empty list; getShareList hands out this same instance, so edits by callers
	 * change the stored list.
	 */
	private List<String> shareList=new ArrayList<String>();

	/**
	 * 数据表是否创建成功
	 */
	private boolean isInit;
	/**
	 * 注册次数标识
	 */
	private int registTimes;

	/**
	 * 数据库 版本
	 */
	private int VerId;

	/**
	 * 
	 * 最大的通知ID
	 */
	private int noti_max_id;

	@Override
	public void onCreate() {
		super.onCreate();
		// Reset to false on every process start; only setInit changes it afterwards.
		setInit(false);
		String path = MyUtils.getRootPath();
		appInstance = this;
		mImageManager = new ImageManager(getApplicationContext(), new File(
				path + MyConstants.CACHE_PATH));
		userInfo = new UserInfo();
	}

	public float getSurvey_income() {
		return survey_income;
	}

	public int getNoti_max_id() {
		return noti_max_id;
	}

	public void setNoti_max_id(int noti_max_id) {
		this.noti_max_id = noti_max_id;
	}

	public void setSurvey_income(float survey_income) {
		this.survey_income = survey_income;
	}

	public ImageManager getImageManager() {
		return mImageManager;
	}

	/**
	 * 判断APP是否安装
	 * 
	 * @param packagename
	 * @return
	 */
	public final boolean isInstalled(String packagename) {
		// getPackageInfo throws NameNotFoundException when the package is absent, leaving result
		// false; finding the package sets it to true.
		boolean result = false;
		try {
			this.getPackageManager().getPackageInfo(packagename, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException ex) {
		}
		return result;
	}

	public boolean isInit() {
		return isInit;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	/**
	 * 每次获取都进行了转换
	 */
	public float getBalance() {
		return MyUtils.getChangeNum(balance);
	}
	
	/**
	 * Raw stored balance, without the getChangeNum conversion that getBalance applies.
	 */
	public float getBalance_or() {
		return balance;
	}

	public float getTotal_income_or() {
		return total_income;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	/**
	 * @return the verId
	 */
	public int getVerId() {
		return VerId;
	}

	/**
	 * @param verId
	 *            the verId to set
	 */
	public void setVerId(int verId) {
		VerId = verId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public float getTotal_income() {
		return MyUtils.getChangeNum(total_income);
	}

	public void setTotal_income(float total_income) {
		this.total_income = total_income;
	}

	public float getInvite_income() {
		return MyUtils.getChangeNum(invite_income);
	}

	public void setInvite_income(float invite_income) {
		this.invite_income = invite_income;
	}

	public int getInvite_nums() {
		return invite_nums;
	}

	public void setInvite_nums(int invite_nums) {
		this.invite_nums = invite_nums;
	}

	public float getConvert_money() {
		return MyUtils.getChangeNum(convert_money);
	}

	public void setConvert_money(float convert_money) {
		this.convert_money = convert_money;
	}

	public float getReal_money() {
		return MyUtils.getChangeNum(real_money);
	}

	public void setReal_money(float real_money) {
		this.real_money = real_money;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public int getConvert_nums() {
		return convert_nums;
	}

	public void setConvert_nums(int convert_nums) {
		this.convert_nums = convert_nums;
	}

	/**
	 * Overwrites all seven figures in one call, in parameter order; survey_income is not among
	 * them and keeps its value.
	 */
	public void setValuesByKeys(float _balance, float _totalIncome,
			float _inviteIncome, int _inviteNums, float _convertMoney,
			float _realMoney, int _convertNums) {
		balance = _balance;
		total_income = _totalIncome;
		invite_income = _inviteIncome;
		invite_nums = _inviteNums;
		convert_money = _convertMoney;
		real_money = _realMoney;
		convert_nums = _convertNums;

	}

	public int getRegistTimes() {
		return registTimes;
	}

	public void setRegistTimes(int registTimes) {
		this.registTimes = registTimes;
	}

	public List<String> getShareList() {
		return shareList;
	}

	public void setShareList(List<String> shareList) {
		this.shareList = shareList;
	}

}

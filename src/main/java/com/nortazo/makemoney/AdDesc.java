package com.nortazo.makemoney;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 广告描述
 */
public class AdDesc {
	
	//广告ID
	public String adId;
	//广告名称
	public String title;
	/**
	 * 下载APP图标地址
	 */
	public String description;
	//广告语
	public String text;
	//赚取积分步骤，例如“1.下载  2.试用 3.注册”，多个步骤，以空格分隔
	public String earnStep;
	//全部任务可获得积分
	public String allTaskPoint;
	//任务可获得积分
	public Integer points;
	//下载包大小
	public Integer appSize;
	//下载包版本
	public String appVersion;
	//下载包提供商
	public String appProvider;
	//APP首次打开后行为。0非APP；1启动；2升级；3注册；4试用成功；5激活
	public String appAction;	
	//状态，-3广告已达上限；-2广告需要先支付才能查看广告；1积分不够或其它；2成功；3该广告已打开过；4已经点击过，等待回调；6已经获得积分
	public int status;
	//状态描述
	public String statusMemo;
	//下载包风格图
	public String[] appImageUrls;
	//icon
	public Bitmap icon;
        //应用包名
        public String appPackageName;
	
	public boolean isTask;
	/**
	 * Raw list with no declared element type; readers must cast each entry themselves.
	 */
	public List items;
	
	public String getAdId() {
		return adId;
	}
	
}

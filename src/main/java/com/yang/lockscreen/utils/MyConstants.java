/*
 * Holds the constants the app shares: storage path segments, UI label and icon tables, request
 * type codes, keys, file locations and share-target package ids. Most values are plain literals.
 * Several address strings are made at class load by passing ciphertext through getStr, so those
 * fields hold real text only after AESEncryptor has run. Static fields initialize in textual
 * order, so a field built from another must be declared below it. The Spanned arrays are built
 * with Html.fromHtml during class initialization, so the class must first be touched inside an
 * Android runtime.
 */
package com.yang.lockscreen.utils;

import android.os.Environment;
import android.text.Html;
import android.text.Spanned;

import com.gardazo.lockscreenmoney.R;

import java.io.File;

/**
 * 常量类
 */
public class MyConstants {
	
	/**
	 * This is public and non-final, but the four path segments below copy its value once at class
	 * load, so reassigning it later changes none of them. Each segment starts with the separator
	 * so it can be appended straight onto a base directory; for example, a base of /storage plus
	 * ROOT_PATH gives /storage/LockMakemoney.
	 */
	public static String separator = File.separator;
	public static final String ROOT_PATH = separator + "LockMakemoney";
	public static final String CACHE_PATH = separator + ".cache";
	public static final String APK_PATH = separator+"lockdownload"; // APK包下载目录
	public static final String NEW_SOFT_PATH = separator+"soft";
	
	/**
	 * The activity is named as a string rather than a Class reference, so renaming or moving that
	 * activity is not caught by the compiler.
	 */
	public static final String CLASS = "com.yang.lockscreen.money.ui.LockScreenActivity";
	
	/**
	 * There are four names. FIXED_RECO_TITLE holds one coloured line per name at the same index,
	 * but FIXED_TASK_TITLE holds five entries, so its last entry has no name here.
	 */
	public static final String[] FIXED_NAME = { "完善资料", "邀请好友", "每日签到", "新手任务" };
	
	/**
	 * Each Html.fromHtml call runs once when the class loads. The FONT colour attribute becomes a
	 * colour span on the returned Spanned, which a TextView can display as is.
	 */
	public static final Spanned[] FIXED_RECO_TITLE = {
		Html.fromHtml("<FONT color=#0066ff>"+"完善资料"+"</FONT>"),
		Html.fromHtml("<FONT color=#0066ff>"+"可获得"+"</FONT>"),
		Html.fromHtml("<FONT color=#0066ff>"+"可获得"+"</FONT>"),
		Html.fromHtml("<FONT color=#0066ff>"+"免费兑换"+"</FONT>")
	};
	
	public static final Spanned[] FIXED_TASK_TITLE = {
		Html.fromHtml("<FONT color=#E83002>"+"完善资料"+"</FONT><FONT color=#ff9900>"+"+0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"可获得"+"</FONT><FONT color=#ff9900>"+"100元+"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"可获得"+"</FONT><FONT color=#ff9900>"+"10元+"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"完成任务即可兑换"+"</FONT><FONT color=#ff9900>"+"1个Q币"+"</FONT>"),
		Html.fromHtml("<FONT color=#ff9900>"+"赚钱很简单"+"</FONT>")
	};
	

	/**
	 * 自定义锁屏页壁纸
	 */
	public static final int[] WALLPAPER = { R.drawable.wallpaper1,
			R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4,
			R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
			R.drawable.wallpaper8, R.drawable.wallpaper9 };
	/**
	 * This table is paired by index with WALLPAPER, and both hold nine drawables. Adding an entry
	 * to one without adding one at the same position in the other breaks that pairing.
	 */
	public static final int[] WALLPAPER_SMALL = { R.drawable.wallpaper11,
			R.drawable.wallpaper22, R.drawable.wallpaper33, R.drawable.wallpaper44,
			R.drawable.wallpaper55, R.drawable.wallpaper66, R.drawable.wallpaper77,
			R.drawable.wallpaper88, R.drawable.wallpaper99 };
	
	/**
	 * NEW_TASK_ICON, NEW_TASK_NAME, NEW_TASK_TITLE_1 and NEW_TASK_TITLE_2 are parallel six-entry
	 * tables read at the same position. For example, index 4 gives logo_new_task_insapp, the name
	 * 安装应用 and its 0.3~0.8元 line. Reordering one table without the others mismatches rows.
	 */
	public static final int[] NEW_TASK_ICON = {
		R.drawable.logo_per_info,
		R.drawable.logo_new_task_weixin,
		R.drawable.logo_new_task_qzone,
		R.drawable.logo_new_task_weibo,
		R.drawable.logo_new_task_insapp,
		R.drawable.logo_invite
	};
	
	
	public static final String[] NEW_TASK_NAME = {
		"完善资料","分享到微信朋友圈","分享到QQ空间","分享到新浪微博","安装应用","邀请好友"
	};
	
	public static final Spanned[] NEW_TASK_TITLE_1 = {
		Html.fromHtml("<FONT color=#E83002>"+"完善个人资料领取可获得"+"</FONT><FONT color=#ff9900>"+"0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"分享成功即可获得"+"</FONT><FONT color=#ff9900>"+"0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"分享成功即可获得"+"</FONT><FONT color=#ff9900>"+"0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"分享成功即可获得"+"</FONT><FONT color=#ff9900>"+"0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"安装一个应用即可获得"+"</FONT><FONT color=#ff9900>"+"0.3~0.8元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"邀请好友每日获得"+"</FONT><FONT color=#ff9900>"+"100元"+"</FONT><FONT color=#E83002>"+"无压力"+"</FONT>")
	};
		
	/**
	 * This differs from NEW_TASK_TITLE_1 only in entries 0 to 3. Entries 4 and 5 are identical in
	 * both tables, so choosing between the two tables changes nothing for those rows.
	 */
	public static final Spanned[] NEW_TASK_TITLE_2 = {
		Html.fromHtml("<FONT color=#ff9900>"+"已完成，获得0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#ff9900>"+"已完成，获得0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#ff9900>"+"已完成，获得0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#ff9900>"+"已完成，获得0.1元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"安装一个应用即可获得"+"</FONT><FONT color=#ff9900>"+"0.3~0.8元"+"</FONT>"),
		Html.fromHtml("<FONT color=#E83002>"+"邀请好友每日获得"+"</FONT><FONT color=#ff9900>"+"100元"+"</FONT><FONT color=#E83002>"+"无压力"+"</FONT>")
	};
	
	/**
	 * Only the array reference is final: its eight flags start false and any code can set them. It
	 * is longer than the six-entry task tables, so indices 6 and 7 have no matching name or icon.
	 */
	public static final boolean[] NEW_TASK_IS_COM = new boolean[8];
	
	
	/**
	 * Environment.getExternalStorageDirectory is read once, at class load, and the decrypted
	 * suffix is appended to it. A later change of storage root is not reflected.
	 */
	public static String SDFILEPATH = Environment.getExternalStorageDirectory().getPath()+getStr("8F86B75767F65EF295195F79D3522AE33F1571382A92E7B049E74A3AF19F2BA1");
	public static final String UFILEPATH = "/sdcard/.tostring/.tostringuid/";
	/**
	 * Like every getStr field, this holds the decrypted text only when decryption succeeds;
	 * otherwise it holds the hex input itself.
	 */
	public static String APPS_EXPLANI_URL = getStr("7759274909297AEC78E9B0443ACBB51F0B7635AC2406FF3A3255A2B9DE3730E7");
	public static String DOMAIN_NAME = getStr("16E82B3528436AF665B70F57DE5C79C17749D4D9DA63DD3B7BE00F5ABC505781");
	/**
	 * DNMAIN0 and DNMAIN1 decrypt the same ciphertext as DOMAIN_NAME, so all three start equal.
	 * They are non-final, so each can be reassigned on its own later.
	 */
	public static String DNMAIN0  = getStr("16E82B3528436AF665B70F57DE5C79C17749D4D9DA63DD3B7BE00F5ABC505781");  
	public static String DNMAIN1  =  getStr("16E82B3528436AF665B70F57DE5C79C17749D4D9DA63DD3B7BE00F5ABC505781"); 
	
	
	/**
	 * This must stay below DOMAIN_NAME. If DOMAIN_NAME were declared later it would still be null
	 * here, and the URL would begin with the text null.
	 */
	public static String SEND_ALL_SOFT_PKG = DOMAIN_NAME + getStr("9439E2FAA8594C99FEB2DA0E531BAB75EC9D67767F14D6B455721D9B23A9F35A");
	public static String SEND_SHARE = DOMAIN_NAME + getStr("9439E2FAA8594C99FEB2DA0E531BAB750D0B04E69074CA2F1AAF38E57381841A");
	public static String HONE_URL = getStr("16E82B3528436AF665B70F57DE5C79C1557EFB74FDF667B3561117B0819148F3");
	/**
	 * This is a plain path ending in ?, so query parameters are appended directly after it.
	 */
	public static String WEBURL = "/action/AndroidUser/web_app_expri?";
	
	/** 发送给我们服务器的包名常量 */
	public static final int TYPE_APKINFO_RECO = 0; // <!-- 完善资料发推荐包信息请求类型
													// -->
	public static final int TYPE_APKINFO_RECO_BY_INIT = 111; // <!-- 首次请求完善资料的推荐软件列表
																// -->

	public static final int TYPE_APKINFO_APP = 1; // <!-- 应用 -->
	/**
	 * Apart from WROLD_MSG_TIME, no two int constants in this class share a value. Any of them can
	 * therefore be told apart when passed through one int field or switch.
	 */
	public static final int TYPE_APKINFO_GAME = 2; // <!-- 游戏 -->
	public static final int TYPE_APKINFO_TASK = 3; // <!-- 每日任务获取话费 -->
	public static final int TYPE_APKINFO_WEB = 4; // <!-- 浏览认证获取话费 -->

	public static final int TYPE_APKINFO_TASK_APP = 140; // <!-- 完善资料
															// 获取任务分类包信息 -->
	public static final int TYPE_APKINFO_TASK_GAME = 150; // <!-- 完善资料
															// 获取任务分类包信息 -->

	/** 某IMEI号今日已改变的次数的 key */
	public static final int TYPE_ALTER_IMEI = 100;
	/** 某IMEI号本次登录时SIM卡的运营商的 key */
	public static final int TYPE_SIM_OPERTOR = 120;

	/** 启动消息请求的key */
	public static final int TYPE_WORLD_MSG = 130;
	/** 刷新消息的时间间隔 */
	public static final int WROLD_MSG_TIME = 5000;

	/** 发送给登录服务器IMEI的key值 */
	public static final int TYPE_SIGN_SUSPECT = 110;

	/** 兑换专用类别 */
	public static final int TYPE_CONVERT_CATE = 160;
	/** 兑换类别 */
	public static final int TYPE_CONVERT = 161;
	/** 兑换历史 */
	public static final int TYPE_EXCHANGE_HIS = 162;
	/** 输入资料 */
	public static final int TYPE_ENTER_USERINFO = 163;
	/** 公告列表 */
	public static final int TYPE_NOTICE_LIST = 164;
	/** 显示公告内容 */
	public static final int TYPE_NOTICE_CONTENT = 165;

	/** 显示单个 */
	public static final int TYPE_SHOW_SINGEL = 166;

	/** 新手任务 发送包名 */
	public static final int TYPE_NEW_TASK = 167;
	/** 新手任务 微信朋友圈 */
	public static final int TYPE_NEW_TASK_WEIXIN = 168;
	/** 新手任务 qq空间 */
	public static final int TYPE_NEW_TASK_QQ = 169;
	/** 新手任务 新浪微博 */
	public static final int TYPE_NEW_TASK_SINA = 170;

	/** 当前最高 总收入 */
	public static final int TYPE_TOP_INCOME = 171;
	/** 当前最高 总支出 */
	public static final int TYPE_TOP_EXPAND = 172;
	/** 当前兑换次数 */
	public static final int TYPE_EXCHANGE_TIMES = 173;

	/** 收入明细 */
	public static final int TYPE_INCOME_DETAIL = 174;
	/** 支出明细 */
	public static final int TYPE_EXPAND_FIRST = 175;
	/** 支出明细 */
	public static final int TYPE_EXPAND_SECOND = 176;
	/** 支出明细 */
	public static final int TYPE_EXPAND_THIRD = 178;

	/** 获取帮助 */
	public static final int TYPE_EXPAND_HELP = 184;

	/** 应用安装 */
	public static final int TYPE_APK_INSTALL = 180;
	/** 体验成功 */
	public static final int TYPE_APK_EXPRI = 181;
	/** 应用签到 */
	public static final int TYPE_APK_SIGN = 182;
	/** 应用激活 */
	public static final int TYPE_APK_ACTIVE = 183;
	/** 微推广 */
	public static final int TYPE_GET_USHARE = 185;
	/** 锁桌抽奖 */
	public static final int TYPE_LOTTORY = 186;
	/** 锁桌充值领取 */
	public static final int TYPE_LOCK_REWARD = 187;
	
	
	/** 暂存各种key */
	public static final int KEY_FIXED = 500; // 固定任务的key
	public static final int KEY_RECO = 501;// 推荐应用的key
	public static final int KEY_SURVEY_GV = 502; // 调查问卷选GridView的key
	public static final int KEY_SURVEY_LV = 503; // 调查问卷选listView的key
	/**
	 * These carry the TYPE_ prefix but continue the 500 series of the KEY_ constants.
	 */
	public static final int TYPE_USER_INOF = 504;// 邀请好友 用户信息
	public static final int TYPE_INVITE_URL = 505;// 邀请好友

	/**
	 * The APK_ codes 20 to 29 are consecutive. APK_REGI_1..3 and APK_NO_REGI_TASK_1..3 are runs of
	 * three, so base plus offset works; for example, APK_REGI_1 + 2 = 26 = APK_REGI_3.
	 */
	public static final int APK_DOWN = 20;// 应用市场下载的key
	public static final int APK_INS = 21;// 应用市场安装的key
	public static final int APK_EXP = 22;// 应用市场体验的key
	public static final int APK_NO_SHOW = 23;// 应用市场没下载

	public static final int APK_REGI_1 = 24;// 应用市场体验的key
	public static final int APK_REGI_2 = 25;// 应用市场体验的key
	public static final int APK_REGI_3 = 26;// 应用市场体验的key

	public static final int APK_NO_REGI_TASK_1 = 27;// 邀请应用市场体验的key
	public static final int APK_NO_REGI_TASK_2 = 28;// 任务应用市场体验的key
	public static final int APK_NO_REGI_TASK_3 = 29;// 活动应用市场体验的key

	/**
	 * These labels are hard-coded strings rather than string resources, so they do not change with
	 * the device locale.
	 */
	public static final String APP_DOWN = "下载";// 应用市场的显示
	public static final String APP_INS = "安装";// 应用市场的显示
	public static final String APP_OPEN = "打开";// 应用市场的显示
	public static final String APP_EXP = "体验";// 应用市场的显示
	public static final String APP_REGI = "签到";// 应用市场的显示

	/**
	 * This is a compile-time constant, so it is already set when the static fields above call
	 * getStr during class initialization. A non-constant field declared this late would still be
	 * null at that point.
	 */
	private static final String mdKey = "money";

	/**
	 * Returns the decryption of str under mdKey. Any exception from AESEncryptor is printed and
	 * swallowed, and the untouched input is returned instead. A bad ciphertext therefore leaves
	 * the hex text in the field rather than failing class loading, and callers cannot tell the two
	 * outcomes apart.
	 */
	public static String getStr(String str) {
		try {
			str = AESEncryptor.decrypt(mdKey, str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 锁文件
	 */
	public static final String LOCK_FILE_APP = "/sdcard/lock/.lockfile/lockappfile.txt";
	/**
	 * These are absolute /sdcard paths, not built from Environment or ROOT_PATH, so they do not
	 * follow a different external storage root.
	 */
	public static final String LOCK_FILE_DEBUG = "/sdcard/wabao_bug/.lockfile/debug.txt";
	public static final String LOCK_FILE_GAME = "/sdcard/lock/.lockfile/lockgamefile.txt";
	public static final String LOCK_FILE_WEB = "/sdcard/lock/.lockfile/lockwebfile.txt";

	/**
	 * 分享方式
	 */
	public static final String SHARE_QQ_1 = "com.tencent.mobileqq"; // 手机QQ
	/**
	 * Each value is an exact Android package id. A variant installed under any other id matches
	 * none of these constants.
	 */
	public static final String SHARE_QQ_2 = "com.tencent.minihd.qq"; // 小米平板QQ
	public static final String SHARE_QQ_3 = "com.tencent.hd.qq"; // iPad手机QQ
	public static final String SHARE_QQ_4 = "com.tencent.qqlite"; // QQ轻聊版
	public static final String SHARE_QQ_5 = "com.tencent.mobileqqi"; // QQi
	public static final String SHARE_WEIXIN = "com.tencent.mm"; // 微信朋友圈

}

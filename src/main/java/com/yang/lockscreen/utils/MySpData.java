/*
 * Persists small items of app state through the SharedPreferences reached via
 * MySharedPreferences.getInstance(context). Each item has a save method that writes one key and a
 * get method that reads the same key with a fixed default. A getter returns its default until its
 * matching save has run; for example, getIsFirst gives true on a fresh install. Within each pair
 * the key string and value type must match: a renamed key loses the stored value, and reading with
 * another type throws ClassCastException.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The class keeps no fields, so all state lives in the preference store and survives process
 * restarts.
 */
public class MySpData {

	/**
	 * 保存版本号
	 */
	public static void saveVerNumber(Context context, int num) {
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(
				context).getEditor();
		editor.putInt("lock_yang_verid", num);
		// commit writes to storage synchronously on the calling thread and returns whether it
		// succeeded. That result is discarded here and in every save below, so a failed write goes
		// unnoticed.
		editor.commit();
	}

	/**
	 * 获取版本号
	 */
	public static int getVerNumber(Context context) {
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// The default -1 marks that nothing was saved, which a caller can tell apart from any
		// saved version that is not -1.
		int id = sp.getInt("lock_yang_verid", -1);
		return id;
	}
	
	/**
	 * 每日显示记录
	 */
	public static void saveToday(Context context,String day){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor();
		// The day is stored as caller-supplied text. getToday returns the sentinel no when nothing
		// was saved, so a comparison fails unless a caller saved exactly that string.
		editor.putString("day_isshow", day);
		editor.commit(); 
	} 
	
	public static String getToday(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		String day = sp.getString("day_isshow", "no");
		return day;
	}  
	
	
	/**
	 * 每周显示记录
	 */
	public static void saveWeek(Context context,long week){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor();
		// The value is stored as a long, and getWeek returns 0 when nothing has been saved.
		editor.putLong("week_isshow", week);
		editor.commit(); 
	} 
	
	public static long getWeek(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		long week = sp.getLong("week_isshow", 0);
		return week;
	} 
	
	
	/**
	 * 是否显示任务提示信息
	 */
	public static void saveIsShowTaskHint(Context context,boolean isS){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("is_show_task_hint", isS);
		editor.commit(); 
	} 
	
	public static boolean getIsShowTaskHint(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// The task, income and exchange hint flags use separate keys and each defaults to false.
		// Setting one leaves the other two unchanged.
		boolean isS = sp.getBoolean("is_show_task_hint", false);
		return isS;
	} 
	
	
	/**
	 * 是否显示收入提示信息
	 */
	public static void saveIsShowUserIncomeHint(Context context,boolean isS){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("is_show_income_hint", isS);
		editor.commit(); 
	} 
	
	public static boolean getIsShowUserIncomeHint(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean isS = sp.getBoolean("is_show_income_hint", false);
		return isS;
	} 
	
	/**
	 * 是否显示兑换提示信息
	 */
	public static void saveIsShowUserExchangeHint(Context context,boolean isS){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("is_show_ex_hint", isS);
		editor.commit(); 
	} 
	
	public static boolean getIsShowUserExchangeHint(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean isS = sp.getBoolean("is_show_ex_hint", false);
		return isS;
	} 
	
	
	/**
	 * 判断网络问题
	 */
	public static void saveIsHintNetType(Context context,boolean type){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor();  
		editor.putBoolean("is_hint_net_type", type);
		editor.commit(); 
	} 
	
	public static boolean getIsHintNetType(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// Unlike the hint flags, this defaults to true, so it reads as on until saved as false.
		boolean type = sp.getBoolean("is_hint_net_type", true);
		return type;
	} 
	
	/**
	 * 保存 第一次体验
	 */
	public static void saveIsFirst(Context context,boolean isFirst){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("is_first", isFirst);
		editor.commit(); 
	} 
	
	public static boolean getIsFirst(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// A fresh install, or an install whose app data was cleared, reads true here until
		// saveIsFirst(context, false) runs.
		boolean isFirst = sp.getBoolean("is_first", true);
		return isFirst;
	} 
	
	/**
	 * 保存 体验信息
	 */
	public static void saveExpMsg(Context context,String pkg){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		// Despite the parameter name pkg, any string is stored under exp_msg. getExpMsg returns an
		// empty string when nothing was saved.
		editor.putString("exp_msg", pkg);
		editor.commit(); 
	} 
	
	public static String getExpMsg(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		String msg = sp.getString("exp_msg", "");
		return msg;
	} 
	/**
	 * 保存 更新地址
	 */
	public static void saveUpdateUrl(Context context,String url){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putString("updateUrl", url);
		editor.commit(); 
	} 
	
	public static String getUpdateUrl(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// An empty string means no update address has been saved. An address that was saved as an
		// empty string reads the same way.
		String url = sp.getString("updateUrl", "");
		return url;
	} 
	
	/**
	 * 保存 体验奖励提示状态
	 */
	public static void saveExperienceTipsState(Context context,boolean isS){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("experience_state", isS);
		editor.commit(); 
	} 
	
	public static boolean getExperienceTipsState(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean isS = sp.getBoolean("experience_state", false);
		return isS;
	} 
	
	
	/**
	 * 保存 是否结束过进程
	 */
	public static void saveKillProState(Context context,boolean isS){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		// The flag is stored under kill_pro and reads false until saved as true.
		editor.putBoolean("kill_pro", isS);
		editor.commit(); 
	} 
	
	public static boolean getKillProState(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean isS = sp.getBoolean("kill_pro", false);
		return isS;
	} 
	
	/**
	 * 保存  总收入 进入界面
	 */
	public static void saveTotalIncomeAtIn(Context context,float money){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		// The amount is stored as a float, so it carries float rounding; for example, 0.1 is held
		// as about 0.1000000015. Compare totals with a tolerance rather than with ==.
		editor.putFloat("total_income_at_in", money);
		editor.commit(); 
	} 
	
	public static float getTotalIncomeAtIn(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		float money = sp.getFloat("total_income_at_in", 0);
		return money;
	} 
	
	
	/**
	 * 保存  总收入 解锁界面
	 */
	public static void saveTotalIncomeAtOut(Context context,float money){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putFloat("total_income_at_out", money);
		editor.commit(); 
	} 
	
	public static float getTotalIncomeAtOut(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// The at-in and at-out totals use separate keys and both default to 0, so subtracting one
		// from the other before either is saved gives 0.
		float money = sp.getFloat("total_income_at_out", 0);
		return money;
	} 
	
	
	
	/**
	 * 保存  邀请信息 解锁界面
	 */
	public static void saveInviteNumsAtOut(Context context,int nums){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putInt("invite_nums_at_out", nums);
		editor.commit(); 
	} 
	
	public static int getInviteNumsAtOut(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// The default -1 means no count was saved, which is distinct from a real count of zero.
		int nums = sp.getInt("invite_nums_at_out", -1);
		return nums;
	} 
	
	
	
	/**
	 * 保存  通知id
	 */
	public static void saveNotiId(Context context,int id){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putInt("noti_id", id);
		editor.commit(); 
	} 
	
	public static int  getNotiId(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// The default -1 means no id has been saved yet.
		int id = sp.getInt("noti_id", -1);
		return id;
	}   
	
	/**
	 * 保存  到账的金额
	 */
	public static void saveRealMoneyAtOut(Context context,float money){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		// This is a float like the totals above, with the same rounding, and it reads 0 until
		// saved.
		editor.putFloat("real_money_at_out", money);
		editor.commit(); 
	} 
	
	public static float  getRealMoneyAtOut(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		float money = sp.getFloat("real_money_at_out", 0);
		return money;
	}   
	
	
	/**
	 * 保存  广告开关
	 */
	public static void saveIsMoney_on(Context context,boolean index){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("money_on", index);
		editor.commit(); 
	} 
	
	public static boolean  getIsMoney_on(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// money_on defaults to true, while survey_on and newTask_on default to false. On a fresh
		// install only this switch reads as on.
		boolean index = sp.getBoolean("money_on", true);
		return index;
	}   
	
	

	/**
	 * 保存  问卷调查开关
	 */
	public static void saveIsSurvey_on(Context context,boolean index){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putBoolean("survey_on", index);
		editor.commit(); 
	} 
	
	public static boolean  getIsSurvey_on(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean index = sp.getBoolean("survey_on", false);
		return index;
	}   
	
	/**
	 * 保存  IMEI
	 */
	public static void saveImeiTest(Context context,String imei){
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context)
				.getEditor(); 
		editor.putString("imei_test", imei);
		editor.commit(); 
	} 
	
	public static String getImeiTest(Context context){
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		// This is the only getter here whose default is null, so callers must check for null
		// before using the result.
		String imei = sp.getString("imei_test", null);
		return imei;
	}   
	
	/**
	 * 新手任务开关
	 */
	public static void saveIsNewTask_on(Context context,
			boolean isNewTask_on) {
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(
				context).getEditor();
		editor.putBoolean("newTask_on", isNewTask_on);
		editor.commit();
	}

	public static boolean getIsNewTask_on(Context context) {
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		boolean b = sp.getBoolean("newTask_on", false); 
		return b;
	}  
	
	
	/**
	 * 保存 师傅uid
	 */
	public static void saveTeacherUID(Context context,String uid) {
		SharedPreferences.Editor editor = MySharedPreferences.getInstance(context).getEditor();
		// Saving an empty string and never saving both make getTeacherUID return an empty string,
		// so those two cases cannot be told apart.
		editor.putString("teacher_uid", uid);
		editor.commit();
	}

	public static String getTeacherUID(Context context) {
		SharedPreferences sp = MySharedPreferences.getInstance(context).getSp();
		String s = sp.getString("teacher_uid", ""); 
		return s;
	}  
	
	
}

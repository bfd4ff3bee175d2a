/*
 * getEditor hands out a fresh Editor on every call, so values must be put and committed on the
 * same Editor, as MyUtils.getUUID does by chaining putString and commit.
 */
package com.yang.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置文件（MySpData的存储）。系统已缓存SharedPreferences，所以每次取一个新的包装即可。
 * The file is AndOne's "andoneConfig": its RemindService saves the reward message there under
 * "exp_msg" (AndOneManager.saveExpMsg), and RemindService.hint reads it back through MySpData.getExpMsg.
 */
public class MySharedPreferences {
	private SharedPreferences sp;

	private MySharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		sp = context.getSharedPreferences("andoneConfig", Context.MODE_PRIVATE);
	}

	public static MySharedPreferences getInstance(Context context) {
		return new MySharedPreferences(context);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public SharedPreferences.Editor getEditor() {
		return sp.edit();
	}
}

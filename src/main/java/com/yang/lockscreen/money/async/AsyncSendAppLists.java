/*
 * Sends the package list through MyUtils.sendAllSoftPkg in the background and passes the parsed
 * reply to the listener. The reply's last character is a status digit and everything before it is
 * JSON. An empty reply, or status 1, returns false, and onPostExecute then shows the AboutDialog
 * in DISABLE mode.
 */
package com.yang.lockscreen.money.async;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yang.lockscreen.interfacer.AsyncPostCompleteListener;
import com.yang.lockscreen.money.dialog.AboutDialog;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;

public class AsyncSendAppLists extends WeakAsyncTask<Void, Void, Boolean, Activity> {

	private AsyncPostCompleteListener listener;

	private Context mContext;

	public AsyncSendAppLists(Activity target,
			AsyncPostCompleteListener listener) {
		super(target);
		this.mContext = target.getApplicationContext();
		this.listener = listener;

	}

	/**
	 * 在asynctask开始前调用
	 */
	@Override
	protected void onPreExecute(Activity target) {
		super.onPreExecute(target);
		Debug.e("发送包名异步开始");
	}

	/**
	 * 下载数据
	 */
	@Override
	protected Boolean doInBackground(Activity target, Void... params) {

		String result = MyUtils.sendAllSoftPkg(target);
		String jsonString = "";
		int status = 0;
		int code = 0;
		if (TextUtils.isEmpty(result)) {
			Debug.e("发送包名失败");
			return false;
		} else {
			try {
				// the last character of the reply is the status flag
				int lenght = result.length();
				// For a reply such as "{...}0", jsonString becomes "{...}" and status 0; a
				// trailing "1" makes status 1.
				jsonString = result.substring(0, lenght - 1);
			    status = Integer.parseInt(result.substring(lenght - 1, lenght));
				code = MyUrlHelper.getStateCode(jsonString);
			} catch (Exception e) {
				// On a parse failure a new task starts with the same activity and listener, while
				// this run goes on with the values set before the failure.
				new AsyncSendAppLists(target, listener).execute();
			}

			if (status == 1) {
				Debug.e("1表示模拟器   发送");
				return false;
			}

			Debug.e("发送包名和个人信息返回：" + jsonString);
			// Called on the worker thread, so the listener must not touch views directly.
			listener.onPostCompleted(jsonString, code, status);
			return true;
		}
	}

	/**
	 * 更新界面
	 */
	@Override
	protected void onPostExecute(Activity target, Boolean result) {
		super.onPostExecute(target, result);
		if (!result) {
			AboutDialog aboutD = new AboutDialog(target,AboutDialog.DISABLE);
			aboutD.show();
		}

	}

}

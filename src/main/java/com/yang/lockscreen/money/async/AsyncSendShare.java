/*
 * Posts one UserShare through MyUtils.sendShare in the background. An empty reply calls the
 * listener's onPostError and shows the AboutDialog in DISABLE mode. Any other reply calls onPostOk
 * with the reply and its parsed state code.
 */
package com.yang.lockscreen.money.async;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.allen.entity.UserShare;
import com.yang.lockscreen.interfacer.AsycPostOkUserShare;
import com.yang.lockscreen.money.dialog.AboutDialog;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;

public class AsyncSendShare extends WeakAsyncTask<Void, Void, Boolean, Activity> {

	private AsycPostOkUserShare listener;
	private Context mContext;
	private UserShare us;



	public AsyncSendShare(Activity target,
			AsycPostOkUserShare listener,UserShare us) {
		super(target);
		this.mContext = target.getApplicationContext();
		this.listener = listener;
		this.us=us;

	}
	
	@Override
	protected void onPreExecute(Activity target) {
		super.onPreExecute(target);
		Debug.e("发送心得异步开始");
	}

	/**
	 * 下载数据
	 */
	@Override
	protected Boolean doInBackground(Activity target, Void... params) {

		String result = MyUtils.sendShare(target, us);
		int code=0;
		if (TextUtils.isEmpty(result)) {
			Debug.e("发送心得失败");
			// Both listener callbacks run on the worker thread, not the UI thread.
			listener.onPostError();
			return false;
		}
		try {
			// If parsing throws, code stays 0 and the reply is still passed to onPostOk.
			code = MyUrlHelper.getStateCode(result);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		Debug.e("发送心得返回："+result);
			
			listener.onPostOk(result, code);
		    return true;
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

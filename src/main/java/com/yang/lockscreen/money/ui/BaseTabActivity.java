/*
 * Base for tab screens: it reports each resume and pause to MobclickAgent, always after the
 * matching super call. It also offers exit, which stores three totals, and a long-toast helper.
 */
package com.yang.lockscreen.money.ui;

import android.app.TabActivity;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.MySpData;

/**
 * 主界面（标签页）的基类
 */
public class BaseTabActivity extends TabActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 退出时记下总收入、邀请人数和已兑换金额，下次启动时个人中心据此提示离开期间的变化
	 */
	protected void exit() {
		TheApp theApp = (TheApp) getApplication();
		// Income, invite count and real money are read from TheApp at the moment exit runs, so
		// later changes are not saved.
		MySpData.saveTotalIncomeAtOut(this, theApp.getTotal_income());
		MySpData.saveInviteNumsAtOut(this, theApp.getInvite_nums());
		MySpData.saveRealMoneyAtOut(this, theApp.getReal_money());
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}

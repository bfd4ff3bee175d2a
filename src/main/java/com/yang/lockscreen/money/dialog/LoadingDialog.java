/*
 * Uncancelable loading dialog whose back key either cancels it or, when type is 0, exits the app
 * on a second press within two seconds.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.ui.MainActivity;
import com.yang.lockscreen.utils.SimpleUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingDialog extends Dialog {

	/**
	 * Holds the most recently constructed instance, assigned in the constructor.
	 */
	public static LoadingDialog loadingDialog;
	private int type = 0;
	private Context context;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setCancelable(false);
		loadingDialog = this;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getType() == 0) {
				exitBy2Click();
			} else {
				cancel();
			}
		}
		return false;
	}

	/**
	 * Static, so the two-press window is shared by every instance. A Timer thread clears it after
	 * 2000 ms.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (isExit == false) {
			isExit = true;
			SimpleUtils.ToastShort(context, "再按一次退出程序");
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			this.cancel();
			// On the second press the dialog is cancelled and the main activity is finished if one
			// is recorded. System.exit(0) then ends the whole process.
			if(MainActivity.mActivity!=null){
				MainActivity.mActivity.finish();
			}
			System.exit(0);
		}
	}
}

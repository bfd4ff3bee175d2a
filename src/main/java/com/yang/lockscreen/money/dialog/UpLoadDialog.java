/*
 * Non-cancelable loading dialog whose most recently constructed instance is kept in the static
 * loadingDialog. Its message text can be changed after creation.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/**
 * loading
 * 
 */
public class UpLoadDialog extends Dialog {


	private TextView tvLoading;
	public static UpLoadDialog loadingDialog;
	private Context context;


	public UpLoadDialog(Context context) {
		super(context, R.style.load_dialog);
		this.setCancelable(false);
		loadingDialog = this;
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_loading);
		tvLoading = (TextView) findViewById(R.id.tv_loading);
	}

	public void setTvLoading(String msg) {
		tvLoading.setText(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果快速返回键被点击，取消Dialog显示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancel();
		}
		// Returns false for every key, so only back has an effect: it cancels the dialog, and no
		// other key reaches the default handler.
		return false;
	}
}

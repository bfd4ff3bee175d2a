/*
 * Non-cancelable loading dialog with one line of text. It is kept as a single static instance that
 * getInstance reuses while the base context matches and rebuilds otherwise, and the back key still
 * cancels it.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/**
 * loading窗口
 * 
 */
public class LotteryDialog extends Dialog {

	
	private TextView tvLoading;//文本显示
	public static LotteryDialog self;
	




	public LotteryDialog(Context context) {
		super(context, R.style.load_dialog);
		this.setCancelable(false);
		// Every construction overwrites the shared static, so getInstance hands out whichever
		// instance was built last.
		this.self = this;

	}

	public static LotteryDialog getInstance(Context mContext)
	{
		// a dialog made for an earlier activity is not shown in another one
		if(self == null || ((ContextWrapper) self.getContext()).getBaseContext() != mContext)
		{
			self = new LotteryDialog(mContext);
			
		}
		return self;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_lotterying);
		tvLoading = (TextView) findViewById(R.id.tv_loading);
	}

	public void setTvLoading(String msg) {
		// tvLoading is bound only in onCreate, so this works only after the dialog has been
		// created or shown.
		tvLoading.setText(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果快速返回键被点击，取消Dialog显示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}
}

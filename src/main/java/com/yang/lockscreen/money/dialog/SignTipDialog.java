/*
 * Non-cancelable chooser with two rows that forward to the SignListner's onQQSign or onNormalSign
 * and then close. The layout is set in the constructor, not in onCreate.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.SignListner;

public class SignTipDialog extends Dialog implements android.view.View.OnClickListener{

	public SignTipDialog(Context context){
		super(context,R.style.load_dialog);
		setContentView(R.layout.dialog_regis_mind);
		initView();
		setCancelable(false);
	}
	private SignListner listner;
	/**
	 * This must be called before a row is tapped, because onClick calls the listener without a
	 * null check.
	 */
	public void setListner(SignListner ls){
		listner=ls;
	}
	private void initView(){
		findViewById(R.id.rel_sign_qq).setOnClickListener(this);
		findViewById(R.id.rel_sign_normal).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_sign_qq:
			listner.onQQSign();
			cancel();
			break;
		case R.id.rel_sign_normal:
			listner.onNormalSign();
			cancel();
			break;

		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true, so the dialog cancels despite setCancelable(false);
		// other keys go to the default handling.
		boolean flag = false;
		// 如果快速返回键被点击，取消Dialog显示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancel();
			flag = true;
		}else
		    flag = super.onKeyDown(keyCode, event);
		return flag;
	}

}

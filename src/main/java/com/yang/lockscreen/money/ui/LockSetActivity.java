/*
 * Lock settings screen that shows either the slide row or the password rows, according to the
 * SLIDE_ON flag it shares with LockChooseActivity. Visibility is recomputed in onResume, so a
 * choice made in the chooser shows on return. On first opening a one-time dialog may send the user
 * to the app details page. The set-password row opens PwdEnterActivity with set_pwd_type 2.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.SimpleUtils;
import com.yang.lockscreen.utils.Storage;

public class LockSetActivity extends Activity implements View.OnClickListener {
	private Storage storage;
	private RelativeLayout rel_pwd_on, rel_set_pwd, rel_slide_on;
	private TextView tv_lin1, tv_lin2;
	private Intent setIntent;
	/**
	 * Boolean keys in Storage; PWD_FIRST and SLIDE_ON are read with a default of true, PWD_OK with
	 * false.
	 */
	public static final String PWD_FIRST = "first_setpwd";
	public static final String PWD_ON = "on_pwd";
	public static final String PWD_OK = "pwd_ok";
	public static final String SLIDE_ON = "on_slide";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_set);
		storage = new Storage(this);
		miuiTips();
		setIntent = new Intent(this, PwdEnterActivity.class);
		initView();
	}

	/**
	 * True shows the password rows and dividers and hides the slide row; false does the reverse,
	 * using GONE so hidden rows take no space.
	 */
	private void setOnVisible(boolean pwd_on) {
		int slide_, pwd;
		slide_ = pwd_on ? View.GONE : View.VISIBLE;
		pwd = pwd_on ? View.VISIBLE : View.GONE;
		rel_slide_on.setVisibility(slide_);
		tv_lin1.setVisibility(pwd);
		rel_pwd_on.setVisibility(pwd);
		rel_set_pwd.setVisibility(pwd);
		tv_lin2.setVisibility(pwd);
	}

	/**
	 * Runs only while PWD_FIRST is true and clears it at once, so only the first visit can show
	 * the dialog.
	 */
	private void miuiTips() {
		if (storage.get(PWD_FIRST, true)) {
			storage.store(PWD_FIRST, false);
			if (LockTools.isMIUI()) {
				String message = "检测到您的手机是小米系统，需要进入应用详情，选择“显示悬浮框”";
				String left = "设置";
				String right = "取消";
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setMessage(message)
						.setPositiveButton(left,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// 打开应用详情
										SimpleUtils
												.showInstalledAppDetails(
														LockSetActivity.this,
														getPackageName());
									}
								})
						.setNegativeButton(right,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
										SimpleUtils.ToastShort(
												LockSetActivity.this,
												"未设置悬浮框，无法开启密码锁屏！");
										// Cancelling resets PWD_FIRST, so the dialog returns on
										// the next visit, and closes this screen; choosing
										// settings leaves the flag cleared.
										storage.store(PWD_FIRST, true);
										LockSetActivity.this.finish();
									}
								}).create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the flag on every resume; fields used here are assigned in initView during
		// onCreate, which runs before the first onResume.
		if (storage.get(SLIDE_ON, true)) {
			setOnVisible(false);
		} else {
			setOnVisible(true);
		}
	}

	private void initView() {
		findViewById(R.id.rel_pwd_on).setOnClickListener(this);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.rel_slide_on).setOnClickListener(this);
		findViewById(R.id.rel_set_pwd).setOnClickListener(this);
		rel_pwd_on = (RelativeLayout) findViewById(R.id.rel_pwd_on);
		rel_set_pwd = (RelativeLayout) findViewById(R.id.rel_set_pwd);
		rel_slide_on = (RelativeLayout) findViewById(R.id.rel_slide_on);
		tv_lin1 = (TextView) findViewById(R.id.tv_line1);
		tv_lin2 = (TextView) findViewById(R.id.tv_line2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.rel_pwd_on:
		case R.id.rel_slide_on:
			startActivity(new Intent(this, LockChooseActivity.class));
			break;
		case R.id.rel_set_pwd:
			// Type 2 here versus 1 from LockChooseActivity when no password is stored yet.
			setIntent.putExtra("set_pwd_type", 2);
			startActivity(setIntent);
			break;
		}
	}
}

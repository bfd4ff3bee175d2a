/*
 * Shows an income amount and a count passed to the constructor, with three caller-supplied buttons
 * and a close button that cancels. Listeners from the chainable setters are attached in onCreate
 * on the first show(), so they must be set beforehand. An unset listener leaves its button with no
 * click action.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/**
 * app初始化获取信息提示
 */
public class InitInfoDialog extends Dialog {

	private TextView inviteNumsTv, moneyTv;
	private Button btn01, btn02, btn03, closeBtn;
	private View.OnClickListener listener01, listener02, listener03;
	private Context mContext;
	private float income;
	private int nums;

	public InitInfoDialog(Context _context, float _income, int _nums) {
		super(_context, R.style.dialog);
		this.mContext = _context;
		this.income = _income;
		this.nums = _nums;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_initinfo);
		inviteNumsTv = (TextView) findViewById(R.id.dialog_initinfo_invite_nums);
		moneyTv = (TextView) findViewById(R.id.dialog_initinfo_money);
		// The count is shown as a plain integer; for example, 3 gives "3".
		inviteNumsTv.setText(new StringBuilder().append(nums).toString());
		// Income uses float's own toString plus 元 rather than MyUtils formatting, so 1.5f shows
		// "1.5元" and 2f shows "2.0元". Negative values are not clamped.
		moneyTv.setText(new StringBuilder().append(income).append("元").toString());
		btn01 = (Button) findViewById(R.id.dialog_initinfo_btn1);
		btn02 = (Button) findViewById(R.id.dialog_initinfo_btn2);
		btn03 = (Button) findViewById(R.id.dialog_initinfo_btn3);
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);
		btn03.setOnClickListener(listener03);
		closeBtn = (Button) findViewById(R.id.dialog_initinfo_close);
		// Close cancels without calling any caller listener.
		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public InitInfoDialog setBtn01ClickListener(View.OnClickListener l) {
		this.listener01 = l;
		return this;
	}

	public InitInfoDialog setBtn02ClickListener(View.OnClickListener l) {
		this.listener02 = l;
		return this;
	}

	public InitInfoDialog setBtn03ClickListener(View.OnClickListener l) {
		this.listener03 = l;
		return this;
	}
}

/*
 * Exit prompt showing this session's income and the balance, with three caller-supplied buttons
 * and a close button that cancels. The amounts given to the constructor are formatted in onCreate
 * by MyUtils.getChangeNum. Listeners from the chainable setters are attached in onCreate, so they
 * must be set before the first show(), and an unset one leaves its button without a click action.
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
import com.yang.lockscreen.utils.MyUtils;

/**
 * 退出提示
 */
public class ExitDialog extends Dialog {

	private TextView incomeTv, moneyTv;
	private Button btn01, btn02, btn03, closeBtn;
	private View.OnClickListener listener01, listener02, listener03;
	private Context mContext;
	private float thisIncome;
	private float balance;

	public ExitDialog(Context _context, float _this_income, float _balance) {
		super(_context, R.style.dialog);
		this.mContext = _context;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
		this.thisIncome = _this_income;
		this.balance = _balance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		incomeTv = (TextView) findViewById(R.id.dialog_exit_invite);
		moneyTv = (TextView) findViewById(R.id.dialog_exit_money);
		
		// Zero or negative income is shown as 0, while the balance is shown as given, even when
		// negative.
		if(thisIncome<=0){
			thisIncome = 0;
		}
		incomeTv.setText(new StringBuilder().append(MyUtils.getChangeNum(thisIncome)).toString());
		moneyTv.setText(new StringBuilder().append(MyUtils.getChangeNum(balance)).toString());
		btn01 = (Button) findViewById(R.id.dialog_exit_btn1);
		btn02 = (Button) findViewById(R.id.dialog_exit_btn2);
		btn03 = (Button) findViewById(R.id.dialog_exit_btn3);
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);
		btn03.setOnClickListener(listener03);
		closeBtn = (Button) findViewById(R.id.dialog_exit_close);
		// Close only cancels, and none of the three caller listeners runs for it.
		closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	public ExitDialog setBtn01ClickListener(View.OnClickListener l) {
		this.listener01 = l;
		return this;
	}

	public ExitDialog setBtn02ClickListener(View.OnClickListener l) {
		this.listener02 = l;
		return this;
	}

	public ExitDialog setBtn03ClickListener(View.OnClickListener l) {
		this.listener03 = l;
		return this;
	}
}

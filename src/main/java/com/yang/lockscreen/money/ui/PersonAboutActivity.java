/*
 * Shows a profile summary screen and routes taps from it to the detail screens. On every resume it
 * copies the exchange count, invite count, uid, nickname and balance from the shared application
 * object into text views. initView also sets the coin panel's left margin from the screen width.
 * The click handler opens one screen per row, and two rows open the same usage screen with
 * different type extras. The async load callback is implemented but does nothing.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;

public class PersonAboutActivity extends Activity implements
		View.OnClickListener, AsyncUrlCompleteListener {
	private RelativeLayout relCoin;
	/**
	 * Holds the coin panel's own layout params, which initView edits in place and then reapplies.
	 */
	private RelativeLayout.LayoutParams params;
	private TextView tvExchange, tvSpread, tvBalance, tvUid, tvName;
	private TheApp theApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_about);
		initView();
		theApp = (TheApp) getApplication();
	}

	@Override
	protected void onResume() {
		// A count of -1 leaves the view with whatever text the layout gave it; any other value,
		// including 0, is written out.
		if (theApp.getConvert_nums() != -1)
			this.tvExchange.setText(theApp.getConvert_nums() + "");
		if (theApp.getInvite_nums() != -1)
			this.tvSpread.setText(theApp.getInvite_nums() + "");
		// An empty uid leaves the label as it was rather than clearing it.
		if (!TextUtils.isEmpty(theApp.getUserInfo().getUid())) {
			this.tvUid.setText("账号 : " + theApp.getUserInfo().getUid());
		}
		if (!TextUtils.isEmpty(theApp.getUserInfo().getU_nick())) {
			this.tvName.setVisibility(View.VISIBLE);
			this.tvName
					.setText("昵称：" + theApp.getUserInfo().getU_nick() + "");
		} else {
			// INVISIBLE keeps the nickname's space in the layout, so the rows below do not shift
			// when there is no nickname.
			this.tvName.setVisibility(View.INVISIBLE);
		}
		this.tvBalance.setText(theApp.getBalance() + "元");

		super.onResume();
	}

	private void initView() {

		findViewById(R.id.lin_back).setOnClickListener(this);
		findViewById(R.id.rel_person_info).setOnClickListener(this);

		findViewById(R.id.rel_invite_num).setOnClickListener(this);
		findViewById(R.id.rel_convert_num).setOnClickListener(this);
		findViewById(R.id.rel_reward_record).setOnClickListener(this);

		relCoin = (RelativeLayout) findViewById(R.id.rel_per_about);
		params = (RelativeLayout.LayoutParams) relCoin.getLayoutParams();
		// Example: a 720-pixel-wide display fails the first test and passes the second, giving a
		// left margin of 60 pixels. The values go straight into the layout params, so they are raw
		// pixels, not density-scaled.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		Debug.e("宽度 = " + width);
		// 按屏幕宽度调整左边距
		if (width <= 480) {
			params.leftMargin = 15;
		} else if (width <= 720) {
			params.leftMargin = 60;
		} else if (width <= 1080) {
			params.leftMargin = 100;
		} else {
			params.leftMargin = 140;
		}
		relCoin.setLayoutParams(params);

		this.tvExchange = (TextView) findViewById(R.id.tv_num_exchange);
		this.tvSpread = (TextView) findViewById(R.id.tv_num_spread);

		this.tvUid = (TextView) findViewById(R.id.tv_uid);
		this.tvName = (TextView) findViewById(R.id.tv_uname);
		this.tvBalance = (TextView) findViewById(R.id.tv_balance);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_back:
			this.finish();
			break;
		case R.id.rel_person_info:
			Intent i = new Intent(this, PersonDetialActivity.class);
			startActivity(i);
			break;
		// Opens the income history; the convert-count row opens the same activity with the
		// exchange-times type instead.
		case R.id.rel_reward_record:
			Intent i_history = new Intent(this, PersonUseInfoActivity.class);
			i_history.putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY, MyConstants.TYPE_INCOME_DETAIL);
			startActivity(i_history);
			break;
		case R.id.rel_invite_num:
			Intent i_spread = new Intent(this, PersonSpreadActivity.class);
			startActivity(i_spread);
			break;
		case R.id.rel_convert_num:
			Intent i_exchange = new Intent(this, PersonUseInfoActivity.class);
			i_exchange.putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY, MyConstants.TYPE_EXCHANGE_TIMES);
			startActivity(i_exchange);
			break;
		}
	}

	/**
	 * Required by the listener interface; this screen starts no loads, so there is nothing to
	 * handle.
	 */
	@Override
	public void onLoadCompleted(Object object, int code, int type) {

	}
}

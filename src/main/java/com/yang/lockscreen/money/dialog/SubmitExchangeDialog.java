/*
 * Centered, dimmed, non-cancelable dialog with two buttons whose click listeners the caller
 * supplies through chained setters.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.gardazo.lockscreenmoney.R;

public class SubmitExchangeDialog extends Dialog {
	private Context mContext;
	private Button btn01, btn02;

	public SubmitExchangeDialog(Context _context) {
		super(_context, R.style.dialog);
		mContext = _context;
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		this.getWindow().setAttributes(params);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_subexchange);
		btn01 = (Button) findViewById(R.id.dialog_subexchange_btn01);
		btn02 = (Button) findViewById(R.id.dialog_subexchange_btn02);

		// The listeners are read once here, so the setters must run before the dialog is first
		// shown. A listener set later is not attached, and a null one leaves its button without a
		// handler.
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);
	}

	private android.view.View.OnClickListener listener01, listener02;

	/**
	 * Returns this so both listeners can be set in one chained expression.
	 */
	public SubmitExchangeDialog setBtn01ClickListener(
			android.view.View.OnClickListener l) {
		listener01 = l;
		return this;
	}

	public SubmitExchangeDialog setBtn02ClickListener(
			android.view.View.OnClickListener l) {
		listener02 = l;
		return this;
	}

}

/*
 * Two-button tip dialog whose buttons run caller-supplied listeners. The chainable setters only
 * store them, and onCreate attaches them on the first show(), so they must be set first. An unset
 * listener leaves its button inert. Neither button dismisses the dialog unless its listener does
 * so.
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

/**
 * 体验提示
 */
public class ExperienceTipsDialog extends Dialog {

	private Button btn01, btn02;
	private View.OnClickListener listener01, listener02;

	/**
	 * The window is centred with a half dim before it is shown.
	 */
	public ExperienceTipsDialog(Context _context) {
		super(_context, R.style.dialog);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_experience_tips);
		btn01 = (Button) findViewById(R.id.dialog_btn0);
		btn02 = (Button) findViewById(R.id.dialog_btn1);
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);
	}

	public ExperienceTipsDialog setBtn01ClickListener(View.OnClickListener l) {
		this.listener01 = l;
		return this;
	}

	public ExperienceTipsDialog setBtn02ClickListener(View.OnClickListener l) {
		this.listener02 = l;
		return this;
	}
	
}

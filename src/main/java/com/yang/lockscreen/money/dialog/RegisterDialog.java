/*
 * Centered, dimmed input dialog. Tapping submit reads the EditText, posts its text to the caller's
 * Handler as an INPUT message and dismisses.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

public class RegisterDialog extends Dialog {
	public static final int INPUT = 103;
	private Activity mContext;
	private EditText edit;
	private TextView submit;
	private Handler handler;

	public RegisterDialog(Activity _context, Handler handler) {
		super(_context, R.style.dialog);
		mContext = _context;
		this.handler = handler;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_register);
		edit = (EditText) findViewById(R.id.input);
		submit = (TextView) findViewById(R.id.submit);
		this.setCancelable(true);
		// The listener body is empty, so a tap has no effect beyond what the EditText does itself.
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is sent as typed, with no length or blank check, so an empty field
				// posts an empty string.
				String nick = edit.getText().toString();
				Message msg = Message.obtain();
				msg.what = INPUT;
				// INPUT is 103, the same what value PersonDialog uses, so a Handler shared by both
				// cannot tell them apart by what alone.
				msg.obj = nick;
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

}

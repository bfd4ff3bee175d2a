/*
 * Network-use prompt with two caller-supplied buttons and a checkbox that writes a preference as
 * soon as it changes. The chainable setters only store the listeners. onCreate attaches them when
 * the dialog is first shown, so they must be set before show(); later calls do not reach the
 * buttons.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.MySpData;

/**
 * 网络使用情况提示框
 */
public class CheckNetDialog extends Dialog {

	private CheckBox cb;
	private Button btn01, btn02;
	private View.OnClickListener listener01, listener02;
	private Context mContext;

	public CheckNetDialog(Context _context) {
		super(_context, R.style.dialog);
		this.mContext = _context;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checknet);
		cb = (CheckBox) findViewById(R.id.dialog_checknet_cb);
		btn01 = (Button) findViewById(R.id.dialog_checknet_btn01);
		btn02 = (Button) findViewById(R.id.dialog_checknet_btn02);
		btn01.setOnClickListener(listener01);
		btn02.setOnClickListener(listener02);

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The saved flag is the inverse of the box: ticking stores false and unticking
				// stores true, on every change. If the user never touches the box, nothing is
				// saved.
				if (isChecked) {
					MySpData.saveIsHintNetType(mContext, false);
				} else {
					MySpData.saveIsHintNetType(mContext, true);
				}
			}
		});

	}

	public CheckNetDialog setBtn01ClickListener(View.OnClickListener l) {
		this.listener01 = l;
		return this;
	}

	public CheckNetDialog setBtn02ClickListener(View.OnClickListener l) {
		this.listener02 = l;
		return this;
	}

}

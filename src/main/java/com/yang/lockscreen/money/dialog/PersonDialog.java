/*
 * Centered, dimmed prompt with three buttons. One dismisses and stores a flag through Storage, one
 * posts an INPUT message to the caller's Handler and dismisses, and one only dismisses. The
 * Handler is fixed at construction and the views are bound in onCreate.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.Storage;

public class PersonDialog extends Dialog {
	public static final int INPUT = 103;
	private Activity mContext;
	private Button noNotify, okPerson,Exit;
	private EditText edit;
	private TextView submit;
	private Handler handler;
	private Storage storage;

	public PersonDialog(Activity _context, Handler handler) {
		super(_context, R.style.dialog);
		mContext = _context;
		storage=new Storage(mContext);
		this.handler = handler;
		// Window attributes are set in the constructor, before show, and dimAmount 0.5 only takes
		// effect because FLAG_DIM_BEHIND is added.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		params.gravity = Gravity.CENTER;
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_person);
		edit = (EditText) findViewById(R.id.input);
		noNotify = (Button) findViewById(R.id.dialog_exit_btn1);
		okPerson= (Button) findViewById(R.id.dialog_exit_btn3);
		Exit= (Button) findViewById(R.id.dialog_exit_close);
		this.setCancelable(true);
		//不在提醒
		noNotify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// Stores true under the key personnotify; this button posts nothing to the
				// Handler.
				storage.store("personnotify", true);
			}
		});
		//已完善
		okPerson.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message carries only the what code and no obj, so the receiving Handler
				// learns only that this button was pressed.
				Message msg = Message.obtain();
				msg.what = INPUT;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		//关闭
		Exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	
	}

	

}

/*
 * Reports a failed update together with the error code given to the constructor, offering three
 * actions: exit, retry and open the app's system details screen. onCreate appends the code on a
 * new line under the fail_update text. The host Activity both supplies the resources and receives
 * every action.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.ui.InitActivity;
import com.yang.lockscreen.utils.MyUtils;

/**
 * 更新错误信息
 */
public class FailUpdateDialog extends Dialog {

	private Activity mContext;
	private TextView titleTv, contentTv;
	private Button btn0,btn1,btn2;
	private String errorCode;
	
	public FailUpdateDialog(Activity _context, String code) {
		super(_context, R.style.dialog);
		this.mContext = _context;
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        errorCode = code;
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.dialog_fail_update);  
        titleTv = (TextView) findViewById(R.id.dialog_title);
		contentTv = (TextView) findViewById(R.id.dialog_content);
		btn0 = (Button) findViewById(R.id.dialog_btn0);
		btn0.setText("退出");
		btn1 = (Button) findViewById(R.id.dialog_btn1);
		btn1.setText("重试");
		btn2 = (Button) findViewById(R.id.dialog_btn2);
		titleTv.setText("温馨提示");
		contentTv.setText(new StringBuilder().append(mContext.getResources().getString(R.string.fail_update)).append("\n")
				.append("错误编码：").append(errorCode).toString());
        setCancelable(true);
		btn0.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled first so it is dismissed before its Activity finishes.
				cancel();
				mContext.finish();
			}
		});
		
		btn1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((InitActivity)mContext).initThread();
				cancel();
			}
		});
		
		btn2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details button leaves the dialog open, so it is still showing when the user
				// comes back.
				mContext.startActivity(MyUtils.getInstalledAppDetailsIntent(mContext.getPackageName()));
			}
		});
    }
}

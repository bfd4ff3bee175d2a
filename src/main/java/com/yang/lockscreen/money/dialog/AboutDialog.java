/*
 * Shows one of four fixed notices in a centred, dimmed dialog, chosen by the which code passed to
 * the constructor. The constructor sets up the window. onCreate inflates the layout, fills the
 * title and content for that code, then wires the single button. Codes 1 and 2 can be dismissed
 * with back or the button. Codes 3 and 4 cannot be cancelled, and their button finishes the host
 * Activity.
 */
package com.yang.lockscreen.money.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/**
 * 关于页面
 */
public class AboutDialog extends Dialog {

	/**
	 * Values for which. Code 3 has no constant and is matched as a literal.
	 */
	public static final int CONTACT_US = 1;
	public static final int ABOUT = 2;
	public static final int DISABLE = 4;
	private Activity mContext;
	private int which;
	private TextView titleTv, contentTv;
	private Button btn;
	
	public AboutDialog(Activity _context, int _which) {
		super(_context, R.style.dialog);
		this.mContext = _context;
		which = _which;
		// Window attributes are set here, before show(), so the dialog appears already centred
		// with the background half dimmed.
		WindowManager.LayoutParams params = getWindow().getAttributes();  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);	
	}
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.dialog_about);  
        titleTv = (TextView) findViewById(R.id.dialog_about_title);
		contentTv = (TextView) findViewById(R.id.dialog_about_content);
		btn = (Button) findViewById(R.id.dialog_about_btn);
		
		if(which == CONTACT_US){
			titleTv.setText("联系我们");
			contentTv.setText(new StringBuilder().append(mContext.getResources().getString(R.string.contact_us_txt)).toString());
		}else if(which == ABOUT){
			// The version follows the app name with no space between them. If the lookup fails,
			// getVersionName returns an empty string and only the name shows.
			titleTv.setText("关于  "+mContext.getResources().getString(R.string.app_name)+getVersionName());
			contentTv.setText(new StringBuilder().append(mContext.getResources().getString(R.string.about_txt)).toString());
		}else if(which == 3){
			//黑名单用户
			titleTv.setText("温馨提示"+mContext.getResources().getString(R.string.app_name)+getVersionName());
			contentTv.setText("您已是黑名单用户！如有疑问，请联系客服QQ：10000001\n或加QQ交流群：10000002询问");
		}else if(which == DISABLE){
			//不能在模拟器上使用
			titleTv.setText("温馨提示:");
			contentTv.setText("对不起，不能在模拟器上使用该软件！\n如果您是双卡双待手机，请将SIM卡插到另一个卡槽后再试！\n" +
					"如果您是手机用户，\n请加QQ交流群：10000003");
		}
		// For a which outside 1 to 4, neither text nor a listener is set, so the layout defaults
		// stay and the button has no click action.
		if(which == CONTACT_US || which == ABOUT){
			setCancelable(true);
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}else if(which == 3){
			setCancelable(false);
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.finish();
				}
			});
		}else if(which == DISABLE){
			setCancelable(false);
			btn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.finish();
				}
			});
		}
		
    }   

	/**
	 * Reads versionName for this app's own package. A name-lookup failure is only logged and gives
	 * an empty string.
	 */
	private String getVersionName() {
		String versionName="";
		try {
			versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

    
}

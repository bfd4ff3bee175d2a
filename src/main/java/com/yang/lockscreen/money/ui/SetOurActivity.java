/*
 * Shows the app's about screen: the installed version, an update row, contact rows and an about
 * row, all handled by this activity as click listener. onCreate runs initView, initData, then
 * initListener; initData writes into views that initView looks up, so that order is needed.
 * initData turns InitActivity.softver into a dotted version label and sets isUpdate, which onClick
 * later reads to choose between opening the update dialog and showing a toast. Each contact row
 * copies the text of its matching TextView to the clipboard and confirms with a short toast.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.dialog.AboutDialog;
import com.yang.lockscreen.money.dialog.UpdateDialog;
import com.yang.lockscreen.utils.AppUpdateUtil;
import com.yang.lockscreen.utils.SimpleUtils;

/**
 * 关于界面
 */
public class SetOurActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView rigth;
	private TextView tv_ver,set_appupdate_tv;
	private TextView tvCoo;
	private TextView tvGroup;
	private TextView tvMail;
	private TextView tvQQ;
	private TextView tvWeb;

	private RelativeLayout set_app_update, set_app_our;

	/**
	 * Set only in initData: true when InitActivity.softver was non-null, and it decides what
	 * tapping the update row does.
	 */
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_our);
		this.initView();
		this.initData();
		this.initListener();
	}

	/**
	 * Reads versionName from this package's PackageInfo; if the lookup throws
	 * NameNotFoundException, the trace is printed and the empty string is returned, so the label
	 * shows the prefix alone.
	 */
	public String getVersion() {
		String versionName = "";
		try {

			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		tv_ver = (TextView) this.findViewById(R.id.tv_ver);
		tv_ver.setText("当前版本 " + getVersion());
		// The back button shares onClick with the rows below, so its id must stay matched in the
		// switch.
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.title);
		rigth = (TextView) this.findViewById(R.id.top_bar_right_btn);
		set_appupdate_tv = (TextView) this.findViewById(R.id.set_appupdate_tv);
		set_app_update = (RelativeLayout) this.findViewById(R.id.set_app_update);
		set_app_our = (RelativeLayout) this.findViewById(R.id.set_app_our);

		tvCoo = (TextView) this.findViewById(R.id.tv_cooperate);
		tvGroup = (TextView) this.findViewById(R.id.tv_qq_group);
		tvMail = (TextView) this.findViewById(R.id.tv_mail);
		tvQQ = (TextView) this.findViewById(R.id.tv_qq);
		tvWeb = (TextView) this.findViewById(R.id.tv_url);

		findViewById(R.id.set_app_coo).setOnClickListener(this);
		findViewById(R.id.set_app_mail).setOnClickListener(this);
		findViewById(R.id.set_app_qq).setOnClickListener(this);
		findViewById(R.id.set_app_qqgroup).setOnClickListener(this);
		findViewById(R.id.set_app_web).setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

		title.setText("关于锁屏客");
		// A null softver means no newer version; any non-null value, even an empty string, marks
		// an update as available.
		if(InitActivity.softver != null){
			String memo = InitActivity.softver;
			String   appVerName = "";
			// Puts a dot between each character, e.g. "123" becomes "1.2.3" and "210" becomes
			// "2.1.0"; the last character gets no trailing dot.
			for(int i = 0;i < memo.length();i++){
				char c = memo.charAt(i);
				if(i != memo.length() - 1){
					appVerName +=c+".";
				}else{
					appVerName +=c;
				}
			}
			
			set_appupdate_tv.setText("可更新 "+appVerName);
			isUpdate = true;
		}else{
			isUpdate = false;
		}
		// The shared top bar's right button is hidden on this screen.
		rigth.setVisibility(View.GONE);
	}

	/**
	 * 初始化监听器
	 */
	public void initListener() {
		// These two rows get their listeners here, while the other rows get theirs in initView;
		// all of them lead to onClick.
		set_app_update.setOnClickListener(this);
		set_app_our.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.set_app_update:
			// isUpdate comes from initData, so a softver value that changes after onCreate is not
			// seen until the activity is created again.
			if(isUpdate){
				update();
			}else{
				showToast("暂无更新...");
			}
			
			break;
		case R.id.set_app_qq:
			// Each copy case follows the same pattern: whatever text the layout shows in the
			// matching TextView is what lands on the clipboard.
			ClipboardManager copy3 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy3.setText(tvQQ.getText().toString());
			SimpleUtils.ToastShort(this, "客服qq已复制到剪贴板！");
			break;
		case R.id.set_app_qqgroup:
			ClipboardManager copy4 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy4.setText(tvGroup.getText().toString());
			SimpleUtils.ToastShort(this, "qq群号已复制到剪贴板！");
			break;
		case R.id.set_app_coo:
			ClipboardManager copy1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy1.setText(tvCoo.getText().toString());
			SimpleUtils.ToastShort(this, "商务合作qq已复制到剪贴板！");
			break;
		case R.id.set_app_mail:
			ClipboardManager copy2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy2.setText(tvMail.getText().toString());
			SimpleUtils.ToastShort(this, "邮箱地址已复制到剪贴板！");
			break;
		case R.id.set_app_web:
			ClipboardManager copy5 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			copy5.setText(tvWeb.getText().toString());
			SimpleUtils.ToastShort(this, "官网地址已复制到剪贴板！");
			break;
		case R.id.set_app_our:
			// Shows the AboutDialog in its ABOUT mode.
			new AboutDialog(SetOurActivity.this, AboutDialog.ABOUT)
					.show();
			break;

		default:
			break;
		}
	}
	
	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	
	/**
	 * Opens an UpdateDialog with the shared message held in AppUpdateUtil.updateMsg.
	 */
	public void update() {
		UpdateDialog mUpdateDialog = new UpdateDialog(
				this, AppUpdateUtil.updateMsg,
				3);
		mUpdateDialog.show();
	}

	/**
	 * Uses LENGTH_LONG, unlike the short toasts that the copy actions show through SimpleUtils.
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}

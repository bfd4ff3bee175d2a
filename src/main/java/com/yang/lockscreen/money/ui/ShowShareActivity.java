/*
 * Shows one share post, chosen by the TYPE intent extra: 1 (also the default) fills the UserShare
 * us from TheApp's share title, content and picture list, and 2 reads it from the serializable
 * "load_ushare" extra. initView finds the views and then calls showShare to fill them. Tapping a
 * gallery picture opens BigPicDialog with the picture path and type; the spread button uploads us
 * with HttpMultipartHertPost.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.allen.entity.UserShare;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.ImageAdapter;
import com.yang.lockscreen.money.async.HttpMultipartHertPost;
import com.yang.lockscreen.money.dialog.BigPicDialog;
import com.yang.lockscreen.utils.Debug;

public class ShowShareActivity extends Activity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	private Gallery gallery;
	private ImageAdapter adapter;
	private Button btnSpread;
	private UserShare us = new UserShare();
	private TextView tvContent, tvTitle, tvUser, tvHead;
	private TextView tvReward;
	/**
	 * Static reference to the most recently created instance, assigned at the end of onCreate.
	 */
	public static ShowShareActivity self;
	public static final String TYPE = "show_type";
	/**
	 * 1 or 2 after showShare, or left at 0 if the extra holds any other value; onItemClick passes
	 * it to BigPicDialog.
	 */
	private int type = 0;
	private TheApp theApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_share);
		theApp = (TheApp) getApplication();
		initView();
		self = this;
	}

	private void showShare() {
		Intent intent = getIntent();
		// Both getIntExtra calls default to 1, so a missing extra takes the own-share branch.
		if (intent.getIntExtra(TYPE, 1) == 1) {
			// 用来显示自己分享
			type = 1;
			us.setTitle(theApp.getShareTitle());
			us.setContent(theApp.getShareContent());
			us.setPicUrls(theApp.getShareList());

			tvContent.setText(theApp.getShareContent());
			tvTitle.setText(theApp.getShareTitle());
			// The author line uses the nickname when it is non-empty and falls back to the user
			// id; both paths set the same reward text.
			if (!TextUtils.isEmpty(theApp.getUserInfo().getU_nick())) {
				tvUser.setText("\u4f5c\u8005:" + theApp.getUserInfo().getU_nick());
				tvReward.setText("\u6682\u65e0");
			} else {
				tvUser.setText("\u4f5c\u8005:" + theApp.getUserInfo().getUid());
				tvReward.setText("\u6682\u65e0");
			}
			adapter = new ImageAdapter(this, theApp.getShareList(), 2, gallery);
			gallery.setAdapter(adapter);
			// Starts the gallery on its middle item, e.g. index 2 of 5.
			gallery.setSelection(gallery.getCount() / 2);
			tvHead.setText("\u9884\u89c8");
		} else if (intent.getIntExtra(TYPE, 1) == 2) {
			// 用来显示别人的分享
			type = 2;
			// Replaces the empty UserShare the field started with.
			us = (UserShare) intent.getSerializableExtra("load_ushare");
			Debug.e(us.toString());
			tvUser.setText("\u4f5c\u8005:" + us.getUser());
			tvReward.setText(us.getReword() + "\u5143");
			tvContent.setText(us.getContent());
			tvTitle.setText(us.getTitle());
			adapter = new ImageAdapter(this, us.getPicUrls(), 3, gallery);
			gallery.setAdapter(adapter);
			// The spread button is hidden only for others' shares.
			findViewById(R.id.btn_to_spread).setVisibility(View.GONE);
			tvHead.setText("\u5fc3\u5f97\u8be6\u60c5");
		}
	}

	private void initView() {
		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_to_spread).setOnClickListener(this);
		btnSpread = (Button) findViewById(R.id.btn_to_spread);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setMovementMethod(new ScrollingMovementMethod());
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvUser = (TextView) findViewById(R.id.tv_user);
		tvHead = (TextView) findViewById(R.id.title);
		tvReward = (TextView) findViewById(R.id.tv_user_r);
		// Must run last: showShare writes to the views found above.
		showShare();
	}

	/**
	 * false disables clicks and greys the button with a flat colour; true restores clicks and the
	 * green selector background.
	 */
	public void setBtnClickable(boolean b) {
		if (!b) {
			btnSpread.setClickable(false);
			btnSpread.setBackgroundColor(getResources().getColor(R.color.gray));
		} else {
			btnSpread.setClickable(true);
			btnSpread.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_spread_green));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.btn_to_spread:
			// Posts the current us, which for type 1 holds the title, content and picture list
			// copied from TheApp in showShare.
			HttpMultipartHertPost postTask = new HttpMultipartHertPost(this, us);
			postTask.execute();
			break;

		default:
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String path = adapter.getItem(position);
		BigPicDialog dialog = new BigPicDialog(ShowShareActivity.this);
		// The dialog is shown before setImg gives it the path and type.
		dialog.show();
		dialog.setImg(path, type);
	}
}

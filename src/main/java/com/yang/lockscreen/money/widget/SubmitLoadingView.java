/*
 * Builds in code, on each call, a fresh vertical layout that fills its parent, with a centered
 * spinner above white 20sp "please wait" text, to cover a screen during a submit.
 */
package com.yang.lockscreen.money.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SubmitLoadingView {
	/**
	 * 获取一个用来显示加载信息的view
	 */
	public static LinearLayout getView(Context context) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setLayoutParams(lp);
		ProgressBar pb = new ProgressBar(context);
		pb.setIndeterminate(false);
		TextView tv = new TextView(context);
		tv.setText("请稍候...");
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20f);
		layout.addView(pb);
		layout.addView(tv);
		return layout;
	}
}

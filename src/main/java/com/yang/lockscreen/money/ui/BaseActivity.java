/*
 * Caches the application object, reports each resume and pause to MobclickAgent, ignores the back
 * key and drives a TextSwitcher that rotates through tips from a string array. setTipsSwitcher
 * stores the switcher in the shared tips field and starts the loop, so it must run before any tip
 * message is handled, because handleMessage writes to that field. onDestroy removes the pending
 * message 0 so the loop stops posting once the activity is gone.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;

import com.gardazo.lockscreenmoney.R;
import com.mobclick.android.MobclickAgent;
import com.yang.lockscreen.money.TheApp;

public class BaseActivity extends Activity {
	protected TheApp theApp;

	// 使用TextSwitcher显示提示信息
	protected TextSwitcher tips;
	protected TipHandler mTipHandler = new TipHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest application class to be TheApp; any other class throws
		// ClassCastException here.
		theApp = (TheApp) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTipHandler.removeMessages(0);
	}

	/**
	 * Left empty, so back presses do nothing; leaving the screen needs another path such as
	 * finish().
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Cycles tips: each message 0 shows the next entry and re-posts itself 3 s later. The loop
	 * stops once tipsArray is null or the activity is destroyed.
	 */
	class TipHandler extends Handler {
		String[] tipsArray;
		int index;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (tipsArray != null) {
					// Wraps around: with 4 tips, index is 4 after tip 3 is shown and is reset to 0
					// on the next tick.
					if (index >= tipsArray.length) {
						index = 0;
					}
					tips.setText(tipsArray[index++]);
					sendEmptyMessageDelayed(0, 3000);// 3秒切换
				}
			}
		}

		/**
		 * Only swaps the array; if the loop is running, the next tick uses it with the current
		 * index, wrapping if it is out of range.
		 */
		public void setTips(int resId) {
			tipsArray = getResources().getStringArray(resId);
		}

		public void showTips(int resId) {
			tipsArray = getResources().getStringArray(resId);
			removeMessages(0);
			sendEmptyMessage(0);
		}

		/**
		 * Returns the post-incremented index, which is one past the tip now on screen.
		 */
		public int getItemIndex() {
			return index;
		}
	};

	protected void setTipsSwitcher(final Activity activity, TextSwitcher switcher, final boolean isFinish) {
		tips = switcher;
		tips.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.tips_up_in));
		tips.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.tips_up_out));
		mTipHandler.showTips(R.array.user_tips_array);
		tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 3 means tipsArray[2] is the tip on screen: for example, after the third
				// tip is shown, index++ leaves 3.
				if (mTipHandler.getItemIndex() == 3) {
					// When isFinish is true, the given activity is finished before the new screen
					// is started from this one.
					if (isFinish) {
						activity.finish();
					}
					Intent intent = new Intent(activity, PersonSpreadLanActivity.class);
					BaseActivity.this.startActivity(intent);
				}
			}
		});
	}
}

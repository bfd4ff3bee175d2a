/*
 * Collects a four-digit numeric password from ten digit buttons and a delete key, showing one star
 * per digit entered. With SET_TYPE 1 the user types a new password twice; when the two entries
 * match, the password is stored through Storage together with lock-mode flags and the activity
 * closes. Otherwise the user first types the stored password, and a match switches the screen into
 * the same two-entry setup for a new password. onClick updates the entry state, and
 * PwdEnterHandler applies each stage change 200 ms later, so the last star stays visible before
 * the prompt changes.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.entity.ViewIdSets;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.SimpleUtils;
import com.yang.lockscreen.utils.Storage;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 密码输入
 *
 */
public class PwdEnterActivity extends Activity implements View.OnClickListener {

	public static final String SET_TYPE = "set_pwd_type";
	public static final String PWD = "my_pwd";
	/**
	 * Message codes for PwdEnterHandler: first entry done, both entries matched, old password
	 * accepted, and switch to new-password entry.
	 */
	private final static int pwd1ok = 222;
	private final static int pwd2ok = 223;
	private final static int offpwdok = 224;
	private final static int pwdreset = 225;

	private List<ViewIdSets> list_btns;
	private List<TextView> list_stars;
	private TextView tv_tag, tv_star1, tv_star2, tv_star3, tv_star4;
	private LinearLayout lin_pwd;
	private LinearLayout.LayoutParams params;// 参数
	private PwdEnterHandler handler;
	private Storage storage;
	/**
	 * True while a new password is being chosen; it starts false unless SET_TYPE is 1, and
	 * pwdreset sets it to true after the old password is accepted.
	 */
	private boolean to_open = true;
	private int height = 0;

	private boolean p1_ok = false;
	private boolean p2_ok = false;
	/**
	 * Number of digits in the entry now being typed, from 0 to 4; the star loop shows exactly this
	 * many stars.
	 */
	private int count = 0;
	private String p1 = "";
	private String p2 = "";
	/**
	 * Marks that the error banner is visible, so the next click of any button hides it.
	 */
	private boolean pwd_wrong = false;
	private String off_pwd = "";
	private boolean off_ok = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_enter);
		storage = new Storage(this);

		if (getIntent().getIntExtra(SET_TYPE, 0) == 1)
			to_open = true;// 开启
		else
			to_open = false;// 关闭

		handler = new PwdEnterHandler();
		initView();
	}

	private void initView() {
		height = SimpleUtils.getHeight(this);
		lin_pwd = (LinearLayout) findViewById(R.id.lin_pwd_enter);
		params = (LinearLayout.LayoutParams) lin_pwd.getLayoutParams();
		// The panel takes the screen height from SimpleUtils.getHeight divided by 2.3; for 1920
		// that is 834, and the prompt's top margin is 1920 / 5 = 384.
		params.height = (int) (height / 2.3);
		lin_pwd.setLayoutParams(params);

		tv_tag = (TextView) findViewById(R.id.tv_pwd_input);
		if (to_open)
			tv_tag.setText("请输入密码");
		else
			tv_tag.setText("请输入旧密码");
		params = (LinearLayout.LayoutParams) tv_tag.getLayoutParams();
		params.topMargin = height / 5;
		tv_tag.setLayoutParams(params);

		list_stars = new ArrayList<TextView>();
		tv_star1 = (TextView) findViewById(R.id.tv_star1);
		tv_star2 = (TextView) findViewById(R.id.tv_star2);
		tv_star3 = (TextView) findViewById(R.id.tv_star3);
		tv_star4 = (TextView) findViewById(R.id.tv_star4);
		list_stars.add(tv_star1);
		list_stars.add(tv_star2);
		list_stars.add(tv_star3);
		list_stars.add(tv_star4);
		for (TextView v : list_stars)
			v.setVisibility(View.INVISIBLE);

		list_btns = new ArrayList<ViewIdSets>();
		int[] btn_ids = new int[] { R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
				R.id.btn7, R.id.btn8, R.id.btn9 };
		// The array index is used as the digit, so btn_ids must stay ordered from btn0 to btn9.
		for (int i = 0; i < btn_ids.length; i++) {
			findViewById(btn_ids[i]).setOnClickListener(this);
			ViewIdSets vis = new ViewIdSets();
			vis.setId(btn_ids[i]);
			vis.setNum(i);
			list_btns.add(vis);
		}

		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		findViewById(R.id.btn_del).setOnClickListener(this);/* 回退按键 */
	}

	@Override
	public void onClick(View v) {
		if (pwd_wrong) {
			findViewById(R.id.rel_wrong).setVisibility(View.GONE);
			pwd_wrong = false;
		}
		if (to_open) {
			// 开启功能
			if (!p1_ok || !p2_ok) {
				for (int i = 0; i < list_btns.size(); i++) {
					ViewIdSets bts = list_btns.get(i);
					if (bts.getId() == v.getId()) {
						if (!p1_ok) {
							p1 = p1 + bts.getNum();
							count++;
						} else if (!p2_ok) {
							p2 = p2 + bts.getNum();
							count++;
							// p1 is never compared here; reaching four digits in the first entry
							// is handled after the stars are drawn.
							if (count == 4) {
								p2_ok = true;
								if (p1.equals(p2))
									handler.sendEmptyMessageDelayed(pwd2ok, 200);// 密码设置成功
								else {
									tv_tag.setText("请输入密码");
									p1_ok = false;
									p2_ok = false;
									count = 0;
									p1 = "";
									p2 = "";
									findViewById(R.id.rel_wrong).setVisibility(View.VISIBLE);
									pwd_wrong = true;
								}
							}
						}
					}
				}
			}
		} else {
			// 关闭功能
			if (!off_ok) {
				for (int i = 0; i < list_btns.size(); i++) {
					ViewIdSets bts = list_btns.get(i);
					if (bts.getId() == v.getId()) {
						off_pwd += bts.getNum();
						count++;
						if (count == 4) {
							// On a match, off_ok stays false until the handler runs offpwdok 200
							// ms later.
							if (off_pwd.equals(storage.get(PWD, ""))) {
								handler.sendEmptyMessageDelayed(offpwdok, 200);// 密码正确
							} else {
								findViewById(R.id.rel_wrong).setVisibility(View.VISIBLE);
								pwd_wrong = true;
								off_ok = false;
								count = 0;
								off_pwd = "";
							}
						}
					}
				}
			}
		}

		switch (v.getId()) {
		case R.id.top_bar_left_btn:// 返回按键
			finish();
			break;

		case R.id.btn_del:
			// 回退按键
			if (to_open) {
				// Delete removes the last digit from whichever entry is active; once an entry is
				// complete it cannot be edited.
				if (!p1_ok) {
					if (count > 0) {
						p1 = p1.substring(0, p1.length() - 1);
						count--;
					}
				} else {
					if (!p2_ok) {
						if (count > 0) {
							p2 = p2.substring(0, p2.length() - 1);
							count--;
						}
					}
				}
			} else {
				if (!off_ok) {
					if (count > 0) {
						off_pwd = off_pwd.substring(0, off_pwd.length() - 1);
						count--;
					}
				}
			}
			break;

		default:
			break;
		}

		// 加星字符转换
		for (int i = 0; i < list_stars.size(); i++) {
			list_stars.get(i).setVisibility(View.INVISIBLE);
			if (i < count)
				list_stars.get(i).setVisibility(View.VISIBLE);
		}

		// This runs after the star update, so the fourth star is drawn; count then resets for the
		// second entry, and pwd1ok clears the stars 200 ms later.
		if (to_open && (count == 4) && !p1_ok) {
			p1_ok = true;
			count = 0;
			handler.sendEmptyMessageDelayed(pwd1ok, 200);// 进入第二次确认
		}
	}

	class PwdEnterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case pwd1ok:
				for (int i = 0; i < list_stars.size(); i++)
					list_stars.get(i).setVisibility(View.INVISIBLE);
				tv_tag.setText("再输入一遍");
				break;

			case pwd2ok:
				SimpleUtils.ToastShort(PwdEnterActivity.this, "密码设置成功！");
				// Stores true under LockSetActivity's PWD_OK and PWD_ON keys, false under
				// SLIDE_ON, and the first entry under PWD.
				storage.store(LockSetActivity.PWD_OK, true);
				storage.store(LockSetActivity.PWD_ON, true);
				storage.store(LockSetActivity.SLIDE_ON, false);
				storage.store(PWD, p1);
				// Stops the running SlideLockService through its static self reference when one is
				// set.
				if (SlideLockService.self != null) {
					SlideLockService.self.stopSelf();
				}
				finish();
				break;

			case offpwdok:
				SimpleUtils.ToastShort(PwdEnterActivity.this, "密码正确！");
				off_ok = true;
				// The switch to new-password entry is delayed again so that the success toast
				// appears first.
				sendEmptyMessageDelayed(pwdreset, 200);
				break;

			case pwdreset:
				for (int i = 0; i < list_stars.size(); i++)
					list_stars.get(i).setVisibility(View.INVISIBLE);
				// From here on, onClick takes the two-entry setup path, so a successful check of
				// the old password leads straight into choosing a new one.
				to_open = true;
				tv_tag.setText("请输入新密码");
				p1_ok = false;
				p2_ok = false;
				count = 0;
				p1 = "";
				p2 = "";
				break;
			}

		}
	}

}

/*
 * Lets the user fill in or edit a profile (phone, QQ, Alipay account and nickname) and sends it to
 * the server. onCreate binds the views, copies the app's cached profile into nick, phone and qq
 * for change detection, and attaches the listeners; onResume then refills the fields from that
 * same cached profile. Submitting shows a loading dialog that cannot be cancelled and runs the
 * request on a worker thread. That thread stores the server code in a shared field and posts a
 * message to RefreshHandler. On the main thread, result() reads that code, updates the cached
 * profile and closes the screen when the save succeeds.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.widget.SubmitLoadingView;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class PersonDetialActivity extends Activity{

	private TheApp theApp;
	private TextView title;
	private TextView rigth; //不用了
	private Storage  storage;
	private EditText phoneEt;
	private EditText qqEt;
	private EditText alipayEt;
	private EditText nickEt;
	private Button btnSubmit;
	private TextView alipayTips;

	private boolean isPerInfo;

	/**
	 * These are msg.what values for RefreshHandler. They are separate from the server's own codes,
	 * so Sumibit_Error being 100 does not clash with the success code 100 checked in result().
	 */
	private final static int Sumibit_Ok = 101;
	private final static int Sumibit_Error = 100;

	private Dialog dialog;
	private RefreshHandler handler;

	/**
	 * Holds the saved profile values, and these are filled only when the profile is already
	 * complete. Otherwise they stay null, so any valid submission counts as changed.
	 */
	private String nick;
	private String qq;
	private String phone;

	String conString = "";
	private String jsonString;
	/**
	 * The worker thread writes this value and result() reads it on the main thread, after the
	 * message arrives.
	 */
	private int code;
    private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peson_detial);
		initView();
		initData();
		initListener();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		phoneEt = (EditText) findViewById(R.id.user_phone_et);
		qqEt = (EditText) findViewById(R.id.user_qq_et);
		alipayEt = (EditText) findViewById(R.id.user_alipay_et);
		nickEt = (EditText) findViewById(R.id.user_nick_et);
		btnSubmit = (Button) findViewById(R.id.more_user_submit);
		alipayTips = (TextView) findViewById(R.id.user_alipay_tips);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// handler is created here on the main thread, so its messages are also handled on the main
		// thread.
		storage = new Storage(this);
		title.setText("个人资料");
		handler = new RefreshHandler();
		rigth.setVisibility(View.GONE);
		theApp = (TheApp) getApplication();
		//赋值
		if (theApp.getUserInfo().getU_is_per_info() == 1) {
			nick = theApp.getUserInfo().getU_nick();
			phone = theApp.getUserInfo().getU_phone();
			qq = theApp.getUserInfo().getU_qq();
		}
	}

	public void initListener() {
		//监听昵称输入
		nickEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The nickname is limited to 12 units. A char whose binary form is longer than 8
				// bits (value 256 or more, such as a Chinese character) counts as 1, and any other
				// char counts as 0.5. For example, 24 Latin letters give 12 and pass, while a 25th
				// letter makes 12.5.
				String content = nickEt.getText().toString();
				int nSelStart = nickEt.getSelectionStart(); //获取光标前的位置
				int nSelEnd = nickEt.getSelectionEnd();
				char[] chs = content.toCharArray();

				float length = 0f;
				for (char ch : chs) {
					String len = Integer.toBinaryString(ch);
					if (len.length() > 8) {
						length++;
					} else {
						length += 0.5;
					}

					if (length <= 12) {
						conString = content;
					}
				}
				if (length > 12) {
					// Removes the char just before the cursor (the one just typed) plus any
					// selection. That edit runs afterTextChanged again, which repeats until the
					// text is back within the limit.
					s.delete(nSelStart - 1, nSelEnd);
				}
			}
		});

		//提交注册信息
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are checked in order: phone, QQ and nickname must be non-empty, then
				// the phone must pass isPhone. Each failure shows its own message.
				final String phoneStr = phoneEt.getText().toString().trim();
				final String qqStr = qqEt.getText().toString().trim();
				final String alipayStr = alipayEt.getText().toString().trim();
				final String nickStr = nickEt.getText().toString().trim();
				//提交信息
				if (!TextUtils.isEmpty(phoneStr)) {
					if (!TextUtils.isEmpty(qqStr)) {
						if (!TextUtils.isEmpty(nickStr)) {
							if (isPhone(phoneStr)) {
								// The request is sent unless nickname, phone and QQ all equal the
								// saved values. Alipay is not compared, so changing only Alipay
								// shows "资料未修改". Email and password are always sent as empty
								// strings.
								if (!TextUtils.isEmpty(nick)&&nick.equals(nickStr)) {
									if (!TextUtils.isEmpty(phone)&&phone.equals(phoneStr)) {
										if (!TextUtils.isEmpty(qq)&&qq.equals(qqStr)) {
											MyUtils.showMsg(PersonDetialActivity.this, "资料未修改！");
										} else {
											submit(phoneStr, qqStr,
													alipayStr, "",
													nickStr, "");
										}
									} else {
										submit(phoneStr, qqStr, alipayStr,"",
												nickStr, "");
									}
								} else {
									submit(phoneStr, qqStr, alipayStr,
											"", nickStr, "");
								}
							} else {
                                MyUtils.showMsg(PersonDetialActivity.this, "手机号码格式错误！");
							}
						} else {
							MyUtils.showMsg(PersonDetialActivity.this, "昵称还未填写哦！");
						}
					} else {
						MyUtils.showMsg(PersonDetialActivity.this,"QQ号码还未填写哦！");
					}
				} else {
					MyUtils.showMsg(PersonDetialActivity.this,"手机号码还未填写哦！");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		initUserInfoData();
	}

	/**
	 * 初始化用户数据，显示
	 */
	private void initUserInfoData(){
		isPerInfo = theApp.getUserInfo().getU_is_per_info() == 1;
		if (isPerInfo) {
			// The fields stay enabled in both branches. The Alipay field is locked, with its tip
			// shown, once a non-empty account is stored.
			setEdState(true);
			phoneEt.setText(theApp.getUserInfo().getU_phone());
			qqEt.setText(theApp.getUserInfo().getU_qq());
			alipayEt.setText(theApp.getUserInfo().getU_alipay());
			if (TextUtils.isEmpty(alipayEt.getText().toString())) {
				alipayTips.setVisibility(View.GONE);
				alipayEt.setEnabled(true);
			} else {
				alipayTips.setVisibility(View.VISIBLE);
				alipayEt.setEnabled(false);
			}
			nickEt.setText(theApp.getUserInfo().getU_nick());
		} else {
			setEdState(true);
			alipayTips.setVisibility(View.GONE);
			alipayEt.setEnabled(true);
		}
	}

	private boolean isPhone(String phone) {
		// Accepts exactly 11 characters of any kind, because the content is not checked.
		if (phone.length() > 10 && phone.length() < 12) {
			return true;
		} else {
			return false;
		}
	}

	private void setEdState(boolean status){
		nickEt.setEnabled(status);
		qqEt.setEnabled(status);
		phoneEt.setEnabled(status);
	}

	/**
	 * 完善资料
	 */
	private void submit(final String phoneStr,final String qqStr,final String alipayStr,
			final String emailStr,final String nickStr,final String pswStr) {
		dialog = new AlertDialog.Builder(PersonDetialActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();
		// The content view is set after show(), so the loading view fills the dialog's window.
		dialog.setContentView(SubmitLoadingView.getView(this));

		// The network call runs off the main thread, and the UI is touched only through handler.
		new Thread() {
			public void run() {
				Debug.e("注册后获得用户信息");
				String url = MyUrlHelper.getEnterUserInfo(PersonDetialActivity.this, phoneStr, qqStr, alipayStr, emailStr, nickStr,
						pswStr);
				HttpEntity httpEntity = LockTools.connectToURLRandom(PersonDetialActivity.this, url);
				if (httpEntity == null) {
					handler.sendEmptyMessage(Sumibit_Error);
					return;
				} else {
					try {
						// Sumibit_Ok is sent for any non-empty body, whatever the code, and
						// result() then reads that code. An empty body, a ParseException or an
						// IOException all end at the Sumibit_Error send below.
						jsonString = EntityUtils.toString(httpEntity);
						Debug.e("十四：用户完善资料/用户修改资料" + jsonString);
						code = MyUrlHelper.getStateCode(jsonString);
						if (!TextUtils.isEmpty(jsonString)) {
							handler.sendEmptyMessage(Sumibit_Ok);
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(Sumibit_Error);
                }
			}
		}.start();
	}

	private void result() {

		// 100 means the save succeeded and 11 means the nickname is taken. Any other code shows a
		// generic failure and keeps the screen open.
		if (code == 100) {
			MyUtils.showMsg(PersonDetialActivity.this, "设置成功！");
            // The reward is applied only while the flag is 0. Because the flag is set to 1 just
            // below, it is granted once.
            if (theApp.getUserInfo().getU_is_per_info() == 0) { //由于完善资料加余额

                // Adds 0.1 in double and stores the result as a float. For example, a balance of
                // 1.2 becomes 1.3, and the total income rises by the same amount.
                float balance = (float) (theApp.getBalance() + 0.1);
                float all = (float) (theApp.getTotal_income() + 0.1);

                theApp.setBalance(balance);
                theApp.setTotal_income(all);

                MyUtils.refreshBalanceByBroadcast(PersonDetialActivity.this);
                MyUtils.notify(PersonDetialActivity.this,null,
                        "恭喜您，完善资料获得奖励0.1元！",
                        new Intent(PersonDetialActivity.this, MainActivity.class));
            }

			theApp.getUserInfo().setU_is_per_info(1);
			// The cached profile is updated from the field contents rather than from the values
			// that were submitted. This matches only because the fields stay editable while the
			// dialog blocks input.
			final String phoneStr = phoneEt.getText().toString().trim();
			final String qqStr = qqEt.getText().toString().trim();
			final String alipayStr = alipayEt.getText().toString().trim();
			final String nickStr = nickEt.getText().toString().trim();
			theApp.getUserInfo().setU_phone(phoneStr);
			theApp.getUserInfo().setU_qq(qqStr);
			theApp.getUserInfo().setU_alipay(alipayStr);
			theApp.getUserInfo().setU_nick(nickStr);
			// Records a "personnotify" flag in Storage before the screen closes.
			storage.store("personnotify", true);
			finish();
		} else if (code == 11) {
			MyUtils.showMsg(PersonDetialActivity.this, "昵称已被使用，请重新填写！");
		} else {
			MyUtils.showMsg(PersonDetialActivity.this, "设置失败！");
		}
	}
	/**
	 * 更新的handler,用于发送消息 通知UI执行更新
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both outcomes cancel the loading dialog first, since it is not cancelable by the
			// user.
			switch (msg.what) {
			case Sumibit_Ok:
				dialog.cancel();
				result();
				break;
			case Sumibit_Error:
				dialog.cancel();
				MyUtils.showMsg(PersonDetialActivity.this, "服务器繁忙，请稍候再试！");
				break;
			default:
				break;
			}
		}
	}
}

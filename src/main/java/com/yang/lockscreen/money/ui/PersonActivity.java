/*
 * Runs the personal hub screen. It loads the user's earnings and profile from the server and keeps
 * the balance shown in step with the shared application object. onCreate sets up views, registers
 * a receiver and creates handlers before it starts three async tasks. The app-list post answers
 * through onPostCompleted, which stores earnings in the app object and posts POST_GOOD so the
 * main-thread handler can refresh the balance and exchange notice. The user-info load answers
 * through onLoadCompleted, which fills in the profile and retries itself through the handler until
 * it succeeds. A local "personnotify" flag, shared by the profile-hint dialog, initNickName and
 * RefreshHandler, keeps the fill-in-profile prompt from showing again.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncPostCompleteListener;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.async.AsyncSendAppLists;
import com.yang.lockscreen.money.dialog.InitInfoDialog;
import com.yang.lockscreen.money.dialog.PersonDialog;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MySpData;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends Activity implements View.OnClickListener,
		AsyncPostCompleteListener, AsyncUrlCompleteListener {
	/**
	 * Any broadcast with this action makes the receiver redraw the balance from the app object.
	 */
	public static final String ACTION_REFRESH = "com.onion.refresh.balance";

	/**
	 * Set in onCreate so other code can reach the current instance through the static field.
	 */
	public static PersonActivity self;
	private RefreshHandler handler;
	/**
	 * Message codes for RefreshHandler, which is handed to PersonDialog in showPersonHint.
	 */
	private static final int Refresh_Error = 100;
	private static final int Refresh_Ok = 101;
	private static final int Dialog_Receiver = 103;

	private TheApp theApp;
	private Storage storage;
	private TextView tvBalance;
	private TvHandler tvHandler;

	private AsycHandler aHandler;
	/**
	 * These equal 1025 and 1026 and are used only with AsycHandler.
	 */
	private final int POST_GOOD = 1024 + 1;
	private final int GET_USER_INFO_BAD = 1024 + 2;

	/**
	 * Also keeps setInitShowExchangeInfo from posting the notice twice, since it runs from
	 * onCreate and again on POST_GOOD; nothing resets it.
	 */
	private boolean isNotify; // 是否提示充值成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peson);
		self = this;
		Debug.e("=========================PersonActivity.onCreate()======================");
		// initData must come before showPersonHint and the two setInitShow calls, because it
		// assigns the theApp and storage fields they read.
		initView();
		initData();
		iniAynData();
		initListener();
		showPersonHint();
		setInitShowExchangeInfo();
		setInitShowOut();
	}

	private void isLoading(boolean isLoading) {

	}

	public void setIsSign() {

	}

	/**
	 * Called on every resume. Clearing the new-user flag in memory means the reward notice and
	 * balance broadcast fire only on the first resume that sees the flag set.
	 */
	private void showFirstLoginReward() {
		if (theApp.getUserInfo().getIs_new_user() == 1) {
			theApp.getUserInfo().setIs_new_user(0); // 标记为非首次登陆
			theApp.setBalance(theApp.getBalance());
			MyUtils.refreshBalanceByBroadcast(this);
			MyUtils.notify(this, null, "恭喜您，首次登陆获得奖励0.1元！", new Intent(
					PersonActivity.this, MainActivity.class));
		}

	}

	/**
	 * The app-list task and the first user-info load both report back to this activity. The
	 * SIM-operator load gets a null listener, so its result never reaches this class.
	 */
	private void iniAynData() {
		AsyncSendAppLists sendAppLists = new AsyncSendAppLists(this, this);
		sendAppLists.execute();
		asyncLoad = new AsyncLoadUrl(PersonActivity.this, MyConstants.TYPE_USER_INOF, 0, 0,
				-1, this);
		asyncLoad.execute();
		AsyncLoadUrl loadSign = new AsyncLoadUrl(PersonActivity.this, MyConstants.TYPE_SIM_OPERTOR, 0,
				0, -1, null);
		loadSign.execute();
	}

	public void initView() {
		isLoading(true);
		findViewById(R.id.rel_person_de).setOnClickListener(this);
		findViewById(R.id.rel_shake).setOnClickListener(this);
		findViewById(R.id.rel_newtask).setOnClickListener(this);
		findViewById(R.id.rel_spread).setOnClickListener(this);
		findViewById(R.id.rel_spreadmeothh).setOnClickListener(this);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
	}

	/**
	 * The receiver is registered before the refresh broadcast at the end of this method is sent.
	 * The no-argument handler constructors bind to the looper of the calling thread, which is the
	 * main thread here because onCreate calls this.
	 */
	public void initData() {
		IntentFilter filter0 = new IntentFilter();
		refreshBalanceReceiver = new RefreshBalanceReceiver();
		filter0.addAction(ACTION_REFRESH);
		registerReceiver(refreshBalanceReceiver, filter0);

		handler = new RefreshHandler();
		storage = new Storage(this);
		theApp = (TheApp) getApplication();
		MyUtils.refreshBalanceByBroadcast(this);
		aHandler = new AsycHandler();
	}

	public void setUseinfoData() {
		this.tvBalance.setText(theApp.getBalance() + "元");
	}

	/**
	 * Acts only when the profile flag is 1. With no nickname it posts code 997 to TvHandler; with
	 * a nickname it clears codes 997–999 and sets "personnotify" so showPersonHint stays quiet.
	 * Any other non-zero flag does nothing.
	 */
	private void initNickName() {
		if (theApp.getUserInfo().getU_is_per_info() != 0) {
			if (theApp.getUserInfo().getU_is_per_info() == 1) {
				if (TextUtils.isEmpty(theApp.getUserInfo().getU_nick())) {
					if (tvHandler == null)
						tvHandler = new TvHandler();
					tvHandler.sendEmptyMessage(997);
				} else {
					if (tvHandler != null) {
						tvHandler.removeMessages(997);
						tvHandler.removeMessages(998);
						tvHandler.removeMessages(999);
					}
					storage.store("personnotify", true);
				}
			}
		}

	}

	/**
	 * Reruns the checks that depend on the app object, so changes made in other screens show up
	 * when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.tvBalance.setText(theApp.getBalance() + "元");
		showFirstLoginReward();
		setUseinfoData();
		initNickName();
	}

	/**
	 * Shows the summary dialog only when a stored snapshot exists (a non-zero income or an invite
	 * count other than -1) and something has grown since. Example: a current invite count of 7
	 * against a stored 5 gives 2, which is above 0, so the dialog appears.
	 */
	public void setInitShowOut() {

		if (!getIntent().getBooleanExtra("init_from_noti", false)) { // 不是从通知打开的
			if (MySpData.getTotalIncomeAtOut(this) != 0
					|| MySpData.getInviteNumsAtOut(this) != -1) {
				float outTotalIncome = MyUtils.getChangeNum(theApp
						.getTotal_income()
						- MySpData.getTotalIncomeAtOut(PersonActivity.this));
				int outInviteNums = theApp.getInvite_nums()
						- MySpData.getInviteNumsAtOut(PersonActivity.this);
				Debug.e("邀请人数= theApp.getInvite_nums()-"
						+ theApp.getInvite_nums()
						+ "MySpData.getInviteNumsAtOut(this)"
						+ MySpData.getInviteNumsAtOut(PersonActivity.this)
						+ " = " + outInviteNums);
				if (outTotalIncome > 0 || outInviteNums > 0)
					setInitShowInfo(outTotalIncome, outInviteNums);
			}
		}
	}

	/**
	 * Notifies once when the real money exceeds the stored snapshot. On the onCreate call the
	 * server values may not have arrived yet, which is why POST_GOOD runs this again.
	 */
	public void setInitShowExchangeInfo() {
		float scrReal = MySpData.getRealMoneyAtOut(this);
		if (theApp.getReal_money() - scrReal > 0 && !isNotify) {
			Intent i_exchange = new Intent(this, PersonUseInfoActivity.class);
			i_exchange.putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY, MyConstants.TYPE_EXCHANGE_TIMES);
			MyUtils.notify(this, "您的兑换申请已充值成功", "  点击查看详情", i_exchange);
			isNotify = true;
		}
	}

	/**
	 * An outNums of -1 is shown as 0. Each of the three buttons navigates to its screen and then
	 * cancels the dialog.
	 */
	private void setInitShowInfo(float outMoney, int outNums) {
		if (outNums == -1)
			outNums = 0;
		final InitInfoDialog dialog = new InitInfoDialog(this, outMoney,
				outNums);
		dialog.setBtn01ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this,
						PersonSpreadActivity.class);
				startActivity(intent);
				dialog.cancel();
			}
		}).setBtn02ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i_history = new Intent(PersonActivity.this,
						PersonUseInfoActivity.class);
				i_history.putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY, MyConstants.TYPE_INCOME_DETAIL);
				startActivity(i_history);
				dialog.cancel();
			}
		}).setBtn03ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the static instance of MainActivity and asks it to select host 2.
				MainActivity.mActivity.onSelectHost(2);
				dialog.cancel();
			}
		}).show();
	}

	public void initListener() {
	}

	/**
	 * Removing GET_USER_INFO_BAD stops a pending retry from starting a new load after teardown;
	 * both running loads are cancelled too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncLoad != null)
			asyncLoad.cancel(true);
		if (loadPersonInfo != null)
			loadPersonInfo.cancel(true);
		if (refreshBalanceReceiver != null)
			unregisterReceiver(refreshBalanceReceiver);
		aHandler.removeMessages(GET_USER_INFO_BAD);
	}

	private RefreshBalanceReceiver refreshBalanceReceiver;
	private AsyncLoadUrl asyncLoad;

	private class RefreshBalanceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_REFRESH)) {
				setUseinfoData();
			}
		}
	}

	/**
	 * The dialog appears only while the profile is unfilled (0) and the local flag is unset;
	 * initNickName and Refresh_Ok are what set that flag.
	 */
	public void showPersonHint() {
		if (theApp.getUserInfo().getU_is_per_info() == 0) {// 判断是否已填写个人资料
			if (!storage.get("personnotify", false)) { // 拿本地信息判断
				new PersonDialog(PersonActivity.this, handler).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_person_de:
			Intent i = new Intent(this, PersonAboutActivity.class);
			startActivity(i);
			break;
		case R.id.rel_newtask:
			Intent i_newtask = new Intent(this, HomeNewTaskActivity.class);
			startActivity(i_newtask);
			break;
		case R.id.rel_shake:
			Intent i_shake = new Intent(this, ShakeActivity.class);
			startActivity(i_shake);
			break;
		case R.id.rel_spread:
			Intent i_spread = new Intent(this, SpreadActivity.class);
			startActivity(i_spread);
			break;
		case R.id.rel_spreadmeothh:
			Intent i_spreadHome = new Intent(this, SpreadHomeActivity.class);
			startActivity(i_spreadHome);
			break;
		}
	}

	/**
	 * Refresh_Ok sets the profile flag and closes this activity; Dialog_Receiver opens the detail
	 * screen.
	 */
	class RefreshHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Refresh_Error:
				MyUtils.showMsg(PersonActivity.this, "设置失败");
				break;
			case Refresh_Ok:
				MyUtils.showMsg(PersonActivity.this, "设置成功");
				storage.store("personnotify", true);
				finish();
				break;
			case Dialog_Receiver:
				Intent i = new Intent(PersonActivity.this,
						PersonDetialActivity.class);
				startActivity(i);
				break;
			}
		};
	};

	/**
	 * Receives the 997–999 messages from initNickName but handles none of them.
	 */
	class TvHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
		}
	}

	/**
	 * Only code 100 with a non-empty string is processed. getDouble, getInt and getString throw
	 * JSONException when a key is missing, so one absent field skips every assignment after it,
	 * and POST_GOOD is then never sent. Example: a noti_id of 12 against a stored 9 saves 12 and
	 * notifies, the next response with 12 is silent, and 0 never notifies.
	 */
	@Override
	public void onPostCompleted(Object object, int code, int type) {
		if (object != null) {
			try {
				if (code == 100) {
					String contentString = (String) object;
					if (!TextUtils.isEmpty(contentString)) {
						Debug.e("4.兑换记录" + contentString);
						JSONObject jsonObject = new JSONObject(contentString);
						theApp.setTotal_income((float) jsonObject
								.getDouble("total_income"));
						Debug.e("发送包名得到的兑换记录 修改总额："
								+ theApp.getTotal_income());
						theApp.setConvert_nums(jsonObject.getInt("sucNums"));
						theApp.setBalance((float) jsonObject
								.getDouble("surplus_income"));
						theApp.setInvite_income((float) jsonObject
								.getDouble("invite_income"));
						theApp.setConvert_money((float) jsonObject
								.getDouble("convert_money"));
						theApp.setInvite_nums(jsonObject.getInt("invite_nums"));
						theApp.setReal_money((float) jsonObject
								.getDouble("real_money"));
						theApp.setSurvey_income((float) jsonObject
								.getDouble("survey_income"));
						// POST_GOOD is posted only inside this branch, so an empty "r" leaves the
						// UI unrefreshed even though the earnings were stored.
						String rString = jsonObject.getString("r");
						if (!TextUtils.isEmpty(rString)) {
							JSONObject rObject = new JSONObject(rString);
							String title = rObject.getString("noti_title");
							int notiId = rObject.getInt("noti_id");
							int notiMax_id = rObject.getInt("noti_max_id");
							int registTimes = rObject.getInt("registTimes");
							theApp.setRegistTimes(registTimes);
							theApp.setNoti_max_id(notiMax_id);
							int scrNotiId = MySpData.getNotiId(this);
							if (notiId != 0 && scrNotiId != notiId) {
								MySpData.saveNotiId(this, notiId);
								MyUtils.notify(this, title, "点击查看", new Intent(
										this, SetSystemActivity.class));
							}
							Debug.e("发送包名和获取个人信息成功");
							aHandler.sendEmptyMessage(POST_GOOD);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Debug.e("发送包名和获取个人信息异常");
			}
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// On a null result or any code other than 100, a reload is scheduled 2000 ms later. That
		// reload reports back here, so it repeats every 2 s until a load succeeds or onDestroy
		// cancels the load and removes the pending message.
		if (object == null || code != 100) {
			if (object == null)
				Debug.e("object==null");
			Debug.e("获取个人信息错误：" + code);
			aHandler.sendEmptyMessageDelayed(GET_USER_INFO_BAD, 2000);
			return;
		}

		// On success the payload is expected to be a String; any other type would fail this cast.
		String userInfoString = (String) object;
		Debug.e("27.用户个人信息：" + userInfoString);
		if (!TextUtils.isEmpty(userInfoString)) {
			try {
				JSONObject jObject = new JSONObject(userInfoString);
				// Nickname, Alipay and email are URL-decoded with the one-argument
				// URLDecoder.decode, which uses the platform default charset. Phone and QQ are
				// stored as received.
				theApp.getUserInfo().setU_nick(
						URLDecoder.decode(jObject.getString("u_nick")));
				theApp.getUserInfo().setU_phone(jObject.getString("u_phone"));
				theApp.getUserInfo().setU_alipay(
						URLDecoder.decode(jObject.getString("u_alipay")));
				theApp.getUserInfo().setU_email(
						URLDecoder.decode(jObject.getString("u_email")));
				theApp.getUserInfo().setU_qq(jObject.getString("u_qq"));
				Debug.e("获取个人信息成功");
				// Reruns the nickname check now that the profile has been fetched.
				initNickName();
			} catch (JSONException e) {
				e.printStackTrace();
				Debug.e("获取个人信息异常");
			}
		}
	}

	/**
	 * Created on the main thread in initData, so these handlers can touch views directly.
	 */
	class AsycHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case POST_GOOD: {

				isLoading(false);
				setUseinfoData();
				setInitShowExchangeInfo(); // real_money has only now come from the server
				break;
			}
			case GET_USER_INFO_BAD: {
				// Cancelling the earlier retry first keeps at most one retry load running; its
				// callback comes back through onLoadCompleted.
				if (loadPersonInfo != null && !loadPersonInfo.isCancelled())
					loadPersonInfo.cancel(true);
				loadPersonInfo = new AsyncLoadUrl(PersonActivity.this, MyConstants.TYPE_USER_INOF, 0,
						0, -1, PersonActivity.this);
				loadPersonInfo.execute();
				break;
			}
			}
		}

	}

	/**
	 * Holds the latest retry load so that onDestroy and the next retry can cancel it.
	 */
	private AsyncLoadUrl loadPersonInfo;
}

/*
 * Shows the exchange screen for one category passed in the intent, loads that category's exchange
 * options in the background and submits the chosen option to the server. onCreate reads the
 * balance and category, builds the views, then starts an AsyncLoadUrl whose result arrives in
 * onLoadCompleted, which parses, sorts and preselects the first option and fills the grid. The
 * submit button checks the account input and the balance, then submit shows a confirm dialog and
 * exchange runs the request on a plain thread. That thread stores the response in jsonString and
 * code, then posts to mHandler, which on the main thread closes the loading dialog, calls result
 * and finishes the activity.
 */
package com.yang.lockscreen.money.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.adapter.ExchangeItemAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.dialog.SubmitExchangeDialog;
import com.yang.lockscreen.money.info.ConvertCateInfo;
import com.yang.lockscreen.money.info.ConvertInfo;
import com.yang.lockscreen.money.widget.SubmitLoadingView;
import com.yang.lockscreen.utils.LockTools;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.MyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 实现兑换界面
 */
public class ExchangeDetailActivity extends BaseActivity implements
		AsyncUrlCompleteListener {
	/**
	 * Its value must be a serializable ConvertCateInfo; onCreate casts it, and its id, name,
	 * descriptions and convert type drive the whole screen.
	 */
	public static final String INTENT_DATA_KEY2 = "exchange_item_data"; // 传递的数据
	private TextView topTitleTv; // 头部标题
	private TextView rigth;

	private TextView tv1, tv2, alipayTips;
	private TextView balanceTv, tvBalance2, itemTv; // 余额
	private EditText inputEt;
	private Button btnUp;
	private GridView itemGv;
	/**
	 * Snapshot taken once in onCreate; the button click compares against this, while option
	 * selection reads theApp.getBalance() fresh.
	 */
	private float balance = 0; // 余额
	private ConvertCateInfo mainData; // 主页对象
	private AsyncLoadUrl asyncLoad; // 异步加载
	private List<ConvertInfo> itemListData = new ArrayList<ConvertInfo>(); // 每项数据
	private ConvertInfo curItemData; // 当前选中的项
	/**
	 * Set true by the request thread and cleared by mHandler; the confirm button skips exchange
	 * while it is true.
	 */
	private boolean isSubmit = false; // 是否提交了申请
	private Dialog dialog;
	/**
	 * code and jsonString are written by the request thread before it posts MSG_INIT_OK, and
	 * result() reads them on the main thread.
	 */
	private int code;
	private String jsonString;
	/**
	 * MSG_ERROR covers a null entity, an empty body and a failed read alike.
	 */
	private int MSG_INIT_OK = 1;
	private int MSG_ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		balance = theApp.getBalance();
		mainData = (ConvertCateInfo) getIntent().getSerializableExtra(
				INTENT_DATA_KEY2);
		isSubmit = false;
		setContentView(R.layout.activity_exchange_detail); // 加载界面布局
		initTopViews();
		initViews();
		// This activity is the listener, so the loaded data arrives in onLoadCompleted tagged with
		// TYPE_CONVERT; mainData must be non-null here.
		asyncLoad = new AsyncLoadUrl(ExchangeDetailActivity.this, MyConstants.TYPE_CONVERT, 0, 0,
				mainData.getId(), this);
		asyncLoad.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The load is cancelled only when the screen closes; left for a while, it goes on and fills
		// the grid.
		if (asyncLoad != null && isFinishing())
			asyncLoad.cancel(true);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initTopViews() {
		topTitleTv = (TextView) findViewById(R.id.title);
		topTitleTv.setText(mainData.getName());
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		rigth.setVisibility(View.GONE);
	}

	/*
	 * 初始化控件
	 */
	private void initViews() {
		tv1 = (TextView) findViewById(R.id.exchange_item_tv1);
		tv2 = (TextView) findViewById(R.id.exchange_item_tv2);
		tvBalance2 = (TextView) findViewById(R.id.exchange_item_balance2);
		inputEt = (EditText) findViewById(R.id.exchange_item_input);
		btnUp = (Button) findViewById(R.id.exchange_item_btn);
		alipayTips = (TextView) findViewById(R.id.alipay_tips);
		// The convert type picks which saved account fills the input: 1 the QQ number with a
		// numeric keyboard, 2 Alipay, 3 phone; any other value leaves it blank. For 2, a saved
		// Alipay account locks the field and shows the tip, while an empty one leaves it editable.
		switch (mainData.getConvert_type()) {
		case 1:
			alipayTips.setVisibility(View.GONE);
			inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			inputEt.setText(theApp.getUserInfo().getU_qq());
			break;
		case 2:
			inputEt.setText(theApp.getUserInfo().getU_alipay());
			if (TextUtils.isEmpty(inputEt.getText().toString())) {

				alipayTips.setVisibility(View.GONE);
				inputEt.setEnabled(true);
			} else {

				alipayTips.setVisibility(View.VISIBLE);
				inputEt.setEnabled(false);
			}
			break;
		case 3:
			alipayTips.setVisibility(View.GONE);
			inputEt.setText(theApp.getUserInfo().getU_phone());
			break;
		default:
			break;
		}

		tv1.setText(mainData.getDes1());
		tv2.setText(mainData.getDes2());
		balanceTv = (TextView) findViewById(R.id.exchange_item_balance);
		balanceTv.setText(new StringBuilder(String.valueOf(balance))
				.append("元").toString());
		findViewById(R.id.exchange_item_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String inputStr = inputEt.getText().toString()
								.trim();
						// trim never returns null, so the length check is what rejects an empty or
						// all-space entry.
						if (inputStr == null || inputStr.length() <= 0) {
							MyUtils.showMsg(ExchangeDetailActivity.this,
									"请输入您要操作的账号！");
							return;
						}
						// curItemData stays null until onLoadCompleted preselects the first
						// option, so a press before loading ends only shows the wait message.
						if (curItemData != null) {
							// Uses the onCreate snapshot: with balance 10.0, an option costing
							// 10.0 passes and one costing 10.5 is refused.
							if (curItemData.getMoney() <= balance) {
								submit(inputStr);
							} else {
								MyUtils.showMsg(ExchangeDetailActivity.this,
										"抱歉，您的余额不足！");
							}
						} else {
							MyUtils.showMsg(ExchangeDetailActivity.this,
									"正在加载，请稍等！");
						}
					}
				});
		itemTv = (TextView) findViewById(R.id.exchange_item_type_tv);
		itemGv = (GridView) findViewById(R.id.exchange_item_gridView);
		inputEt.clearFocus();
	}

	/*
	 * 初始化每项兑换金额 时间 类型数据
	 */
	private void initItemViews() {
		// 排序
		Collections.sort(itemListData);
		final ExchangeItemAdapter adapter = new ExchangeItemAdapter(
				ExchangeDetailActivity.this, itemListData);
		itemGv.setAdapter(adapter);
		itemGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				curItemData = (ConvertInfo) parent.getItemAtPosition(position);
				tvBalance2.setText(new StringBuilder(String.valueOf(curItemData
						.getMoney())).append("元").toString());

				// Same rule as after loading: balance 5.0 and price 10.0 gives -5.0, so the button
				// is greyed, made unclickable and labelled as insufficient.
				if (theApp.getBalance() - curItemData.getMoney() >= 0) {
					btnUp.setBackgroundResource(R.drawable.selector_left_back);
					btnUp.setClickable(true);
					btnUp.setText("提交兑换申请");
				} else {
					btnUp.setBackgroundResource(R.drawable.not_convert);
					btnUp.setClickable(false);
					btnUp.setText("余额不足");
				}
				adapter.updateItemView(position);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/***
	 * 提交请求
	 */
	private void submit(final String inputStr) {
		// The first button starts exchange unless a request is already running; the second closes
		// the screen without submitting.
		final SubmitExchangeDialog dialog = new SubmitExchangeDialog(this);
		dialog.setBtn01ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(!isSubmit)
				exchange(inputStr);
			}

		})
		.setBtn02ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				finish();
			}

		}).show();

	}

	// 兑换请求
	private void exchange(final String inputStr) {
		// Not cancelable, so it stays up until mHandler cancels it through this field.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(SubmitLoadingView.getView(this));
		// The network call runs off the main thread; results return through mHandler because only
		// the main thread may touch the views.
		new Thread() {

			@Override
			public void run() {

				isSubmit = true;
				String url = MyUrlHelper.getExchangeHttpData(
						ExchangeDetailActivity.this, curItemData.getId(),
						inputStr);

				HttpEntity httpEntity = LockTools.connectToURLRandom(
						ExchangeDetailActivity.this, url);

				if (httpEntity == null) {

					Message msg = Message.obtain();
					msg.what = MSG_ERROR;

					mHandler.sendMessage(msg);

				} else {

					try {
						jsonString = EntityUtils.toString(httpEntity);
						// The state code is parsed from the body before the emptiness check below.
						code = MyUrlHelper.getStateCode(jsonString);

						// A non-empty body sends MSG_INIT_OK and returns; an empty body,
						// ParseException or IOException falls through to the block that sends
						// MSG_ERROR.
						if (!TextUtils.isEmpty(jsonString)) {

							Message msg = Message.obtain();
							msg.what = MSG_INIT_OK;
							mHandler.sendMessage(msg);

							return;
						}
					} catch (ParseException e) {

						e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
					}

					{

						Message msg = Message.obtain();
						msg.what = MSG_ERROR;
						mHandler.sendMessage(msg);
					}

				}
			}

		}.start();

	}

	private void result() {

		// Only state code 100 counts as success; the notice is posted first, so if the balance
		// fields fail to parse the error is just logged and the stored balance stays as it was.
		if (code == 100) {
			exchangeSuccess();

			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				// surplus_income becomes the new balance and total_income the running total, both
				// narrowed from double to float.
				theApp.setBalance((float) jsonObject
						.getDouble("surplus_income"));
				theApp.setTotal_income((float) jsonObject
						.getDouble("total_income"));

			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {

			exchangeFail();
		}

	}

	private void exchangeSuccess() {
		// Both outcomes post a notification that opens MainActivity, since this screen finishes
		// right after.
		MyUtils.notify(ExchangeDetailActivity.this, null, "您的兑换申请已提交，请稍候留意信息",
				new Intent(ExchangeDetailActivity.this, MainActivity.class));
	}

	private void exchangeFail() {
		MyUtils.notify(ExchangeDetailActivity.this, null, "抱歉，您的兑换申请提交失败，请重试！",
				new Intent(ExchangeDetailActivity.this, MainActivity.class));
	}

	@Override
	public void onLoadCompleted(Object object, int code, int sourceId) {
		// Anything other than a non-null result with code 100 for TYPE_CONVERT is ignored, leaving
		// the grid as the layout defines it.
		if (object != null && code == 100 && sourceId == MyConstants.TYPE_CONVERT) {
			String contentString = (String) object;
			try {
				if (!TextUtils.isEmpty(contentString)) {
					JSONArray jsonArray = new JSONArray(contentString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						itemListData.add(ConvertInfo.create(
								ExchangeDetailActivity.this, jObject));
					}
					Collections.sort(itemListData);
					// An empty array hides the heading and grid; curItemData then stays null, so
					// the button only shows the wait message.
					if (itemListData != null && itemListData.size() > 0) {
						curItemData = itemListData.get(0);
						tvBalance2.setText(new StringBuilder(String
								.valueOf(curItemData.getMoney())).append("元")
								.toString());

						if (theApp.getBalance() - curItemData.getMoney() >= 0) {
							btnUp.setBackgroundResource(R.drawable.selector_left_back);
							btnUp.setClickable(true);
							btnUp.setText("提交兑换申请");
						} else {
							btnUp.setBackgroundResource(R.drawable.not_convert);
							btnUp.setClickable(false);
							btnUp.setText("余额不足");

						}

						itemTv.setVisibility(View.VISIBLE);
						itemGv.setVisibility(View.VISIBLE);

						initItemViews();

					} else {

						itemTv.setVisibility(View.GONE);
						itemGv.setVisibility(View.GONE);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every message closes the loading dialog, clears isSubmit and ends the activity; only
	 * MSG_INIT_OK goes on to result(), while MSG_ERROR shows the busy message.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			isSubmit = false;
			if (msg.what == MSG_ERROR) {
				MyUtils.showMsg(ExchangeDetailActivity.this, "服务器繁忙，请稍候再试！");

			} else if (msg.what == MSG_INIT_OK) {

				result();
			}
			finish();
		};
	};
}

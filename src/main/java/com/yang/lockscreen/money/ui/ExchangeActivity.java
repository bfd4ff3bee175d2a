/*
 * Shows the exchange categories and the user's balance. onCreate builds the views, binds an
 * ExchangeAdapter to cateInfos and starts one AsyncLoadUrl request for TYPE_CONVERT_CATE.
 * onLoadCompleted parses the returned JSON array into ConvertCateInfo entries and appends them to
 * the list the adapter shows. The balance text is refreshed from TheApp on every resume. The
 * person row opens PersonUseInfoActivity for exchange times.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.ExchangeAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.ConvertCateInfo;
import com.yang.lockscreen.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends Activity implements
		AsyncUrlCompleteListener {
	/**
	 * Static reference, set in initData to the most recently created instance.
	 */
	public static ExchangeActivity mActivity;
	private ListView listview;
	private List<ConvertCateInfo> cateInfos = new ArrayList<ConvertCateInfo>();
	private ExchangeAdapter adapter;
	/**
	 * Set when a request starts and reset only when a result for this type is null or has a code
	 * other than 100. After a successful load, RefreshLoader does not start another request.
	 */
	private boolean isLoadingData = false;
	private LinearLayout load;
	private TextView tvBalance;
	private AsyncLoadUrl asyncLoadActive;
	private TheApp theApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		theApp = (TheApp) getApplication();
		initView();
		// initView must run first because initData binds the adapter to listview and RefreshLoader
		// uses load.
		initData();
		initListener();
	}

	public void initView() {
		listview = (ListView) findViewById(R.id.listview);
		load = (LinearLayout) findViewById(R.id.load);
		tvBalance = (TextView) findViewById(R.id.tv_balance);
		findViewById(R.id.rel_person_convert).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i_exchange = new Intent(ExchangeActivity.this,
								PersonUseInfoActivity.class);
						i_exchange.putExtra(PersonUseInfoActivity.INTENT_VALUE_KEY,
								MyConstants.TYPE_EXCHANGE_TIMES);
						startActivity(i_exchange);
					}
				});

	}

	public void initData() {
		mActivity = this;
		adapter = new ExchangeAdapter(this, listview, cateInfos);
		listview.setAdapter(adapter);
		RefreshLoader();
	}

	public void initListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so that changes to the balance made while away are shown.
		tvBalance.setText(theApp.getBalance() + "元");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncLoadActive != null)
			asyncLoadActive.cancel(true);
	}

	public void RefreshLoader() {
		if (!isLoadingData) {
			load.setVisibility(View.VISIBLE);
			isLoadingData = true;
			if (asyncLoadActive != null) {
				// Any earlier task is cancelled before a new one is stored in the same field.
				asyncLoadActive.cancel(true);
			}
			asyncLoadActive = new AsyncLoadUrl(this,
					MyConstants.TYPE_CONVERT_CATE, 0, 0, -1, this);
			asyncLoadActive.execute();
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// A code of 100 with a non-null object is treated as success; anything else lets
		// RefreshLoader run again.
		if (object != null && code == 100) {
			if (type == MyConstants.TYPE_CONVERT_CATE) {
				String contentString = (String) object;
				try {
					// With empty content nothing is added and the loading view stays visible.
					if (!TextUtils.isEmpty(contentString)) {
						JSONArray jsonArray = new JSONArray(contentString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							// Entries are appended to the existing list, so results from several
							// loads would accumulate.
							cateInfos.add(ConvertCateInfo.create(this, jObject));
						}
						adapter.notifyDataSetChanged();
						load.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (type == MyConstants.TYPE_CONVERT_CATE) {
				isLoadingData = false;
			}
		}
	}

}

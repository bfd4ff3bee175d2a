/*
 * Shows one of two paged server tables, exchange records or income records, chosen by an int extra
 * that is stored in the static curView. onCreate reads the type, and initData sets up the title
 * bar and a three-column table before calling loadData, which attaches a fresh adapter and
 * requests the current page. A scroll listener asks for the next page when the list comes to rest
 * with its last row visible, gated by isSuccess. onLoadCompleted parses the JSON array for the
 * type, appends the rows, advances page, and removes the footer when a page is short or empty. On
 * errors the LoadingView switches state, and its refresh calls loadData again.
 */
package com.yang.lockscreen.money.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.adapter.IncomeDetialAdapter;
import com.yang.lockscreen.money.adapter.PersonUseApdater;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.ExchangeHisInfo;
import com.yang.lockscreen.money.info.IncomeDetailInfo;
import com.yang.lockscreen.money.widget.LoadingView;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户表格操作记录页面
 *
 */
public class PersonUseInfoActivity extends BaseActivity implements AsyncUrlCompleteListener {

	public static final String INTENT_VALUE_KEY = "user_table_value";
	/**
	 * Static, so every instance of this activity shares it; onCreate overwrites it from the
	 * intent, and the refresh and scroll callbacks read it to pick the request type.
	 */
	private static int curView = MyConstants.TYPE_EXCHANGE_TIMES;

	/**
	 * Set by loadData and cleared in onLoadCompleted; while it is true, loadData still swaps in
	 * fresh adapters but starts no request.
	 */
	private boolean isLoadingData = false;
	private TextView tab2cTv1, tab2cTv2;
	private TextView tab3cTv1, tab3cTv2, tab3cTv3;
	private TextView topTitleTv;
	private View tab2cView, tab3cView;

	private View footerView = null;
	/**
	 * One-based page number sent with each request; it is incremented only after a non-empty page
	 * arrives, so the next scroll asks for the following page.
	 */
	private int page = 1;
	/**
	 * Rows requested per page; a response with fewer rows than this is taken as the last page.
	 */
	private int size = 20;
	/**
	 * Gates scroll paging. It is cleared before each scroll request and set again when a
	 * non-empty page arrives or the request fails.
	 */
	private boolean isSuccess = true;//滚动加载
	private AsyncLoadUrl asyncLoad;
	private PersonUseApdater adapter;
	private IncomeDetialAdapter incomeAdapter;
	private LoadingView loadingView;
	private ListView listView;
	private TextView rigth;
	private boolean isUreward = false;//是否为收益接口页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peson_use_info);
		curView = getIntent().getIntExtra(INTENT_VALUE_KEY, MyConstants.TYPE_EXCHANGE_TIMES);
		page = 1;
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncLoad != null)
			asyncLoad.cancel(true);
	}

	private void initData() {
		setTipsSwitcher(this, (TextSwitcher) findViewById(R.id.txtSwitcher), true);

		// For any other curView value nothing is set up, so no list is bound and no request is
		// made.
		switch (curView) {
		case MyConstants.TYPE_EXCHANGE_TIMES: // 兑换次数
			setTimesView();
			break;
		case MyConstants.TYPE_INCOME_DETAIL: // 详细收益记录
			setInDetailView();
			break;
		default:
			break;
		}

	}

	/**
	 * 总兑换次数
	 */
	private void setTimesView() {
		setTopViews("兑换次数", View.VISIBLE, View.INVISIBLE, "详细兑换次数", null);
		findViewById(R.id.lin_income_table_top).setVisibility(View.VISIBLE);
		setTableView(3, "时间", "记录", "状态");
		loadData(MyConstants.TYPE_EXCHANGE_TIMES);
	}

	/**
	 * 详细收益记录
	 */
	private void setInDetailView() {
		setTopViews("历史收益", View.VISIBLE, View.INVISIBLE, "收益详情记录", null);
		// rigth is assigned inside setTopViews, so this call must come after it; the button stays
		// invisible because INVISIBLE is passed there.
		rigth.setText("赚钱攻略");
		findViewById(R.id.lin_income_table_top).setVisibility(View.GONE);
		setTableView(3, "时间", "事件", "金额");
		loadData(MyConstants.TYPE_INCOME_DETAIL);
	}

	private void setTopViews(String topStr, int viewL, int viewR, String title1, String title2) {
		topTitleTv = (TextView) findViewById(R.id.title);//头标题
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		topTitleTv.setText(topStr);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rigth.setVisibility(viewR);
	}

	private void setTableView(int key, String title1, String title2, String title3) {
		tab2cView = findViewById(R.id.user_table_2c);
		tab3cView = findViewById(R.id.user_table_3c);
		// The footer is added with isSelectable false, so it does not act as a clickable row;
		// onLoadCompleted removes it once no further page is expected.
		footerView = View.inflate(this, R.layout.view_footer_loading_bar, null);

		if (key == 2) {
			// 两列表格视图
			tab2cView.setVisibility(View.VISIBLE);
			tab3cView.setVisibility(View.GONE);
			tab2cTv1 = (TextView) tab2cView.findViewById(R.id.table_2c_title1);
			tab2cTv2 = (TextView) tab2cView.findViewById(R.id.table_2c_title2);
			tab2cTv1.setText(title1);
			tab2cTv2.setText(title2);
			listView = (ListView) tab2cView.findViewById(R.id.table_2c_listview);
		} else if (key == 3) {
			// 3列表格视图
			tab3cView.setVisibility(View.VISIBLE);
			tab2cView.setVisibility(View.GONE);
			tab3cTv1 = (TextView) tab3cView.findViewById(R.id.table_3c_title1);
			tab3cTv2 = (TextView) tab3cView.findViewById(R.id.table_3c_title2);
			tab3cTv3 = (TextView) tab3cView.findViewById(R.id.table_3c_title3);
			tab3cTv1.setText(title1);
			tab3cTv2.setText(title2);
			tab3cTv3.setText(title3);
			listView = (ListView) tab3cView.findViewById(R.id.table_3c_listview);
		}
		listView.addFooterView(footerView, null, false);

		loadingView = new LoadingView(this, findViewById(R.id.layout_loading)) {
			@Override
			public void onRefresh() {
				PersonUseInfoActivity.this.loadData(curView);
			}
		};

		// 滚动加载
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Set when the last position is on screen and consumed by the next scroll state
			// change.
			boolean isEnd = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While the footer is attached, getCount includes it; with 20 rows plus the footer
				// the count is 21, so this fires when position 20, the footer, becomes visible.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					isEnd = true;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state change clears isEnd, but only a change to idle starts a request, so
				// paging happens when the user stops at the bottom of the list.
				if (isEnd) {
					isEnd = false;
					switch (scrollState) {
					case SCROLL_STATE_IDLE:
						if (isSuccess) {
							isSuccess = false;
							// Uses the page value that onLoadCompleted advanced after the previous
							// page.
							asyncLoad = new AsyncLoadUrl(PersonUseInfoActivity.this, curView, page, size, -1,
									PersonUseInfoActivity.this);
							asyncLoad.execute();
						}
						break;
					}

				}
			}
		});
	}

	/**
	 * 数据加载
	 * @param type key
	 */
	private void loadData(int type) {
		// The empty view shows only while the attached adapter has no rows; the footer does not
		// count.
		listView.setEmptyView(loadingView.getBaseView());

		// Both adapters are rebuilt on every call, so a refresh starts from an empty list; only
		// the one that matches type is attached to the list.
		adapter = new PersonUseApdater(this, type);
		incomeAdapter = new IncomeDetialAdapter(this, 0);

		if (type == MyConstants.TYPE_INCOME_DETAIL)
			listView.setAdapter(incomeAdapter);
		else
			listView.setAdapter(adapter);

		if (!isLoadingData) {
			isLoadingData = true;
			loadingView.showLoading();
			// Only the latest task is kept in asyncLoad, so an earlier one is cancelled before it
			// is replaced.
			if (asyncLoad != null)
				asyncLoad.cancel(true);
			asyncLoad = new AsyncLoadUrl(this, type, page, size, -1, this);
			asyncLoad.execute();
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		if (object != null && code == 100) {
			if (type == MyConstants.TYPE_EXCHANGE_TIMES) {// 详细兑换次数
				isUreward = false;
				List<ExchangeHisInfo> exHislist = new ArrayList<ExchangeHisInfo>();
				try {
					String contentString = (String) object;
					if (!TextUtils.isEmpty(contentString)) {
						Debug.e("4.兑换记录" + contentString);
						JSONObject jObjectKey = new JSONObject(contentString);
						JSONArray jsonArray = jObjectKey.getJSONArray("convert_rec_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							exHislist.add(ExchangeHisInfo.create(this, jObject));
						}
						// The app-wide count is filled only while it is still -1, using the number
						// of records in this response; with size 20 that is at most 20.
						if (theApp.getConvert_nums() == -1) {
							theApp.setConvert_nums(exHislist.size());
						}
						if (exHislist != null && exHislist.size() > 0) {
							// Example with size 20: a first page of 20 keeps the footer and moves
							// page to 2; a second page of 7 removes the footer and moves page to
							// 3.
							if (exHislist.size() < size) {
								listView.removeFooterView(footerView);
							}
							for (ExchangeHisInfo data : exHislist) {
								adapter.add(data);
							}
							adapter.notifyDataSetChanged();
							page++;
							isSuccess = true;
						} else {
							// isSuccess stays false on this path, so later scrolls to the end
							// request nothing; the null state shows only if the adapter holds no
							// rows.
							listView.removeFooterView(footerView);
							loadingView.showLoadNull();
						}
					} else {
						listView.removeFooterView(footerView);
						loadingView.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Debug.e("兑换记录json解析错误");
					loadingView.showLoadError();
					// Restored so that the next scroll to the end tries the same page again.
					isSuccess = true;
				}
			} else if (type == MyConstants.TYPE_INCOME_DETAIL) {// 历史收益接口
				// Same flow as the exchange branch, but it reads user_income_list into
				// incomeAdapter and does not touch the app-wide count.
				isUreward = true;
				List<IncomeDetailInfo> infos = new ArrayList<IncomeDetailInfo>();
				try {
					String contentString = (String) object;
					if (!TextUtils.isEmpty(contentString)) {
						Debug.e("12.用户收入记录" + contentString);
						JSONObject jObjectKey = new JSONObject(contentString);
						JSONArray jsonArray = jObjectKey.getJSONArray("user_income_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							infos.add(IncomeDetailInfo.create(this, jObject));
						}
						if (infos != null && infos.size() > 0) {
							if (infos.size() < size) {
								listView.removeFooterView(footerView);
							}
							for (IncomeDetailInfo data : infos) {
								incomeAdapter.add(data);
							}
							incomeAdapter.notifyDataSetChanged();
							page++;
							isSuccess = true;
						} else {
							listView.removeFooterView(footerView);
							loadingView.showLoadNull();
						}
					} else {
						listView.removeFooterView(footerView);
						loadingView.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadingView.showLoadError();
					isSuccess = true;
				}
			}
			// Cleared for every response with code 100, so the loading view's refresh can start
			// loadData again.
			isLoadingData = false;
		} else {
			// isSuccess is restored, so the next scroll to the end asks for the failed page again.
			loadingView.showLoadError();
			isLoadingData = false;
			isSuccess = true;
		}
	}

}

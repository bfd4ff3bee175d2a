/*
 * Shows a person's invitees in three tabs, one per invite level, each a ViewPager page holding a
 * list filled by an AsyncLoadUrl request. Each tab keeps its own copy of the same state: adapter,
 * loading panel, footer bar, next page, page size, an in-flight flag and a paging gate. loadData
 * starts a fresh request for a tab, scrolling to a list's end asks for the next page, and
 * onLoadCompleted sends each reply to the matching tab by its type, appending rows and updating
 * counts. Tab clicks and page swipes both end in autoOpenPagerById, which highlights the tab and
 * loads it if its list is empty. On destroy the three counts are summed into the app object if all
 * tabs loaded and no total was stored yet.
 */
package com.yang.lockscreen.money.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.PersonUseApdater;
import com.yang.lockscreen.money.adapter.ViewPagerAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.ExpandInfo;
import com.yang.lockscreen.money.widget.LoadingView;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSpreadActivity extends BaseActivity implements
		View.OnClickListener, AsyncUrlCompleteListener {
	/** 记录当前为选中的Tab */
	public static int curShowPager = 0;
	/**
	 * Application object cast in onCreate; onDestroy reads and writes the stored invite total
	 * through it.
	 */
	private TheApp theApp;
	// 标题栏
	private TextView topTitleTv;
	private TextView rigth;
	private TextView tab0Tv, tab1Tv, tab2Tv;
	// 推广人数
	private TextView spreadCountTv;
	/**
	 * Header cells of each page's three-column table, labelled in the initSpreadView methods; the
	 * suffix is the tab index.
	 */
	private TextView tabTv1_0, tabTv2_0, tabTv3_0, tabTv1_1, tabTv2_1,
			tabTv3_1, tabTv1_2, tabTv2_2, tabTv3_2;
	/**
	 * Underline under each tab, visible only for the selected tab.
	 */
	private TextView tabLine0, tabLine1, tabLine2;
	private ViewPager viewPager;
	// 3个VIEW
	protected View spreadView0, spreadView1, spreadView2;
	/**
	 * The three inflated pages in tab order; a view's index here is both its ViewPager position
	 * and the tab number used by autoOpenPagerById.
	 */
	private List<View> pagerViews = new ArrayList<View>();
	private ListView lv_0, lv_1, lv_2;
	private PersonUseApdater adapter_0, adapter_1, adapter_2;
	// 记录数
	private int count0 = 0, count1 = 0, count2 = 0;
	/**
	 * Empty view of each list, showing the loading, no-data or error state; its refresh hook
	 * reruns loadData for its own tab.
	 */
	private LoadingView loading_0, loading_1, loading_2;
	/** 触发异步加载的Task */
	private AsyncLoadUrl async_0, async_1, async_2;
	// 列表最下边显示正在加载的样式
	private boolean isLoading_0 = false;
	/**
	 * Footer bar under tab 0's rows; removed once a reply brings fewer than 20 rows or none, which
	 * marks the last page.
	 */
	private View footerView_0 = null;
	/**
	 * Next page to request, starting at 1 and raised by one per non-empty reply, so after two full
	 * pages of 20 it is 3; size_0 is sent as the page size.
	 */
	private int page_0 = 1, size_0 = 20;
	/**
	 * isSuccess_x gates scroll paging. It is cleared when a next-page request starts and set again
	 * when a non-empty page arrives or the request fails, so after an empty page scrolling
	 * requests nothing more.
	 */
	private boolean isSuccess_0 = true;
	/**
	 * Tabs 1 and 2 keep the same set of state as tab 0, under their own suffix.
	 */
	private boolean isLoading_1 = false;
	private View footerView_1 = null;
	private int page_1 = 1, size_1 = 20;
	private boolean isSuccess_1 = true;
	private boolean isLoading_2 = false;
	private View footerView_2 = null;
	private int page_2 = 1, size_2 = 20;
	private boolean isSuccess_2 = true;
	// 标记每个TAB是否加载过
	private boolean loadedTab0 = false, loadedTab1 = false,
			loadedTab2 = false;

	/**
	 * Saves only when the app still holds -1 and every tab had a non-empty reply; counts 3, 5 and
	 * 0 store 8. An error reply clears its tab's flag, so one failed tab stops the save.
	 */
	@Override
	protected void onDestroy() {
		// 如果从来没有保存过推广总人数，只有三个TAB的数据都加载过后，才保存推广总人数
		if ((theApp.getInvite_nums() == -1) && loadedTab0 && loadedTab1
				&& loadedTab2) {
			int invite_nums = count0 + count1 + count2;
			theApp.setInvite_nums(invite_nums);
		}
		super.onDestroy();
	}

	/**
	 * Order matters: the pages must be inflated before initSpreadView_x looks inside them, and
	 * loading_0 must exist before loadData shows it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peson_spread);
		theApp = (TheApp) getApplication();
		initTabBarViews();
		initPagerViews();
		initSpreadView_0_Data();
		initSpreadView_1_Data();
		initSpreadView_2_Data();
		// default load the data of tab 0
		loadData(MyConstants.TYPE_EXPAND_FIRST);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back just closes this screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Each tab click only moves the ViewPager; the page listener then does the switching, so
	 * clicks and swipes share one path. Tab 0 starts selected to match the first page.
	 */
	@SuppressWarnings("deprecation")
	private void initTabBarViews() {
		spreadCountTv = (TextView) findViewById(R.id.spread_conut);
		topTitleTv = (TextView) findViewById(R.id.title);
		topTitleTv.setText("推广人数");
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		rigth.setVisibility(View.GONE);
		// ========================界面显示的TAB==================
		// TAB 1
		tab0Tv = (TextView) findViewById(R.id.spread_tab_0);
		tabLine0 = (TextView) findViewById(R.id.spread_tab_line_0);
		// TAB 2
		tab1Tv = (TextView) findViewById(R.id.spread_tab_1);
		tabLine1 = (TextView) findViewById(R.id.spread_tab_line_1);
		// TAB 3
		tab2Tv = (TextView) findViewById(R.id.spread_tab_2);
		tabLine2 = (TextView) findViewById(R.id.spread_tab_line_2);
		// 点选tab,viewpager自动变化
		tab0Tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tab1Tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		tab2Tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
		// SET THE TAB'S SELECTED STATUS
		setTabBar(true, false, false);
		setTipsSwitcher(this, (TextSwitcher) findViewById(R.id.txtSwitcher),
				true);
	}

	/**
	 * All three pages come from the same layout and share ids, so their child views must be found
	 * through each page view, not through the activity.
	 */
	private void initPagerViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 列表  View
		spreadView0 = getLayoutInflater().inflate(
				R.layout.layout_expand_table, null);
		spreadView1 = getLayoutInflater().inflate(
				R.layout.layout_expand_table, null);
		spreadView2 = getLayoutInflater().inflate(
				R.layout.layout_expand_table, null);
		// 加入到LISt<View>
		pagerViews.add(spreadView0);
		pagerViews.add(spreadView1);
		pagerViews.add(spreadView2);
		// 描画到VIEWPAGER
		viewPager.setAdapter(new ViewPagerAdapter(pagerViews));
		// PAGER_SCROLL_LISTENER
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/** 三个页面滑动切换到相对应的TAB */
			@Override
			public void onPageSelected(int position) {
				autoOpenPagerById(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** 设置TAB 显示哪一个 */
	private void setTabBar(boolean tab_0, boolean tab_1, boolean tab_2) {
		setTabTvColor(tab0Tv, tab_0);
		setTabLine(tabLine0, tab_0);
		setTabTvColor(tab1Tv, tab_1);
		setTabLine(tabLine1, tab_1);
		setTabTvColor(tab2Tv, tab_2);
		setTabLine(tabLine2, tab_2);
	}

	/** 设置TAB的字体颜色 */
	private void setTabTvColor(TextView tv, boolean selected) {
		if (selected)
			tv.setTextColor(getResources().getColor(R.color.mm_red));
		else
			tv.setTextColor(getResources().getColor(R.color.mm_black));
	}

	/** 设置TAB的下边的条 */
	private void setTabLine(TextView line, boolean visiable) {
		// INVISIBLE keeps the line's space, so the tab row keeps its height whichever tab is
		// selected.
		if (visiable)
			line.setVisibility(View.VISIBLE);
		else
			line.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.top_bar_right_btn:// more button click
			break;
		}
	}

	/**
	 * 根据PAGER的下标， 自动选择TAB
	 *
	 * @param id
	 *            PAGER下标
	 */
	public void autoOpenPagerById(int id) {
		// Stores the shown page in a static field, shared by every instance of this screen.
		curShowPager = id;
		viewPager.setCurrentItem(id);
		switch (id) {
		// 第1页面
		case 0:
			setTabBar(true, false, false);
			// Loads only when the adapter exists and has no rows, so a filled tab keeps its rows;
			// a repeat while a request runs is dropped by loadData's isLoading guard.
			if (adapter_0 != null && adapter_0.getCount() <= 0)
				loadData(MyConstants.TYPE_EXPAND_FIRST);
			// Uses the count from the last reply, 0 until one arrives.
			spreadCountTv.setText("徒弟:" + count0 + "人");
			break;
		// 第2页面
		case 1:
			setTabBar(false, true, false);
			if (adapter_1 != null && adapter_1.getCount() <= 0)
				loadData(MyConstants.TYPE_EXPAND_SECOND);
			spreadCountTv.setText("徒孙:" + count1 + "人");
			break;
		// 第3页面
		case 2:
			setTabBar(false, false, true);
			if (adapter_2 != null && adapter_2.getCount() <= 0)
				loadData(MyConstants.TYPE_EXPAND_THIRD);
			spreadCountTv.setText("曾孙:" + count2 + "人");
			break;
		}
	}

	// 初始化页面0的数据
	// 控件
	private void initSpreadView_0_Data() {
		tabTv1_0 = (TextView) spreadView0.findViewById(R.id.table_3c_title1);
		tabTv2_0 = (TextView) spreadView0.findViewById(R.id.table_3c_title2);
		tabTv3_0 = (TextView) spreadView0.findViewById(R.id.table_3c_title3);
		tabTv1_0.setText("徒弟ID");
		tabTv2_0.setText("邀请时间");
		tabTv3_0.setText("总收益");
		lv_0 = (ListView) spreadView0.findViewById(R.id.table_3c_listview);
		// Panel whose refresh action reloads tab 0.
		loading_0 = new LoadingView(this,
				spreadView0.findViewById(R.id.layout_loading)) {
			@Override
			public void onRefresh() {
				PersonSpreadActivity.this.loadData(MyConstants.TYPE_EXPAND_FIRST);
			}
		};
		footerView_0 = View.inflate(this, R.layout.view_footer_loading_bar,
				null);
		// 初始化列表View
		lv_0.setEmptyView(loading_0.getBaseView());
		// Footer added before setAdapter, and not selectable.
		lv_0.addFooterView(footerView_0, null, false);
		adapter_0 = new PersonUseApdater(this, MyConstants.TYPE_EXPAND_FIRST);
		lv_0.setAdapter(adapter_0);
		// 滚动到底部时加载下一页
		lv_0.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Records reaching the bottom. getCount includes the footer, so with 20 rows it is 21
			// and the flag is set once position 20 is visible.
			boolean isEnd = false;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					isEnd = true;
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The flag is used up by any state change, so only stopping at the bottom (IDLE)
				// sends a request; other states just drop it.
				if (isEnd) {
					isEnd = false;
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// The gate lets only one next-page request run until a reply reopens it.
						if (isSuccess_0) {
							isSuccess_0 = false;
							// Requests page_0 as it stands; onLoadCompleted advances it only after
							// rows arrive.
							async_0 = new AsyncLoadUrl(PersonSpreadActivity.this,
									MyConstants.TYPE_EXPAND_FIRST, page_0, size_0, -1,
									PersonSpreadActivity.this);
							async_0.execute();
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Same set-up as tab 0, with tab 1's fields, headers and type.
	 */
	private void initSpreadView_1_Data() {
		tabTv1_1 = (TextView) spreadView1.findViewById(R.id.table_3c_title1);
		tabTv2_1 = (TextView) spreadView1.findViewById(R.id.table_3c_title2);
		tabTv3_1 = (TextView) spreadView1.findViewById(R.id.table_3c_title3);
		tabTv1_1.setText("徒孙ID");
		tabTv2_1.setText("邀请人ID");
		tabTv3_1.setText("总收益");
		lv_1 = (ListView) spreadView1.findViewById(R.id.table_3c_listview);
		loading_1 = new LoadingView(this,
				spreadView1.findViewById(R.id.layout_loading)) {
			@Override
			public void onRefresh() {
				PersonSpreadActivity.this.loadData(MyConstants.TYPE_EXPAND_SECOND);
			}
		};
		footerView_1 = View.inflate(this, R.layout.view_footer_loading_bar,
				null);
		// 列表
		lv_1.setEmptyView(loading_1.getBaseView());
		lv_1.addFooterView(footerView_1, null, false);
		adapter_1 = new PersonUseApdater(this, MyConstants.TYPE_EXPAND_SECOND);
		lv_1.setAdapter(adapter_1);
		lv_1.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isEnd = false;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getLastVisiblePosition() == view.getCount() - 1)
					isEnd = true;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isEnd) {
					isEnd = false;
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (isSuccess_1) {
							isSuccess_1 = false;
							async_1 = new AsyncLoadUrl(PersonSpreadActivity.this,
									MyConstants.TYPE_EXPAND_SECOND, page_1, size_1,
									-1, PersonSpreadActivity.this);
							async_1.execute();
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Same set-up as tab 0, with tab 2's fields, headers and type.
	 */
	private void initSpreadView_2_Data() {
		tabTv1_2 = (TextView) spreadView2.findViewById(R.id.table_3c_title1);
		tabTv2_2 = (TextView) spreadView2.findViewById(R.id.table_3c_title2);
		tabTv3_2 = (TextView) spreadView2.findViewById(R.id.table_3c_title3);
		tabTv1_2.setText("曾孙ID");
		tabTv2_2.setText("邀请人ID");
		tabTv3_2.setText("总收益");
		lv_2 = (ListView) spreadView2.findViewById(R.id.table_3c_listview);
		loading_2 = new LoadingView(this,
				spreadView2.findViewById(R.id.layout_loading)) {
			@Override
			public void onRefresh() {
				PersonSpreadActivity.this.loadData(MyConstants.TYPE_EXPAND_THIRD);
			}
		};
		footerView_2 = View.inflate(this, R.layout.view_footer_loading_bar,
				null);
		// 对列表赋值
		lv_2.setEmptyView(loading_2.getBaseView());
		lv_2.addFooterView(footerView_2, null, false);
		adapter_2 = new PersonUseApdater(this, MyConstants.TYPE_EXPAND_THIRD);
		lv_2.setAdapter(adapter_2);
		// 设置更多响应
		lv_2.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isEnd = false;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					isEnd = true;
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isEnd) {
					isEnd = false;
					switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if (isSuccess_2) {
							isSuccess_2 = false;
							async_2 = new AsyncLoadUrl(PersonSpreadActivity.this,
									MyConstants.TYPE_EXPAND_THIRD, page_2, size_2,
									-1, PersonSpreadActivity.this);
							async_2.execute();
						}
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 执行异步加载
	 */
	private void loadData(int order_type) {
		// Per tab: the isLoading guard drops a second call, the panel shows loading, old rows are
		// cleared so the panel appears, any earlier task for the tab is cancelled, and page_x is
		// requested with size_x.
		if (order_type == MyConstants.TYPE_EXPAND_FIRST) {
			if (!isLoading_0) {
				isLoading_0 = true;
				loading_0.showLoading();
				if (adapter_0 != null && adapter_0.getCount() > 0)
					adapter_0.clear();
				if (async_0 != null)
					async_0.cancel(true);
				async_0 = new AsyncLoadUrl(this, MyConstants.TYPE_EXPAND_FIRST,
						page_0, size_0, -1, this);
				async_0.execute();
			}
		} else if (order_type == MyConstants.TYPE_EXPAND_SECOND) {
			if (!isLoading_1) {
				isLoading_1 = true;
				loading_1.showLoading();
				if (adapter_1 != null && adapter_1.getCount() > 0)
					adapter_1.clear();
				if (async_1 != null)
					async_1.cancel(true);
				async_1 = new AsyncLoadUrl(this, MyConstants.TYPE_EXPAND_SECOND,
						page_1, size_1, -1, this);
				async_1.execute();
			}
		} else if (order_type == MyConstants.TYPE_EXPAND_THIRD) {
			if (!isLoading_2) {
				isLoading_2 = true;
				loading_2.showLoading();
				if (adapter_2 != null && adapter_2.getCount() > 0)
					adapter_2.clear();
				if (async_2 != null)
					async_2.cancel(true);
				async_2 = new AsyncLoadUrl(this, MyConstants.TYPE_EXPAND_THIRD,
						page_2, size_2, -1, this);
				async_2.execute();
			}
		}
	}

	/**
	 * invite_code_type picks the tab the reply belongs to.
	 */
	@Override
	public void onLoadCompleted(Object object, int code, int invite_code_type) {
		// Success needs a non-null object and code 100. Anything else shows the error panel, clears
		// the tab's loaded flag, ends its in-flight state and lets the next scroll ask again.
		if (object != null && code == 100) {
			/**
			 * 徒弟
			 */
			if (invite_code_type == MyConstants.TYPE_EXPAND_FIRST) {
				List<ExpandInfo> eInfo_0 = new ArrayList<ExpandInfo>();
				try {
					// The object is taken as the response text and must be a String.
					String spreadstr_0 = (String) object;
					if (!TextUtils.isEmpty(spreadstr_0)) {
						// The loaded flag is set as soon as the text is non-empty, before parsing.
						loadedTab0 = true;
						Debug.e("11.徒弟记录" + spreadstr_0);
						JSONObject jb = new JSONObject(spreadstr_0);
						// The count is the invite_size total from the reply, not the number of
						// rows on this page.
						count0 = jb.getInt("invite_size");
						if (viewPager.getCurrentItem() == 0)
							spreadCountTv.setText("徒弟:" + count0 + "人");
						tab0Tv.setText("徒弟(" + count0 + ")");
						JSONArray ja_0 = jb.getJSONArray("invite_list");
						// Each invite_list entry becomes one ExpandInfo; a JSON error mid-loop
						// drops the whole page, since rows are added only after the loop.
						for (int ii = 0; ii < ja_0.length(); ii++) {
							JSONObject tmpObj_0 = ja_0.getJSONObject(ii);
							eInfo_0.add(ExpandInfo.create(this, tmpObj_0));
						}
						if (eInfo_0 != null && eInfo_0.size() > 0) {
							// Fewer than 20 rows marks the last page: with 7 rows the footer goes,
							// the rows are appended and the gate still reopens.
							if (eInfo_0.size() < 20)
								lv_0.removeFooterView(footerView_0);
							for (ExpandInfo info : eInfo_0) {
								adapter_0.add(info);
							}
							adapter_0.notifyDataSetChanged();
							// The page is advanced and the gate reopened only when rows arrived.
							page_0++;
							isSuccess_0 = true;
						} else {
							// An empty list or empty text removes the footer and shows the no-data
							// panel.
							lv_0.removeFooterView(footerView_0);
							loading_0.showLoadNull();
						}
					} else {
						lv_0.removeFooterView(footerView_0);
						loading_0.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cleared whether parsing worked or not, so loadData can run again for this tab.
				isLoading_0 = false;

			} else if (invite_code_type == MyConstants.TYPE_EXPAND_SECOND) {
				List<ExpandInfo> eInfo_1 = new ArrayList<ExpandInfo>();
				try {
					String spreadstr_1 = (String) object;
					if (!TextUtils.isEmpty(spreadstr_1)) {
						Debug.e("11.徒孙记录" + spreadstr_1);
						loadedTab1 = true;
						JSONObject jb = new JSONObject(spreadstr_1);
						count1 = jb.getInt("invite_size");
						if (viewPager.getCurrentItem() == 1)
							spreadCountTv.setText("徒孙:" + count1 + "人");
						tab1Tv.setText("徒孙(" + count1 + ")");
						JSONArray ja_1 = jb.getJSONArray("invite_list");
						for (int ii = 0; ii < ja_1.length(); ii++) {
							JSONObject tmpObj_1 = ja_1.getJSONObject(ii);
							eInfo_1.add(ExpandInfo.create(this, tmpObj_1));
						}
						if (eInfo_1 != null && eInfo_1.size() > 0) {
							if (eInfo_1.size() < 20)
								lv_1.removeFooterView(footerView_1);
							for (ExpandInfo info : eInfo_1) {
								adapter_1.add(info);
							}
							adapter_1.notifyDataSetChanged();
							page_1++;
							isSuccess_1 = true;
						} else {
							lv_1.removeFooterView(footerView_1);
							loading_1.showLoadNull();
						}
					} else {
						lv_1.removeFooterView(footerView_1);
						loading_1.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isLoading_1 = false;

			} else if (invite_code_type == MyConstants.TYPE_EXPAND_THIRD) {
				List<ExpandInfo> eInfo_2 = new ArrayList<ExpandInfo>();
				try {
					String spreadstr_2 = (String) object;
					if (!TextUtils.isEmpty(spreadstr_2)) {
						Debug.e("11.曾孙记录" + spreadstr_2);
						loadedTab2 = true;
						JSONObject jb = new JSONObject(spreadstr_2);
						count2 = jb.getInt("invite_size");
						if (viewPager.getCurrentItem() == 2)
							spreadCountTv.setText("曾孙:" + count2 + "人");
						tab2Tv.setText("曾孙(" + count2 + ")");
						JSONArray ja_2 = jb.getJSONArray("invite_list");
						for (int ii = 0; ii < ja_2.length(); ii++) {
							JSONObject tmpObj_2 = ja_2.getJSONObject(ii);
							eInfo_2.add(ExpandInfo.create(this, tmpObj_2));
						}
						if (eInfo_2 != null && eInfo_2.size() > 0) {
							if (eInfo_2.size() < 20)
								lv_2.removeFooterView(footerView_2);
							for (ExpandInfo info : eInfo_2) {
								adapter_2.add(info);
							}
							adapter_2.notifyDataSetChanged();
							page_2++;
							isSuccess_2 = true;
						} else {
							lv_2.removeFooterView(footerView_2);
							loading_2.showLoadNull();
						}
					} else {
						lv_2.removeFooterView(footerView_2);
						loading_2.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isLoading_2 = false;
			}
		} else {
			// The error panel's refresh hook lets the user retry through loadData.
			if (invite_code_type == MyConstants.TYPE_EXPAND_FIRST) {
				loading_0.showLoadError();
				loadedTab0 = false;
				isLoading_0 = false;
				isSuccess_0 = true;
			} else if (invite_code_type == MyConstants.TYPE_EXPAND_SECOND) {
				loading_1.showLoadError();
				loadedTab1 = false;
				isLoading_1 = false;
				isSuccess_1 = true;
			} else if (invite_code_type == MyConstants.TYPE_EXPAND_THIRD) {
				loading_2.showLoadError();
				loadedTab2 = false;
				isLoading_2 = false;
				isSuccess_2 = true;
			}
		}

	}
}

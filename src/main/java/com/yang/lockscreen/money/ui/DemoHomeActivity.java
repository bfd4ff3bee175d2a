/*
 * A four-page home screen. A ViewPager holds a grid on page 0 and lists on pages 1 to 3, each with
 * its own ApkInfo list and adapter, and a tab strip whose text colour and underline follow the
 * selected page. Each page's data is requested with AndOneManager.getApkInfoLists(type), guarded
 * by an isLoad flag and shown with a loading overlay. onCacheCompled copies each result into that
 * page's list, clears the flag and hides the overlay. Page 3 results also set the HAS_TASK value
 * in Storage, which drives the red dot. While resumed, the activity is DownloadManager's refresh
 * listener and updates the buttons of visible rows.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.ThirdSdkListActvity;
import com.xxx.andonesdk.download.DownloadManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.onCacheDataListener;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DemoHomeActivity extends Activity implements View.OnClickListener, onCacheDataListener,
		DownloadManager.IUiCallBack {

	/**
	 * Storage key for whether any task item can still be experienced or signed; read by setRedPot.
	 */
	public static final String HAS_TASK = "HAS_TASK";

	private RelativeLayout loadRec, loadApp, loadGame, loadTask;

	private LinearLayout tabParent;
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	private TextView tab3;
	private TextView tabLine0;
	private TextView tabLine1;
	private TextView tabLine2;
	private TextView tabLine3;
	private List<TextView> tvListLine = new ArrayList<TextView>();

	// 推荐
	private ArrayList<ApkInfo> recList;
	private DemoGridAdapter recAdapter;
	private GridView recView;
	// app
	private ArrayList<ApkInfo> appList;
	private DemoListAdapter appAdapter;
	private ListView appView;
	// 游戏
	private ArrayList<ApkInfo> gameList;
	private DemoListAdapter gameAdapter;
	private ListView gameView;
	// 体验
	private ArrayList<ApkInfo> taskList;
	private DemoListAdapter taskAdapter;
	private ListView taskView;

	private DemoViewPagerAdapter adapter;
	private ArrayList<View> views;

	private ViewPager viewPage;

	private View view0, view1, view2, view3;

	/**
	 * Set when a request is sent and cleared only when onCacheCompled delivers that type, so calls
	 * in between send no second request.
	 */
	private boolean isLoadRec, isLoadGame, isLoadApp, isLoadTask; // 避免重复加载
	private Storage storage;
	/**
	 * Stays false until onUpdateAll runs once; after that, onCacheCompled logs each type it
	 * handles.
	 */
	private boolean debug_flag = false;

	/**
	 * Assigned in initData, so it refers to the most recently created instance.
	 */
	public static DemoHomeActivity self;
	/**
	 * Starts at 0 and changes only in onPageSelected; onRefresh uses it to pick which list to
	 * update.
	 */
	private int curShowPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_home);

		// Must exist before initView, because initView calls setRedPot, which reads it.
		storage = new Storage(this);

		initView();
		initData();
		initListener();
	}

	public void initView() {
		tabParent = (LinearLayout) findViewById(R.id.andone_bar);
		tab0 = (TextView) findViewById(R.id.andone_tab_0);
		tab1 = (TextView) findViewById(R.id.andone_tab_1);
		tab2 = (TextView) findViewById(R.id.andone_tab_2);
		tab3 = (TextView) findViewById(R.id.andone_tab_3);
		tabLine0 = (TextView) findViewById(R.id.spread_tab_line_0);
		// Page 0 is shown first and setPageTab is not called at start, so its underline is made
		// visible here.
		tabLine0.setVisibility(View.VISIBLE);
		tabLine1 = (TextView) findViewById(R.id.spread_tab_line_1);
		tabLine2 = (TextView) findViewById(R.id.spread_tab_line_2);
		tabLine3 = (TextView) findViewById(R.id.spread_tab_line_3);
		tvListLine.add(tabLine0);
		tvListLine.add(tabLine1);
		tvListLine.add(tabLine2);
		tvListLine.add(tabLine3);

		LayoutInflater inflater = LayoutInflater.from(this);
		view0 = inflater.inflate(R.layout.andone_layout_gridview, null);
		view1 = inflater.inflate(R.layout.andone_layout_listview, null);
		view2 = inflater.inflate(R.layout.andone_layout_listview, null);
		view3 = inflater.inflate(R.layout.andone_layout_listview, null);
		viewPage = (ViewPager) findViewById(R.id.viewPager);
		setRedPot();
	}

	public void initData() {
		self = DemoHomeActivity.this;
		// The tags equal page indices: onClick turns a tag into a page, and setPageTab finds each
		// tab with findViewWithTag(i).
		tab0.setTag(0);
		tab1.setTag(1);
		tab2.setTag(2);
		tab3.setTag(3);
		views = new ArrayList<View>();
		views.add(view0);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		adapter = new DemoViewPagerAdapter(views);
		viewPage.setAdapter(adapter);
		initPage();
	}

	public void initListener() {
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The cache listener is set again before requesting, so the result for this page
				// is delivered to this activity's onCacheCompled.
				AndOneManager.getInstance(DemoHomeActivity.this).setCacheListener(DemoHomeActivity.this);
				autoGetApkData(position);
				setPageTab(position);
				curShowPager = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void setPageTab(int index) {
		// The selected tab gets orange text and a visible underline; every other tab gets black
		// text and an invisible underline.
		for (int i = 0; i < 4; i++) {
			if (i == index) {
				((TextView) tabParent.findViewWithTag(i)).setTextColor(getResources().getColor(R.color.new_orange));
				tvListLine.get(index).setVisibility(View.VISIBLE);
			} else {
				((TextView) tabParent.findViewWithTag(i)).setTextColor(getResources().getColor(R.color.black));
				tvListLine.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the four tabs use this listener, and each carries an Integer tag, so the unboxing
		// cast holds.
		int index = (Integer) v.getTag();
		viewPage.setCurrentItem(index);
	}

	public void setRedPot() {
		// With no stored value yet, for example before the task page has ever loaded, the red dot
		// is shown; after that it follows the stored boolean.
		if (!storage.hasValue(HAS_TASK)) {
			findViewById(R.id.tv_red).setVisibility(View.VISIBLE);
		} else {
			int visibility = storage.get(HAS_TASK, Boolean.valueOf(false)) ? View.VISIBLE : View.GONE;
			findViewById(R.id.tv_red).setVisibility(visibility);
		}
	}

	public void initPage() {
		recView = (GridView) view0.findViewById(R.id.gridView);

		appView = (ListView) view1.findViewById(R.id.listview);
		gameView = (ListView) view2.findViewById(R.id.listview);
		taskView = (ListView) view3.findViewById(R.id.listview);

		recList = new ArrayList<ApkInfo>();

		appList = new ArrayList<ApkInfo>();
		gameList = new ArrayList<ApkInfo>();
		taskList = new ArrayList<ApkInfo>();


		recAdapter = new DemoGridAdapter(this, recList, recView);

		appAdapter = new DemoListAdapter(this, appList, appView, DemoListAdapter.TYPEOWN);
		gameAdapter = new DemoListAdapter(this, gameList, gameView, DemoListAdapter.TYPEOWN);
		taskAdapter = new DemoListAdapter(this, taskList, taskView, DemoListAdapter.TYPETASK);
		recView.setAdapter(recAdapter);

		appView.setAdapter(appAdapter);
		gameView.setAdapter(gameAdapter);
		taskView.setAdapter(taskAdapter);

		loadRec = (RelativeLayout) view0.findViewById(R.id.layout_loading);
		loadApp = (RelativeLayout) view1.findViewById(R.id.layout_loading);
		loadGame = (RelativeLayout) view2.findViewById(R.id.layout_loading);
		loadTask = (RelativeLayout) view3.findViewById(R.id.layout_loading);
		recView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApkInfo data = (ApkInfo) parent.getItemAtPosition(position);
				// Only two fixed names open a screen; other fixed entries do nothing when tapped.
				if (data.getApkType() == 0) {
					if (data.getFixedName().equals("更多任务")) {
						Intent intent = new Intent(DemoHomeActivity.this, ThirdSdkListActvity.class);
						startActivity(intent);
					} else if (data.getFixedName().equals("调研任务")) {
						startActivity(new Intent(DemoHomeActivity.this, DemoSurveyActivity.class));
					}
				} else {
					Intent intent = new Intent(DemoHomeActivity.this, DemoShowActivity.class);
					intent.putExtra(DemoShowActivity.EXTRA_MODE, DemoShowActivity.MODE_OWN);
					intent.putExtra(DemoShowActivity.EXTRA_DATA_KEY, data);
					startActivity(intent);
				}
			}
		});
		appView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApkInfo data = (ApkInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(DemoHomeActivity.this, DemoShowActivity.class);
				intent.putExtra(DemoShowActivity.EXTRA_MODE, DemoShowActivity.MODE_OWN);
				intent.putExtra(DemoShowActivity.EXTRA_DATA_KEY, data);
				startActivity(intent);
			}
		});
		gameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApkInfo data = (ApkInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(DemoHomeActivity.this, DemoShowActivity.class);
				intent.putExtra(DemoShowActivity.EXTRA_MODE, DemoShowActivity.MODE_OWN);
				intent.putExtra(DemoShowActivity.EXTRA_DATA_KEY, data);
				startActivity(intent);
			}
		});
		taskView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApkInfo data = (ApkInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(DemoHomeActivity.this, DemoShowActivity.class);
				// The task page opens the detail screen in MODE_OWN_TASK, while the app and game
				// pages use MODE_OWN.
				intent.putExtra(DemoShowActivity.EXTRA_MODE, DemoShowActivity.MODE_OWN_TASK);
				intent.putExtra(DemoShowActivity.EXTRA_DATA_KEY, data);
				startActivity(intent);
			}
		});
		// Registered before the first request so the page 0 result arrives here; the other pages
		// load on first selection.
		AndOneManager.getInstance(this).setCacheListener(this);
		getApkData(0);
	}

	/**
	 * Requests all four types; any type whose request is still pending is skipped by getApkData.
	 */
	public void updateAll() {
		getApkData(0);
		getApkData(1);
		getApkData(2);
		getApkData(3);

	}

	public void getApkData(int type) {
		switch (type) {
		case 0:
			if (!isLoadRec) {
				isLoadRec = true;
				loadRec.setVisibility(View.VISIBLE);
				AndOneManager.getInstance(this).getApkInfoLists(type);
			}
			break;
		case 1:
			if (!isLoadApp) {
				isLoadApp = true;
				loadApp.setVisibility(View.VISIBLE);
				AndOneManager.getInstance(this).getApkInfoLists(type);
			}
			break;
		case 2:
			if (!isLoadGame) {
				isLoadGame = true;
				loadGame.setVisibility(View.VISIBLE);
				AndOneManager.getInstance(this).getApkInfoLists(type);
			}
			break;
		case 3:
			if (!isLoadTask) {
				isLoadTask = true;
				loadTask.setVisibility(View.VISIBLE);
				AndOneManager.getInstance(this).getApkInfoLists(type);
			}
			break;
		}

	}

	/**
	 * Fetches only when the page's list is empty, so switching back to a loaded page does not
	 * reload it; refreshes go through updateAll or onUpdateAll.
	 */
	public void autoGetApkData(int type) {
		switch (type) {
		case 0:
			if (recList.size() == 0) {
				getApkData(0);
			}
			break;
		case 1:
			if (appList.size() == 0) {
				getApkData(1);
			}
			break;
		case 2:
			if (gameList.size() == 0) {
				getApkData(2);
			}
			break;
		case 3:
			if (taskList.size() == 0) {
				getApkData(3);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The object for each type is cast to ArrayList<ApkInfo>; another type here would throw
	 * ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCacheCompled(int type, Object object) {

		List<ApkInfo> list;
		switch (type) {
		case 0:
			isLoadRec = false;
			list = (ArrayList<ApkInfo>) object;
			recList.clear();
			for (int i = 0; i < list.size(); i++) {
				// The recommended page drops items whose getType() is 5; the other pages keep
				// every item.
				if (list.get(i).getType() != 5) {
					recList.add(list.get(i));
				}
			}
			recAdapter.notifyDataSetChanged();
			loadRec.setVisibility(View.GONE);
			if (debug_flag) {
				Debug.e("TYPE_RECO  ");
			}
			break;

		case 1:
			isLoadApp = false;
			list = (ArrayList<ApkInfo>) object;
			appList.clear();
			appList.addAll(list);
			appAdapter.notifyDataSetChanged();
			loadApp.setVisibility(View.GONE);
			if (debug_flag) {
				Debug.e("TYPE_APP");
			}
			break;

		case 2:
			isLoadGame = false;
			list = (ArrayList<ApkInfo>) object;
			gameList.clear();
			gameList.addAll(list);
			gameAdapter.notifyDataSetChanged();
			loadGame.setVisibility(View.GONE);
			if (debug_flag) {
				Debug.e("TYPE_GAME");
			}
			break;

		case 3:
			isLoadTask = false;
			list = (ArrayList<ApkInfo>) object;
			taskList.clear();
			taskList.addAll(list);
			// HAS_TASK ends true if any item has getApkCanExpri() or getApkCanSign() equal to 1,
			// otherwise false. For items with flags (0,0) then (1,0), the first stores false, the
			// second stores true and the loop stops.
			if (list == null || list.size() == 0) {
				storage.store(HAS_TASK, Boolean.valueOf(false));
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getApkCanExpri() == 1 || list.get(i).getApkCanSign() == 1) {
						storage.store(HAS_TASK, Boolean.valueOf(true));
						break;
					} else {
						storage.store(HAS_TASK, Boolean.valueOf(false));
					}
				}
			}
			// Reads back the value just stored so the red dot matches the new task list.
			setRedPot();
			taskAdapter.notifyDataSetChanged();
			loadTask.setVisibility(View.GONE);
			if (debug_flag) {
				Debug.e("TYPE_TASK");
			}
			break;
		}
	}

	@Override
	public void onApkExist(DownloadManager.DownloadTask task, File apkFile) {
	}

	@Override
	public void onUpdateAll(int flag) {
		Debug.e("事件回调：flag = " + flag);
		debug_flag = true;
		// A flag of -1 reloads every page and 3 reloads only tasks; other values only turn on
		// debug logging.
		if (flag == -1) {
			updateAll();
		} else if (flag == 3) {
			getApkData(3);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registration is tied to the resumed state, so onRefresh runs only while this screen is
		// in front.
		DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager.getInstanse(getApplicationContext()).setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		ConcurrentHashMap<String, DownloadManager.DownloadTask> taskMap = DownloadManager.getInstanse(DemoHomeActivity.this)
				.getTaskMap();
		Set<String> keys = taskMap.keySet();
		View view;
		// For each download task key, the row tagged with that key on the current page is found
		// and its button state refreshed. Page 0 is skipped. Any view found is cast to
		// DemoListAdapter.ViewItem, so views tagged with a task key must be of that type.
		for (String key : keys) {
			switch (curShowPager) {
			case 1:
				view = appView.findViewWithTag(key);
				if (view != null) {
					DemoListAdapter.ViewItem item = (DemoListAdapter.ViewItem) view;
					item.updateBtnState();
				}
				break;
			case 2:
				view = gameView.findViewWithTag(key);
				if (view != null) {
					DemoListAdapter.ViewItem item = (DemoListAdapter.ViewItem) view;
					item.updateBtnState();
				}
				break;
			case 3:
				view = taskView.findViewWithTag(key);
				if (view != null) {
					DemoListAdapter.ViewItem item = (DemoListAdapter.ViewItem) view;
					item.updateBtnState();
				}
				break;
			default:
				break;
			}
		}
	}
}

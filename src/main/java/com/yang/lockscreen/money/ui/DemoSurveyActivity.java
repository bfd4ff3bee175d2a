/*
 * Lists surveys and opens the detail screen for a tapped one. onCreate registers the activity as
 * the cache listener of the AndOneManager singleton, builds the list, and then requests data of
 * type 4 while a loading view is shown. The result arrives in onCacheCompled, which appends it to
 * surList. surList is the same list the adapter displays, so one notifyDataSetChanged call shows
 * the new rows. Tapping a row passes its SurveyInfo, serialized under "survey", to
 * DemoSurDetialActivity.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.SurveyInfo;
import com.xxx.andonesdk.listener.onCacheDataListener;

import java.util.ArrayList;

public class DemoSurveyActivity extends Activity implements onCacheDataListener {

	private TextView topTitleTv, topLBtn, topRBtn;
	private LinearLayout pointLayout;

	private RelativeLayout surLvLoading;
	/**
	 * This is the list passed to the adapter, so it is changed in place instead of being replaced.
	 */
	private ArrayList<SurveyInfo> surList;
	private ListView surLv;
	private DemoSurveyLvAdapter surLvAdapter;

	/**
	 * Set when a request starts and never cleared in this class, so loadListData (and updateView)
	 * sends at most one request per activity instance.
	 */
	private boolean isLoadingSurLvData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_Light_NoTitleBar);
		setContentView(getResourceId("andone_activity_survey", "layout"));
		// The listener is registered before loadListData runs so that the callback for the request
		// can reach this activity.
		AndOneManager.getInstance(this).setSurCacheListener(this);
		initTopViews();
		initSurViews();
		loadListData();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void initTopViews() {
		topTitleTv = (TextView) findViewById(getResourceId("andone_top_bar_title", "id"));
		topTitleTv.setText("调研任务");
		topLBtn = (TextView) findViewById(getResourceId("andone_top_bar_left", "id"));
		pointLayout = (LinearLayout) findViewById(getResourceId("andone_top_bar_right", "id"));
		pointLayout.setVisibility(View.INVISIBLE);
		topLBtn.setVisibility(View.VISIBLE);
		topLBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initSurViews() {
		surLv = (ListView) findViewById(getResourceId("listview", "id"));
		surLvLoading = (RelativeLayout) findViewById(getResourceId("layout_loading", "id"));
		surList = new ArrayList<SurveyInfo>();
		surLvAdapter = new DemoSurveyLvAdapter(DemoSurveyActivity.this, surLv, surList);
		surLv.setAdapter(surLvAdapter);
		surLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition returns the adapter's SurveyInfo. putSerializable accepts it,
				// so SurveyInfo must implement Serializable.
				SurveyInfo data = (SurveyInfo) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("survey", data);
				Intent i = new Intent(DemoSurveyActivity.this, DemoSurDetialActivity.class);
				i.putExtras(bundle);
				startActivity(i);
			}

		});
	}

	private void updateView() {
		loadListData();
	}

	private void loadListData() {
		if (!isLoadingSurLvData) {
			isLoadingSurLvData = true;
			surLvLoading.setVisibility(View.VISIBLE);
			// The type 4 sent here is the only type that onCacheCompled accepts.
			AndOneManager.getInstance(this).getApkInfoLists(4);
		}
	}

	/**
	 * 根据资源名获得ID
	 */
	protected int getResourceId(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	@Override
	public void onCacheCompled(int type, Object object) {
		// Other types are ignored. The object is cast to ArrayList<SurveyInfo> without a check,
		// and addAll appends, so a second delivery would add the entries again. The loading view
		// is hidden only on this path.
		if (type == 4) {
			surList.addAll((ArrayList<SurveyInfo>) object);
			surLvAdapter.notifyDataSetChanged();
			surLvLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdateAll(int flag) {
	}
}

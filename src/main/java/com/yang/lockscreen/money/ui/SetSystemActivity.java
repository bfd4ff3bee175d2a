/*
 * Shows the list of system notices fetched from the server. onCreate builds the top bar, whose
 * right button reloads, then the list, whose empty view is a LoadingView, then starts loadData.
 * loadData fires an AsyncLoadUrl for the notice-list type, and the result comes back in
 * onLoadCompleted, which parses a JSON object's "ejs" array into NoticeListInfo items for the
 * adapter. The isLoadingData flag stops overlapping requests and is cleared on every exit of
 * onLoadCompleted. Tapping a notice stores its id and opens SetSystemDetialActivity with the item
 * passed as a Serializable extra.
 */
package com.yang.lockscreen.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.adapter.SetSystemAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.NoticeListInfo;
import com.yang.lockscreen.money.widget.LoadingView;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.Storage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 系统公告 */
public class SetSystemActivity extends BaseActivity implements AsyncUrlCompleteListener{
	private TextView topTitleTv;
	private TextView topRBtn;
	private ListView listView;
	private LoadingView loadingView;
	private SetSystemAdapter adapter;
	/**
	 * True from the moment a request starts until onLoadCompleted finishes with it; while true,
	 * loadData does nothing.
	 */
	private boolean isLoadingData = false;
	private AsyncLoadUrl asyncLoad;
	private Storage sp;
	/**
	 * Storage key under which the id of the most recently opened notice is saved.
	 */
	private final String NOTI = "noti_max_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_system);
		
		// Must be created before any item click, because the click handler writes to it.
		sp = new Storage(this);
		initTopViews();
		initViews();
		loadData();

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
	
	private void initTopViews() {
		topTitleTv = (TextView) findViewById(R.id.title);
		topTitleTv.setText("系统公告");
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
		topRBtn = (TextView) findViewById(R.id.top_bar_right_btn);
		topRBtn.setVisibility(View.VISIBLE);
		topRBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.layout_listview);
		loadingView = new LoadingView(this,
				findViewById(R.id.layout_loading)) {
			@Override
			public void onRefresh() {
				loadData();
			}
		};
		// While the adapter is empty the ListView shows the loading view instead, so its loading,
		// error and empty states are visible only when the list has no rows.
		listView.setEmptyView(loadingView.getBaseView());
		listView.setDivider(getResources().getDrawable(R.drawable.line_horizontal));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeListInfo data = (NoticeListInfo) parent.getItemAtPosition(position);
				// Overwrites any earlier value with the id of the tapped notice, whether or not
				// that id is larger.
				sp.store(NOTI, data.getId());//存储当前阅读的公告id
				Intent i = new Intent(SetSystemActivity.this,SetSystemDetialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(SetSystemDetialActivity.INTENT_DATA_KEY, data);
				i.putExtras(bundle);
				startActivity(i);
			}
		});

		adapter = new SetSystemAdapter(this);
		listView.setAdapter(adapter);
	}
	//异步加载数据
	private void loadData() {
		// A second tap on refresh while a request is still pending is ignored, so results are
		// never added twice.
		if(!isLoadingData){
			isLoadingData = true;
			// Clearing first leaves the list empty, which brings the loading view back during the
			// reload.
			if(adapter != null && adapter.getCount() > 0){
				adapter.clear();
			}
			loadingView.showLoading();
			// Passes -1 where the detail screen passes a notice id; this activity is the
			// completion listener.
			asyncLoad =new AsyncLoadUrl(SetSystemActivity.this, MyConstants.TYPE_NOTICE_LIST, 0, 0, -1, this);
			asyncLoad.execute();
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Only code 100 with a non-null object counts as success; anything else shows the error
		// state.
		if (object == null || code != 100 ) {
			loadingView.showLoadError();
			isLoadingData = false;
			return;
		}

		List<NoticeListInfo> list = new ArrayList<NoticeListInfo>();
		try {
			String contentString = (String) object;
			if (!TextUtils.isEmpty(contentString)) {

				Debug.e("7.公告列表"+contentString);
				JSONObject json = new JSONObject(contentString);
				JSONArray jsonArray = json.getJSONArray("ejs");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					NoticeListInfo nInfo = new NoticeListInfo();
					nInfo.setId(jObject.getInt("id"));
					nInfo.setName(jObject.getString("name"));
					nInfo.setDate(jObject.getString("date"));
					nInfo.setShow_as_noti(jObject.getInt("show_as_noti"));
					list.add(nInfo);
				}
				// The list is never null here, so this only tells an empty "ejs" array apart,
				// which shows the empty state like an empty reply does.
				if (list != null && list.size() > 0) {
					for (NoticeListInfo data : list) {
						adapter.add(data);
					}
					adapter.notifyDataSetChanged();
				} else {
					loadingView.showLoadNull();
				}
			} else {
				loadingView.showLoadNull();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached after a JSONException, so a later loadData call can start a new request
		// even when parsing failed.
		isLoadingData = false;
	}

}

/*
 * Shows a list of promotional phrases fetched from the server in one AsyncLoadUrl request of type
 * TYPE_EXPAND_HELP. onCreate builds the title bar and list and then calls load; the LoadingView's
 * refresh action calls load again. The result comes back through onLoadCompleted, which parses the
 * "ejs" array into NoticeListInfo items and either fills the adapter or switches the loading view
 * to its empty or error state. exIsLoadingData is shared by the two methods so that only one
 * request is pending at a time.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.SpreadLanAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.NoticeListInfo;
import com.yang.lockscreen.money.widget.LoadingView;
import com.yang.lockscreen.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 推广语大全
 * 
 */
public class PersonSpreadLanActivity extends Activity implements AsyncUrlCompleteListener {

	/**
	 * Set by load and cleared by onLoadCompleted for TYPE_EXPAND_HELP results; while it is true,
	 * load does nothing, so repeated refresh taps do not start parallel requests.
	 */
	private boolean exIsLoadingData = false;
	private ListView expandLv;
	private LoadingView exLoading;
	private AsyncLoadUrl exAsyncLoad;
	private SpreadLanAdapter exAdapter;

	private Button back;
	private TextView rigth;
	private TextView title;
	private TheApp theApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_spread_lan);
		theApp = (TheApp) getApplication();
		initView();
		load();
	}

	public void initView() {
		findViewById(R.id.in_title).setVisibility(View.VISIBLE);
		expandLv = (ListView) findViewById(R.id.layout_listview);
		exLoading = getLoadingViews(findViewById(R.id.layout_loading));
		// The ListView shows this loading view in place of the rows whenever the adapter is empty,
		// so its loading, empty and error states are visible only until items are added.
		expandLv.setEmptyView(exLoading.getBaseView());
		back = (Button) findViewById(R.id.top_bar_left_btn);
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		title = (TextView) findViewById(R.id.title);
		title.setText("推广语大全");
		back.setText("返 回");
		rigth.setVisibility(View.GONE);
		exAdapter = new SpreadLanAdapter(this, expandLv);
		expandLv.setAdapter(exAdapter);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 获取loading视图
	 * @param view
	 * @return
	 */
	protected LoadingView getLoadingViews (View view){
		LoadingView load = new LoadingView(this, view){
			@Override
			public void onRefresh() {
				PersonSpreadLanActivity.this.load();
			}
		};
		return load;
	}
	
	
	public void load() {
		if (!exIsLoadingData) {
			exIsLoadingData = true;
			// Clearing first makes a retry replace the list rather than append to it, and it
			// brings the empty view back so showLoading is visible.
			if (exAdapter!=null && exAdapter.getCount()>0) 
				exAdapter.clear();
			exLoading.showLoading();
			// Passes 0 in the two slots PersonUseInfoActivity fills with page and size; because
			// this activity is the listener, the result arrives in onLoadCompleted tagged
			// TYPE_EXPAND_HELP.
			exAsyncLoad = new AsyncLoadUrl(this, MyConstants.TYPE_EXPAND_HELP, 0, 0, -1, this);
			exAsyncLoad.execute();
		} 
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Only code 100 with a non-null result is handled as success; anything else goes to the
		// error branch.
		if (object != null && code == 100) {
			if (type == MyConstants.TYPE_EXPAND_HELP) {
				List<NoticeListInfo> list = new ArrayList<NoticeListInfo>();
				try {
					String contentString = (String) object;
					if (!TextUtils.isEmpty(contentString)) {
						JSONObject jObjectKey = new JSONObject(contentString);
						JSONArray jsonArray = jObjectKey.getJSONArray("ejs");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							NoticeListInfo nInfo = new NoticeListInfo();
							nInfo.setId(jObject.getInt("id"));
							nInfo.setName(jObject.getString("name"));
							String ext = jObject.getString("ext");
							// Each item's text is the server's ext followed by a 地址: label and the
							// value from the app's user info, so every row ends with the same
							// appended value.
							nInfo.setExt(ext + "地址:"+theApp.getUserInfo().getU_inv_apk());
							list.add(nInfo);
						}
						// Rows are added only after the whole array has parsed, so a JSONException
						// on any entry leaves the list empty and shows the error state instead.
						if (list != null && list.size() > 0) {
							for (NoticeListInfo data : list)
								exAdapter.add(data);
							exAdapter.notifyDataSetChanged();
						} else {
							exLoading.showLoadNull();
						}
					} else {
						exLoading.showLoadNull();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					exLoading.showLoadError();
				}
				// This is reached after a JSONException too, so retry still works after a parse
				// error.
				exIsLoadingData = false;
			}
		} else {
			// The error view's refresh calls load, which works again because the flag is cleared
			// here.
			if (type == MyConstants.TYPE_EXPAND_HELP) {
				exLoading.showLoadError();
				exIsLoadingData = false;
			} 
		}
	}
}

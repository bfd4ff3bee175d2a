/*
 * Shows a screen of partner SDKs fetched from the server and opens ThirdSdkActivity for a tapped
 * entry. onCreate finds the views by resource name, attaches SdkListAdapter to an empty list, and
 * starts SdkListTask with the loading view shown. The task fetches and parses the list on a
 * background thread into its own list. onPostExecute then copies that list into sdkList on the
 * main thread and hides the loading view. A tap reads the entry at its position in sdkList and
 * passes its sdk name and id as intent extras.
 */
package com.xxx.andonesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xxx.andonesdk.info.ShareInfo;
import com.xxx.andonesdk.util.AdvApiUrls;
import com.xxx.andonesdk.util.Logger;
import com.xxx.andonesdk.util.Tools;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示sdk合作列表
 */
public class ThirdSdkListActvity extends Activity {

	private TextView backButton;
	private LinearLayout rightButton;
	private TextView titleView;
	private ListView listView;
	private LinearLayout loadingView;
	private SdkListAdapter adapter;
	private SdkListTask loadTask;

	ArrayList<ShareInfo> sdkList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getResId("andone_activity_thirdsdklist", "layout"));
		
		backButton = (TextView) findViewById(getResId("andone_top_bar_left", "id"));
		rightButton = (LinearLayout) findViewById(getResId("andone_top_bar_right", "id"));
		titleView = (TextView) findViewById(getResId("andone_top_bar_title", "id"));
		listView = (ListView) findViewById(getResId("listview", "id"));
		loadingView = (LinearLayout) findViewById(getResId("load", "id"));

		rightButton.setVisibility(View.GONE);
		titleView.setText("更多任务");

		sdkList = new ArrayList<ShareInfo>();
		// The adapter wraps this list instance; onPostExecute adds the entries that loadSdkList
		// found, on the main thread, and calls notifyDataSetChanged.
		adapter = new SdkListAdapter(this, listView, sdkList);
		listView.setAdapter(adapter);
		loadTask = new SdkListTask(this);
		// Showing the loading view after execute is fine because onPostExecute runs on the main
		// thread and so cannot run before onCreate returns.
		loadTask.execute(new Void[0]);
		loadingView.setVisibility(View.VISIBLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes sdkList directly, which works because the adapter wraps
				// this same list.
				ShareInfo info = sdkList.get(position);
				Intent intent = new Intent(ThirdSdkListActvity.this, ThirdSdkActivity.class);
				intent.putExtra("sdk_name", info.getSdkName());
				intent.putExtra("sdk_id", info.getSdkId());
				startActivity(intent);
			}
		});
		
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 资源ID Helper
	 */
	private int getResId(String name, String defType) {
		return getResources().getIdentifier(name, defType, getPackageName());
	}

	/**
	 * Loads the SDK list off the main thread; onPostExecute appends the entries to sdkList.
	 */
	final class SdkListTask extends AsyncTask {

		private Activity activity;
		/**
		 * Filled only by doInBackground and read only in onPostExecute, which AsyncTask runs after
		 * doInBackground has finished.
		 */
		private ArrayList<ShareInfo> loaded = new ArrayList<ShareInfo>();
		private int resultCode = -11;
		private String url;
		
		public SdkListTask(Activity activity) {
			this.activity = activity;
			// The URL is fetched in the constructor, so the lookup happens on the main thread
			// before the task starts.
			this.url = AdvApiUrls.getInstance(activity).getSdkListUrl();
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadSdkList();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// This runs whether or not the load succeeded. After a failure loaded is empty, the
			// list stays empty, and the loading view is still hidden.
			sdkList.addAll(loaded);
			adapter.notifyDataSetChanged();
			loadingView.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object[] values) {
			super.onProgressUpdate(values);
		}

		private Boolean loadSdkList() {
			// Without a connection nothing is fetched, and loaded stays empty.
			if (!Tools.isConnect(activity)) {
				return false;
			}
			HttpEntity entity = Tools.connectToURL(activity, url);
			if (entity == null) {
				return false;
			} else {
				try {
					String json = EntityUtils.toString(entity);
					resultCode = AdvApiUrls.parseStatusCode(json);
					// Only status 100 is parsed. Any other code leaves loaded empty.
					if (resultCode == 100 && !TextUtils.isEmpty(json)) {
						String jsonString = AdvApiUrls.parseString(json);
						Logger.d("SDK列表数据---->" + jsonString);
						JSONArray array = new JSONArray(jsonString);
						// A missing field or wrong type throws and ends the loop at the catch, but
						// entries parsed earlier stay in loaded. Example: of three entries where
						// the second lacks sdkLogo, only the first is kept.
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ShareInfo info = new ShareInfo();
							info.setChannelName(obj.getString("channelName"));
							info.setSdkId(obj.getString("sdkId"));
							info.setSdkName(obj.getString("sdkName"));
							info.setSdkLogo(obj.getString("sdkLogo"));
							info.setSdkStatus(obj.getInt("sdkStatus"));
							// At log level config 0 every entry is listed. At any other level only
							// entries with sdkStatus 0 are listed.
							if (Logger.getLevelConfig() == 0) {
								loaded.add(info);
							} else {
								if (info.getSdkStatus() == 0) {
									loaded.add(info);
								}
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}
	}

}

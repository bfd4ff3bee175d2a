/*
 * Fills a HomeNewTaskAdapter with the new-task rows from the MyConstants arrays, first from the
 * flags already held and then again when the completion reply arrives. The reply writes into the
 * static MyConstants.NEW_TASK_IS_COM, so the result outlives this screen. A row click opens the
 * screen for that task: the profile, a share or the earn tab.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.entity.NewTaskData;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.HomeNewTaskAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.utils.MyConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手任务: the six MyConstants.NEW_TASK_* tasks. The reply to 167 is {"s":100,"r":[flag0..flag5]},
 * flag 1 meaning the task at that index is done. A row starts its task.
 */
public class HomeNewTaskActivity extends Activity implements AsyncUrlCompleteListener, AdapterView.OnItemClickListener {

	private TheApp theApp;
	private HomeNewTaskAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_newtask);
		theApp = (TheApp) getApplication();
		((TextView) findViewById(R.id.title)).setText("新手任务");
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new HomeNewTaskAdapter(this);
		ListView listView = (ListView) findViewById(R.id.layout_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a task just done shows as done.
		showTasks();
		new AsyncLoadUrl(this, MyConstants.TYPE_NEW_TASK, 0, 0, -1, this).execute();
	}

	private void showTasks() {
		// Clearing first keeps one row per task when showTasks runs again.
		adapter.clear();
		// The three NEW_TASK arrays are indexed together, so they need the same length.
		for (int i = 0; i < MyConstants.NEW_TASK_NAME.length; i++) {
			// The profile task is also done once the user info says the profile is complete.
			boolean comp = MyConstants.NEW_TASK_IS_COM[i] || (i == 0 && theApp.getUserInfo().getU_is_per_info() == 1);
			adapter.add(new NewTaskData(MyConstants.NEW_TASK_ICON[i], MyConstants.NEW_TASK_NAME[i], comp));
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Only replies with code 100 are parsed; any other code, or a null reply, keeps the flags
		// held so far.
		if (object != null && code == 100) {
			try {
				JSONArray flags = new JSONObject((String) object).getJSONArray("r");
				// The loop stops at the shorter of the reply and the task list: four flags update
				// tasks 0 to 3 only, and extra flags are ignored. A JSONException partway through
				// keeps the flags already written but skips the redraw.
				for (int i = 0; i < flags.length() && i < MyConstants.NEW_TASK_NAME.length; i++) {
					MyConstants.NEW_TASK_IS_COM[i] = flags.getInt(i) == 1;
				}
				showTasks();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(this, PersonDetialActivity.class);
			break;
		case 1:
		case 2:
		case 3:
			// 朋友圈 168, QQ空间 169, 微博 170: SpreadActivity reports the share as this task.
			intent = new Intent(this, SpreadActivity.class);
			intent.putExtra(SpreadActivity.TASK_TYPE, MyConstants.TYPE_NEW_TASK + position);
			break;
		case 4:
			// 安装应用: the earn tab
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", 2);
			break;
		// Row 5 and any later row open SpreadActivity without TASK_TYPE, so sharing from there
		// reports no task.
		default:
			intent = new Intent(this, SpreadActivity.class);
			break;
		}
		startActivity(intent);
	}
}

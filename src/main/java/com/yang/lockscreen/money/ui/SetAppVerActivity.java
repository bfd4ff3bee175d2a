/*
 * Version-notes screen: the top bar's left button finishes, and the right button is hidden. The
 * list is filled through SetAppAdapter, with InitActivity.softmemo first when it is non-null,
 * followed by every entry of the appver_content array.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.adapter.SetAppAdapter;

public class SetAppVerActivity extends Activity  {

	private TextView title,rigth;
	private ListView listview;
	String[] datas ;

	private SetAppAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_app_ver);
		
		initView();
		initData();
	}
	
	public void initView(){
		
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetAppVerActivity.this.finish();
			}
		});
		title = (TextView)findViewById(R.id.title );
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);

		listview = (ListView) findViewById(R.id.listview);
	}

	public void  initData() {
		title.setText("版本介绍");
		rigth.setVisibility(View.GONE);
		
		adapter = new SetAppAdapter(this);
		listview.setAdapter(adapter);
		datas = getResources().getStringArray(R.array.appver_content);
		//fresh data
		if (InitActivity.softmemo != null) {
			adapter.add(InitActivity.softmemo);
		}
		
		for (String string : datas) {
			adapter.add(string);
		}
		// The adapter is attached before the items are added, so this refresh makes the list show
		// them.
		adapter.notifyDataSetChanged();
	}

}

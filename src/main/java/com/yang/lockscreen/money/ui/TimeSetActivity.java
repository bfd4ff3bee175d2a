/*
 * Lets the user pick one of five time styles and keeps the choice as an index from 1 to 5 under
 * the key "timeSelect" in Storage. onCreate looks up the views, creates the storage, wires the
 * clicks, then marks the saved style. A click saves the new index, asks the running
 * SlideLockService to add its view again, and moves the highlight to the clicked row.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.service.SlideLockService;
import com.yang.lockscreen.utils.Storage;

/**
 * <br>类描述:时间样式
 */
public class TimeSetActivity extends Activity implements View.OnClickListener{

	/**
	 * The five rows, in order; row N holds a child with id set_time_selectN that shows whether it
	 * is chosen.
	 */
	private RelativeLayout timeSet1;
	private RelativeLayout timeSet2;
	private RelativeLayout timeSet3;
	private RelativeLayout timeSet4;
	private RelativeLayout timeSet5;

	private TextView title;
	/**
	 * Null until initData runs, so initState and onClick depend on initData having run first.
	 */
	private Storage storage;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_time);
		// The order matters: initData sets the title text, so it needs initView first, and
		// initState reads storage, so it needs initData first.
		initView();
		initData();
		initListener();
		initState();

	}

	private void initListener() {
		timeSet1.setOnClickListener(this);
		timeSet2.setOnClickListener(this);
		timeSet3.setOnClickListener(this);
		timeSet4.setOnClickListener(this);
		timeSet5.setOnClickListener(this);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		timeSet1 = (RelativeLayout) findViewById(R.id.set_time1);
		timeSet2 = (RelativeLayout) findViewById(R.id.set_time2);
		timeSet3 = (RelativeLayout) findViewById(R.id.set_time3);
		timeSet4 = (RelativeLayout) findViewById(R.id.set_time4);
		timeSet5 = (RelativeLayout) findViewById(R.id.set_time5);
	}
	
	/**
	 * Reads the index with a default of 1, so a first launch marks row 1. For example, a stored 3
	 * selects row 3. Any value outside 1 to 5 falls to the else branch, which marks row 1 and
	 * writes 1 back so later reads agree.
	 */
	public void initState() {
		//根据之前存储的状态设置窗口的选择状态
		if(storage.get("timeSelect", 1)==1){
			timeSet1.findViewById(R.id.set_time_select1).setSelected(true);
		}else if(storage.get("timeSelect", 1)==2){
			timeSet2.findViewById(R.id.set_time_select2).setSelected(true);
		}else if(storage.get("timeSelect", 1)==3){
			timeSet3.findViewById(R.id.set_time_select3).setSelected(true);			
		}else if(storage.get("timeSelect", 1)==4){
			timeSet4.findViewById(R.id.set_time_select4).setSelected(true);
		}else if(storage.get("timeSelect", 1)==5){
			timeSet5.findViewById(R.id.set_time_select5).setSelected(true);
		}else{
			timeSet1.findViewById(R.id.set_time_select1).setSelected(true);
			storage.store("timeSelect", 1);
		}
	}

	public void initData() { 
		storage = new Storage(this);
		title.setText("时间样式");
	}

	@Override
	public void onClick(View v) {
		// Each case does the same steps for its own index and row.
		switch (v.getId()) {
		case R.id.set_time1://样式一
			// 存储状态
			storage.store("timeSelect", 1);

			// self is a static reference to the service; when it is null, only the stored index
			// changes.
			if (SlideLockService.self != null) {
				SlideLockService.self.addView();
			}
			// This must run before the clicked row is highlighted, or the reset would overwrite
			// the highlight.
			unSelected();//将所有的选择设置为未选择
			timeSet1.findViewById(R.id.set_time_select1).setBackgroundResource(R.drawable.set_time_selected);
			break;
		case R.id.set_time2://样式二
			storage.store("timeSelect", 2);
			if (SlideLockService.self != null) {
				SlideLockService.self.addView();
			}
			unSelected();
			timeSet2.findViewById(R.id.set_time_select2).setBackgroundResource(R.drawable.set_time_selected);
			break;
		case R.id.set_time3://样式三
			storage.store("timeSelect", 3);
			if (SlideLockService.self != null) {
				SlideLockService.self.addView();
			}
			unSelected();
			timeSet3.findViewById(R.id.set_time_select3).setBackgroundResource(R.drawable.set_time_selected);
			break;
		case R.id.set_time4://样式四
			storage.store("timeSelect", 4);
			if (SlideLockService.self != null) {
				SlideLockService.self.addView();
			}
			unSelected();
			timeSet4.findViewById(R.id.set_time_select4).setBackgroundResource(R.drawable.set_time_selected);
			break;
		case R.id.set_time5://样式五
			storage.store("timeSelect", 5);
			if (SlideLockService.self != null) {
				SlideLockService.self.addView();
			}
			unSelected();
			timeSet5.findViewById(R.id.set_time_select5).setBackgroundResource(R.drawable.set_time_selected);
			break;
		// Clicks from any other view change nothing.
		default:
			break;
		}
	}
	
	/**
	 * 取消选择
	 */
	private void unSelected() {
		// Resets the backgrounds only; the selected state that initState sets is left as it is.
		timeSet1.findViewById(R.id.set_time_select1).setBackgroundResource(R.drawable.set_time_unselected);
		timeSet2.findViewById(R.id.set_time_select2).setBackgroundResource(R.drawable.set_time_unselected);
		timeSet3.findViewById(R.id.set_time_select3).setBackgroundResource(R.drawable.set_time_unselected);
		timeSet4.findViewById(R.id.set_time_select4).setBackgroundResource(R.drawable.set_time_unselected);
		timeSet5.findViewById(R.id.set_time_select5).setBackgroundResource(R.drawable.set_time_unselected);
	}


}

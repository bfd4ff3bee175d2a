/*
 * Standalone screen that shows the promotion guide layout under a top bar: it sets the title,
 * hides the right-hand button and makes the left button close the screen.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/**
 * 推广攻略
 */
public class SpreadmethodActivity extends Activity {

	private Button back;
	
	private TextView title;
	private TextView rigth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spreadmethod);
		initView();
		initData();
	}

	/**
	 * Must run before initData, which writes to the title view looked up here.
	 */
	public void initView(){
		title = (TextView) findViewById(R.id.title);
		back = (Button) findViewById(R.id.top_bar_left_btn);
		rigth = (TextView) findViewById(R.id.top_bar_right_btn);
		back.setText("返 回");
		rigth.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initData(){
		title.setText("推广攻略");
	}
}

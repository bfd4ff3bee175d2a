/*
 * Shows a three-page help screen: a ViewPager holds three inflated layouts, and three tab labels
 * with matching red markers show the current page. Tapping a tab moves the pager and highlights
 * that tab at once. Swiping reaches onPageSelected, which applies the same highlight and stores
 * the position in page.
 */
package com.yang.lockscreen.money.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class HeplerActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	/**
	 * Updated only in onPageSelected and readable through getPage; it starts at 0, matching the
	 * first page.
	 */
	private int page = 0;

	private TextView red0, red1, red2, tab0, tab1, tab2;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_help);
		initView();
	}

	/**
	 * 设置红色提示图片
	 */
	private void setRed(int index) {
		// An index of 0 to 2 turns that tab orange and shows its marker while the other two go
		// black with hidden markers; any other index changes nothing. INVISIBLE rather than GONE
		// keeps each marker's space, so the tabs do not shift.
		switch (index) {
		case 0:
			tab0.setTextColor(getResources().getColor(R.color.new_orange));
			tab1.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.black));
			red0.setVisibility(View.VISIBLE);
			red1.setVisibility(View.INVISIBLE);
			red2.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tab1.setTextColor(getResources().getColor(R.color.new_orange));
			tab0.setTextColor(getResources().getColor(R.color.black));
			tab2.setTextColor(getResources().getColor(R.color.black));
			red1.setVisibility(View.VISIBLE);
			red0.setVisibility(View.INVISIBLE);
			red2.setVisibility(View.INVISIBLE);
			break;
		case 2:
			tab2.setTextColor(getResources().getColor(R.color.new_orange));
			tab1.setTextColor(getResources().getColor(R.color.black));
			tab0.setTextColor(getResources().getColor(R.color.black));
			red2.setVisibility(View.VISIBLE);
			red1.setVisibility(View.INVISIBLE);
			red0.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private void initView() {

		findViewById(R.id.top_bar_left_btn).setOnClickListener(this);
		tab0 = (TextView) findViewById(R.id.tv_0);
		tab1 = (TextView) findViewById(R.id.tv_1);
		tab2 = (TextView) findViewById(R.id.tv_2);
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		red0 = (TextView) findViewById(R.id.tv_red0);
		red1 = (TextView) findViewById(R.id.tv_red1);
		red2 = (TextView) findViewById(R.id.tv_red2);
		initPagerViewer();
	}

	private void initPagerViewer() {

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);
		// List order fixes the page index: 0 is activity_use_qa, 1 activity_spreadmethod, 2
		// activity_use_help, and the tab ids tv_0 to tv_2 and setRed indices follow the same
		// order.
		ArrayList<View> list = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		View spreadView = mLi.inflate(R.layout.activity_use_qa, null);
		list.add(spreadView);
		View userShareView = mLi.inflate(R.layout.activity_spreadmethod, null);
		list.add(userShareView);
		View spreadLanView = mLi.inflate(R.layout.activity_use_help, null);
		list.add(spreadLanView);
		mViewPager.setAdapter(new ViewPagerAdapter(list));
		// The first highlight is set directly here rather than left to the page listener.
		mViewPager.setCurrentItem(0);
		setRed(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.tv_0:
			mViewPager.setCurrentItem(0);
			setRed(0);
			break;
		case R.id.tv_1:
			mViewPager.setCurrentItem(1);
			setRed(1);
			break;
		case R.id.tv_2:
			mViewPager.setCurrentItem(2);
			setRed(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		setRed(position);
		setPage(position);
	}

}

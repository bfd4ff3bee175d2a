/*
 * Hosts a three-page pager of promotion screens with a tab row above it and one action button
 * below. onCreate fires an asynchronous invite-link request with this activity as its callback,
 * then builds the tabs and pages; onLoadCompleted later parses the reply into the application's
 * shared user info. Tab clicks and swipes both lead to onPageSelected, which keeps the tab
 * highlight, the stored page index and the button text in step, and asks the second page's setter
 * to load only while it reports no data. The button opens a different activity depending on the
 * stored page.
 */
package com.yang.lockscreen.money.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allen.view.setter.PersonSpreadLanSetter;
import com.allen.view.setter.UserShareViewSetter;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.ViewPagerAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广首页
 */
@SuppressWarnings("deprecation")
public class SpreadHomeActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, AsyncUrlCompleteListener{
	
	/**
	 * Shows the three inflated pages in order 0, 1, 2, matching tab0..tab2 and the indexes used by
	 * setRed and setBtnText.
	 */
	private ViewPager mViewPager;
	
	/**
	 * Index of the selected page; it starts at 0, so the first setBtnText call shows the page-0
	 * text, and it changes only in onPageSelected.
	 */
	private int page = 0;
	
	private TextView tab0;
	private TextView tab1;
	private TextView tab2;
	
	/**
	 * Indicator views under each tab; setRed keeps exactly one of them VISIBLE for indexes 0 to 2.
	 */
	private TextView red0;
	private TextView red1;
	private TextView red2;
	
	private Button btn_spread;
	
	private TheApp theApp;
	
	/**
	 * Controller for page 1; onPageSelected asks it to load only when isNoData reports none, so
	 * revisiting the page does not reload it.
	 */
	private UserShareViewSetter setter2;
	
	/**
	 * Controller for page 2, created with its view in initPagerViewer; nothing else in this class
	 * calls it.
	 */
	private PersonSpreadLanSetter setter3;
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spread_home);
		// Kept so that onLoadCompleted can write the decoded invite links into the
		// application-wide user info.
		theApp = (TheApp) getApplication();
		//获取邀请链接
		new AsyncLoadUrl(this, MyConstants.TYPE_INVITE_URL, 0, 0, -1, this).execute();
		initView();
	}

	/**
	 * Colours the tab at index orange and shows only its indicator, turning the other two tabs
	 * black and hiding their indicators; any index other than 0, 1 or 2 changes nothing.
	 */
	private void setRed(int index) {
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
		}
	}
	
	/**
	 * Needs the content view set first; setBtnText runs before initPagerViewer, so the button
	 * already shows the page-0 text while the pager is built.
	 */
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
		
		btn_spread = (Button) findViewById(R.id.btn_to_spread);
		btn_spread.setOnClickListener(this);
		
		setBtnText();
		initPagerViewer();
	}

	@SuppressWarnings("deprecation")
	private void initPagerViewer() {
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);
		
		// Pages are added in tab order, so a list position is the same index that setRed,
		// setBtnText and onClick use.
		ArrayList<View> list = new ArrayList<View>();
		
		LayoutInflater mLi = LayoutInflater.from(this);
		
		// Page 0 reuses the layout that SpreadmethodActivity shows on its own, and it gets no
		// setter.
		View spreadView = mLi.inflate(R.layout.activity_spreadmethod, null);
		list.add(spreadView);
		
		View userShareView = mLi.inflate(R.layout.activity_user_share, null);
		list.add(userShareView);
		setter2 = new UserShareViewSetter(this, userShareView);
		
		View spreadLanView = mLi.inflate(R.layout.activity_person_spread_lan, null);
		list.add(spreadLanView);
		setter3 = new PersonSpreadLanSetter(this, spreadLanView);
		
		mViewPager.setAdapter(new ViewPagerAdapter(list));
		mViewPager.setCurrentItem(0);
		// The initial highlight is set directly because selecting the starting item does not go
		// through onPageSelected here.
		setRed(0);
	}
	
	/**
	 * Page 0 shows the promote text and page 1 the share text, while any other page (only 2 here)
	 * hides the button, so the btn_to_spread click can only happen on pages 0 and 1.
	 */
	private void setBtnText() {
		if(getPage() == 1){
			btn_spread.setVisibility(View.VISIBLE);
			btn_spread.setText("我也要分享心得");
		}else if(getPage() == 0){
			btn_spread.setVisibility(View.VISIBLE);
			btn_spread.setText("马上去推广");
		}else {
			btn_spread.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_btn:
			finish();
			break;
		case R.id.tv_0:
			mViewPager.setCurrentItem(0);
			// The highlight is applied at once; page and button text follow when the pager reports
			// the selection through onPageSelected.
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
		case R.id.btn_to_spread:
			// Decides by the stored page rather than by the tab last clicked, so it relies on
			// onPageSelected having already updated page.
			if(getPage() == 0){
				startActivity(new Intent(this, SpreadActivity.class));
			}else if(getPage() == 1){
				//分享
				startActivity(new Intent(this, WriteShareActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for swipes and for the setCurrentItem calls from tab clicks, in this order:
		// highlight, store the index, lazily load page 1, then refresh the button.
		setRed(position);
		setPage(position);
		if(position == 1 && setter2.isNoData()){
			setter2.loadData();
		}
		// Must follow setPage, because setBtnText reads getPage to choose the text.
		setBtnText();
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Only a non-null result with code 100 is parsed; anything else leaves the stored invite
		// links untouched.
		if(object != null && code == 100 ){
			String inviteString = (String) object;
			Debug.e("9.获得邀请地址" + inviteString);
			if(!TextUtils.isEmpty(inviteString)){
				try {
					// Expects a JSON object with the string keys u_inv_apk and u_inv_apk_web; each
					// value is URL-decoded before it is stored.
					JSONObject jObject = new JSONObject(inviteString);
					theApp.getUserInfo().setU_inv_apk(URLDecoder.decode(jObject.getString("u_inv_apk")));
					// If u_inv_apk_web is missing, getString throws after u_inv_apk is already
					// stored, so one link can be updated without the other.
					theApp.getUserInfo().setU_inv_apk_web(URLDecoder.decode(jObject.getString("u_inv_apk_web")));
					Debug.e("获取邀请链接成功");
				} catch (JSONException e) {
					e.printStackTrace();
					Debug.e("获取邀请链接异常");
				}
			}
		}
	}

}

/*
 * Shows paged user-share items in a ListView, fetched through AsyncLoadUrl, and opens
 * ShowShareActivity when an item is tapped. loadData and the scroll listener start requests with
 * the current page and size. onLoadCompleted passes non-empty response text through handler to
 * CompleteTask, which parses it in the background into the shared list and posts READ_OK. The
 * handler then rebinds the list, removes the loading footer and advances page. The footer is added
 * when a request starts and removed when it ends, while canLoadMore and isLoadingData decide
 * whether a new request may begin.
 */
package com.allen.view.setter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.allen.entity.UserShare;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.adapter.UserShareAdapter;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.ui.ShowShareActivity;
import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUrlHelper;
import com.yang.lockscreen.utils.SimpleUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShareViewSetter implements AsyncUrlCompleteListener,AdapterView.OnItemClickListener {
	/**
	 * TO_READ carries the raw response string to be parsed, and READ_OK reports that parsing has
	 * finished.
	 */
	private static final int TO_READ = 100;
	private static final int READ_OK = 101;

	//得到的分享数据
	private List<UserShare> list=new ArrayList<UserShare>();
	private UserShareAdapter adapter;
	private View view;
	private Activity context;
	private ListView listView;
	private View footerView=null;
	/**
	 * Sent with each request and raised only in READ_OK when the adapter holds items. The adapter
	 * count covers all pages: after page 1 brings 10 items page becomes 2, and if page 2 parses to
	 * zero items the count is still 10, so page becomes 3.
	 */
	private int page=1;
	private int size=10;
	/**
	 * Gates loading the next page on scroll. It is set false when a request starts, and set true
	 * again after a page leaves the adapter with items, or after a request fails or comes back empty.
	 */
	private boolean canLoadMore=true;

	private AsyncLoadUrl asyncLoad;
	/**
	 * Set by loadData and cleared only in the failure branch, so after a successful load later
	 * loadData calls just rebind the adapter.
	 */
	private boolean isLoadingData=false;

	/**
	 * Bundle key for the tapped UserShare passed to ShowShareActivity.
	 */
	public static final String USAHRE = "load_ushare";
	//分享心得数据的  子类如果没有数据时是否有数据
	public boolean isNoData(){
		// True before any response arrives, since the list starts empty.
		return list.size()<=0;
	}
	private TheApp theApp;
	public UserShareViewSetter(Activity context,View view) {
		super();
		this.context=context;
		this.view=view;
		theApp=(TheApp) context.getApplication();
		initView();
	}
	//初始化UI
	@SuppressLint("InflateParams")
	private void initView() {
		listView=(ListView) view.findViewById(R.id.lv_title);
		listView.setOnItemClickListener(this);
		// The footer is added as not selectable, so the loading bar cannot be clicked or reach
		// onItemClick.
		footerView=View.inflate(context, R.layout.view_footer_loading_bar,null);
		//第一次加载的时候添加底部的菊花
		listView.addFooterView(footerView,null,false);
		//设置listView的滚动监听事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			//onScroll 滑动监听
			//onScrollStateChanged  滑动状态监听
			boolean isEnd=false;  
			// ListView counts include the footer, so isEnd means the footer row is visible.
			@Override//用户滑动  AbsListView  view
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//最后一个可见条目是列表的最后一条
				if(view.getLastVisiblePosition()==view.getCount()-1){
					isEnd=true;   //到listView的尾部了
				}
			}

			//当滑动状态改变的时候  view  : absListView
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Cleared on every state change, so a load starts only when a scroll that reached
				// the end then goes idle.
				if(isEnd){
					isEnd=false;
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if(canLoadMore){
							//防止重复创建AsyncTask类。
							canLoadMore = false;
							asyncLoad=new AsyncLoadUrl(context, MyConstants.TYPE_GET_USHARE, page, size, -1, UserShareViewSetter.this);
							// Added again because the previous completion removed it.
							listView.addFooterView(footerView,null,false);
							asyncLoad.execute();
						}
						break;
					}
				}

			}
		});

	}

	//页面显示时执行,获取网络数据
	public void loadData(){
		// A new adapter is set on every call, even when the request is skipped; it shows the
		// items loaded so far.
		adapter=new UserShareAdapter(context);
		listView.setAdapter(adapter);
		adapter.setList(list);
		//此变量是防止快点时重复执行线程的。降低申请量
		if(!isLoadingData){
			isLoadingData =true;
			canLoadMore = false;
			if(asyncLoad!=null){
				// Cancels any earlier task, such as one started by scrolling, before a fresh
				// request.
				asyncLoad.cancel(true);
			}			
			Debug.e("获取分享心得数据");
			asyncLoad=new AsyncLoadUrl(context, MyConstants.TYPE_GET_USHARE, page, size, -1, UserShareViewSetter.this);
			asyncLoad.execute();
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		// Only a non-null result with code 100 counts as success; anything else shows the error
		// toast and allows scrolling to retry.
		if(object!=null&&code==100){
			try {
				String contentString=(String) object;
				Debug.e("心得数据回调-->"+contentString);
				if(!TextUtils.isEmpty(contentString)){
					//解析数据，在AsyncTask中做的
					Message msg=new Message();
					msg.what=TO_READ;
					msg.obj=object;
					handler.sendMessage(msg);
				}else{
					listView.removeFooterView(footerView);
					if(adapter.getCount()==0){
						SimpleUtils.ToastShort(context, "暂无数据！");
					}
					canLoadMore=true;
				}
			} catch (Exception e) {}
		}else{            //网络数据获得异常
			listView.removeFooterView(footerView);
			SimpleUtils.ToastShort(context, "获取数据异常！");
			isLoadingData =false;
			canLoadMore=true;
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TO_READ:
				String contentString=(String) msg.obj;					//去解析数据吧
				new CompleteTask().execute(contentString);
				break;
			case READ_OK:
				// The adapter gets the same list instance that CompleteTask appended to, which now
				// holds every page parsed so far.
				adapter.setList(list);
				listView.removeFooterView(footerView);
				if(adapter.getCount()==0){
					SimpleUtils.ToastShort(context, "暂无数据！");
					canLoadMore=true;
				}else{
					Debug.e("得到前面的数据  page++");
					page++;
					canLoadMore=true;		
				}
				break;
			}
		};
	};

	//当点击ListView的子条目时
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserShare us=(UserShare) adapter.getItem(position);
		Debug.e("点击的数据体"+us.toString());
		Intent intent=new Intent(context, ShowShareActivity.class);
		// Needed when the context does not already own a task, and harmless for an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("show_type", 2);
		Bundle bundle=new Bundle();
		bundle.putSerializable(USAHRE, us);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	//异步解析JSON数据
	class CompleteTask extends AsyncTask<String, Void, Void>{
		@Override
		protected Void doInBackground(String... params) {
			String contentString=params[0];
			if(!TextUtils.isEmpty(contentString)){

				try {
					/*
					 * 更新总收益
					 */
					JSONObject jstring=new JSONObject(contentString);
					// Both totals come from the top-level object and update TheApp before the item
					// array is pulled out.
					theApp.setTotal_income((float)jstring.getDouble("total_income"));
					theApp.setBalance((float)jstring.getDouble("surplus_income"));
					String rjsonString=MyUrlHelper.getRJsonString(contentString);
					//得到数据后继续进行处理
					JSONArray jsonArray=new JSONArray(rjsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject=jsonArray.getJSONObject(i);
						UserShare nInfo=new UserShare();
						// A failed field is only logged, and the item is still added with the
						// fields set before it.
						try {
							nInfo.setTitle(URLDecoder.decode(jObject.getString("title"), "UTF-8"));
							nInfo.setContent(jObject.getString("content"));
							nInfo.setUser(URLDecoder.decode(jObject.getString("uid"), "UTF-8"));
							nInfo.setReword(Float.parseFloat(jObject.getString("reward")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Empty image fields are skipped, so urls holds 0 to 6 entries in img1 to
						// img6 order. A missing key throws JSONException and ends the whole loop,
						// keeping only the items added before it.
						ArrayList<String> urls=new ArrayList<String>();
						if(!jObject.getString("img1").equals("")){
							urls.add(jObject.getString("img1"));
						}
						if(!jObject.getString("img2").equals("")){
							urls.add(jObject.getString("img2"));
						}
						if(!jObject.getString("img3").equals("")){
							urls.add(jObject.getString("img3"));
						}
						if(!jObject.getString("img4").equals("")){
							urls.add(jObject.getString("img4"));
						}
						if(!jObject.getString("img5").equals("")){
							urls.add(jObject.getString("img5"));
						}
						if(!jObject.getString("img6").equals("")){
							urls.add(jObject.getString("img6"));
						}
						nInfo.setPicUrls(urls);
						list.add(nInfo);
					}
				} catch (JSONException e) {e.printStackTrace();}
				// Sent even after a JSONException, so partial results are shown and the footer is
				// removed. The Handler runs it on its own looper, not this background thread.
				handler.sendEmptyMessage(READ_OK);
			}
			return null;
		}

	}

}

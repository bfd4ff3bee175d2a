/*
 * Fills a list screen with promotion entries fetched from the network; the constructor binds views
 * from the given layout and starts a load at once. load clears the adapter, shows the loading view
 * and runs an AsyncLoadUrl that reports back to onLoadCompleted. That method parses the JSON into
 * NoticeListInfo items or switches the loading view to its empty or error state. The
 * exIsLoadingData flag allows only one request at a time, and the loading view's refresh action
 * calls load again.
 */
package com.allen.view.setter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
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

public class PersonSpreadLanSetter implements AsyncUrlCompleteListener{
	private Activity context;
	private View view;
	private LoadingView exLoading ;
	private ListView expandLv;
	private TextView rigth;
	private TextView title;
	private SpreadLanAdapter exAdapter;
	private AsyncLoadUrl exAsyncLoad ;
	private TheApp theApp;
	
	/**
	 * Set before each request and cleared in onLoadCompleted, so refresh taps during a load are
	 * ignored.
	 */
	private boolean exIsLoadingData = false ;

	
	public PersonSpreadLanSetter(Activity context,View view) {
		this.context = context;
		this.view = view;
		theApp = (TheApp) context.getApplication();
		initView();
		load();
	}

	public void initView(){
		expandLv = (ListView) view.findViewById(R.id.layout_listview);
		exLoading = getLoadingViews(view.findViewById(R.id.layout_loading));
		// The loading view stands in for the list while the adapter is empty, so clearing the
		// adapter in load makes it visible.
		expandLv.setEmptyView(exLoading.getBaseView());
		rigth = (TextView) view.findViewById(R.id.top_bar_right_btn);
		rigth.setVisibility(View.GONE);
		exAdapter = new SpreadLanAdapter(context,expandLv);
		expandLv.setAdapter(exAdapter); 
	}

	protected LoadingView getLoadingViews(View view) {
		LoadingView loadingView = new LoadingView(context, view) {
			@Override
			public void onRefresh() {
				PersonSpreadLanSetter.this.load();
			}
		};
		return loadingView;
	}
	
	public void load(){
		if(!exIsLoadingData){
			exIsLoadingData = true;
			if(exAdapter != null && exAdapter.getCount() > 0){
				exAdapter.clear();
			}
			exLoading.showLoading();
			exAsyncLoad = new AsyncLoadUrl(context,
					MyConstants.TYPE_EXPAND_HELP, 0, 0, -1, this);
			exAsyncLoad.execute();
		}
	}
	
	@Override
	public void onLoadCompleted(Object result, int resultCode, int requestTag) {
		if(result != null){
			// 100 is treated as success; any other code, or a null result, shows the error state.
			if(resultCode == 100){
				if(requestTag == MyConstants.TYPE_EXPAND_HELP){
					List<NoticeListInfo> datas = new ArrayList<NoticeListInfo>();
					try {
						String temp = (String)result;
						if(!TextUtils.isEmpty(temp)){
							JSONObject rootObj = new JSONObject(temp);							
							// Expects an object such as {"ejs":[{"id":1,"name":"a","ext":"b"}]},
							// which yields one item.
							JSONArray array = rootObj.getJSONArray("ejs");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jObject = array.getJSONObject(i);
								NoticeListInfo nInfo = new NoticeListInfo();
								nInfo.setId(jObject.getInt("id"));
								nInfo.setName(jObject.getString("name"));
								// Each entry's text gets the user's invite APK value appended
								// after a label.
								nInfo.setExt(jObject.getString("ext")+"地址:"+ theApp.getUserInfo().getU_inv_apk());
								datas.add(nInfo);
							}
							if(datas != null && datas.size() > 0){
								for(NoticeListInfo data : datas){
									exAdapter.add(data);
								}
								exAdapter.notifyDataSetChanged();
							}
							else{
								// An empty ejs array shows the empty state instead of an empty
								// list.
								exLoading.showLoadNull();
							}
						}
						else{
							exLoading.showLoadNull();
						}
					} catch (JSONException e) {
						// On malformed JSON only the trace is printed, and the loading view stays
						// in its loading state.
						e.printStackTrace();
					}
					exIsLoadingData = false;
				}
			}
			else{
				if(requestTag == MyConstants.TYPE_EXPAND_HELP){
					exLoading.showLoadError();
					exIsLoadingData = false;
				}
			}
		}
		else{
			if(requestTag == MyConstants.TYPE_EXPAND_HELP){
				exLoading.showLoadError();
				exIsLoadingData = false;
			}
		}
	}

}

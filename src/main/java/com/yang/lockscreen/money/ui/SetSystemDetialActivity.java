/*
 * Shows the full content of one system notice. onCreate reads the NoticeListInfo passed under
 * INTENT_DATA_KEY and at once requests the notice-content type for its id; views are filled only
 * after onLoadCompleted has parsed the reply. The reply is a JSON array of NoticeConInfo parts:
 * type 0 parts become TextViews, and type 1 parts become ImageViews whose tag is the full image
 * URL. An image comes from the app's image cache when present; otherwise a placeholder is shown
 * and onImageLoaded later finds the view by that URL tag. An empty reply shows a message and
 * closes the screen.
 */
package com.yang.lockscreen.money.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.interfacer.AsyncUrlCompleteListener;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.async.AsyncLoadUrl;
import com.yang.lockscreen.money.info.NoticeConInfo;
import com.yang.lockscreen.money.info.NoticeListInfo;
import com.yang.lockscreen.money.loadhepler.ImageDownloaderCallback;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetSystemDetialActivity extends BaseActivity implements ImageDownloaderCallback,AsyncUrlCompleteListener{

	/**
	 * Extra key shared with SetSystemActivity, which puts the tapped NoticeListInfo under it.
	 */
	public static final String INTENT_DATA_KEY = "more_sys_con";
	private TextView topTitleTv;
	private TextView topRBtn;
	private LinearLayout conView;
	private NoticeListInfo data;
	/**
	 * Filled by onLoadCompleted before initViews walks it in order, so the parts appear in the
	 * server's order.
	 */
	private List<NoticeConInfo> list = new ArrayList<NoticeConInfo>();
	private AsyncLoadUrl asyncLoad;
	private Bitmap showLoadBmp;
	private ImageView showIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_system_detial);
		
		// The extra must be present: its id is used on the next line.
		data = (NoticeListInfo) getIntent().getSerializableExtra(INTENT_DATA_KEY);
		asyncLoad =new AsyncLoadUrl(SetSystemDetialActivity.this, MyConstants.TYPE_NOTICE_CONTENT, 0, 0, data.getId(), this);
		asyncLoad.execute();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private void initTopViews() {
		topTitleTv = (TextView) findViewById(R.id.title);
		topTitleTv.setTextSize(15);
		topTitleTv.setText(data.getName()+"");
		topRBtn = (TextView) findViewById(R.id.top_bar_right_btn);
		topRBtn.setVisibility(View.GONE);
		findViewById(R.id.top_bar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

	}
	private void initViews(){
		conView = (LinearLayout) findViewById(R.id.more_syscon_layout);
		// Decoded once and reused as the placeholder for every image that is not yet cached.
		showLoadBmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.makemoney_big_loading)).getBitmap();
		for (int i = 0; i < list.size(); i++) {
			NoticeConInfo data = list.get(i);
			String con = data.getContent();
			if(data.getType()== 0){
				TextView tv = new TextView(this);
				tv.setPadding(0, 10, 0, 0);
				tv.setText(con);
				tv.setTextColor(getResources().getColor(R.color.mm_black));
				tv.setTextSize(13);
				conView.addView(tv);
			}else if(data.getType() == 1){//图片类型
				// showIv is replaced for each image part; loadImage uses it right away, while
				// later async results find their view by tag instead.
				showIv = new ImageView(this);
				showIv.setPadding(0, 10, 0, 0);
				// The tag must equal the URL given to loadImage, because onImageLoaded looks the
				// view up with that same string.
				showIv.setTag(MyConstants.DOMAIN_NAME+con);
				conView.addView(showIv);
				loadImage(MyConstants.DOMAIN_NAME+con);
			}
		}
	}

	
	private void loadImage(String url) {

		// Checks the cache first; a hit is shown at once and no download is started.
		Bitmap bmp = TheApp.getInstance().getImageManager().getBitmap(url);
		if (bmp == null) {
			showIv.setImageBitmap(showLoadBmp);
			TheApp.getInstance().getImageManager().loadImage(url, 0, this);
		} else {
			showIv.setImageBitmap(bmp);
		}
	}

	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url, int type) {
		// A null bitmap is ignored, so the placeholder stays.
		if (bitmap != null) {
			((ImageView) conView.findViewWithTag(url)).setImageBitmap(bitmap);
		}
	}

	@Override
	public void onLoadCompleted(Object object, int code, int type) {
		
		// Only types other than notice content end here; for notice content a null object falls
		// through to the isEmpty check below, which shows the same message and finishes.
		if ((object == null || code != 100) && type != MyConstants.TYPE_NOTICE_CONTENT ) {
			MyUtils.showMsg(this, "抱歉，数据为空！");
			finish();
			return;
		}

		if( type ==MyConstants.TYPE_NOTICE_CONTENT ){
		String contentString = (String) object;
		try {
			if (!TextUtils.isEmpty(contentString)) {

				// Unlike the notice list, this reply is a bare JSON array, not an object.
				JSONArray jsonArray = new JSONArray(contentString);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					list.add(NoticeConInfo.create(this, jObject));
				}
				// The title and body are built only when at least one part was parsed.
				if(list.size()>0){
					initTopViews();
					initViews();
				}else{
					MyUtils.showMsg(this, "抱歉，数据为空！");
					finish();
				}

			} else {
				MyUtils.showMsg(this, "抱歉，数据为空！");
				finish();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}
}

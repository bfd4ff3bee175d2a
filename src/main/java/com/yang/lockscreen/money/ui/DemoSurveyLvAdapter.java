/*
 * Adapts SurveyInfo items into list rows and loads row icons lazily, depending on scroll state. A
 * scroll listener on the ListView sets isBusy while the list is scrolling. On idle it calls
 * notifyDataSetChanged, which rebinds the visible rows. A row takes its icon from the image
 * manager's cache if present; otherwise it shows a placeholder and, when not busy, tags the
 * ImageView with the logo URL and asks for a download. The download callback finds the ImageView
 * again through that tag in the ListView.
 */
package com.yang.lockscreen.money.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.SurveyInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;

import java.util.ArrayList;

public class DemoSurveyLvAdapter extends ArrayAdapter<SurveyInfo> {
	private Context mContext;
	private ListView lv;
	/**
	 * True during a touch scroll or fling; while true, rows with uncached icons start no
	 * downloads.
	 */
	private boolean isBusy = false;

	public DemoSurveyLvAdapter(Context context, ListView lv, ArrayList<SurveyInfo> objects) {
		// Resource 0 is passed because getView builds every row itself.
		super(context, 0, objects);
		this.mContext = context;
		this.lv = lv;
		// 设置滚动监听事件
		lv.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 空闲
				case OnScrollListener.SCROLL_STATE_IDLE:
					isBusy = false;
					// Rebinding on idle makes visible rows that skipped their download during the
					// scroll request it now.
					notifyDataSetChanged();
					break;
				// 触摸后滚动
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isBusy = true;
					break;
				// 抛滑行
				case OnScrollListener.SCROLL_STATE_FLING:
					isBusy = true;
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * A non-static inner class, so it can read isBusy, lv, getCount and getItem of the adapter.
	 */
	public class AppItemLayout extends RelativeLayout implements
			ImageDownloaderCallback {
		private ImageView iconIv;
		private TextView bigTv, smallTv, tvMoney;
		private SurveyInfo item;
		private int position;

		public AppItemLayout(Context context) {
			super(context);
			View.inflate(context, getResourceId("andone_layout_listview_item_sur", "layout"), this);
			iconIv = (ImageView) findViewById(getResourceId("listitem_iv", "id"));
			bigTv = (TextView) findViewById(getResourceId("listitem_tv_title", "id"));
			smallTv = (TextView) findViewById(getResourceId("listitem_tv_action", "id"));
			tvMoney = (TextView) findViewById(getResourceId("listitem_tv_earn", "id"));
		}

		public void setView(SurveyInfo info, int position) {
			this.item = info;
			this.position = position;
			bigTv.setText(item.getName());
			smallTv.setText(item.getSummary());
			// The reward is shown with a plus sign and a yuan suffix; for example, a reward of 5
			// shows "+5元".
			tvMoney.setText("+" + item.getReward() + "元");

			String logoUrl = item.getLogo();
			Bitmap bitmap = AndOneManager.getInstance(mContext).getImageManager().getBitmap(logoUrl);
			if (bitmap == null) {
				iconIv.setImageResource(getResourceId("andone_thumb_small_loading", "drawable"));
				if (!isBusy) {
					// The tag tells onImageLoaded which view waits for which URL. A recycled row
					// gets the new URL as its tag, so a result for its old URL no longer finds it.
					iconIv.setTag(logoUrl);
					AndOneManager.getInstance(mContext).getImageManager().loadImage(logoUrl, position, this);
				}
			} else {
				// The tag is cleared so a pending download callback will not match this view.
				iconIv.setTag(null);
				iconIv.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onImageLoaded(Bitmap bitmap, String imageUrl, int position) {
			// The position is checked against the current count, and the logo of the item now at
			// that position is used to find the view by tag. If the row has scrolled away or been
			// retagged, no view is found and nothing changes.
			if (bitmap != null && position < getCount()) {
				ImageView imageView = (ImageView) lv.findViewWithTag(getItem(position).getLogo());
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only this method creates rows, so a recycled convertView is always an AppItemLayout and
		// the cast holds.
		if (convertView == null) {
			convertView = new AppItemLayout(mContext);
		}
		SurveyInfo item = getItem(position);
		AppItemLayout view = (AppItemLayout) convertView;
		view.setView(item, position);
		return convertView;
	}

	/**
	 * 根据资源名获得ID
	 */
	private int getResourceId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

}

/*
 * Shows survey entries as list rows with a title, summary, reward and logo, and holds back logo
 * downloads while the list scrolls. The adapter installs a scroll listener that sets the shared
 * isBusy flag, and each row is an inner AppItemLayout that reads that flag when it is bound. A row
 * with no cached logo shows a placeholder. When the list is not busy, the row also tags its icon
 * with the logo URL and asks the image manager to load it, passing itself as the callback. The
 * finished download finds the icon by that tag through the ListView, and a return to idle rebinds
 * the visible rows so skipped downloads start.
 */
package com.xxx.andonesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xxx.andonesdk.info.SurveyInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;

import java.util.ArrayList;

public class SurveyLvAdapter extends ArrayAdapter<SurveyInfo> {

	private Context mContext;
	/**
	 * True from a touch scroll or fling until the list settles; every row reads it at bind time.
	 */
	private boolean isBusy = false;
	private ListView lv;
	public SurveyLvAdapter(Context _context, ListView lv, ArrayList<SurveyInfo> object) {
		super(_context, 0, object);
		mContext = _context;
		this.lv = lv;
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isBusy = false;
					// Rebinding on idle lets rows that were bound mid-scroll start their logo
					// download.
					notifyDataSetChanged();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					isBusy = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isBusy = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			// A new row is built only when the list has none to recycle; a recycled row is fully
			// rebound by setView, including its icon tag.
			convertView = new AppItemLayout(mContext);
		}

		SurveyInfo item = getItem(position);
		AppItemLayout view = (AppItemLayout) convertView;
		view.setView(item, position);
		return convertView;
	}


	public class AppItemLayout extends RelativeLayout implements ImageDownloaderCallback {
		private SurveyInfo item;
		private int position;
		private ImageView iconIv;
		private TextView bigTv, smallTv;
		private TextView tvMoney;

		public AppItemLayout(Context context) {
			super(context);
			View.inflate(context, getResourceId("andone_layout_listview_item_sur", "layout"), this);

			iconIv = (ImageView) findViewById(getResourceId("listitem_iv", "id"));
			bigTv = (TextView) findViewById(getResourceId("listitem_tv_title", "id"));
			smallTv = (TextView) findViewById(getResourceId("listitem_tv_action", "id"));
			tvMoney = (TextView) findViewById(getResourceId("listitem_tv_earn", "id"));
		}

		public void setView(SurveyInfo _item, int _position) {
			item = _item;
			position = _position;
			bigTv.setText(item.getName());
			smallTv.setText(item.getSummary());
			// For a reward of 5 the label reads "+5元".
			tvMoney.setText("+"+item.getReward() +"元");
			String logoUrl = item.getLogo();
			Bitmap bitmap = AndOneManager.getInstance(mContext)
					.getImageManager().getBitmap(logoUrl);
			if (bitmap == null) {
				iconIv.setImageResource(getResourceId("andone_thumb_small_loading", "drawable"));
				// During a scroll only the placeholder is shown. The download waits for the rebind
				// that follows the idle state. The tag is cleared first, so a pending download for
				// the row's earlier item no longer finds this view.
				iconIv.setTag(null);
				if (!isBusy) {
					iconIv.setTag(logoUrl);
					AndOneManager.getInstance(mContext).getImageManager()
							.loadImage(logoUrl, position, this);
				}
			} else {
				iconIv.setTag(null);
				iconIv.setImageBitmap(bitmap);
			}
		}

		@Override
		public void onImageLoaded(Bitmap bitmap, String url,
				int itemPosition) {
			// The position check drops callbacks for positions past the current end of the list.
			// The icon is then looked up anywhere in the ListView by the tag equal to the logo of
			// the item now at that position.
			if (bitmap != null && itemPosition < getCount()) {
				ImageView iv = (ImageView) lv.findViewWithTag(getItem(itemPosition)
						.getLogo());
				if (null != iv) {
					iv.setImageBitmap(bitmap);
				}
			}
		}

	}
	
	/**
	 * Resolves a resource by name in the app's own package; getIdentifier yields 0 when no such
	 * resource exists.
	 */
	private int getResourceId(String name, String defType){
		return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
	}

}

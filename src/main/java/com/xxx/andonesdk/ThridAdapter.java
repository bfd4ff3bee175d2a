/*
 * Binds third-party entries into list rows that show a channel name and a picture, and loads
 * pictures only when the list is not scrolling. The scroll listener sets isBusy, and on reaching
 * idle it calls notifyDataSetChanged so getView runs onLoadRefreshBitmap again for the visible
 * rows. A missing bitmap gets a placeholder. When the list is idle, the ImageView is also tagged
 * with the URL and a load is queued with the adapter itself as the callback. onImageLoaded then
 * finds the view by that URL tag through the ListView, so the picture lands on a row whose image
 * is still tagged with that URL.
 */
package com.xxx.andonesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xxx.andonesdk.info.ThridInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;

import java.util.ArrayList;

public class ThridAdapter extends ArrayAdapter<ThridInfo> implements
		ImageDownloaderCallback {

	private Activity activity;
	private ListView listview;
	/**
	 * True during a touch scroll or fling and false once idle; being public, it can also be
	 * written from outside the adapter.
	 */
	public boolean isBusy;

	public ThridAdapter(Activity context, ListView listview,
			ArrayList<ThridInfo> objects) {
		super(context, 0, objects);
		this.activity = context;
		this.listview = listview;
		this.listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isBusy = false;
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
	
	protected int getResourceId(String name, String defType){
		return this.activity.getResources().getIdentifier(name, defType, this.activity.getPackageName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThridInfo info = null;
		ViewHolder vh = null;

		info = getItem(position);

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(activity,
					getResourceId("andone_layout_listview_thrid", "layout"), null);

			vh.img = ((ImageView) convertView.findViewById(getResourceId("img","id")));
			vh.tv1 = ((TextView) convertView.findViewById(getResourceId("tv1", "id")));
			vh.tv2 = (TextView) convertView.findViewById(getResourceId("tv2", "id"));

			// The row root's tag holds the holder, while the picture view's own tag holds the URL,
			// so the two uses do not clash.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.tv1.setText(info.getChannel());
		onLoadRefreshBitmap(info.getPicurl(), vh.img);
		
		return convertView;
	}

	public void onLoadRefreshBitmap(String url, ImageView img) {
		Bitmap bitmap = AndOneManager.getInstance(activity).getImageManager()
				.getBitmap(url);
		if (bitmap == null) {
			img.setImageResource(getResourceId("andone_thumb_small_loading", "drawable"));
			// Cleared first, so while scrolling a pending download for an earlier URL no longer
			// finds this view.
			img.setTag(null);
			if (!isBusy) {
				img.setTag(url);
				// Position is passed as 0 for every row; onImageLoaded ignores it and matches the
				// view by URL instead.
				AndOneManager.getInstance(activity).getImageManager()
						.loadImage(url, 0, this);
			}
		} else {
			img.setTag(null);
			img.setImageBitmap(bitmap);
		}
	}

	private static Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Scales both sides to 60%, so a 100 by 50 bitmap becomes 60 by 30, with filtering on.
		matrix.postScale(0.6f, 0.6f);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		if (bitmap != null) {
			ImageView imageView = (ImageView) listview
					.findViewWithTag(imageUrl);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	class ViewHolder {
		private ImageView img, img_default;
		private Button set;
		private TextView tv1, tv2;
	}

}

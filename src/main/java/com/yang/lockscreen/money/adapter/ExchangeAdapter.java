/*
 * Shows exchange categories as list rows with a name, a description and a logo loaded through the
 * shared ImageManager. Each logo ImageView is tagged with its URL so onImageLoaded can find the
 * matching row in the ListView when a download ends. Tapping a row opens its detail screen, or the
 * profile screen if the user's info is not yet complete.
 */
package com.yang.lockscreen.money.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.TheApp;
import com.yang.lockscreen.money.info.ConvertCateInfo;
import com.yang.lockscreen.money.loadhepler.ImageDownloaderCallback;
import com.yang.lockscreen.money.ui.ExchangeDetailActivity;
import com.yang.lockscreen.money.ui.PersonDetialActivity;
import com.yang.lockscreen.utils.MyUtils;

import java.util.List;

public class ExchangeAdapter extends ArrayAdapter<ConvertCateInfo> implements
		ImageDownloaderCallback {

	private Activity activity;
	private int selected = -1;
	private TheApp theApp;
	private ListView listview;

	public ExchangeAdapter(Activity context, ListView _listview,
			List<ConvertCateInfo> objects) {
		super(context, 0, objects);
		this.activity = context;
		this.listview = _listview;
		theApp = (TheApp) activity.getApplication();
	}

	public void onRefreshSelecter(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConvertCateInfo info = getItem(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(activity, R.layout.listview_item_exchange, null);
			vh.img = (ImageView) convertView.findViewById(R.id.image);
			vh.rel = (LinearLayout) convertView.findViewById(R.id.rel);
			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.name.setText(info.getName());
		// Retagging a recycled row with the current URL means a late bitmap for the row's previous
		// logo no longer matches it in findViewWithTag.
		vh.img.setTag(info.getLogo());
		onLoadRefreshBitmap(info.getLogo(), vh.img);
		vh.content.setText(info.getDes3());

		// A new listener on every bind replaces the old one, so a recycled row opens the item it
		// now shows.
		vh.rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openExchangeDetail(info);
			}

		});

		return convertView;
	}

	/**
	 * While true, uncached logos get the placeholder but no download is started.
	 */
	public boolean isBusy;

	class ViewHolder {
		private ImageView img;
		private LinearLayout rel;
		private TextView name;
		private TextView content;
	}

	// 跳转到兑换明细页面前，先判断下个人资料是否完善
	private void openExchangeDetail(ConvertCateInfo data){
		// Only a value of exactly 1 counts as complete; any other value shows the toast and opens
		// PersonDetialActivity instead.
		if(theApp.getUserInfo().getU_is_per_info()==1){
			Intent intent = new Intent(activity, ExchangeDetailActivity.class);
			Bundle bundle = new Bundle();
			// The whole item travels as a Serializable extra under "exchange_item_data".
			bundle.putSerializable("exchange_item_data", data);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}else{
			MyUtils.showMsg(activity, "请先完善您的资料");
			activity.startActivity(new Intent(activity, PersonDetialActivity.class));
		}
	}

	public void onLoadRefreshBitmap(String url, ImageView img) {
		Bitmap bitmap = TheApp.getInstance().getImageManager().getBitmap(url);
		if (bitmap == null) {
			if (!isBusy) {
				// Passes 0 as the item id; onImageLoaded ignores it and matches rows by URL
				// instead.
				TheApp.getInstance()
						.getImageManager()
						.loadImage(url, 0,
								this);
			}
			img.setImageResource(R.drawable.makemoney_loading);
		} else
			img.setImageBitmap(bitmap);

	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int itemId) {
		if (bitmap != null) {
			// Returns null if the row has scrolled away or been retagged, and the bitmap is then
			// not shown.
			ImageView imageView = (ImageView) listview
					.findViewWithTag(imageUrl);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}

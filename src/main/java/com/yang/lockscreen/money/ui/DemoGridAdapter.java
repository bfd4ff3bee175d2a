/*
 * Renders ApkInfo items as grid cells. Items of type 0 are fixed entries whose icon and reward
 * text are picked by their fixed name. Other items show a title, an action label, a reward
 * computed by Tools and a logo from AndOneManager's image manager. A scroll listener keeps isBusy
 * true while the grid is touched or flung, so getView starts logo downloads only when the grid is
 * idle. On return to idle, notifyDataSetChanged rebinds the visible cells so they start their
 * downloads. Finished bitmaps arrive in onImageLoaded, which finds the target ImageView by the URL
 * tag that getView set.
 */
package com.yang.lockscreen.money.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.info.ApkInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;
import com.xxx.andonesdk.util.Tools;

import java.util.ArrayList;

public class DemoGridAdapter extends ArrayAdapter<ApkInfo> implements ImageDownloaderCallback {

	private GridView gridview;
	/**
	 * True during touch scroll or fling. Read in getView to defer network loads; reset to false on
	 * SCROLL_STATE_IDLE.
	 */
	private boolean isBusy = false;

	private Context context;

	/**
	 * Stored as the tag of each cell's root view, so recycled cells skip the findViewById lookups.
	 */
	class ViewHolder {
		private ImageView iconIv;
		private TextView titleTv;
		private TextView actionTv;
		private TextView valueTv;
		private TextView lineTv;
	}

	public DemoGridAdapter(Context context, ArrayList<ApkInfo> objects, GridView gridview) {
		super(context, 0, objects);
		this.gridview = gridview;
		this.context = context;

		// Installed in the constructor, this replaces any scroll listener the grid had before.
		this.gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					isBusy = false;
					// Rebinds the visible cells now that isBusy is false, so cells still showing
					// the loading placeholder start their downloads.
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.andone_layout_gridview_item, null);
			convertView.setTag(vh);
			vh.iconIv = (ImageView) convertView.findViewById(R.id.gridview_iv);
			vh.titleTv = (TextView) convertView.findViewById(R.id.gridview_tv_title);
			vh.actionTv = (TextView) convertView.findViewById(R.id.gridview_tv_action);
			vh.valueTv = (TextView) convertView.findViewById(R.id.gridview_tv_value);
			vh.lineTv = (TextView) convertView.findViewById(R.id.griditem_tv_line);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A recycled cell drops the URL of its earlier item; a load started below tags it again.
		vh.iconIv.setTag(null);
		ApkInfo item = getItem(position);
		int mType = item.getApkType();
		// Fixed entries take their text from getFixedName and getFixedIntro; the icon and reward
		// label are chosen by exact string match on the name.
		if (mType == 0) {
			vh.titleTv.setText(item.getFixedName());
			vh.actionTv.setText(item.getFixedIntro());
			if (item.getFixedName().equals("完善资料")) {
				vh.iconIv.setImageResource(R.drawable.own_logo_per_info);
				vh.valueTv.setText("赚0.1元");
			} else if (item.getFixedName().equals("邀请好友")) {
				vh.iconIv.setImageResource(R.drawable.own_logo_invite);
				vh.valueTv.setText("100元+");
			} else if (item.getFixedName().equals("每日签到")) {
				vh.iconIv.setImageResource(R.drawable.own_logo_register);
				vh.valueTv.setText("10元+");
			} else if (item.getFixedName().equals("新手任务")) {
				vh.iconIv.setImageResource(R.drawable.own_logo_new_task);
				vh.valueTv.setText("1个Q币");
			} else if (item.getFixedName().equals("更多任务")) {
				vh.valueTv.setText("赚20元");
				vh.iconIv.setImageResource(R.drawable.own_logo_moretask);
			} else if (item.getFixedName().equals("调研任务")) {
				vh.valueTv.setText("");
				vh.iconIv.setImageResource(R.drawable.own_logo_survey);
			}
		} else {
			vh.titleTv.setText(item.getApkTitle());
			String mAction = "";
			// Experience type 1 gets the install-and-try label; any other value gets
			// install-and-register.
			mAction = item.getApkExperienceType() == 1 ? "安装体验" : "安装注册";
			vh.actionTv.setText(mAction);

			String mValue = "赚";
			// The label is the prefix, then the value Tools returns for the experience reward,
			// sign reward and sign count, then the currency suffix.
			mValue += Tools.getHomeListReward(item.getApkExpriRewd(), item.getApkSignRewd(),item.getApkSignTimes()) + "元";
			vh.valueTv.setText(mValue);

			String logoUrl = item.getApkLogo();

			// Checks the image manager's cache first; a hit is shown at once without a download.
			Bitmap bitmap = AndOneManager.getInstance(context).getImageManager().getBitmap(logoUrl);

			// On a miss the placeholder is shown. While busy, the view gets no URL tag, so a
			// bitmap that arrives later cannot be matched to it until the idle rebind tags it.
			if (bitmap == null) {
				vh.iconIv.setImageResource(R.drawable.andone_thumb_small_loading);
				if (!isBusy) {
					vh.iconIv.setTag(logoUrl);
					// The position is passed as the tag that onImageLoaded receives, and this
					// adapter is the callback.
					AndOneManager.getInstance(context).getImageManager().loadImage(logoUrl, position, this);
				}

			} else {
				vh.iconIv.setTag(null);
				vh.iconIv.setImageBitmap(bitmap);
			}
		}

		// Positions 0, 2, 4 and so on show the line view; odd positions hide it.
		if (position % 2 == 0) {
			vh.lineTv.setVisibility(View.VISIBLE);
		} else {
			vh.lineTv.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		// tag is the position passed to loadImage. It is checked against the count because the
		// list may have shrunk meanwhile. If no view on screen carries the loaded URL any more,
		// the bitmap is not applied here.
		if (bitmap != null && tag < this.getCount()) {
			// findViewWithTag returns the first view in the grid whose tag equals the URL, which
			// is the icon tagged in getView.
			ImageView imageView = (ImageView) gridview.findViewWithTag(imageUrl);
			if (imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}

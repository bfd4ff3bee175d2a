/*
 * Gallery adapter for a list of picture paths whose behaviour depends on type. Type 1 decodes
 * local files and shows a delete button, type 2 decodes local files without that button, and type
 * 3 loads remote images through AndOneManager's cache and fills them in via onImageLoaded.
 * Deleting removes the entry from the very list passed to the constructor, and a toast refuses it
 * while canDel is false.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardazo.lockscreenmoney.R;
import com.xxx.andonesdk.AndOneManager;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;
import com.yang.lockscreen.utils.SimpleUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter implements ImageDownloaderCallback {

	private LayoutInflater mInflater = null;
	private Context mContext;
	private List<String> picList;
	private int type = 1;
	private Gallery gallery;
	boolean canDel = true;
	public ImageAdapter(Context context, List<String> picList, int _type, Gallery _gallery) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.picList = picList;
		type = _type;
		gallery = _gallery;
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public String getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_gallery_writeshare, null);
			holder.img_pic = (ImageView) convertView.findViewById(R.id.img_cpic);
			holder.img_del = (ImageView) convertView.findViewById(R.id.img_close);
			// Hidden only when the row is inflated; recycled rows keep that state, which stays
			// consistent because type is set only in the constructor.
			if (type != 1) {
				holder.img_del.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = picList.get(position);
		if (type == 1 || type == 2) {
			// Local files are decoded on every bind, with no cache in this adapter; types other
			// than 1, 2 and 3 set no image at all.
			holder.img_pic.setImageBitmap(SimpleUtils.decodeToBitmap(mContext, path, 10));
		} else if (type == 3) {
			Bitmap bitmap = AndOneManager.getInstance(mContext).getImageManager().getBitmap(path);
			if (bitmap == null) {
				holder.img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pic_null));
				// The path tag lets onImageLoaded find this view in the gallery, and the row
				// position goes to loadImage as its tag.
				holder.img_pic.setTag(path);
				AndOneManager.getInstance(mContext).getImageManager().loadImage(path, position, this);
			} else {
				// Clearing the tag on a cache hit means a pending download for this path no longer
				// finds this view.
				holder.img_pic.setTag(null);
				holder.img_pic.setImageBitmap(bitmap);
			}
		}
		holder.img_pic.setScaleType(ImageView.ScaleType.FIT_XY);
		// For types 2 and 3 the top and bottom margins are zeroed; the cast requires img_cpic to
		// sit inside a RelativeLayout.
		if (type != 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img_pic
					.getLayoutParams();
			params.topMargin = 0;
			params.bottomMargin = 0;
			holder.img_pic.setLayoutParams(params);
		}

		holder.img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canDel) {
					// position is the value captured at bind time; notifyDataSetChanged rebinds
					// the visible rows, so their listeners pick up the shifted positions.
					picList.remove(position);
					notifyDataSetChanged();
				} else {
					SimpleUtils.ToastShort(mContext, "正在上传，不能删除！");
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public ImageView img_pic;
		public ImageView img_del;
	}

	public void setCanDel(boolean canDel) {
		this.canDel = canDel;
	}


	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int tag) {
		if (bitmap != null) {
			// The position tag is only compared with the current count, so results for positions
			// past the end of the list are dropped.
			if (tag < getCount()) {
				ImageView imageView = (ImageView) gallery.findViewWithTag(imageUrl);
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
					// Triggers a rebind of the gallery after the image is set.
					notifyDataSetChanged();
				}
			}
		}
	
	}
}

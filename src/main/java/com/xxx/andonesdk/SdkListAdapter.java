/*
 * Binds ShareInfo entries to list rows showing the channel name and SDK logo, with layouts and ids
 * looked up by name at runtime. A logo already held by AndOneManager's image manager is shown at
 * once. Otherwise a placeholder is set and, unless the list is scrolling, a load starts with this
 * adapter as callback. The scroll listener keeps isScrolling current and redraws the rows when
 * scrolling stops, so deferred loads then begin. onImageLoaded finds a row through the url stored
 * as its ImageView tag, so a bitmap only lands on a view still waiting for that url.
 */
package com.xxx.andonesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xxx.andonesdk.info.ShareInfo;
import com.xxx.andonesdk.listener.ImageDownloaderCallback;

import java.util.ArrayList;

/**
 * Sdk列表适配器
 *
 */
public final class SdkListAdapter extends ArrayAdapter<ShareInfo> implements ImageDownloaderCallback {

    private Activity activity;
    /**
     * Kept so that onImageLoaded can search the list's views by tag.
     */
    private ListView listView;

    /**
     * Written by the scroll listener and read by getView to hold back image loads during touch
     * scrolling and flinging.
     */
    public boolean isScrolling;

    class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
    }

    public SdkListAdapter(Activity activity, ListView listView, ArrayList<ShareInfo> sdkList) {
        super(activity, 0, sdkList);
        this.activity = activity;
        this.listView = listView;

        // This replaces any scroll listener already set on the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    // Redrawing calls getView again for the visible rows, and rows still without a
                    // bitmap now start their loads.
                    SdkListAdapter.this.notifyDataSetChanged();
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    isScrolling = true;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 资源ID Helper
     */
    private int getResId(String name, String defType) {
        // getIdentifier returns 0 when no resource has that name and type.
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareInfo info = getItem(position);

        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder as its tag, so the findViewById lookups only run
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, getResId("andone_layout_listview_thrid", "layout"), null);
            holder.icon = (ImageView) convertView.findViewById(getResId("img", "id"));
            holder.title = (TextView) convertView.findViewById(getResId("tv1", "id"));
            holder.subtitle = (TextView) convertView.findViewById(getResId("tv2", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(info.getChannelName());
        String imageUrl = info.getSdkLogo();
        Bitmap bmp = AndOneManager.getInstance(activity).getImageManager().getBitmap(imageUrl);
        ImageView imageView = holder.icon;
        if (null == bmp) {
            imageView.setImageResource(getResId("andone_thumb_small_loading", "drawable"));
            // Cleared first, so while scrolling a pending load for the row's earlier url no longer
            // finds this view.
            imageView.setTag(null);
            if (!isScrolling) {
                imageView.setTag(imageUrl);
                AndOneManager.getInstance(activity).getImageManager().loadImage(imageUrl, 0, this);
            }
        } else {
            // Clearing the tag keeps a pending load for any url from finding this view and
            // replacing the cached bitmap.
            imageView.setTag(null);
            imageView.setImageBitmap(bmp);
        }

        return convertView;
    }

    @Override
    public void onImageLoaded(final Bitmap bmp, String url, int requestCode) {
        if (bmp != null) {
            // A null bitmap changes nothing, so the placeholder stays.
            final ImageView imageView = (ImageView) listView.findViewWithTag(url);
            if (imageView != null) {
                imageView.setImageBitmap(bmp);
            }
        }

    }

}

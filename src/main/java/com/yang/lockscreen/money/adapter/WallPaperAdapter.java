/*
 * Displays wallpaper thumbnails. Their count comes from MyConstants.WALLPAPER and each background
 * comes from MyConstants.WALLPAPER_SMALL at the same index. The chosen index is saved in Storage
 * under isSelect, where -1 means no choice. getView reads it to show a marker on the chosen row,
 * and a click on any row toggles it, refreshes the list and notifies the optional
 * onSelectListener.
 */
package com.yang.lockscreen.money.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.MyConstants;
import com.yang.lockscreen.utils.MyUtils;
import com.yang.lockscreen.utils.Storage;

public class WallPaperAdapter extends BaseAdapter {

    private Activity activity;
    private Storage storage;

    /**
     * Optional; while it is null, clicks only update Storage and refresh the rows.
     */
    onSelectListener monSelectListener;

    public WallPaperAdapter(Activity context) {
        this.activity = context;
        storage = new Storage(activity);
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder vh = null;
        View view = convertView;
        if (convertView == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.listview_item_wallpaper, null);
            vh.isshow = (TextView) view.findViewById(R.id.isshow);
            vh.rel = (RelativeLayout) view.findViewById(R.id.layout);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // Read on every bind so the marker follows the saved choice. For example, with isSelect 2
        // only position 2 shows it, and the default -1 matches no position.
        if (storage.get("isSelect", -1) == position) {
            vh.isshow.setVisibility(View.VISIBLE);
        } else {
            vh.isshow.setVisibility(View.GONE);
        }

        // WALLPAPER_SMALL needs at least as many entries as WALLPAPER, because getCount bounds
        // position by WALLPAPER's length.
        vh.rel.setBackgroundResource(MyConstants.WALLPAPER_SMALL[position]);
        vh.rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the chosen row resets the choice to -1. A click on any other row
                // stores its index and shows a hint message.
                if (storage.get("isSelect", -1) == position) {
                    storage.store("isSelect", -1);
                } else {
                    storage.store("isSelect", position);
                    MyUtils.showMsg(activity, "再次点击可返回随机模式！");
                }
                // Rebinds the visible rows so the marker moves from the old row to the new one
                // before the listener is told.
                notifyDataSetChanged();
                if (monSelectListener != null) {
                    monSelectListener.onSelect();
                }

            }
        });

        return view;
    }

    class ViewHolder {
        private ImageView img;
        private TextView isshow;
        private RelativeLayout rel;
        private LinearLayout collect;
        private LinearLayout copy;
        private LinearLayout share;
    }

    public interface onSelectListener {
        public void onSelect();
    }

    public void setonSelectListener(onSelectListener l) {
        this.monSelectListener = l;
    }

    @Override
    public int getCount() {
        return MyConstants.WALLPAPER.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows have no backing item objects; getView works from position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}

/*
 * Shows notice rows with a name and a reformatted date, and shows the marker view only on the
 * first row. getView inflates a row once, keeps its three text views in a holder stored in the
 * view tag, and rebinds them from getItem(position) on each call.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.NoticeListInfo;
import com.yang.lockscreen.utils.MyUtils;

public class SetSystemAdapter extends ArrayAdapter<NoticeListInfo> {

    private LayoutInflater mLif;

    public SetSystemAdapter(Context _context) {
        // Resource id 0 is passed because getView always inflates listview_item_system itself.
        super(_context, 0);
        mLif = LayoutInflater.from(_context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mLif.inflate(
                    R.layout.listview_item_system, null);

            vh.tv1 = (TextView) convertView
                    .findViewById(R.id.more_sys_listitem_tv1);

            vh.tv2 = (TextView) convertView
                    .findViewById(R.id.more_sys_listitem_tv2);
            vh.tv3 = (TextView) convertView
                    .findViewById(R.id.newTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled view can move between positions.
        // Without the GONE branch, a view first bound at position 0 would keep showing the marker
        // at any later position.
        if (position == 0) {
            vh.tv3.setVisibility(View.VISIBLE);
        } else {
            vh.tv3.setVisibility(View.GONE);
        }
        NoticeListInfo data = getItem(position);
        vh.tv1.setText(data.getName());
        // The stored date goes through MyUtils.changeTimeForm before it is displayed.
        vh.tv2.setText(MyUtils.changeTimeForm(data.getDate()));

        return convertView;
    }

    class ViewHolder {
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
    }
}

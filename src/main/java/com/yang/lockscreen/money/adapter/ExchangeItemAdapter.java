/*
 * Lists ConvertInfo amounts, each row showing getShowMoney. The row whose position equals selected
 * is drawn in R.color.new_orange and every other row in black, starting with position 0.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.ConvertInfo;

import java.util.List;

/** 兑换金额: the amounts of one exchange type; the chosen one is marked (the first at start). */
public class ExchangeItemAdapter extends ArrayAdapter<ConvertInfo> {

	private LayoutInflater mLif;
	private int selected = 0;

	public ExchangeItemAdapter(Context _context, List<ConvertInfo> list) {
		super(_context, 0, list);
		mLif = LayoutInflater.from(_context);
	}

	public void updateItemView(int position) {
		// Only the index is stored; the caller must call notifyDataSetChanged before the colours
		// change.
		selected = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLif.inflate(R.layout.listview_item_exchangedetial, null);
		}
		ConvertInfo info = getItem(position);
		TextView tv = (TextView) convertView.findViewById(R.id.exchange_item_listitem_tv);
		tv.setText(info.getShowMoney());
		// Both branches set a colour, so a recycled row never keeps the highlight of the row it
		// showed before.
		tv.setTextColor(getContext().getResources().getColor(position == selected ? R.color.new_orange : R.color.black));
		return convertView;
	}
}

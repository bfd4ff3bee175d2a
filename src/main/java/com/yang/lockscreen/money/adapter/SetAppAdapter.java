/*
 * Each String item becomes the text of one listview_item_appver row. Automatic redraw is off from
 * construction, but ArrayAdapter's notifyDataSetChanged turns it back on, so adds after that
 * redraw at once.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;

/** 版本介绍: one version's notes a row */
public class SetAppAdapter extends ArrayAdapter<String> {

	private LayoutInflater mLif;

	public SetAppAdapter(Context _context) {
		super(_context, 0);
		mLif = LayoutInflater.from(_context);
		// The caller adds all notes, then redraws once.
		setNotifyOnChange(false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLif.inflate(R.layout.listview_item_appver, null);
		}
		((TextView) convertView.findViewById(R.id.content)).setText(getItem(position));
		return convertView;
	}
}

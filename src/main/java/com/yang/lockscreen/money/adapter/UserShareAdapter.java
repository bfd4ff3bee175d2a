/*
 * Lists UserShare posts as title, author after 作者: and reward before 元. The rows come from
 * whatever list setList last handed in, and the list is empty before that call.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allen.entity.UserShare;
import com.gardazo.lockscreenmoney.R;

import java.util.ArrayList;
import java.util.List;

/** 分享心得列表 */
public class UserShareAdapter extends BaseAdapter {

	private LayoutInflater mLif;
	private List<UserShare> list = new ArrayList<UserShare>();

	public UserShareAdapter(Context _context) {
		mLif = LayoutInflater.from(_context);
	}

	/** Shows the given list (all items loaded so far) and redraws. */
	public void setList(List<UserShare> list) {
		// The list is kept by reference, so later changes by the caller show at the next redraw
		// without another setList; a null list makes getCount throw.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLif.inflate(R.layout.item_title, null);
		}
		// The reward float is concatenated as is, e.g. 2.0f shows as 2.0元 and 0.35f as 0.35元.
		UserShare us = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(us.getTitle());
		((TextView) convertView.findViewById(R.id.tv_user)).setText("作者:" + us.getUser());
		((TextView) convertView.findViewById(R.id.tv_user_r)).setText(us.getReword() + "元");
		return convertView;
	}
}

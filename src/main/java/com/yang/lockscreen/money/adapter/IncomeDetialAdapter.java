/*
 * Lists income records, with each row showing the amount followed by 元, the event name and the
 * date as stored in IncomeDetailInfo.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.IncomeDetailInfo;

public class IncomeDetialAdapter extends ArrayAdapter<IncomeDetailInfo> {

	private LayoutInflater mInflater = null;

	/**
	 * The resource argument is not passed on; rows always inflate item_income_detail, and the list
	 * starts empty.
	 */
	public IncomeDetialAdapter(Context context, int resource) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public IncomeDetailInfo getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift when items before a row are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_income_detail, null);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.tv_income_reward);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_income_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_income_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IncomeDetailInfo info = getItem(position);
		// The amount is concatenated without formatting and followed by the yuan sign.
		holder.tvMoney.setText(info.getMoney() + "元");
		holder.tvName.setText(info.getEvent());
		holder.tvTime.setText(info.getDate());

		return convertView;
	}

	static class ViewHolder {
		public TextView tvTime;
		public TextView tvMoney;
		public TextView tvName;
	}

}

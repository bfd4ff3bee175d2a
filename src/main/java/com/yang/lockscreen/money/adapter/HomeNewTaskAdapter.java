/*
 * Binds new-task entries to rows with an icon resource, a name and a subtitle that changes once
 * the task is complete.
 */
package com.yang.lockscreen.money.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.entity.NewTaskData;
import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.utils.MyConstants;

public class HomeNewTaskAdapter extends ArrayAdapter<NewTaskData> {

	private LayoutInflater mLif;

	public HomeNewTaskAdapter(Context _context) {
		// Starts with no items.
		super(_context, 0);
		mLif = LayoutInflater.from(_context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(R.layout.home_newtask_listitem, null);
			vh.iconIv = (ImageView) convertView.findViewById(R.id.home_newtask_listitem_iv);
			vh.bigTv = (TextView) convertView.findViewById(R.id.home_newtask_listitem_tv1);
			vh.smallTv = (TextView) convertView.findViewById(R.id.home_newtask_listitem_tv2);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		NewTaskData data = getItem(position);

		vh.iconIv.setImageResource(data.getIcon());
		vh.bigTv.setText(data.getName());
		// Subtitles are indexed by position, so both arrays need an entry for every row. For
		// example, an unfinished task at position 2 shows NEW_TASK_TITLE_1[2], and a finished one
		// shows NEW_TASK_TITLE_2[2].
		if (!data.isComp()) {
			vh.smallTv.setText(MyConstants.NEW_TASK_TITLE_1[position]);
		} else {
			vh.smallTv.setText(MyConstants.NEW_TASK_TITLE_2[position]);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iconIv;
		private TextView bigTv, smallTv;
	}

}

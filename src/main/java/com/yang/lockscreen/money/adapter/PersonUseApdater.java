/*
 * Renders the rows of several record screens, picking the row layout from the type fixed at
 * construction. getView hands off to currentView, which compares type against MyConstants values
 * and calls one row builder. Each builder reuses a recycled row through a holder kept in the view
 * tag, casts getItem(position) to the record class that type expects, and fills the text views.
 * All items must therefore match the type: ExchangeHisInfo for the exchange types,
 * IncomeDetailInfo for daily income, TopInfo for the two rankings and ExpandInfo for the invite
 * tiers.
 */
package com.yang.lockscreen.money.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.gardazo.lockscreenmoney.R;
import com.yang.lockscreen.money.info.ExchangeHisInfo;
import com.yang.lockscreen.money.info.ExpandInfo;
import com.yang.lockscreen.money.info.IncomeDetailInfo;
import com.yang.lockscreen.money.info.TopInfo;
import com.yang.lockscreen.utils.MyConstants;

public class PersonUseApdater extends ArrayAdapter<Object> {

	/**
	 * Set only in the constructor, so every row of one adapter comes from the same builder, and a
	 * recycled row always carries the holder class that builder casts its tag to.
	 */
	private int type;
	private LayoutInflater mLif;
	/*
	 * context
	 */
	private Activity mContext;
	boolean v2Selected = false;
	boolean v1Selected = false;

	public PersonUseApdater(Activity _context, int _type) {
		// Resource id 0 is passed because getView never falls back to ArrayAdapter's own row
		// inflation; every row comes from the builders below.
		super(_context, 0);
		this.mContext = _context;
		mLif = LayoutInflater.from(_context);
		this.type = _type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return currentView(position, convertView);
	}

	private View currentView(int position, View convertView) {

		// Chained type checks; the second and third invite tiers go to the same builder, since
		// both show friend uid, inviter uid and income.
		return type == MyConstants.TYPE_EXCHANGE_TIMES ? exchangeRecordView(position,
				convertView) :
				type == MyConstants.TYPE_INCOME_DETAIL ? incomeDetailView(position,
				convertView) :
				type == MyConstants.TYPE_EXCHANGE_HIS ? exchangeHistoryView(position,
				convertView) :
				type == MyConstants.TYPE_TOP_INCOME ? topIncomeView(position,
				convertView) :
				type == MyConstants.TYPE_TOP_EXPAND ? topCountView(position,
				convertView) :
				type == MyConstants.TYPE_EXPAND_FIRST ? firstInviteView(position,
				convertView) :
				type == MyConstants.TYPE_EXPAND_SECOND ? deeperInviteView(position,
				convertView) :
				type == MyConstants.TYPE_EXPAND_THIRD ? deeperInviteView(position,
				convertView) :
				null;

	}


	/**
	 * 兑换记录
	 */
	private View exchangeRecordView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflating with a null root drops the layout root's own layout params, so the
			// ListView applies its defaults to the row.
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			// Keeping the holder in the tag lets the else branch skip the findViewById lookups on
			// recycled rows.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ExchangeHisInfo data = (ExchangeHisInfo) getItem(position);
		vh.tv1.setText(data.getDate() + "");
		vh.tv2.setText(data.getEvent() + "");
		// Per the status codes noted in exchangeHistoryView, 1 is shown in green and 0 and 2 in
		// red with their own labels; any other value leaves tv3 with the text and color of the
		// row's previous binding.
		if (data.getIs_complete() == 1) {
			vh.tv3.setTextColor(mContext.getResources().getColor(R.color.table_con_tv_green));
			vh.tv3.setText("已成功");
		} else if (data.getIs_complete() == 0) {
			vh.tv3.setTextColor(mContext.getResources().getColor(R.color.table_con_tv_red));
			vh.tv3.setText("兑换中");
		} else if (data.getIs_complete() == 2) {
			vh.tv3.setTextColor(mContext.getResources().getColor(R.color.table_con_tv_red));
			vh.tv3.setText("兑换失败");
		}
		return convertView;
	}

	/**
	 * Clears the rolling flag on every item so incomeDetailView deselects tv1 and tv2 on their
	 * next bind. Each item is cast to IncomeDetailInfo, so this must only be called on an adapter
	 * of TYPE_INCOME_DETAIL. It does not call notifyDataSetChanged, so rows already on screen keep
	 * their state until they are rebound.
	 */
	public void iniRooling() {
		for (int i = 0; i < getCount(); i++) {
			((IncomeDetailInfo) getItem(i)).setRooling(false);
		}
	}

	/**
	 * 每日收益
	 */
	private View incomeDetailView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		IncomeDetailInfo data = (IncomeDetailInfo) getItem(position);
		vh.tv1.setText(data.getDate() + "");
		vh.tv2.setText(data.getEvent() + "");
		// The amount is shown with a currency unit appended, e.g. money 1.5 is shown as 1.5元.
		vh.tv3.setText(data.getMoney() + "元");
		// Both branches set the selected state explicitly, so a recycled row does not carry over
		// the previous item's selection.
		if (data.isRooling()) {// 如果是滚动条
			vh.tv1.setSelected(true);
			vh.tv2.setSelected(true);
		} else {
			vh.tv1.setSelected(false);
			vh.tv2.setSelected(false);
		}

		return convertView;
	}

	/**
	 * 兑现历史显示
	 */
	private View exchangeHistoryView(int position, View convertView) {
		// Uses its own layout and holder because each history row has a status label and an action
		// button besides the text fields.
		hisViewHolder vh;
		if (convertView == null) {
			vh = new hisViewHolder();
			convertView = mLif.inflate(
					R.layout.exchange_tab_history_item, null);

			vh.nameTv = (TextView) convertView
					.findViewById(R.id.exchange_tab_history_item_name);

			vh.timeTv = (TextView) convertView
					.findViewById(R.id.exchange_tab_history_item_time);
			vh.moneyTv = (TextView) convertView
					.findViewById(R.id.exchange_tab_history_item_money);

			vh.stateTv = (TextView) convertView
					.findViewById(R.id.exchange_tab_history_item_state);
			vh.accountTv = (TextView) convertView
					.findViewById(R.id.exchange_tab_history_item_account);

			vh.btn = (Button) convertView
					.findViewById(R.id.exchange_tab_history_item_btn);
			convertView.setTag(vh);
		} else {
			vh = (hisViewHolder) convertView.getTag();
		}
		ExchangeHisInfo data = (ExchangeHisInfo) getItem(position);
		vh.nameTv.setText(data.getEvent());
		vh.timeTv.setText(data.getDate());
		vh.accountTv.setText("充值账号:" + data.getAccount());
		vh.moneyTv.setText("金额：" + data.getMoney() + "元");
		// 0为充值中,1为成功，2为失败
		int isCom = data.getIs_complete();
		// Each status branch sets the label color and text, the button text and background, and a
		// new listener together, so a recycled row does not keep the previous item's button. A
		// status other than 0, 1 or 2 leaves all of these as they were last bound.
		if (isCom == 0) {
			vh.stateTv.setTextColor(mContext.getResources().getColor(R.color.table_con_tv_red));
			vh.stateTv.setText("充值中...");
			vh.btn.setText("联系客服");
			vh.btn.setBackgroundResource(R.drawable.mm_btn_blue_sele);
			vh.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else if (data.getIs_complete() == 1) {
			vh.stateTv.setTextColor(mContext.getResources().getColor(R.color.exchange_his_success));
			vh.stateTv.setText("充值成功");
			vh.btn.setText("晒单有奖");
			vh.btn.setBackgroundResource(R.drawable.mm_btn_red_sele);
			vh.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else if (data.getIs_complete() == 2) {
			vh.stateTv.setTextColor(mContext.getResources().getColor(R.color.table_con_tv_red));
			vh.stateTv.setText("充值失败");
			vh.btn.setText("联系客服");
			vh.btn.setBackgroundResource(R.drawable.mm_btn_blue_sele);
			vh.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return convertView;
	}

	/**
	 * 排行榜
	 */
	private View topIncomeView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TopInfo data = (TopInfo) getItem(position);
		// The rank number is wrapped in a prefix and suffix, e.g. sort 3 is shown as 第3名.
		vh.tv1.setText("第" + data.getSort() + "名");
		String nickName = data.getU();
		vh.tv2.setText(nickName);
		vh.tv3.setText(data.getIncome() + "元");
		return convertView;
	}

	/**
	 * 排行榜
	 */
	private View topCountView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		TopInfo data = (TopInfo) getItem(position);
		vh.tv1.setText("第" + data.getSort() + "名");
		String nickName = data.getU();
		vh.tv2.setText(nickName);
		// Same layout and rank text as topIncomeView, but the third column shows the count with "人"
		// instead of income.
		vh.tv3.setText(data.getNums() + "人");
		return convertView;
	}

	/**
	 * 一度邀请
	 */
	private View firstInviteView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ExpandInfo data = (ExpandInfo) getItem(position);
		// The first column shows the friend's uid, as in deeperInviteView.
		vh.tv1.setText(data.getFriend_uid());
		// The second column here shows getData(); deeperInviteView shows the inviter's uid in the same
		// place.
		vh.tv2.setText(data.getData());
		vh.tv3.setText(data.getIncome() + "");
		return convertView;
	}

	/**
	 * 二度邀请
	 */
	private View deeperInviteView(int position, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mLif.inflate(
					R.layout.layout_table_3c_listitem, null);

			vh.tv1 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv1);

			vh.tv2 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv2);

			vh.tv3 = (TextView) convertView
					.findViewById(R.id.table_3c_listitem_tv3);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ExpandInfo data = (ExpandInfo) getItem(position);
		// Serves both TYPE_EXPAND_SECOND and TYPE_EXPAND_THIRD, which share this column order.
		vh.tv1.setText(data.getFriend_uid());
		vh.tv2.setText(data.getFriend_invite_uid());
		vh.tv3.setText(data.getIncome() + "");
		return convertView;
	}

	/**
	 * Holder for every three-column row. hisViewHolder is used only by exchangeHistoryView, and
	 * because type never changes, one adapter never mixes the two holder kinds among its recycled
	 * views.
	 */
	class ViewHolder {
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
	}


	class hisViewHolder {
		private TextView nameTv;
		private TextView timeTv;
		private TextView moneyTv;
		private TextView stateTv;
		private TextView accountTv;
		private Button btn;
	}

}

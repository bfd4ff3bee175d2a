/*
 * Reads one income entry from JSON and stores the event, date and amount raw; the date and amount
 * are formatted only when read. create never sets isRooling, so it stays false until setRooling is
 * called.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import com.yang.lockscreen.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	用户收入详情
 */
public class IncomeDetailInfo {
	private String event;
	private String date;
	private float money;
	private boolean isRooling;//是否需要滚动
	
	public static IncomeDetailInfo create(Context context,JSONObject obj){
		if(obj==null){
			return null;
		}
		IncomeDetailInfo info=new IncomeDetailInfo();
		try {
			info.setEvent(obj.getString("event"));
			info.setDate(obj.getString("date"));
			info.setMoney((float)obj.getDouble("money"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public String getDate() {
		// Each call runs the stored raw date through MyUtils.changeTimeForm, so the field and the
		// getter's result can differ.
		return MyUtils.changeTimeForm(date);
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public float getMoney() {
		// Returns MyUtils.getChangeNum3 applied to the stored amount rather than the amount
		// itself.
		return MyUtils.getChangeNum3(money);
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public boolean isRooling() {
		return isRooling;
	}

	public void setRooling(boolean isRooling) {
		this.isRooling = isRooling;
	}
	
	
}

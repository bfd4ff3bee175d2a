/*
 * Converts one exchange history record from JSON into a plain object, reshaping the raw date
 * string into a short date-and-time text while parsing. A null object is logged and yields null,
 * as does any missing or mistyped key. All other members only store and return fields.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import com.yang.lockscreen.utils.Debug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换历史纪录
 */
public class ExchangeHisInfo {
 // id 记录ID
 // event 兑换类型
 // date 兑换时间
 // is_complete 1:成功  0:待审核  -1:未完成
 // money 兑换消费金额
 // logo 兑换图标
 // account 兑换账号
	private int id;
	private String event;
	private String date;
	private int is_complete;
	private float money;
	private String logo;
	private String account;
	
	public static ExchangeHisInfo create(Context context,JSONObject obj){
		if(obj==null){
			Debug.e("兑换历史信息为空");
			return null;
		}
		ExchangeHisInfo info=new ExchangeHisInfo();
		try {
			// Each record is logged in full before its fields are read.
			Debug.e("10.用户兑换记录："+obj.toString());
			info.setId(obj.getInt("id"));
			info.setEvent(obj.getString("event"));
			// Keeps characters 4-5, 6-7, 8-9 and 10-11 of "date", so "0123456789ABCD" becomes
			// "45-67 89:AB". A value shorter than 14 characters throws
			// StringIndexOutOfBoundsException, which this JSONException catch does not handle.
			info.setDate(obj.getString("date").substring(4, 6)+"-"+obj.getString("date").substring(6, 8)+" "+obj.getString("date").substring(8, 10)+":"+obj.getString("date").substring(10, 12));
			// The raw server code is kept; the class header lists what 1, 0 and -1 mean.
			info.setIs_complete(obj.getInt("is_complete"));
			// The amount is narrowed from double to float.
			info.setMoney((float)obj.getDouble("money"));
			info.setLogo(obj.getString("logo"));
			info.setAccount(obj.getString("account"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	/**
	 * Returns the text reshaped in create, not the raw server value; setDate stores its argument
	 * unchanged.
	 */
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}

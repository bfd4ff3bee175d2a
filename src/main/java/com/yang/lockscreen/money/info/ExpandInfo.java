/*
 * Turns one invited-friend record from JSON into an object holding both user ids, a reshaped time
 * text and the income as a float. create gives null for a null object or for any missing or
 * mistyped key.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandInfo {
	/**
	 * Holds the reshaped text built in create from the "data" key, not the raw value.
	 */
	private String data;
	private String friend_uid;//用户ID
	private String friend_invite_uid;//推荐ID
	private float income;//用户总收入
	
	public static ExpandInfo create(Context context,JSONObject obj){
		if(obj==null){
			return null;
		}
		ExpandInfo info=new ExpandInfo();
		try {
			info.setFriend_invite_uid(obj.getString("friend_invite_uid"));
			info.setFriend_uid(obj.getString("friend_uid"));
			// Same reshaping as in ExchangeHisInfo: "0123456789ABCD" becomes "45-67 89:AB". A
			// value shorter than 14 characters throws an uncaught StringIndexOutOfBoundsException.
			info.setData(obj.getString("data").substring(4, 6)+"-"+obj.getString("data").substring(6, 8)+" "+obj.getString("data").substring(8, 10)+":"+obj.getString("data").substring(10, 12));
			// The income is narrowed from double to float, so very large or very precise values
			// lose digits.
			info.setIncome((float)(obj.getDouble("income")));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFriend_uid() {
		return friend_uid;
	}

	public void setFriend_uid(String friend_uid) {
		this.friend_uid = friend_uid;
	}

	public String getFriend_invite_uid() {
		return friend_invite_uid;
	}

	public void setFriend_invite_uid(String friend_invite_uid) {
		this.friend_invite_uid = friend_invite_uid;
	}

	public float getIncome() {
		return income;
	}

	public void setIncome(float income) {
		this.income = income;
	}
	
}

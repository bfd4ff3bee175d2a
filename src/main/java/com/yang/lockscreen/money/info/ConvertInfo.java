/*
 * Parses one exchange amount option from JSON, keeping both the numeric amount and a separate
 * display string, and orders options by amount. create returns null on a null object or on any
 * missing or mistyped key.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换详细信息
 */
public class ConvertInfo implements Serializable,Comparable<ConvertInfo> {
	private static final long serialVersionUID = 1L;
	private int id; // 类型ID
	private String name; // 类型名称
	private float money; // 类型兑换金额
	private int is_active; // 广告共好就关闭标志，1开启
	/**
	 * Display text is taken as given from "showMoney" and is not derived from money.
	 */
	private String showMoney;
	
	public String getShowMoney() {
		return showMoney;
	}

	public void setShowMoney(String showMoney) {
		this.showMoney = showMoney;
	}

	public static ConvertInfo create(Context context, JSONObject obj) {
		if (obj == null)
			return null;
		ConvertInfo info = new ConvertInfo();
		try {
			info.setId(obj.getInt("id"));
			info.setName(obj.getString("name"));
			info.setMoney((float)obj.getDouble("money"));
			info.setIs_active(obj.getInt("is_active"));
			info.setShowMoney(obj.getString("showMoney"));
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public int getIs_active() {
		return is_active;
	}

	public void setIs_active(int is_active) {
		this.is_active = is_active;
	}

	/**
	 * Sorts ascending by money: with this at 10.0 and another at 5.0, the second branch returns 1,
	 * so this sorts after. Equal amounts, or a NaN on either side, make both tests false and
	 * return 0.
	 */
	@Override
	public int compareTo(ConvertInfo another) {
		if(another.getMoney()>getMoney()){
			return -1;
		}else if(another.getMoney()<getMoney()){
			return 1;
		}else{
			return 0;
		}
	}
}

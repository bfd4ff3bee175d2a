/*
 * Reads one income ranking entry from JSON, URL-decoding the user id and narrowing income to
 * float. create returns null on a null object or on any missing or mistyped key.
 */
package com.yang.lockscreen.money.info;

import android.content.Context;

import com.yang.lockscreen.utils.MyUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收入排行
 */
public class TopInfo {
	private String u;//用户ID
	private int sort;//名次
	private float income;//用户总收入
	private int nums;//用户邀请好友数
	
	public static TopInfo create(Context context,JSONObject obj){
		if(obj==null){
			return null;
		}
		TopInfo info=new TopInfo();
		try {
			// A '+' in the encoded id decodes to a space, and "%xx" escapes decode to their
			// characters.
			info.setU(URLDecoder.decode(obj.getString("u")));
			info.setSort(obj.getInt("sort"));
			info.setIncome((float)(obj.getDouble("income")));
			info.setNums(obj.getInt("nums"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return info;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public float getIncome() {
		// Returns MyUtils.getChangeNum of the stored income, not the raw value.
		return MyUtils.getChangeNum(income);
	}

	public void setIncome(float income) {
		this.income = income;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
	
}

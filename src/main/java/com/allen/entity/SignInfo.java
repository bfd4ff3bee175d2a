/*
 * Holds a user's sign-in record: the date of the last sign-in, the earliest time in milliseconds
 * for the next one, and the next reward, plus the string keys under which those values are stored
 * elsewhere. getCanSign allows signing only when the stored date equals the current date and the
 * current time has passed nextTime.
 */
package com.allen.entity;

import com.yang.lockscreen.utils.Debug;
import com.yang.lockscreen.utils.SimpleUtils;

public class SignInfo {
	/** 上次签到的时间(利用此值判断是否已经签到了)，存储日期 */
	public static final String DATE = "SING_DATE";
	/** 下次签到的时间(利用此值判断是否已经签到了)，存储毫秒数 */
	public static final String TIME = "NEXT_TIME";
	/** 下次签到的奖励，默认为-1 */
	public static final String REWARD = "NEXT_REWORD";
	/** 上次签到的时间(利用此值判断是否已经签到了)，存储日期 */
	private String date = "2000-11-11";
	/** 下次签到的时间(利用此值判断是否已经签到了)，存储毫秒数 */
	private long nextTime = -1;
	/** 下次签到的奖励，默认为-1 */
	private float reward = -1;

	/** 判断是否可以签到 */
	public boolean getCanSign() {
		Debug.e(toString());
		// 先判断上次签到的日期和当前日期
		if (date.equals(SimpleUtils.getCurrentDate())) {
			Debug.e("上次签到的日期是今天");
			// 日期相同说明当天已经签到，此时判断时间差来确定是否可以签到
			if (nextTime < System.currentTimeMillis()) {
				Debug.e("当前毫秒数大于下次毫秒数，显示");
				return true;
			}
			Debug.e("时间不对");
		} else {
			Debug.e("日期不对");
		}
		return false;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getReward() {
		return reward;
	}

	public void setReward(float reward) {
		this.reward = reward;
	}

	public long getNextTime() {
		return nextTime;
	}

	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	@Override
	public String toString() {
		return "SignInfo [date=" + date + ", nextTime=" + nextTime
				+ ", reward=" + reward + "]";
	}
}

package com.xxx.andonesdk.info;

import java.io.Serializable;

/**
 * Plain holder with no parsing of its own. signDate holds the app's name (getName), not a date
 * like ApkInfo's. The serialized form depends on the computed serialVersionUID, so adding, removing or
 * retyping a field makes older serialized copies unreadable. The fields keep their first names,
 * which that form carries; the accessors name what each holds.
 */
public final class SignRecord implements Serializable {

	private int signTimes;
	private String signDate;
	private int maxTimes;
	private String note;
	private long timestamp;
	private float rate;
	private int rank;
	private String label;
	private boolean enabled;

	public final int getType() {
		return signTimes;
	}

	public final void setType(int signTimes) {
		this.signTimes = signTimes;
	}

	public final String getName() {
		return signDate;
	}

	public final void setName(String signDate) {
		this.signDate = signDate;
	}

	public final int getId() {
		return maxTimes;
	}

	public final void setId(int maxTimes) {
		this.maxTimes = maxTimes;
	}

	public final String getPkgName() {
		return note;
	}

	public final void setPkgName(String note) {
		this.note = note;
	}

	public final long getExpTime() {
		return timestamp;
	}

	public final void setExpTime(long timestamp) {
		this.timestamp = timestamp;
	}

	public final float getExpReward() {
		return rate;
	}

	public final void setExpReward(float rate) {
		this.rate = rate;
	}

	public final int getCondition() {
		return rank;
	}

	public final void setCondition(int rank) {
		this.rank = rank;
	}

	public final String getToastMsg() {
		return label;
	}

	public final void setToastMsg(String label) {
		this.label = label;
	}

	public final boolean isNeedActive() {
		return enabled;
	}

	public final void setNeedActive(boolean enabled) {
		this.enabled = enabled;
	}
}

package com.xxx.andonesdk.info;

import java.io.Serializable;

/**
 * Plain holder with no parsing of its own. signDate is a String here, unlike the long date in
 * ApkInfo. The serialized form depends on the computed serialVersionUID, so adding, removing or
 * retyping a field makes older serialized copies unreadable.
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

	public final int getSignTimes() {
		return signTimes;
	}

	public final void setSignTimes(int signTimes) {
		this.signTimes = signTimes;
	}

	public final String getSignDate() {
		return signDate;
	}

	public final void setSignDate(String signDate) {
		this.signDate = signDate;
	}

	public final int getMaxTimes() {
		return maxTimes;
	}

	public final void setMaxTimes(int maxTimes) {
		this.maxTimes = maxTimes;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final float getRate() {
		return rate;
	}

	public final void setRate(float rate) {
		this.rate = rate;
	}

	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

/*
 * Holds an SDK entry's name, logo, id, channel name and status, with no logic. The fields are
 * package-private, so classes in this package can skip the final accessors.
 */
package com.xxx.andonesdk.info;

public final class ShareInfo {

	String sdkName;
	String sdkLogo;
	String sdkId;
	String channelName;
	/**
	 * Stays 0 until setSdkStatus is called.
	 */
	int sdkStatus;

	public final String getSdkName() {
		return sdkName;
	}

	public final void setSdkName(String sdkName) {
		this.sdkName = sdkName;
	}

	public final String getSdkLogo() {
		return sdkLogo;
	}

	public final void setSdkLogo(String sdkLogo) {
		this.sdkLogo = sdkLogo;
	}

	public final String getSdkId() {
		return sdkId;
	}

	public final void setSdkId(String sdkId) {
		this.sdkId = sdkId;
	}

	public final String getChannelName() {
		return channelName;
	}

	public final void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public final int getSdkStatus() {
		return sdkStatus;
	}

	public final void setSdkStatus(int sdkStatus) {
		this.sdkStatus = sdkStatus;
	}
}

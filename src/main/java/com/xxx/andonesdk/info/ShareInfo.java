package com.xxx.andonesdk.info;

/**
 * Not Serializable, unlike its neighbours. The fields are package-private, so other classes in
 * this package can set them without going through the setters.
 */
public final class ShareInfo {

	String shareUrl;
	String shareImage;
	String shareTitle;
	String shareText;
	int shareType;

	public final String getShareUrl() {
		return shareUrl;
	}

	public final void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public final String getShareImage() {
		return shareImage;
	}

	public final void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}

	public final String getShareTitle() {
		return shareTitle;
	}

	public final void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public final String getShareText() {
		return shareText;
	}

	public final void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public final int getShareType() {
		return shareType;
	}

	public final void setShareType(int shareType) {
		this.shareType = shareType;
	}
}

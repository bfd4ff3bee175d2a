// Stand-in for the Youmi offer wall's OffersManager (the SDK can't be had): the wall shows nothing.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {
	private static final OffersManager instance = new OffersManager();

	public static OffersManager getInstance(Context context) {
		return instance;
	}

	public static void setUsingServerCallBack(boolean using) {
	}

	public void setCustomUserId(String userId) {
	}

	/**
	 * Youmi opens its wall activity here; in this stub no activity starts.
	 */
	public void showOffersWall() {
	}
}

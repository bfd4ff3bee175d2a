// Stand-in for the Winad (Yinggao) offer-wall SDK's AdManager (the SDK can't be had): the wall shows nothing.
package com.winad.android.offers;

import android.content.Context;

public class AdManager {
	public static void setAPPID(Context context, String appId) {
	}

	public static void setUserID(Context context, String userId) {
	}

	public static void showAdOffers(Context context) {
	}
}

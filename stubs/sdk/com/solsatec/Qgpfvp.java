// Stand-in for the Dianle offer-wall SDK's main class (the SDK can't be had; its listeners are in src/main/java): the wall shows nothing, the total always fails.
package com.solsatec;

import android.content.Context;

public class Qgpfvp {
	public static void initQgpfvpContext(Context context, String appKey) {
	}

	public static void setNativeActivity(String className) {
	}

	public static void setCustomService(String className) {
	}

	public static void setShowMoney(Context context, boolean show) {
	}

	public static void setCurrentUserID(String userId) {
	}

	public static void showActivityOffers(Context context) {
	}

	public static void getTotalMoney(Context context, GTMListener listener) {
		listener.gTMF("offer wall unavailable");
	}
}

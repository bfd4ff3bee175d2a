// Stand-in for the Waps (Wanpu) offer-wall SDK's AppConnect (the SDK can't be had): the wall shows nothing, points always fail.
package cn.waps;

import android.content.Context;

public class AppConnect {
	private static final AppConnect instance = new AppConnect();

	public static AppConnect getInstance(String appId, String pid, Context context) {
		return instance;
	}

	public static AppConnect getInstance(Context context) {
		return instance;
	}

	public void showOffers(Context context, String userId) {
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		// This stub fails inside the call, while Waps replies after a network request.
		notifier.getUpdatePointsFailed("offer wall unavailable");
	}
}

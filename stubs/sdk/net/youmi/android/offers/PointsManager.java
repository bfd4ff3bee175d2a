// Stand-in for the Youmi offer wall's PointsManager (the SDK can't be had): no balance is ever reported.
package net.youmi.android.offers;

import android.content.Context;

public class PointsManager {
	private static final PointsManager instance = new PointsManager();

	public static PointsManager getInstance(Context context) {
		return instance;
	}

	public void unRegisterNotify(PointsChangeNotify notify) {
	}
}

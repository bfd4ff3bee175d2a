// Stand-in for the Midi offer-wall SDK's AdWall (the SDK can't be had): the wall shows nothing, points always fail.
package net.midi.wall.sdk;

import android.content.Context;

public class AdWall {
	public static void init(Context context, String appId, String appSecret) {
	}

	public static void setUserParam(String userId) {
	}

	public static boolean showAppOffers(IAdWallShowAppsNotifier notifier) {
		return false;
	}

	public static boolean getPoints(IAdWallGetPointsNotifier notifier) {
		notifier.onFailReceivePoints();
		return false;
	}
}

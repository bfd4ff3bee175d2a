// Stand-in for the Guomeng offer-wall SDK's OpenIntegralWall (the SDK can't be had): the wall shows nothing.
package cn.tordenix.android.intwal;

import android.content.Context;

public class OpenIntegralWall {
	private static final OpenIntegralWall instance = new OpenIntegralWall();

	public static void init(Context context) {
	}

	public static OpenIntegralWall getInstance() {
		return instance;
	}

	public void show(String userId) {
	}
}

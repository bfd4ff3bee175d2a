// Stand-in for the ShareSDK sharing SDK (the SDK can't be had): initialising does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}
}

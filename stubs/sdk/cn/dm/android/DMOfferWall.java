// Stand-in for the Domob offer-wall SDK's DMOfferWall (the SDK can't be had): the wall shows nothing, points always fail.
package cn.dm.android;

import android.content.Context;

import cn.dm.android.listener.CheckPointListener;
import cn.dm.android.model.ErrorInfo;

public class DMOfferWall {
	private static final DMOfferWall instance = new DMOfferWall();

	public static void init(Context context, String publisherId) {
	}

	public static DMOfferWall getInstance(Context context) {
		return instance;
	}

	public void setUserId(String userId) {
	}

	public void showOfferWall(Context context) {
	}

	public void checkPoints(CheckPointListener listener) {
		// This stub fails inside the call, while Domob replies after a network request.
		listener.onError(new ErrorInfo());
	}
}
